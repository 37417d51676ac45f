/*
 * Lets the user pick a departure city and hands it back to the caller as the string-list extra
 * "citylist" with result code 1. On creation it requests the city list from the server once. The
 * response fills three things: a hot-city grid (entries whose ishot is "1"), a full list used for
 * name search, and five pager fragments that all get the same serialized CityDao and sit at pages
 * 0–4 to match the five letter-range tabs. Typing in the search box swaps the grid and pager for a
 * list of substring matches, and clearing it swaps them back. Each selection path appends to
 * MineSelectCityList, sets the result and calls onBackPressed.
 */
package com.quarinia.travelhelp.playmate.counsletor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.city.City;
import com.quarinia.travelhelp.bean.city.CityDao;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentStartA;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentStartF;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentStartK;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentStartQ;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentStartX;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own click listener for the five tabs, back and clear buttons, and as the page-change
 * listener that keeps tab highlighting in step with the pager.
 */
public class StartCountry extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView abcde;
    private TextView fghj;
    private TextView klmnp;
    private TextView qrstw;
    private TextView xyz;
    private ViewPager city_vp;
    public FragmentStartA fragmentStartA;
    public FragmentStartF fragmentStartF;
    public FragmentStartK fragmentStartK;
    public FragmentStartQ fragmentStartQ;
    public FragmentStartX fragmentStartX;
    private EditText search_city;
    private ImageView iv_back;
    private FragmentChangeAdapter fragmentChangeAdapter;
    /**
     * Holds the last server response; it is null until getCityMess succeeds.
     */
    private CityDao m_cityDao;
    /**
     * Accumulates the chosen city names returned to the caller; it is public, and the grid, the
     * search list and the fragment listeners all add to it.
     */
    public ArrayList<String> MineSelectCityList;
    String title;
    private TextView text_title;
    /**
     * Tab labels in page order, so index i here is the tab for pager page i (0 = abcde … 4 = xyz).
     */
    private List<TextView> tList;
    /**
     * Index of the currently highlighted tab; it starts at 0 to match the pager's first page.
     */
    private int preposition = 0;
    private MyGridView remen_city;
    private HotCityAdapter hotCityAdapter;
    /**
     * Hot cities only, filtered from the response; it backs HotCityAdapter.
     */
    private List<City> ciList;
    private LinearLayout ll_city;
    private ListView swipe_listview;
    private ImageView iv_pop;
    private TextView tv_pop;
    /**
     * Every city from the response, used as the source for search filtering; it stays empty if the
     * request fails, so searches then match nothing.
     */
    private ArrayList<City> allCityList;
    /**
     * Current search matches; it is cleared and refilled in place, so adapters reading it see the
     * latest result.
     */
    private List<City> allSelectedCity;
    /**
     * Replaced by a new adapter on every non-empty search.
     */
    private SelectedCityAdapter selectAdapter;
    private ImageView delete_city;
    private RelativeLayout rl_remen;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.startcountry);
        // The title must be read before initView, which writes it into text_title; an absent or
        // empty extra falls back to the default heading.
        title = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(title)) {
            title = "出发城市";
        }
        // Order matters: initView finds the views, initData then fills tList and attaches the grid
        // adapter to those views, setListener wires them, and only then is the network request
        // started, whose callback uses all of them.
        initView();
        initData();
        setListener();
        getCityMess();
    }

    private void setListener() {
        abcde.setOnClickListener(this);
        fghj.setOnClickListener(this);
        klmnp.setOnClickListener(this);
        qrstw.setOnClickListener(this);
        xyz.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        city_vp.setOnPageChangeListener(this);
        delete_city.setOnClickListener(this);
    }

    private void initData() {
        // Creates the lists the network callback and adapters append to; they must exist before
        // getCityMess returns.
        MineSelectCityList = new ArrayList<String>();
        tList = new ArrayList<TextView>();
        tList.add(abcde);
        tList.add(fghj);
        tList.add(klmnp);
        tList.add(qrstw);
        tList.add(xyz);
        ciList = new ArrayList<City>();
        allCityList = new ArrayList<City>();
        allSelectedCity = new ArrayList<City>();
        hotCityAdapter = new HotCityAdapter();
        // remen_city is only looked up at the end of initView, so this call depends on initView
        // having run first.
        remen_city.setAdapter(hotCityAdapter);
    }

    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(title);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        rl_remen = (RelativeLayout) findViewById(R.id.rl_remen);
        swipe_listview = (ListView) findViewById(R.id.swipe_listview);
        delete_city = (ImageView) findViewById(R.id.delete_city);
        iv_pop = (ImageView) findViewById(R.id.iv_pop);
        tv_pop = (TextView) findViewById(R.id.tv_pop);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        city_vp = (ViewPager) findViewById(R.id.city_vp);
        abcde = (TextView) findViewById(R.id.abcde);
        fghj = (TextView) findViewById(R.id.fghj);
        klmnp = (TextView) findViewById(R.id.klmnp);
        qrstw = (TextView) findViewById(R.id.qrstw);
        xyz = (TextView) findViewById(R.id.xyz);
        search_city = (EditText) findViewById(R.id.search_city);
        // Only afterTextChanged acts; it re-evaluates the whole trimmed text each time, so a query
        // of only spaces counts as empty.
        search_city.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty query: restore the hot-city section and the letter pager, hide the result
                // list and the clear button, and drop old matches.
                if (StringUtils.isEmpty(search_city.getText().toString().trim())) {
                    swipe_listview.setVisibility(View.GONE);
                    rl_remen.setVisibility(View.VISIBLE);
                    remen_city.setVisibility(View.VISIBLE);
                    ll_city.setVisibility(View.VISIBLE);
                    city_vp.setVisibility(View.VISIBLE);
                    allSelectedCity.clear();
                    delete_city.setVisibility(View.GONE);
                    // selectAdapter is only assigned in getSelectCityList, so it is null until a
                    // non-empty search has run.
                    if (selectAdapter != null) {
                        selectAdapter.notifyDataSetChanged();
                    }
                } else {
                    delete_city.setVisibility(View.VISIBLE);
                    // Non-empty query: filter and show matches; for example, typing "ab" lists
                    // every city whose name contains "ab".
                    getSelectCityList(search_city.getText().toString().trim());

                }
            }

        });
        // Looked up last, after the TextWatcher is added; initData relies on it being set.
        remen_city = (MyGridView) findViewById(R.id.remen_city);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resizes the pager to the new page's content before the tab colours are swapped.
        resetViewPagerHeight(position);
        // Un-highlights the previous tab and highlights the new one, then remembers it so the next
        // change knows which tab to reset.
        tList.get(preposition).setTextColor(Color.DKGRAY);
        tList.get(position).setTextColor(Color.argb(250, 255, 155, 0));
        preposition = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.abcde:
            // Each tab jumps to its page index; setCurrentItem then triggers onPageSelected, which
            // updates the colours.
            city_vp.setCurrentItem(0);
            break;
        case R.id.fghj:
            city_vp.setCurrentItem(1);
            break;
        case R.id.klmnp:
            city_vp.setCurrentItem(2);
            break;
        case R.id.qrstw:
            city_vp.setCurrentItem(3);
            break;
        case R.id.xyz:
            city_vp.setCurrentItem(4);
            break;
        case R.id.iv_back:
            finish();
            break;
        case R.id.delete_city:
            // Clearing the text fires afterTextChanged with an empty query, which restores the
            // default layout.
            search_city.setText("");
            break;
        default:
            break;
        }
    }

    // 查找所有城市
    private void getCityMess() {
        // Posts the start-city request with parameter "1" and parses the reply as CityDao. Errors
        // are ignored, leaving the grid and pager empty.
        HttpResponseUtils.getInstace(this).postJson(HttpPath.getCitys, HttpPostParams.getInstance(this).getStartCitysParams("1"), CityDao.class, new PostCommentResponseListener() {

            @Override
            public void requestEndedWithError(String error) {

            }

            @Override
            public void requestCompleted(Object response) throws JSONException {
                if (response != null) {
                    m_cityDao = (CityDao) response;
                    // Copies entries whose ishot equals "1" into the hot list; for example, a
                    // reply of three cities with ishot "1", "0", "1" gives a grid of two.
                    for (int i = 0; i < m_cityDao.getData().size(); i++) {
                        if (m_cityDao.getData().get(i).getIshot().equals("1")) {
                            ciList.add(m_cityDao.getData().get(i));
                        }
                    }
                    allCityList.addAll(m_cityDao.getData());
                    hotCityAdapter.notifyDataSetChanged();
                    // The pager is built only here, after data arrives, so page-related calls
                    // before this point find no pages.
                    List<Fragment> list = new ArrayList<>();
                    fragmentStartA = new FragmentStartA();
                    fragmentStartF = new FragmentStartF();
                    fragmentStartK = new FragmentStartK();
                    fragmentStartQ = new FragmentStartQ();
                    fragmentStartX = new FragmentStartX();
                    // A single Bundle is shared by all five fragments, each reading the same
                    // CityDao from the "citydao" key.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("citydao", m_cityDao);
                    fragmentStartA.setArguments(bundle);
                    fragmentStartF.setArguments(bundle);
                    fragmentStartK.setArguments(bundle);
                    fragmentStartQ.setArguments(bundle);
                    fragmentStartX.setArguments(bundle);
                    list.add(fragmentStartA);
                    // Fragment selections are only taken while nothing has been chosen yet; the
                    // names given by the fragment are appended, the result is set, and the screen
                    // closes.
                    fragmentStartA.setListStartAddListener(new FragmentStartA.ListStartAddListener() {

                        public void onlistChange(List<String> startA) {
                            if (MineSelectCityList.size() < 1) {
                                for (int i = 0; i < startA.size(); i++) {
                                    MineSelectCityList.add(startA.get(i));
                                    Intent intent2 = new Intent();
                                    intent2.putStringArrayListExtra("citylist", MineSelectCityList);
                                    setResult(1, intent2);
                                    onBackPressed();
                                }
                            }
                        }
                    });
                    fragmentStartF.setListStartFAddListener(new FragmentStartF.ListStartFAddListener() {

                        public void onlistChange(List<String> startF) {
                            if (MineSelectCityList.size() < 1) {
                                for (int i = 0; i < startF.size(); i++) {
                                    MineSelectCityList.add(startF.get(i));
                                    Intent intent2 = new Intent();
                                    intent2.putStringArrayListExtra("citylist", MineSelectCityList);
                                    setResult(1, intent2);
                                    onBackPressed();
                                }
                            }
                        }
                    });
                    fragmentStartQ.setListStartQAddListener(new FragmentStartQ.ListStartQAddListener() {

                        public void onlistChange(List<String> startQ) {
                            if (MineSelectCityList.size() < 1) {
                                for (int i = 0; i < startQ.size(); i++) {
                                    MineSelectCityList.add(startQ.get(i));
                                    Intent intent2 = new Intent();
                                    intent2.putStringArrayListExtra("citylist", MineSelectCityList);
                                    setResult(1, intent2);
                                    onBackPressed();
                                }
                            }
                        }
                    });
                    fragmentStartK.setListStartKAddListener(new FragmentStartK.ListStartKAddListener() {

                        public void onlistChange(List<String> startK) {
                            if (MineSelectCityList.size() < 1) {
                                for (int i = 0; i < startK.size(); i++) {
                                    MineSelectCityList.add(startK.get(i));
                                    Intent intent2 = new Intent();
                                    intent2.putStringArrayListExtra("citylist", MineSelectCityList);
                                    setResult(1, intent2);
                                    onBackPressed();
                                }
                            }
                        }
                    });
                    fragmentStartX.setListStartXAddListener(new FragmentStartX.ListStartXAddListener() {

                        public void onlistChange(List<String> startX) {
                            if (MineSelectCityList.size() < 1) {
                                for (int i = 0; i < startX.size(); i++) {
                                    MineSelectCityList.add(startX.get(i));
                                    Intent intent2 = new Intent();
                                    intent2.putStringArrayListExtra("citylist", MineSelectCityList);
                                    setResult(1, intent2);
                                    onBackPressed();
                                }
                            }
                        }
                    });
                    // Pages are added in the order A, F, K, Q, X, which must stay aligned with
                    // tList and the onClick indices 0–4.
                    list.add(fragmentStartF);
                    list.add(fragmentStartK);
                    list.add(fragmentStartQ);
                    list.add(fragmentStartX);
                    fragmentChangeAdapter = new FragmentChangeAdapter(getSupportFragmentManager(), list);
                    city_vp.setAdapter(fragmentChangeAdapter);
                    // Sizes the pager for page 0 once the adapter is set; if that page view is not
                    // attached yet, nothing changes.
                    resetViewPagerHeight(0);
                }
            }
        });
    }

    // 按名称筛选城市
    private void getSelectCityList(String cityparam) {
        // Rebuilds matches from the full list using a case-sensitive substring test, so "ab"
        // matches "xaby" but not "XAby".
        allSelectedCity.clear();
        for (int i = 0; i < allCityList.size(); i++) {
            if (allCityList.get(i).getName().contains(cityparam)) {
                allSelectedCity.add(allCityList.get(i));
            }
        }
        // Shows the result list and hides the hot grid, the tabs and the pager.
        swipe_listview.setVisibility(View.VISIBLE);
        rl_remen.setVisibility(View.GONE);
        remen_city.setVisibility(View.GONE);
        ll_city.setVisibility(View.GONE);
        city_vp.setVisibility(View.GONE);
        // A fresh adapter is bound on every query rather than notifying the old one.
        selectAdapter = new SelectedCityAdapter();
        swipe_listview.setAdapter(selectAdapter);
    }

    public void resetViewPagerHeight(int position) {
        // Takes the pager's attached child at this index and measures it with no size limit to get
        // its natural height.
        View child = city_vp.getChildAt(position);
        if (child != null) {
            child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int h = child.getMeasuredHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) city_vp.getLayoutParams();
            // The height is the child's measured height plus 400 pixels; for example, a child
            // measuring 600 gives 1000. The cast requires the pager's parent to be a LinearLayout.
            params.height = h + 400;
            city_vp.setLayoutParams(params);

        }
    }

    /**
     * 适配器 热门城市
     * 
     */
    class HotCityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Grid size follows ciList, which is empty until the response arrives and is filled
            // before notifyDataSetChanged.
            return ciList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself rather than a City; callers needing the city read ciList
            // directly.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            final ViewHolder vh;
            if (arg1 == null) {
                vh = new ViewHolder();
                // Inflates a cell only when there is no recycled view, keeping the button in a
                // ViewHolder tag for reuse.
                arg1 = LayoutInflater.from(StartCountry.this).inflate(R.layout.item_city, null);
                vh.tese_item = (Button) arg1.findViewById(R.id.tese_item);
                arg1.setTag(vh);
            } else {
                vh = (ViewHolder) arg1.getTag();
            }
            // set on every call so a recycled cell uses its current position
            vh.tese_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Marks the button selected, then appends the trimmed city name, returns the
                    // list with result code 1 and closes.
                    vh.tese_item.setSelected(true);
                    MineSelectCityList.add(ciList.get(position).getName().toString().trim());
                    Intent intent1 = new Intent();
                    intent1.putStringArrayListExtra("citylist", MineSelectCityList);
                    setResult(1, intent1);
                    onBackPressed();
                }
            });
            // The name is only written when non-empty, so a recycled cell for a city with an empty
            // name keeps its earlier text.
            if (ciList.size() > 0) {
                City cityitem = ciList.get(position);
                if (!StringUtils.isEmpty(cityitem.getName())) {
                    vh.tese_item.setText(cityitem.getName());
                }
            }
            return arg1;
        }

    }

    /**
     * 适配器 搜索结果城市
     * 
     */
    class SelectedCityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count tracks allSelectedCity, which getSelectCityList refills and the
            // empty-query branch clears.
            return allSelectedCity.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            final ViewHolder vh;
            if (arg1 == null) {
                vh = new ViewHolder();
                // Same recycling as the hot grid, but using the list-row layout and its TextView.
                arg1 = LayoutInflater.from(StartCountry.this).inflate(R.layout.item_list_city, null);
                vh.tv_city_item = (TextView) arg1.findViewById(R.id.tv_city_item);
                arg1.setTag(vh);
            } else {
                vh = (ViewHolder) arg1.getTag();
            }
            // set on every call so a recycled row uses its current position
            vh.tv_city_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap appends the trimmed name of the matched city at this row, sets result
                    // code 1 with the list and closes.
                    MineSelectCityList.add(allSelectedCity.get(position).getName().toString().trim());
                    Intent intent1 = new Intent();
                    intent1.putStringArrayListExtra("citylist", MineSelectCityList);
                    setResult(1, intent1);
                    onBackPressed();
                }
            });
            // As in the grid, an empty name leaves a recycled row's old text in place.
            if (allSelectedCity.size() > 0) {
                City cityitem = allSelectedCity.get(position);
                if (!StringUtils.isEmpty(cityitem.getName())) {
                    vh.tv_city_item.setText(cityitem.getName());
                }
            }
            return arg1;
        }

    }

    /**
     * Shared holder for both adapters: the grid fills only tese_item and the search list only
     * tv_city_item.
     */
    class ViewHolder {
        Button tese_item;
        TextView tv_city_item;
    }
}
