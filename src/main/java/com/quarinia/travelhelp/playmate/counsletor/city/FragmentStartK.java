/*
 * Lists the cities from a passed-in CityDao whose attribute contains "KLMNP" and reports the one
 * the user taps as the single selection. localOnCreate inflates the layout, initView finds the
 * ListView, and initData filters the cities into aiList and attaches the adapter, which reads
 * aiList for both row count and row text. A row click replaces the contents of SelectACityList
 * with that city's name and passes the list to the registered ListStartKAddListener. getList
 * returns that same list object, so anyone holding it sees later picks.
 */
package com.quarinia.travelhelp.playmate.counsletor.city;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.city.City;
import com.quarinia.travelhelp.bean.city.CityDao;
import com.quarinia.travelhelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @function:起点K到P市
 */

public class FragmentStartK extends BaseFragment {
	private ListView pullListView;
	public List<String> SelectACityList;
	private List<City> ciList;
	private CityDao m_cityDao;

	private cityAadapter aadapter;
	/**
	 * Every row click calls this, so it must be set through setListStartKAddListener before the
	 * list is used.
	 */
	public ListStartKAddListener listener;
	private CityDao cityDao;
	private List<City> aiList;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_listview);
		initView();
		// initView must run first, because initData calls setAdapter on the ListView it finds.
		initData();
	}

	private void initData() {
		SelectACityList = new ArrayList<String>();
		cityDao = new CityDao();
		aiList = new ArrayList<City>();
		// Needs an arguments bundle holding a CityDao under the key "citydao".
		m_cityDao = (CityDao) getArguments().getSerializable("citydao");
		ciList = m_cityDao.getData();

		for (int i = 0; i < ciList.size(); i++) {
			// Substring test: an attribute containing "KLMNP" matches, while one holding only
			// "KLM" does not.
			if (ciList.get(i).getAttribute().contains("KLMNP")) {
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
	public interface ListStartKAddListener {
		public void onlistChange(List<String> SelectList);
	}

	public void setListStartKAddListener(ListStartKAddListener listener) {
		this.listener = listener;
	}

	public List<String> getList() {
		return SelectACityList;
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
			if (convertView == null) {
				// A new row gets its TextView looked up once and stored in the tag, so later reuse
				// of that row skips findViewById.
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
					// Clearing first keeps at most one name in the list: after tapping two cities
					// in turn it holds only the second.
					SelectACityList.clear();
					SelectACityList.add(aiList.get(position).getName());
					listener.onlistChange(SelectACityList);
				}
			});
			City cityitem = aiList.get(position);
			if (!StringUtils.isEmpty(cityitem.getName())) {
				vh.tv_city_item.setText(cityitem.getName());

			}

			return convertView;
		}

	};

	class ViewHolder {
		TextView tv_city_item;
	}

	private void initView() {
		pullListView = (ListView) findViewById(R.id.pull_listView);
	}
}
