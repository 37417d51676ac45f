/*
 * Shows the domestic city picker: it reads a CityDao from the fragment arguments, puts entries of
 * type "1" into a hot list and a special list, and shows each list as a grid of buttons. Clicking
 * a grid button stores that city's name in the first empty slot of two SharePreferenceUtil slots,
 * and every click is reported through OnInCitySelectedListener. A ViewPager holds five lettered
 * child fragments; its tabs and pages stay linked through onClick and onPageSelected, and its
 * height follows the current page. remove() clears the highlight on one named button and lets the
 * next click highlight again through the shared static flag Contonse.flag.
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
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentA;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentF;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentK;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentQ;
import com.quarinia.travelhelp.playmate.counsletor.city.FragmentX;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CountryInside
 */
public class CountryInside extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Read from the "citydao" argument, then passed unchanged to all five child fragments.
	 */
	private CityDao m_cityDao;// 城市的各种集合
	/**
	 * Filled once in initData; SpecialCityAdapter reads it by position.
	 */
	private List<City> specialList;// 特色城市
	private List<City> ciList;// 热门城市的集合
	private MyGridView tese_city;// 特色城市
	private MyGridView remen_city;// 热门城市
	/**
	 * Created in initView, before initData attaches it to remen_city.
	 */
	private HotCityAdapter hotCityAdapter;// 热门城市的适配器
	private SpecialCityAdapter specialCityAdapter;
	private SharePreferenceUtil sharePreferenceUtil;

	/**
	 * Page index follows the order pages are added in initData: 0 is A, 1 is F, 2 is K, 3 is Q and
	 * 4 is X.
	 */
	private ViewPager des_city_vp;// 展示 a,f,k,q,x 几个分组
	private TextView tabA;// a
	private TextView tabF;// f
	private TextView tabK;// k
	private TextView tabQ;
	private TextView tabX;
	/**
	 * Indexed like the pager pages, so onPageSelected can recolour tabs by page position.
	 */
	private List<TextView> tList;
	/**
	 * viewpager里装的是 A,F,K,Q,X 的fragment集合
	 */
	private FragmentChangeAdapter fragmentChangeAdapter;
	public FragmentA fragmentA;
	public FragmentF fragmentF;
	public FragmentK fragmentK;
	public FragmentQ fragmentQ;
	public FragmentX fragmentX;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views; initData then needs the adapters
		// that initView creates, and setListener needs the tabs.
		setContentView(R.layout.countryinside);

		initView();
		initData();
		setListener();
	}

	/**
	 * Fired after every grid click, including a refused one, and whenever a child fragment reports
	 * a list change.
	 */
	public interface OnInCitySelectedListener {
		void onInCitySelected();
	}

	/**
	 * The click handlers and child callbacks call this without a check, so it must be set before
	 * the user can interact.
	 */
	public OnInCitySelectedListener listener;

	public void setInCitySelectedListener(OnInCitySelectedListener listener) {
		this.listener = listener;

	}

	private void initView() {
		sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());
		des_city_vp = (ViewPager) findViewById(R.id.des_city_vp);
		tabA = (TextView) findViewById(R.id.abcde);
		tabF = (TextView) findViewById(R.id.fghj);
		tabK = (TextView) findViewById(R.id.klmnp);
		tabQ = (TextView) findViewById(R.id.qrstw);
		tabX = (TextView) findViewById(R.id.xyz);
		// 特色城市,热门城市
		tese_city = (MyGridView) findViewById(R.id.tese_city);
		remen_city = (MyGridView) findViewById(R.id.remen_city);
		hotCityAdapter = new HotCityAdapter();
		specialCityAdapter = new SpecialCityAdapter();
	}

	private void setListener() {
		tabA.setOnClickListener(this);
		tabF.setOnClickListener(this);
		tabK.setOnClickListener(this);
		tabQ.setOnClickListener(this);
		tabX.setOnClickListener(this);
		// 监听页面切换
		des_city_vp.setOnPageChangeListener(this);
	}

	/**
	 * Only entries whose type is "1" are kept, and one entry can land in both lists: type "1",
	 * ishot "1" and isspecials "1" adds it to ciList and to specialList.
	 */
	private void initData() {
		specialList = new ArrayList<City>();// 特色城市
		ciList = new ArrayList<City>();// 热门城市
		// This single Bundle instance is given to all five child fragments.
		Bundle bundle = new Bundle();
		// The fragment must be created with a "citydao" Serializable argument.
		m_cityDao = (CityDao) getArguments().getSerializable("citydao");
		for (int i = 0; i < m_cityDao.getData().size(); i++) {
			if ("1".equals(m_cityDao.getData().get(i).getType())) {
				if ("1".equals(m_cityDao.getData().get(i).getIshot())) {// 热门
					ciList.add(m_cityDao.getData().get(i));
				}
				if ("1".equals(m_cityDao.getData().get(i).getIsspecials())) {// 特色
					specialList.add(m_cityDao.getData().get(i));
				}

			}
		}
		// The adapters are attached only after both lists are filled, so the first layout already
		// has the full counts.
		remen_city.setAdapter(hotCityAdapter);
		tese_city.setAdapter(specialCityAdapter);

		// Starts empty; nothing in this class adds to it.
		MineSelectCityList = new ArrayList<City>();

		tList = new ArrayList<TextView>();
		tList.add(tabA);
		tList.add(tabF);
		tList.add(tabK);
		tList.add(tabQ);
		tList.add(tabX);

		// The order of list.add below fixes each page's index.
		List<Fragment> list = new ArrayList<Fragment>();

		fragmentA = new FragmentA();
		fragmentF = new FragmentF();
		fragmentK = new FragmentK();
		fragmentQ = new FragmentQ();
		fragmentX = new FragmentX();

		bundle.putSerializable("citydao", m_cityDao);
		fragmentA.setArguments(bundle);
		fragmentF.setArguments(bundle);
		fragmentK.setArguments(bundle);
		fragmentQ.setArguments(bundle);
		fragmentX.setArguments(bundle);

		list.add(fragmentA);
		// Each child's change callback only forwards to this fragment's listener.
		fragmentA.setListAddListener(new FragmentA.ListAddListener() {

			@Override
			public void onlistChange() {
				listener.onInCitySelected();

			}
		});

		list.add(fragmentF);
		fragmentF.setFListAddListener(new FragmentF.ListFAddListener() {

			@Override
			public void onlistChange() {
				listener.onInCitySelected();

			}
		});

		list.add(fragmentK);
		fragmentK.setKListAddListener(new FragmentK.ListKAddListener() {

			@Override
			public void onlistChange() {
				listener.onInCitySelected();

			}
		});

		list.add(fragmentQ);
		fragmentQ.setQListAddListener(new FragmentQ.ListQAddListener() {

			@Override
			public void onlistChange() {
				listener.onInCitySelected();

			}
		});

		list.add(fragmentX);
		fragmentX.setXListAddListener(new FragmentX.ListXAddListener() {

			@Override
			public void onlistChange() {
				listener.onInCitySelected();

			}
		});

		// The child fragment manager keeps the pages nested under this fragment.
		fragmentChangeAdapter = new FragmentChangeAdapter(
				getChildFragmentManager(), list);
		des_city_vp.setAdapter(fragmentChangeAdapter);
		resetViewPagerHeight(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Index of the tab last coloured as selected; starts at 0 to match page 0.
	 */
	private int preposition = 0;

	@Override
	public void onPageSelected(int position) {
		// For example, moving from page 0 to page 2 turns tabA dark grey and tabK orange.
		tList.get(preposition).setTextColor(Color.DKGRAY);
		tList.get(position).setTextColor(Color.argb(250, 255, 155, 0));
		preposition = position;
		resetViewPagerHeight(position);

	}

	@Override
	public void onClick(View v) {
		// Each tab opens its page; when the page changes, the pager calls onPageSelected, which
		// recolours the tabs and resizes the pager.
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

		default:
			break;
		}
	}

	/**
	 * Shows each city in ciList as a button and writes a clicked city into the preference slots.
	 */
	class HotCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_city, null);
				holder.tese_item = (Button) convertView
						.findViewById(R.id.tese_item);
				// The listener reads the holder's position at click time, so it follows whatever
				// position the view is bound to later.
				final ViewHolder clickedHolder = holder;
				holder.tese_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flag is cleared once the second slot is filled, so later clicks are
						// not highlighted until remove() sets it again.
						if (Contonse.flag) {
							clickedHolder.tese_item.setSelected(true);
						}

						// Slots fill in order: the first click fills city one, the second fills
						// city two and clears the flag, and a third shows the toast and stores
						// nothing.
						if (StringUtils.isEmpty(sharePreferenceUtil.getCityOne())) {
							sharePreferenceUtil.setCityOne(ciList.get(clickedHolder.position)
									.getName());
						} else if (!StringUtils.isEmpty(sharePreferenceUtil
								.getCityOne())
								&& StringUtils.isEmpty(sharePreferenceUtil
										.getCityTwo())) {
							sharePreferenceUtil.setCityTwo(ciList.get(clickedHolder.position)
									.getName());
							Contonse.flag = false;
						} else if (!StringUtils.isEmpty(sharePreferenceUtil
								.getCityTwo())) {
							Toast.makeText(getActivity(), "您只能选两个城市！", Toast.LENGTH_SHORT).show();
						}

						// Runs for every click, whichever branch above was taken.
						listener.onInCitySelected();

					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, so a recycled cell's click stores the city it now shows.
			holder.position = position;

			if (ciList.size() > 0) {
				City cityitem = ciList.get(position);
				if (!StringUtils.isEmpty(cityitem.getName())) {
					holder.tese_item.setText(cityitem.getName());
					// Only the button whose name equals the last removed name is un-highlighted;
					// other buttons keep their selected state.
					if (cityitem.getName().equals(removeName)) {
						holder.tese_item.setSelected(false);
					}
				}

			}
			return convertView;

		}
	}

	// 特色城市适配器

	class SpecialCityAdapter extends BaseAdapter {

		/**
		 * Works like HotCityAdapter but over specialList; both grids write to the same two slots,
		 * so picks from either grid count toward the same limit of two.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_city, null);
				holder.tese_item = (Button) convertView
						.findViewById(R.id.tese_item);
				final ViewHolder clickedHolder = holder;
				holder.tese_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Contonse.flag) {
							clickedHolder.tese_item.setSelected(true);
						}

						if (StringUtils.isEmpty(sharePreferenceUtil.getCityOne())) {
							sharePreferenceUtil.setCityOne(specialList.get(
									clickedHolder.position).getName());
						} else if (!StringUtils.isEmpty(sharePreferenceUtil
								.getCityOne())
								&& StringUtils.isEmpty(sharePreferenceUtil
										.getCityTwo())) {
							sharePreferenceUtil.setCityTwo(specialList.get(
									clickedHolder.position).getName());
							Contonse.flag = false;
						} else if (!StringUtils.isEmpty(sharePreferenceUtil
								.getCityTwo())) {
							Toast.makeText(getActivity(), "您只能选两个城市！", Toast.LENGTH_SHORT).show();
						}

						listener.onInCitySelected();

					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, so a recycled cell's click stores the city it now shows.
			holder.position = position;

			if (specialList.size() > 0) {
				City cityitem = specialList.get(position);
				if (!StringUtils.isEmpty(cityitem.getName())) {
					holder.tese_item.setText(cityitem.getName());
					if (cityitem.getName().equals(removeName)) {
						holder.tese_item.setSelected(false);
					}
				}

			}
			return convertView;

		}
	}

	/**
	 * Created once per inflated view and kept as its tag; position is updated on each bind.
	 */
	class ViewHolder {
		Button tese_item;
		int position;
	}

	public List<City> MineSelectCityList;

	/**
	 * Set by remove() and compared to city names in both adapters' getView.
	 */
	private String removeName;

	/**
	 * The argument is compared against city names, not codes. Setting the flag lets the next click
	 * highlight again, and both grids redraw so the matching button loses its selection. The
	 * preference slots are not changed here.
	 */
	public void remove(String removeCode) {
		this.removeName = removeCode;
		Contonse.flag = true;
		hotCityAdapter.notifyDataSetChanged();
		specialCityAdapter.notifyDataSetChanged();

	}

	// 按当前页的内容高度调整 ViewPager 高度，并额外留出 400px
	public void resetViewPagerHeight(int position) {
		// The page's view comes from its fragment: the pager keeps only the pages beside the current
		// one as children, in no fixed order. Before the page's view exists, for example before the
		// first layout, the height is left unchanged.
		View child = fragmentChangeAdapter.getItem(position).getView();
		if (child != null) {
			// A measure spec of 0 means UNSPECIFIED, so the page reports its natural height; for
			// example, h = 600 gives a pager height of 1000.
			child.measure(0, 0);
			int h = child.getMeasuredHeight();
			// The cast requires des_city_vp to sit directly inside a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) des_city_vp
					.getLayoutParams();
			params.height = h + 400;

			des_city_vp.setLayoutParams(params);
		}
	}

}
