/*
 * Lists the cities of a CityDao taken from the fragment arguments whose attribute contains "ABCDE"
 * and whose type is "1". A tap stores the tapped city's name in the first empty one of two city
 * slots in SharePreferenceUtil. localOnCreate sets the layout, then initView finds the list and
 * the preference helper, then initData filters the data and attaches the adapter. After every row
 * tap, the registered ListAddListener is called so the host can refresh.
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

public class FragmentA extends BaseFragment {
    private ListView pullListView;
    private cityAadapter aadapter;
    private SharePreferenceUtil sharePreferenceUtil;
    private CityDao m_cityDao;
    private CityDao cityDao;
    private List<City> aiList;
    private List<City> ciList;
    public List<City> SelectACityList;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main_listview);
        initView();
        // Must follow initView, because initData hands the adapter to pullListView, and only
        // initView assigns that field.
        initData();
    }

    private void initData() {
        SelectACityList = new ArrayList<>();
        cityDao = new CityDao();
        aiList = new ArrayList<>();

        // The arguments must carry a CityDao under the key "citydao"; the whole list is built from
        // its data.
        m_cityDao = (CityDao) getArguments().getSerializable("citydao");
        ciList = m_cityDao.getData();
        for (int i = 0; i < ciList.size(); i++) {
            // Both tests must hold. An attribute such as "xABCDE" with type "1" is kept, while the
            // same attribute with type "2" is skipped. Kept cities stay in ciList order.
            if (ciList.get(i).getAttribute().contains("ABCDE")&& "1".equals(ciList.get(i).getType())) {
                aiList.add(ciList.get(i));
            }
        }

        aadapter = new cityAadapter();
        pullListView.setAdapter(aadapter);
    }

    /**
     * Register before any row can be tapped, since each click calls listener.onlistChange()
     * directly.
     */
    public void setListAddListener(ListAddListener listener) {
        this.listener = listener;
    }
    public ListAddListener listener;

    public interface ListAddListener {
        void onlistChange();
    }

    private void initView() {
        sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());
        pullListView = (ListView) findViewById(R.id.pull_listView);
    }

    class cityAadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return aiList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_city, null);
                vh.tv_city_item = (TextView) convertView.findViewById(R.id.tv_city_item);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Set on every bind so a recycled row selects its current city
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Picks the first empty slot. If both are empty, the name goes to city one. If
                    // city one is set and city two is empty, it goes to city two. If both are set,
                    // nothing is stored and the toast is shown.
                    if (StringUtils.isEmpty(sharePreferenceUtil.getCityOne())) {
                        sharePreferenceUtil.setCityOne(aiList.get(position).getName());
                    } else if (!StringUtils.isEmpty(sharePreferenceUtil.getCityOne()) && StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())) {
                        sharePreferenceUtil.setCityTwo(aiList.get(position).getName());
                    } else if (!StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())) {
                        Toast.makeText(getActivity(), "您只能选两个城市！", Toast.LENGTH_SHORT).show();
                    }
                    // Reached in all three branches, so the host hears of the tap even when
                    // nothing was stored.
                    listener.onlistChange();
                }
            });
            City cityitem = aiList.get(position);
            if (!StringUtils.isEmpty(cityitem.getName())) {
                vh.tv_city_item.setText(cityitem.getName());
            }
            return convertView;
        }

    }

    class ViewHolder {
        TextView tv_city_item;
    }
}
