/*
 * Shows the cities from a passed-in CityDao whose attribute contains "QRSTW" and whose type is
 * "1", and lets the user pick up to two of them. localOnCreate inflates the layout, initView finds
 * the list and the preference helper, and initData filters the cities into aiList and attaches the
 * adapter, which reads aiList for both row count and row text. A row click writes the city name
 * into the first empty one, if any, of two city slots kept by SharePreferenceUtil. It then calls
 * the registered ListQAddListener so its owner can reread those slots.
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

/**
 * 
 * @function:Q到W市中类型为1的城市
 */

public class FragmentQ extends BaseFragment {
	private ListView pullListView;
	public List<City> SelectQCityList;
	private List<City> ciList;
	private CityDao m_cityDao;
	private cityAadapter aadapter;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Every row click calls this, so it must be set through setQListAddListener before the list is
	 * used.
	 */
	public ListQAddListener listener;
	private CityDao cityDao;
	/**
	 * Filtered cities shown by the adapter; a row position is an index into this list.
	 */
	private List<City> aiList;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_listview);
		// initView must run first: initData hands the adapter to pullListView, and the click
		// handler uses sharePreferenceUtil.
		initView();
		initData();
	}

	private void initData() {
		SelectQCityList = new ArrayList<City>();
		cityDao = new CityDao();
		aiList = new ArrayList<City>();
		// Needs an arguments bundle holding a CityDao under the key "citydao"; its full city list
		// is kept in ciList.
		m_cityDao = (CityDao) getArguments().getSerializable("citydao");
		ciList = m_cityDao.getData();

		for (int i = 0; i < ciList.size(); i++) {
			// A city qualifies only if its attribute contains the whole substring "QRSTW" and its
			// type is exactly "1"; a matching attribute with type "2" is left out.
			if (ciList.get(i).getAttribute().contains("QRSTW")
					&& "1".equals(ciList.get(i).getType())) {
				aiList.add(ciList.get(i));
			}
		}

		aadapter = new cityAadapter();
		pullListView.setAdapter(aadapter);
	}

	/**
	 * 
	 * @function:回调接口
	 */
	public interface ListQAddListener {
		public void onlistChange();
	}

	public void setQListAddListener(ListQAddListener listener) {
		this.listener = listener;
	}

	class cityAadapter extends BaseAdapter {

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder vh = null;
			// A new row gets its TextView looked up once and stored in the tag, so later reuse of
			// that row skips findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_list_city, null);
				vh.tv_city_item = (TextView) convertView
						.findViewById(R.id.tv_city_item);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// set on every call so a recycled row selects its current city
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Slots fill in order: with both empty, the first click stores city one, the
					// next stores city two, and any later click only shows the toast. Names aren't
					// compared, so clicking the same city twice stores it in both slots.
					if (StringUtils.isEmpty(sharePreferenceUtil.getCityOne())) {
						sharePreferenceUtil.setCityOne(aiList.get(position)
								.getName());

					} else if (!StringUtils.isEmpty(sharePreferenceUtil
							.getCityOne())
							&& StringUtils.isEmpty(sharePreferenceUtil
									.getCityTwo())) {
						sharePreferenceUtil.setCityTwo(aiList.get(position)
								.getName());
					} else if (!StringUtils.isEmpty(sharePreferenceUtil
							.getCityTwo())) {
						Toast.makeText(getActivity(), "您只能选两个城市！",
								Toast.LENGTH_SHORT).show();
					}
					// Runs after every click, the toast case included, so the owner is told even
					// when nothing was stored.
					listener.onlistChange();
				}
			});
			if (ciList.size() > 0) {
				City cityitem = aiList.get(position);
				if (!StringUtils.isEmpty(cityitem.getName())) {
					vh.tv_city_item.setText(cityitem.getName());

				}
			}
			return convertView;
		}

	};

	class ViewHolder {
		TextView tv_city_item;
	}

	private void initView() {
		// Set here rather than in initData because the click handler reads both stored slots
		// through this helper.
		sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());
		pullListView = (ListView) findViewById(R.id.pull_listView);
	}
}
