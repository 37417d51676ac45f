/*
 * Shows overseas city choices and records up to two picked names in shared preferences. On create,
 * a CityDao passed in the arguments is filtered into hot and special city grids. The same CityDao
 * is handed to seven child fragments, which are paged in a ViewPager driven by seven tab labels.
 * Clicks in the grids and change callbacks from the child pages are all forwarded to a single
 * OnOutCitySelectedListener. The pager's height is reset to the current page after every page
 * change. remove() re-binds the grids so the cell holding a removed name loses its selected state.
 */
package com.quarinia.travelhelp.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.city.City;
import com.quarinia.travelhelp.bean.city.CityDao;
import com.quarinia.travelhelp.home.FragmentChangeAdapter;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentFeizhou;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentHaidao;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentOutA;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentOutF;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentOutK;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentOutQ;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentOutX;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

// 国外城市选择fragment
public class CountryOutside extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private CityDao cityDao;
    /**
     * Hot cities: entries of type "2" whose ishot is "1", filled in initData and bound by
     * HotCityAdapter.
     */
    private List<City> ciList;
    /**
     * Tab labels; their order in tList is the pager page order 0 to 6.
     */
    private TextView tabOne, tabTwo, tabThree, tabFour, tabFive, feizhou,
            haidao;
    private MyGridView tese_city, remen_city;
    private ViewPager des_city_vp;
    private FragmentChangeAdapter fragmentChangeAdapter;
    /**
     * Child pages, created in initData and left public so callers can reach them directly.
     */
    public FragmentOutA fragmentOutA;
    public FragmentOutF fragmentOutF;
    public FragmentOutK fragmentOutK;
    public FragmentOutQ fragmentOutQ;
    public FragmentOutX fragmentOutX;
    public FragmentFeizhou fragmentFeizhou;
    public FragmentHaidao fragmentHaidao;

    private SpecialCityAdapter specialCityAdapter;
    private HotCityAdapter hotCityAdapter;
    /**
     * CityDao read from the fragment arguments under "citydao" and shared, unchanged, with every
     * child page.
     */
    private CityDao m_cityDao;
    /**
     * Special cities: entries of type "2" whose isspecials is "1". A city flagged both ways
     * appears in both grids.
     */
    private List<City> specialList;
    /**
     * Index of the tab currently highlighted, so onPageSelected can grey it out again; starts at
     * page 0.
     */
    private int preposition = 0;
    private List<TextView> tList;
    /**
     * Created empty in initData and returned by getList; this class itself never adds to it.
     */
    public List<City> MineSelectCityList;
    private SharePreferenceUtil sharePreferenceUtil;

    /***
     * 设置选择城市点击接口
     */
    public interface OnOutCitySelectedListener {
        /**
         * Fired after a grid click and whenever any child page reports a list change.
         */
        void onOutCitySelected();
    }

    /**
     * Every forwarding callback calls this without a null check, so it must be set before the user
     * can click.
     */
    public OnOutCitySelectedListener listener;

    public void setOutCitySelectedListener(OnOutCitySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // initView must run first because initData binds adapters to the grids it finds and puts
        // its tab views into tList; setListener needs those same views.
        setContentView(R.layout.countryoutside);
        initView();
        initData();
        setListener();
        // Set last, so remove() refreshes the adapters only once the views and adapters exist.
        isCome = 2;
    }

    private void initView() {
        // Shared-preferences wrapper that holds the two chosen city names (getCityOne /
        // getCityTwo).
        sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());
        des_city_vp = (ViewPager) findViewById(R.id.des_city_vp);

        tabOne = (TextView) findViewById(R.id.abcde);
        tabTwo = (TextView) findViewById(R.id.fghj);
        tabThree = (TextView) findViewById(R.id.klmnp);
        tabFour = (TextView) findViewById(R.id.qrstw);
        tabFive = (TextView) findViewById(R.id.xyz);
        feizhou = (TextView) findViewById(R.id.feizhou);
        haidao = (TextView) findViewById(R.id.haidao);
        tese_city = (MyGridView) findViewById(R.id.tese_city);
        remen_city = (MyGridView) findViewById(R.id.remen_city);
        hotCityAdapter = new HotCityAdapter();
        specialCityAdapter = new SpecialCityAdapter();
    }

    private void setListener() {
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);
        tabFive.setOnClickListener(this);
        feizhou.setOnClickListener(this);
        haidao.setOnClickListener(this);
        des_city_vp.setOnPageChangeListener(this);
    }

    // 从参数中读取城市列表
    private void initData() {
        specialList = new ArrayList<City>();
        ciList = new ArrayList<City>();
        // Precondition: the caller must put a CityDao under "citydao"; without it the loop below
        // fails at getData().
        m_cityDao = (CityDao) getArguments().getSerializable("citydao");
        // Single pass over all cities: only type "2" entries are kept, then sorted into hot and
        // special lists independently.
        for (int i = 0; i < m_cityDao.getData().size(); i++) {
            if ("2".equals(m_cityDao.getData().get(i).getType())) {
                if ("1".equals(m_cityDao.getData().get(i).getIshot())) {
                    ciList.add(m_cityDao.getData().get(i));
                }
                if ("1".equals(m_cityDao.getData().get(i).getIsspecials())) {
                    specialList.add(m_cityDao.getData().get(i));
                }
            }
        }
        // Adapters are attached after both lists are filled, so the first layout already shows
        // every city.
        remen_city.setAdapter(hotCityAdapter);
        tese_city.setAdapter(specialCityAdapter);

        MineSelectCityList = new ArrayList<City>();
        tList = new ArrayList<TextView>();
        tList.add(tabOne);
        tList.add(tabTwo);
        tList.add(tabThree);
        tList.add(tabFour);
        tList.add(tabFive);
        tList.add(feizhou);
        tList.add(haidao);

        // Pages are added in the same order as tList and the onClick indexes: A, F, K, Q, X,
        // Feizhou, Haidao.
        List<Fragment> list = new ArrayList<Fragment>();
        fragmentOutA = new FragmentOutA();
        fragmentOutF = new FragmentOutF();
        fragmentOutK = new FragmentOutK();
        fragmentOutQ = new FragmentOutQ();
        fragmentOutX = new FragmentOutX();
        fragmentFeizhou = new FragmentFeizhou();
        fragmentHaidao = new FragmentHaidao();
        // One Bundle object is given to all seven pages; each reads the same CityDao from it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("citydao", m_cityDao);
        fragmentOutA.setArguments(bundle);
        fragmentOutF.setArguments(bundle);
        fragmentOutK.setArguments(bundle);
        fragmentOutQ.setArguments(bundle);
        fragmentOutX.setArguments(bundle);
        fragmentFeizhou.setArguments(bundle);
        fragmentHaidao.setArguments(bundle);

        list.add(fragmentOutA);
        // Each page's change callback is forwarded unchanged, so the host hears about selections
        // made in any tab.
        fragmentOutA.setListOutAddListener(new FragmentOutA.ListOutAddListener() {

            @Override
            public void onlistChange() {
                listener.onOutCitySelected();

            }
        });

        list.add(fragmentOutF);
        fragmentOutF.setListOutFAddListener(new FragmentOutF.ListOutFAddListener() {

            @Override
            public void onlistChange() {
                listener.onOutCitySelected();

            }
        });

        list.add(fragmentOutK);
        fragmentOutK.setListOutKAddListener(new FragmentOutK.ListOutKAddListener() {

            @Override
            public void onlistChange() {
                listener.onOutCitySelected();
            }
        });

        list.add(fragmentOutQ);
        fragmentOutQ.setListOutQAddListener(new FragmentOutQ.ListOutQAddListener() {

            @Override
            public void onlistChange() {
                listener.onOutCitySelected();

            }
        });

        list.add(fragmentOutX);
        fragmentOutX.setListOutXAddListener(new FragmentOutX.ListOutXAddListener() {

            @Override
            public void onlistChange() {
                listener.onOutCitySelected();

            }
        });
        list.add(fragmentFeizhou);
        fragmentFeizhou.setListOutAddListener(new FragmentFeizhou.ListOutFZAddListener() {

            @Override
            public void onlistChange() {
                listener.onOutCitySelected();
            }
        });

        list.add(fragmentHaidao);
        fragmentHaidao.setListOutAddListener(new FragmentHaidao.ListOutHDAddListener() {

            @Override
            public void onlistChange() {
                listener.onOutCitySelected();
            }
        });

        // Child fragment manager, because these pages live inside this fragment rather than in the
        // activity.
        fragmentChangeAdapter = new FragmentChangeAdapter(
                getChildFragmentManager(), list);

        des_city_vp.setAdapter(fragmentChangeAdapter);
        // Runs before the pager has laid out any page, so the height normally stays unchanged here
        // and is set on the first page change.
        resetViewPagerHeight(0);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recolours the old tab dark grey and the new one nearly opaque orange, then remembers the
        // new index. For example, moving from page 0 to page 3 greys tabOne and highlights
        // tabFour.
        tList.get(preposition).setTextColor(Color.DKGRAY);
        tList.get(position).setTextColor(Color.argb(250, 255, 155, 0));
        preposition = position;
        // 重新调节viewpager高度
        resetViewPagerHeight(position);

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<City> getList() {
        return MineSelectCityList;
    }

    @Override
    public void onClick(View v) {
        // Maps each tab id to the page index at the same position in tList, which in turn fires
        // onPageSelected to recolour tabs and resize.
        switch (v.getId()) {
            case R.id.abcde:
                des_city_vp.setCurrentItem(0);
                break;

            case R.id.fghj:
                des_city_vp.setCurrentItem(1);
                break;

            case R.id.klmnp:
                des_city_vp.setCurrentItem(2);
                break;

            case R.id.qrstw:
                des_city_vp.setCurrentItem(3);
                break;
            case R.id.xyz:
                des_city_vp.setCurrentItem(4);
                break;
            case R.id.feizhou:
                des_city_vp.setCurrentItem(5);
                break;
            case R.id.haidao:
                des_city_vp.setCurrentItem(6);
                break;

            default:
                break;
        }

    }

    /**
     * 特色城市标签
     */
    class SpecialCityAdapter extends BaseAdapter {
        /**
         * Backed directly by specialList; getItem and getItemId are not used to look up cities,
         * since clicks read the city through the holder's position.
         */
        @Override
        public int getCount() {
            return specialList.size();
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
        public View getView(final int position, View view, ViewGroup parent) {
            View convertView = null;
            ViewHolder vh;
            // A fresh cell is inflated and given its click listener once; a recycled cell reuses
            // both through the ViewHolder stored as its tag.
            if (view == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_city, null);
                vh.tese_item = (Button) convertView
                        .findViewById(R.id.tese_item);
                // The listener captures the holder, not the position argument, so it always uses
                // the index of the city the cell shows now.
                vh.tese_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The button is highlighted only while Contonse.flag is true; that flag is
                        // cleared once the second city is stored, so later clicks no longer
                        // highlight.
                        if (Contonse.flag) {
                            vh.tese_item.setSelected(true);
                        }

                        // Fills the first free slot. For example, clicking "A" with both slots
                        // empty stores A as city one. Clicking "B" next stores B as city two and
                        // clears the flag. A third click only shows the "two cities only" toast.
                        if (StringUtils.isEmpty(sharePreferenceUtil
                                .getCityOne())) {
                            sharePreferenceUtil.setCityOne(specialList.get(vh.position)
                                    .getName());
                        } else if (!StringUtils.isEmpty(sharePreferenceUtil
                                .getCityOne())
                                && StringUtils.isEmpty(sharePreferenceUtil
                                .getCityTwo())) {
                            sharePreferenceUtil.setCityTwo(specialList
                                    .get(vh.position).getName());
                            Contonse.flag = false;
                        } else if (!StringUtils.isEmpty(sharePreferenceUtil
                                .getCityTwo())) {
                            Toast.makeText(getActivity(), "您只能选两个城市！",
                                    Toast.LENGTH_SHORT).show();
                        }

                        // The host is notified after every click, including the rejected third
                        // one.
                        listener.onOutCitySelected();
                    }
                });
                convertView.setTag(vh);
            } else {
                convertView = view;
                vh = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, so a recycled cell's click stores the city it now shows.
            vh.position = position;

            // Fills the text only for entries with a non-empty name; a cell matching removeName is
            // deselected on this bind.
            if (specialList.size() > 0) {
                City cityitem = specialList.get(position);
                if (!StringUtils.isEmpty(cityitem.getName())) {
                    vh.tese_item.setText(cityitem.getName());
                    // removeName is compared on every bind, so a cell showing the removed city is
                    // deselected each time the grid re-binds.
                    if (cityitem.getName().equals(removeName)) {
                        vh.tese_item.setSelected(false);
                    }

                }
            }
            return convertView;
        }
    }

    /**
     * 热门城市标签
     */
    class HotCityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Same logic as SpecialCityAdapter, but reading from ciList.
            return ciList.size();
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
        public View getView(final int position, View view, ViewGroup parent) {
            View convertView = null;
            ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_city, null);
                vh.tese_item = (Button) convertView
                        .findViewById(R.id.tese_item);
                // Same two-slot fill as the special grid: first empty slot gets the name, the
                // second clears Contonse.flag, and a third click shows a toast.
                vh.tese_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Contonse.flag) {
                            vh.tese_item.setSelected(true);
                        }

                        if (StringUtils.isEmpty(sharePreferenceUtil
                                .getCityOne())) {
                            sharePreferenceUtil.setCityOne(ciList.get(vh.position)
                                    .getName());
                        } else if (!StringUtils.isEmpty(sharePreferenceUtil
                                .getCityOne())
                                && StringUtils.isEmpty(sharePreferenceUtil
                                .getCityTwo())) {
                            sharePreferenceUtil.setCityTwo(ciList
                                    .get(vh.position).getName());
                            Contonse.flag = false;
                        } else if (!StringUtils.isEmpty(sharePreferenceUtil
                                .getCityTwo())) {
                            Toast.makeText(getActivity(), "您只能选两个城市！",
                                    Toast.LENGTH_SHORT).show();
                        }

                        listener.onOutCitySelected();
                    }
                });
                convertView.setTag(vh);
            } else {
                convertView = view;
                vh = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, so a recycled cell's click stores the city it now shows.
            vh.position = position;

            if (ciList.size() > 0) {
                City cityitem = ciList.get(position);
                if (!StringUtils.isEmpty(cityitem.getName())) {
                    vh.tese_item.setText(cityitem.getName());
                    // Clears the highlight on any hot-city cell whose name equals the last removed
                    // city.
                    if (cityitem.getName().equals(removeName)) {
                        vh.tese_item.setSelected(false);
                    }

                }
            }
            return convertView;
        }
    }

    /**
     * Holds the cell's button and the list index it was last bound to; the click listener reads
     * that index.
     */
    class ViewHolder {
        Button tese_item;
        int position;
    }

    /**
     * Last name passed to remove(); any grid cell bound with this name is deselected.
     */
    private String removeName;
    /**
     * 1 until localOnCreate finishes, then 2; remove() only refreshes adapters when this is not 1.
     */
    private int isCome = 1;

    /**
     * Records the name and, once the view is built, re-binds both grids so getView clears that
     * city's highlight. A call made earlier only stores the name, which is applied on the first
     * bind.
     */
    public void remove(String cityName) {
        removeName = cityName;
        if (isCome != 1) {
            hotCityAdapter.notifyDataSetChanged();
            specialCityAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 重新设置viewpager的高度，跟随当前页改变高度
     */
    public void resetViewPagerHeight(int position) {
        // The page's view comes from its fragment: the pager keeps only the pages beside the current
        // one as children, in no fixed order. Before the pager has laid out its pages (as when
        // called from initData) this is null and the height stays unchanged.
        View child = fragmentChangeAdapter.getItem(position).getView();
        if (child != null) {
            // Both specs 0 mean UNSPECIFIED, so the page reports the height it wants with no
            // limit.
            child.measure(0, 0);
            int h = child.getMeasuredHeight();
            // The cast requires the pager's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) des_city_vp
                    .getLayoutParams();
            // Fixed 400 px margin added to the page's own height; for example, a 600 px page makes
            // the pager 1000 px tall.
            params.height = h + 400;
            des_city_vp.setLayoutParams(params);
        }
    }
}
