/*
 * Lets the user choose up to two destination cities and returns their names as the activity
 * result. The cities come from a list fetched over HTTP, shown either in two tabbed fragments or
 * as matches for a name search. The two picks are held in shared preferences as city one and city
 * two. Search-row clicks and both fragments' selection callbacks read those values to fill two
 * removable rows. The fetch callback fills allCityList before it builds the fragments, and both
 * slots are emptied on creation and on destroy so earlier picks do not carry over.
 */
package com.quarinia.travelhelp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.city.City;
import com.quarinia.travelhelp.bean.city.CityDao;
import com.quarinia.travelhelp.home.FragmentTabAdapter;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DestinationGood extends BaseActivity implements
		OnClickListener {
	/**
	 * Filled once from the fetched response and scanned in order by each search; until the request
	 * returns it is empty, so any search finds nothing.
	 */
	private List<City> allCityList;// 所有的城市
	/**
	 * Matches for the current search text; cleared on every text change and read by
	 * SelectedCityAdapter for its count and rows.
	 */
	private List<City> allSelectedCity;
	private SelectedCityAdapter selectAdapter;
	/**
	 * The two tab buttons passed to FragmentTabAdapter; the first starts selected.
	 */
	private Button[] mTabs;
	private ImageView iv_back, dele_city2, dele_city1;
	private EditText search_city;
	private FrameLayout city_creat_container;
	private Button city_left;
	private Button city_right;
	private ListView swipe_listview;
	private RelativeLayout dessearch_city,rl_selectcity;
	private ImageView delete_city;
	private FragmentTabAdapter adapter;
	private List<Fragment> list;
	private RelativeLayout rl_city1, rl_city2;
	private Button btn_city_sure;
	private TextView select_city1, select_city2;
	/**
	 * Both fragments stay null until setFragment runs in the fetch callback.
	 */
	public CountryInside countryInside;
	public CountryOutside countryOutside;
	private CityDao cityDao, m_cityDao;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Filled when confirm is pressed and returned under the "citylist" extra.
	 */
	private ArrayList<String> mine_citylList;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.destinationgood);
		initView();
		initData();
		setListener();
		// The preference slots are cleared here because every selection path treats an empty city
		// one or city two as a free slot.
		getCityMess();
		sharePreferenceUtil.setCityOne("");
		sharePreferenceUtil.setCityTwo("");
	}

	private void initData() {
		allCityList = new ArrayList<City>();
		allSelectedCity = new ArrayList<City>();
		cityDao = new CityDao();
		m_cityDao = new CityDao();
		mine_citylList=new ArrayList<String>();
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		dessearch_city.setOnClickListener(this);
		delete_city.setOnClickListener(this);
	}

	private void initView() {
		// Obtained first because the text watcher and click listeners set up below read and write
		// the city slots through it.
		sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
		mTabs = new Button[2];
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mTabs[0] = (Button) findViewById(R.id.city_left);
		mTabs[1] = (Button) findViewById(R.id.city_right);
		mTabs[0].setSelected(true);
		delete_city = (ImageView) findViewById(R.id.delete_city);
		search_city = (EditText) findViewById(R.id.search_city);
		search_city.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text hides the results and shows the tab container again; any other text
				// clears the old matches and rescans. For example, typing "an" and then "anh" runs
				// two full scans, and the second keeps only names containing "anh".
				if (StringUtils.isEmpty(search_city.getText().toString())) {
					swipe_listview.setVisibility(View.GONE);
					city_creat_container.setVisibility(View.VISIBLE);
					allSelectedCity.clear();
					selectAdapter.notifyDataSetChanged();
					delete_city.setVisibility(View.GONE);
				} else {
					delete_city.setVisibility(View.VISIBLE);
					allSelectedCity.clear();
					getSelectCityList(search_city.getText().toString());
				}
			}
		});
		swipe_listview = (ListView) findViewById(R.id.swipe_listview);
		city_creat_container = (FrameLayout) findViewById(R.id.city_creat_container);

		iv_pop = (ImageView) findViewById(R.id.iv_pop);
		dessearch_city = (RelativeLayout) findViewById(R.id.dessearch_city);
		rl_selectcity = (RelativeLayout) findViewById(R.id.rl_selectcity);
		rl_city1 = (RelativeLayout) findViewById(R.id.rl_city1);
		rl_city2 = (RelativeLayout) findViewById(R.id.rl_city2);
		select_city1 = (TextView) findViewById(R.id.select_city1);
		select_city2 = (TextView) findViewById(R.id.select_city2);

		dele_city1 = (ImageView) findViewById(R.id.dele_city1);
		dele_city1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is removed from both fragments because the pick may have come from
				// either one. The whole selection bar is hidden only when slot two is also empty.
				countryInside.remove(select_city1.getText().toString().trim());
				countryOutside.remove(select_city1.getText().toString().trim());
				sharePreferenceUtil.setCityOne("");
				select_city1.setText("");
				rl_city1.setVisibility(View.GONE);
				if(StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())){
					rl_selectcity.setVisibility(View.GONE);
				}
			}
		});

		dele_city2 = (ImageView) findViewById(R.id.dele_city2);
		dele_city2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears slot two and hides only its own row.
				countryOutside
						.remove(select_city2.getText().toString().trim());
				countryInside.remove(select_city2.getText().toString().trim());
				sharePreferenceUtil.setCityTwo("");
				select_city2.setText("");
				rl_city2.setVisibility(View.GONE);
			}
		});

		btn_city_sure = (Button) findViewById(R.id.btn_city_sure);
		btn_city_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Non-empty names are appended in slot order; for example, slot one "A" with slot
				// two empty gives a one-element list.
				if (!select_city1.getText().toString().trim().equals("")) {
					mine_citylList.add( select_city1.getText().toString().trim());
				}
				if (!select_city2.getText().toString().trim().equals("")) {
					mine_citylList.add(select_city2.getText().toString().trim());
				}
				Intent intent = new Intent();
				intent.putExtra("citylist", mine_citylList);
				setResult(RESULT_OK, intent);
				// Closes the screen after the result has been set.
				DestinationGood.this.onBackPressed();
				
			}
		});

	}

	private void getCityMess() {
		// Posts the request and has the response parsed as CityDao. A non-null response with data
		// is copied into allCityList and only then are the fragments built, so the tabs exist only
		// after a successful fetch.
		HttpResponseUtils.getInstace(this).postJson(HttpPath.getCitys,
				HttpPostParams.getInstance(this).getCitysParams("1"),
				CityDao.class, new PostCommentResponseListener() {

					@SuppressWarnings("static-access")
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						if(response!=null){
							cityDao = (CityDao) response;
							if (cityDao.getData() != null) {
								m_cityDao = cityDao;
								allCityList.addAll(m_cityDao.getData());
								setFragment();
							}
						}
						
					}

					@Override
					public void requestEndedWithError(String error) {

					}
				});
	}

	/**
	 * Both fragments receive the same Bundle, which carries the whole fetched CityDao. Each
	 * fragment's selection callback refreshes the two slot rows from preferences. The
	 * FragmentTabAdapter is built from the fragment list, the container id and the tab buttons,
	 * and its reference is not kept.
	 */
	public void setFragment() {
		list = new ArrayList<Fragment>();
		countryInside = new CountryInside();
		countryOutside = new CountryOutside();
		countryOutside.setOutCitySelectedListener(new CountryOutside.OnOutCitySelectedListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onOutCitySelected() {
				rl_selectcity.setVisibility(View.VISIBLE);
				if(!StringUtils.isEmpty(sharePreferenceUtil.getCityOne())){
					rl_city1.setVisibility(View.VISIBLE);
					select_city1.setText(sharePreferenceUtil.getCityOne());
				}
				if(!StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())){
					rl_city2.setVisibility(View.VISIBLE);
					select_city2.setText(sharePreferenceUtil.getCityTwo());
				}
			}
		});
		Bundle bundle = new Bundle();
		bundle.putSerializable("citydao", m_cityDao);
		countryInside.setArguments(bundle);
		countryOutside.setArguments(bundle);
		list.add(countryInside);
		list.add(countryOutside);
		new FragmentTabAdapter(this, list, R.id.city_creat_container,
				mTabs, null);

		countryInside.setInCitySelectedListener(new CountryInside.OnInCitySelectedListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onInCitySelected() {
				rl_selectcity.setVisibility(View.VISIBLE);
				if(!StringUtils.isEmpty(sharePreferenceUtil.getCityOne())){
					rl_city1.setVisibility(View.VISIBLE);
					select_city1.setText(sharePreferenceUtil.getCityOne());
				}
				if(!StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())){
					rl_city2.setVisibility(View.VISIBLE);
					select_city2.setText(sharePreferenceUtil.getCityTwo());
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.onBackPressed();
			break;
		case R.id.delete_city:
			search_city.setText("");
			break;

		default:
			break;
		}

	}

	/**
	 * Matches by substring with String.contains, so the match is case-sensitive and in list order.
	 * For example, "an" keeps "Xian" and "Anshan" but not "ANDO". A new adapter is set on every
	 * call.
	 */
	private void getSelectCityList(String cityparam) {
		for (int i = 0; i < allCityList.size(); i++) {
			if (allCityList.get(i).getName().contains(cityparam)) {
				allSelectedCity.add(allCityList.get(i));
			}
		}
		swipe_listview.setVisibility(View.VISIBLE);
		city_creat_container.setVisibility(View.GONE);
		selectAdapter = new SelectedCityAdapter();
		swipe_listview.setAdapter(selectAdapter);
	}

	private ImageView iv_pop;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the static flag on Contonse and empties both slots so the next visit starts with no
		// picks.
		Contonse.flag = true;
		sharePreferenceUtil.setCityOne("");
		sharePreferenceUtil.setCityTwo("");
	}

	public void dissSofeInput() {
		// Hides the keyboard only when the input method reports active, using the focused view's
		// window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Shows the search matches and turns a row click into a slot assignment.
	 */
	class SelectedCityAdapter extends BaseAdapter {

		public int getCount() {
			return allSelectedCity.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(DestinationGood.this)
						.inflate(R.layout.item_list_city, null);
				vh.tv_city_item = (TextView) convertView
						.findViewById(R.id.tv_city_item);
				// The listener is attached only when a row is first inflated. A click fills slot
				// one if it is empty, otherwise slot two; with both slots taken, a toast shows
				// instead. Clearing the search text afterwards makes the watcher hide the list and
				// show the tabs again.
				convertView.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("static-access")
					@Override
					public void onClick(View v) {
						// recycled rows keep this listener, so read the row's current position
						int clicked = ((ViewHolder) v.getTag()).position;
						dissSofeInput();
						rl_selectcity.setVisibility(View.VISIBLE);
						if (StringUtils.isEmpty(sharePreferenceUtil.getCityOne())) {
							sharePreferenceUtil.setCityOne(allSelectedCity
									.get(clicked).getName());
							rl_city1.setVisibility(View.VISIBLE);
							select_city1.setText(sharePreferenceUtil.getCityOne());
						} else if (!StringUtils.isEmpty(sharePreferenceUtil.getCityOne())
								&& StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())) {
							sharePreferenceUtil.setCityTwo(allSelectedCity
									.get(clicked).getName());
							rl_city2.setVisibility(View.VISIBLE);
							select_city2.setText(sharePreferenceUtil.getCityTwo());
						} else if (!StringUtils.isEmpty(sharePreferenceUtil.getCityTwo())) {
							Toast.makeText(DestinationGood.this, "您只能选两个城市！",
									Toast.LENGTH_SHORT).show();
						}
						search_city.setText("");
					}

				});

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Refreshed on every bind so that a recycled row's listener picks the city now shown
			// in that row.
			vh.position = position;
			// Labels are set only for non-empty names, so a recycled row with an empty name keeps
			// its previous text.
			if (allSelectedCity.size() > 0) {
				City cityitem = allSelectedCity.get(position);
				if (!StringUtils.isEmpty(cityitem.getName())) {
					vh.tv_city_item.setText(cityitem.getName());
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's label view and the position it was last bound to.
	 */
	class ViewHolder {
		TextView tv_city_item;
		int position;
	}

}
