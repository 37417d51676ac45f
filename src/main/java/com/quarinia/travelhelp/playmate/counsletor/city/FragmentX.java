/*
 * Lists cities from a serialized CityDao passed in the fragment's arguments, keeping only those
 * whose attribute contains "XYZ" and whose type is "1". Tapping a row writes that city's name into
 * the first empty of two preference slots, or shows a toast once the second slot is filled. It
 * then notifies the registered listener. The preference helper and list view are obtained in
 * initView, which must run before initData attaches the adapter.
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

public class FragmentX extends BaseFragment {
    private ListView pullListView;
    private CityDao m_cityDao;
    private CityDao cityDao;
    private cityAadapter aadapter;
    private List<City> ciList;
    private List<City> aiList;
    private SharePreferenceUtil sharePreferenceUtil;
    public List<City> SelectXCityList;
    @Override
    protected void localOnCreate(Bundle savedInstanceState) {

        // The layout must be set before initView looks up the list view inside it.
        setContentView(R.layout.main_listview);
        initView();
        initData();
    }


    private void initData() {
        SelectXCityList = new ArrayList<City>();
        cityDao=new CityDao();
        aiList=new ArrayList<City>();
        // The arguments must carry a serialized CityDao under "citydao"; its data is the source
        // list for filtering.
        m_cityDao=(CityDao)getArguments().getSerializable("citydao");

        ciList= m_cityDao.getData();
        // A city whose type is "2" is skipped whatever its attribute holds.
        for (int i=0;i<ciList.size();i++){
            if(ciList.get(i).getAttribute().contains("XYZ")&&"1".equals(ciList.get(i).getType())){
                aiList.add(ciList.get(i));
            }
        }

        aadapter=new cityAadapter();
        pullListView.setAdapter(aadapter);
    }

    public interface ListXAddListener{
        void onlistChange();
    }
    /**
     * Called after every row tap, whichever branch ran, so it must be set before the user taps a
     * row.
     */
    public ListXAddListener listener;

    public void setXListAddListener(ListXAddListener listener) {
        this.listener = listener;
    }
    class cityAadapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count follows the filtered list, not the full DAO data.
            return aiList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            View view;
            // A recycled row keeps its holder as the view tag, so the TextView lookup is done only
            // once per inflated row.
            if(convertView==null){
                vh=new ViewHolder();
                view= LayoutInflater.from(getActivity()).inflate(R.layout.item_list_city,null);
                vh.tv_city_item=(TextView)view.findViewById(R.id.tv_city_item);
                view.setTag(vh);
            }else{
                view=convertView;
                vh=(ViewHolder)view.getTag();
            }
            // Bound on every call so a recycled row picks up its current position
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: both slots empty, tapping A sets slot one to A. Tapping B then sets
                    // slot two to B. Tapping C only shows the toast.
                    if(StringUtils.isEmpty(sharePreferenceUtil.getCityOne())){
                        sharePreferenceUtil.setCityOne(aiList.get(position).getName());

                    }else if(!StringUtils.isEmpty(sharePreferenceUtil.getCityOne())&&StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())){
                        sharePreferenceUtil.setCityTwo(aiList.get(position).getName());
                    }else if(!StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())){
                        Toast.makeText(getActivity(), "您只能选两个城市！", Toast.LENGTH_SHORT).show();

                    }
                    listener.onlistChange();

                }
            });

            City  cityitem=aiList.get(position);
            // For an empty name the text is not set, so the row keeps whatever text it already
            // showed.
            if(!StringUtils.isEmpty(cityitem.getName())){
                vh.tv_city_item.setText(cityitem.getName());
            }

            return view;
        }
    }
    class ViewHolder{
        TextView tv_city_item;
    }
    private void initView() {
        // The click handler reads and writes the city slots through this instance.
        sharePreferenceUtil=SharePreferenceUtil.getInstance(getActivity());
        pullListView = (ListView)findViewById(R.id.pull_listView);

    }
}
