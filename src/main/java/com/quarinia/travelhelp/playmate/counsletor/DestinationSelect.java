/*
 * Lets the user pick a destination city and returns it to the calling activity as a string list
 * under the "citylist" extra. On creation the full city list is fetched over HTTP. When it
 * arrives, it is handed to two tab fragments and copied into allCityList for text search. Typing
 * in the search box replaces the tab container with a ListView of matching cities, and clearing
 * the box brings the tabs back. Each way of picking (a search row, a fragment callback or the
 * confirm button) appends to mine_citylList, sets RESULT_OK and closes the screen.
 */
package com.quarinia.travelhelp.playmate.counsletor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.city.City;
import com.quarinia.travelhelp.bean.city.CityDao;
import com.quarinia.travelhelp.home.FragmentTabAdapter;
import com.quarinia.travelhelp.login.CountryInside;
import com.quarinia.travelhelp.login.CountryOutside;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DestinationSelect extends BaseActivity implements View.OnClickListener {
    /**
     * Two tab buttons: index 0 is the left tab and starts selected. The array is passed to
     * FragmentTabAdapter so it can switch fragments.
     */
    private Button[] mTabs;
    public CountryInside countryInside;
    public CountryOutside countryOutside;
    private FrameLayout city_creat_container;
    private List<Fragment> list;
    private FragmentTabAdapter adapter;
    private ImageView iv_back;
    private Button city_left;
    private Button city_right;
    private EditText search_city;
    private ImageView delete_city;
    private ListView swipe_listview;
    private SelectedCityAdapter selectAdapter;
    /**
     * Search hits taken from allCityList. The search adapter reads this list directly, so it must
     * be cleared and refilled in place.
     */
    private List<City> allSelectedCity;
    private List<City> countryIn;
    private List<City> countryOut;
    private RelativeLayout rl_selectcity, rl_city1, rl_city2;
    private TextView select_city1, select_city2;
    private Button btn_city_sure;
    private ImageView dele_city1, dele_city2;
    private CityDao cityDao, m_cityDao;
    /**
     * The full city list from the server. It stays empty until the request in getCityMess
     * succeeds, so searches before then show no rows.
     */
    private List<City> allCityList;
    /**
     * The result list sent back to the caller. Each pick appends to it rather than replacing it.
     */
    private ArrayList<String> mine_citylList;
    private SharePreferenceUtil sharePreferenceUtil;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.destinationgood);
        allSelectedCity = new ArrayList<>();
        // initView must run before setListener, which uses views it looks up. initData must run
        // before getCityMess so that allCityList exists when the response arrives.
        initView();
        initData();
        setListener();
        getCityMess();
        // Both stored cities are blanked. The fragment callbacks in setFragment only return a
        // result once getCityOne is non-empty again.
        sharePreferenceUtil.setCityOne("");
        sharePreferenceUtil.setCityTwo("");

    }

    private void initData() {
        allCityList = new ArrayList<>();
        cityDao = new CityDao();
        m_cityDao = new CityDao();
        mine_citylList = new ArrayList<>();

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        delete_city.setOnClickListener(this);

    }

    private void initView() {
        sharePreferenceUtil = SharePreferenceUtil.getInstance(this);

        mTabs = new Button[2];
        city_creat_container = (FrameLayout) findViewById(R.id.city_creat_container);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mTabs[0] = (Button) findViewById(R.id.city_left);
        mTabs[1] = (Button) findViewById(R.id.city_right);
        mTabs[0].setSelected(true);

        search_city = (EditText) findViewById(R.id.search_city);
        search_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input of only spaces counts as empty and restores the
                // tab view.
                if (StringUtils.isEmpty(search_city.getText().toString().trim())) {
                    swipe_listview.setVisibility(View.GONE);
                    city_creat_container.setVisibility(View.VISIBLE);
                    //对查询到的城市列表进行处理
                    allSelectedCity.clear();
                    // the adapter only exists once a search has been run
                    if (selectAdapter != null) {
                        selectAdapter.notifyDataSetChanged();
                    }
                    delete_city.setVisibility(View.GONE);
                } else {
                    delete_city.setVisibility(View.VISIBLE);
                    // Every edit re-filters the whole list with the trimmed text.
                    getSelectCityList(search_city.getText().toString().trim());
                }

            }
        });
        // These views are found after the watcher is registered. The watcher only reads them on
        // later edits, after initView has returned.
        delete_city = (ImageView) findViewById(R.id.delete_city);
        swipe_listview = (ListView) findViewById(R.id.swipe_listview);

        rl_selectcity = (RelativeLayout) findViewById(R.id.rl_selectcity);
        rl_city1 = (RelativeLayout) findViewById(R.id.rl_city1);
        rl_city2 = (RelativeLayout) findViewById(R.id.rl_city2);
        select_city1 = (TextView) findViewById(R.id.select_city1);
        select_city2 = (TextView) findViewById(R.id.select_city2);
        dele_city1 = (ImageView) findViewById(R.id.dele_city1);
        dele_city1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row is hidden. select_city1 keeps its text, and the confirm button
                // still reads it.
                rl_city1.setVisibility(View.GONE);

            }
        });
        dele_city2 = (ImageView) findViewById(R.id.dele_city2);
        dele_city2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_city1.getVisibility();
                rl_city2.setVisibility(View.GONE);

            }
        });

        btn_city_sure = (Button) findViewById(R.id.btn_city_sure);
        btn_city_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //主动去设置选择的城市，
                mine_citylList.add(select_city1.getText().toString().trim());
                // Together with the line above, this always adds two entries, even if a label is
                // empty or its row is hidden.
                mine_citylList.add(select_city2.getText().toString().trim());

                Intent intent = new Intent();
                intent.putStringArrayListExtra("citylist", mine_citylList);
                setResult(RESULT_OK, intent);
                // setResult comes before leaving the screen, so the caller receives the list and
                // RESULT_OK.
                onBackPressed();
            }
        });



    }

    /***
     * 获取城市列表信息
     */
    private void getCityMess() {
        // Posts the city request with parameter "1" and has the response parsed into a CityDao,
        // which the callback receives.
        HttpResponseUtils.getInstace(this).postJson(HttpPath.getCitys, HttpPostParams.getInstance(this).getCitysParams("1"), CityDao.class, new PostCommentResponseListener() {
            @Override
            public void requestCompleted(Object response) throws JSONException {
                if (response != null) {
                    cityDao = (CityDao) response;
                    // Fragments are built only when the payload has data. A null response or null
                    // data leaves the screen with no tabs.
                    if (cityDao.getData() != null) {
                        m_cityDao = cityDao;
                        // Appends rather than replaces. This runs once per getCityMess call.
                        allCityList.addAll(m_cityDao.getData());
                        //对城市列表进行处理
                        setFragment();
                    }

                }
            }

            // Errors are ignored: allCityList stays empty and setFragment is never called.
            @Override
            public void requestEndedWithError(String error) {

            }
        });
    }


    /**
     * Builds the two tab fragments, gives both the same city data and wires their selection
     * callbacks. It needs m_cityDao to be set, which getCityMess does before calling it.
     */
    public void setFragment() {
        list = new ArrayList<>();
        countryInside = new CountryInside();
        countryOutside = new CountryOutside();
        countryOutside.setOutCitySelectedListener(new CountryOutside.OnOutCitySelectedListener() {
            @Override
            public void onOutCitySelected() {
                // The city is read from preferences, not from the callback, which carries no
                // arguments. An empty value leaves the screen open.
                if (!StringUtils.isEmpty(sharePreferenceUtil.getCityOne())) {
                    mine_citylList.add(sharePreferenceUtil.getCityOne());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("citylist", mine_citylList);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            }
        });
        // One Bundle is shared as the arguments of both fragments, so both get the same serialized
        // CityDao under "citydao".
        Bundle bundle = new Bundle();
        bundle.putSerializable("citydao", m_cityDao);
        countryInside.setArguments(bundle);
        countryOutside.setArguments(bundle);
        list.add(countryInside);
        list.add(countryOutside);
        // Only the constructor is used and no reference is kept. It gets the fragments, the
        // container id and the tab buttons.
        new FragmentTabAdapter(this, list, R.id.city_creat_container, mTabs, null);
        countryInside.setInCitySelectedListener(new CountryInside.OnInCitySelectedListener() {
            @Override
            public void onInCitySelected() {
                if (!StringUtils.isEmpty(sharePreferenceUtil.getCityOne())) {
                    mine_citylList.add(sharePreferenceUtil.getCityOne());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("citylist", mine_citylList);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Keeps each city whose name contains the query, using a case-sensitive substring test. For
     * example, the query "an" keeps a name with "an" anywhere in it, and a query matching nothing
     * gives an empty visible list.
     */
    private void getSelectCityList(String cityparam) {
        allSelectedCity.clear();
        for (int i = 0; i < allCityList.size(); i++) {
            if (allCityList.get(i).getName().contains(cityparam)) {
                allSelectedCity.add(allCityList.get(i));

            }
        }

        swipe_listview.setVisibility(View.VISIBLE);
        city_creat_container.setVisibility(View.GONE);
        /***
         * 返回的列表展示适配器
         */
        selectAdapter = new SelectedCityAdapter();
        // A new adapter is created and bound on each search, so each query starts with fresh rows
        // over the refilled allSelectedCity.
        swipe_listview.setAdapter(selectAdapter);
    }

    @Override
    public void onClick(View v) {
        // Handles only the back arrow and the clear icon. Other views set their own listeners.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.delete_city:
                // Clearing the text fires afterTextChanged, which hides the results, shows the
                // tabs again and hides this icon.
                search_city.setText("");
                break;
            default:
                break;
        }
    }

    /***
     * 返回的城市列表显示的适配器
     */
    class SelectedCityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows allSelectedCity, so clearing that list and notifying leaves
            // zero rows.
            return allSelectedCity.size();
        }

        @Override
        public Object getItem(int position) {

            // Row clicks read allSelectedCity by index from the view tag, so this lookup is not
            // needed for selection.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            View view;
            if (convertView == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(DestinationSelect.this).inflate(
                        R.layout.item_list_city, null);

                vh.tv_city_item = (TextView) view.findViewById(R.id.tv_city_item);
                vh.tv_city_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the row position is kept in the tag since views get recycled
                        int index = (Integer) v.getTag();
                        // The tapped city's trimmed name becomes the result.
                        mine_citylList.add(allSelectedCity.get(index).getName().toString().trim());
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("citylist", mine_citylList);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                });
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            // The position is reset on every bind, so a recycled row reports its current position
            // when clicked.
            vh.tv_city_item.setTag(position);
            // Without this check, a call on an empty list would fail in get(position).
            if (allSelectedCity.size() > 0) {
                final City cityitem = allSelectedCity.get(position);
                // An empty name leaves the text unchanged, so a recycled row keeps whatever it
                // showed before.
                if (!StringUtils.isEmpty(cityitem.getName())) {
                    vh.tv_city_item.setText(cityitem.getName());
                }
            }
            return view;
        }
    }

    /**
     * Holds the row's text view so getView can skip findViewById on recycled rows.
     */
    class ViewHolder {

        TextView tv_city_item;
    }

}
