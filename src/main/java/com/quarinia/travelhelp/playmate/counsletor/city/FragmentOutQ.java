/*
 * Presents the cities from the fragment's CityDao argument whose attribute contains "美洲" and whose
 * type equals "2". localOnCreate sets the layout, obtains the ListView and preference helper, then
 * filters the data and attaches the adapter. A row tap puts the city's name into the first empty
 * of two preference slots, or shows a toast when slot two is already set. Each tap ends by calling
 * the registered listener.
 */
package com.quarinia.travelhelp.playmate.counsletor.city;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.city.City;
import com.quarinia.travelhelp.bean.city.CityDao;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentOutQ extends BaseFragment
{
    private ListView pullListView;
    private CityDao cityDao;
    private List<City> ciList, aiList;
    private cityAadapter aadapter;
    public List<String> SelectQCityList;
    private CityDao m_cityDao;
    private SharePreferenceUtil sharePreferenceUtil ;

    @Override
    protected void localOnCreate(Bundle savedInstanceState)
    {
        // initView must come first: initData sets the adapter on the ListView it finds, and the
        // click code uses its preference helper.
        setContentView(R.layout.main_listview);
        initView();
        initData();
    }

    private void initData()
    {
        SelectQCityList = new ArrayList<>();
        cityDao = new CityDao();
        aiList = new ArrayList<>();
        // The arguments must include a serialized CityDao stored under "citydao". It provides the
        // full city list.
        m_cityDao = (CityDao) this.getArguments().getSerializable(
                "citydao");
        ciList = m_cityDao.getData();
        // Both tests are needed: the attribute contains "美洲", and the type equals "2". Kept cities
        // stay in their source order.
        for(int i =0;i<ciList.size();i++)
        {
            if(ciList.get(i).getAttribute().contains("美洲") && "2".equals(ciList.get(i).getType()))
            {
                aiList.add(ciList.get(i));
            }
        }
        aadapter = new cityAadapter();
        pullListView.setAdapter(aadapter);
    }

    /**
     * Invoked after each tap, whether a name was stored or the toast was shown.
     */
    public interface ListOutQAddListener {
        public void onlistChange();
    }

    // 设置监听
    public void setListOutQAddListener(ListOutQAddListener listener) {
        // Needs to be set before the list is used, since onClick calls it unconditionally.
        this.listener = listener;
    }

    public ListOutQAddListener  listener;

    private void initView()
    {
        sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());
        pullListView = (ListView) findViewById(R.id.pull_listView);
    }

    class cityAadapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // The count follows the filtered list, so no matches means no rows.
            return aiList.size();
        }

        @Override
        public Object getItem(int position)
        {

            return null;
        }

        @Override
        public long getItemId(int position)
        {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent)
        {
            ViewHolder vh;
            View view = null;
            // A reused row brings its ViewHolder through the tag. A row is inflated only when
            // there is nothing to recycle.
            if (convertView == null)
            {
                vh = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_list_city, null);
                vh.tv_city_item = (TextView) view.findViewById(R.id.tv_city_item);
                view.setTag(vh);
            } else
            {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
                // The handler is reattached on each bind, so the captured position always matches
                // the row shown. With empty slots, the first tap fills one, the second fills two,
                // and the third only shows the toast.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Slot one is used whenever it is empty, whatever slot two holds.
                        if(StringUtils.isEmpty(sharePreferenceUtil.getCityOne()))
                        {
                            sharePreferenceUtil.setCityOne(aiList.get(position).getName());
                        }else if(!StringUtils.isEmpty(sharePreferenceUtil.getCityOne())
                                &&StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())){
                            sharePreferenceUtil.setCityTwo(aiList.get(position).getName());
                        }
                        else if(!StringUtils.isEmpty(sharePreferenceUtil.getCityTwo()))
                        {
                            Toast.makeText(getActivity(), "您只能选两个城市！", Toast.LENGTH_SHORT).show();
                        }
                        listener.onlistChange();
                    }
                });
                City cityitem = aiList.get(position);
                // The text is set only for a non-empty name.
                if (!StringUtils.isEmpty(cityitem.getName()))
                {
                    vh.tv_city_item.setText(cityitem.getName());
                }
            return view;
        }

    }

    class ViewHolder
    {

        TextView tv_city_item;

    }
}
