/*
 * Shows a paged, pull-to-refresh list of plans fetched for the stored user ID, and opens the
 * PlanDetill screen when one is tapped. localOnCreate builds the list, its header and the adapter
 * once. Every onResume reloads page 1 through resquestData, which posts the ID, the page number
 * and a page size of 5. Each response either replaces datalist (page 1) or appends to it (later
 * pages), and pageNum records the last page that returned rows. InlandAdapter reads the datalist
 * field directly, so the field must never be null while the list is shown.
 */
package com.quarinia.travelhelp.routemanage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.manage.PlusPhotoBean;
import com.quarinia.travelhelp.bean.manage.plusphoto;
import com.quarinia.travelhelp.bean.manage.plusplan;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.CustomPlan;
import com.quarinia.travelhelp.routemanage.PlanDetill;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CustomizationFragment extends BaseFragment{

	public PullToRefreshListView custom_pv;
	public InlandAdapter adapter;
	public plusphoto data;
	public List<plusplan> datalist;
	/**
	 * Last page that returned rows. It only advances on a non-empty later page. Example: after
	 * pages 1 and 2 it is 2, and a pull-up asks for 3. If page 3 is empty, it stays 2, so the next
	 * pull asks for 3 again.
	 */
	public int pageNum = 1;
	public int total;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_customization);
		initView();
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so returning to the fragment reloads page 1 and sets the item
		// click listener again.
		initdata();
		super.onResume();
	}
	
	private void initdata() {
		resquestData(1);
		custom_pv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // With a header attached, the ListView's adapter wraps InlandAdapter and counts
				 // the header in position, so getItem is asked of that wrapper rather than of
				 // InlandAdapter directly.
				 plusplan p = (plusplan) custom_pv.getRefreshableView().getAdapter()
		                 .getItem(position);
				Intent intent = new Intent(getActivity(),
						PlanDetill.class);
				intent.putExtra("id", p.id);
				// The row layout's own click listener in getView opens the same screen without
				// this extra.
				intent.putExtra("recommend", true);
				startActivity(intent);
			}
			
		});
	}
	
	private void initView() {
		custom_pv = (PullToRefreshListView) findViewById(R.id.custom_pv);
		custom_pv.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		custom_pv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				resquestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Asks for the page after pageNum. pageNum itself only moves once that page comes
				// back with rows.
				resquestData(pageNum + 1);
			}
		});
		ListView view = custom_pv.getRefreshableView();
		View headview = LayoutInflater.from(getActivity()).inflate(R.layout.customization_head, null);
		headview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(getActivity(),CustomPlan.class);
				startActivity(intent);
			}
		});
		// Passing false makes the header unselectable as a list item, and its own listener opens
		// CustomPlan instead. It is added before setAdapter, which older Android versions require
		// for header views.
		view.addHeaderView(headview,null,false);
		
		// Starts with an empty list so getCount works before the first response arrives.
		datalist  = new ArrayList<plusplan>();
		adapter = new InlandAdapter();
		custom_pv.setAdapter(adapter);
	}
	
	private void resquestData(final int page) {
		HttpResponseUtils
		.getInstace(getActivity())
		.postJsonNO(
				HttpPath.app_getMyDemandCase,
				HttpPostParams
						.getInstance(
								getActivity())
						.CustomParams(
								SharePreferenceUtil.getInstance(
										getActivity())
										.getID(),
										page+"",
										"5"), PlusPhotoBean.class,
				new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						// Stops the refresh indicator first, whatever status comes back.
						custom_pv.onRefreshComplete();
						PlusPhotoBean bean = (PlusPhotoBean) response;
						if (bean != null) {
							if (bean.getStatus() == 0) {
								data = bean.data;
								// A missing or empty page changes nothing: pageNum stays, and on
								// page 1 the previous rows stay on screen.
								if (data != null && data.data != null && data.data.size() > 0) {
									if (page == 1) {
										pageNum = 1;
										// Adopts the response's list object itself. Later pages
										// are appended into that same list, and the adapter sees
										// it because it reads the field.
										datalist = data.data;
									} else {
										pageNum = pageNum + 1;
										datalist.addAll(data.data);
									}
									adapter.notifyDataSetChanged();
								}
							} else if (bean.getStatus() == 1) {
								Toast.makeText(getActivity(), bean.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else if (bean.getStatus() == 500) {
								Toast.makeText(getActivity(), bean.getMsg(),
										Toast.LENGTH_SHORT).show();
							}

						}
					}
					@Override
					public void requestEndedWithError(String error) {
						// On failure only the indicator stops. datalist and pageNum keep their
						// values, so the same page is asked for again on the next pull.
						custom_pv.onRefreshComplete();
					}
				});
	}
	
	public class InlandAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView but looks up every child view on each call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_inland_itme, null);
			}
			TextView route_tv_plase = (TextView) convertView.findViewById(R.id.route_tv_plase);
			TextView itme_recommend = (TextView) convertView.findViewById(R.id.itme_recommend);
			TextView itme_recommend_time = (TextView) convertView.findViewById(R.id.itme_recommend_time);
			Button recommend_item_bottom_left = (Button) convertView.findViewById(R.id.recommend_item_bottom_left);
			Button recommend_item_bottom_right = (Button) convertView.findViewById(R.id.recommend_item_bottom_right);
			ImageView itme_bg = (ImageView) convertView.findViewById(R.id.itme_bg);
			final plusplan plandetill = datalist.get(position);
			if (plandetill != null) {
				RelativeLayout recommend_itme_ll = (RelativeLayout) convertView.findViewById(R.id.recommend_itme_ll);
				recommend_itme_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							Intent intent = new Intent(getActivity(),PlanDetill.class);
							intent.putExtra("id", plandetill.id);
							startActivity(intent);
					}
				});
				
				// Null fields skip setText, so a recycled row keeps the text it showed for its
				// previous item.
				if (plandetill.endCity !=null) {
					route_tv_plase.setText(plandetill.endCity+"");
				}
				if (plandetill.name !=null) {
					itme_recommend.setText(plandetill.name+"");
				}
				
				// Appends the day unit to num, so a num of 3 shows as "3天".
				itme_recommend_time.setText(plandetill.num+"天");
				if (plandetill.theme !=null) {
					recommend_item_bottom_left.setText(plandetill.theme+"");
				}
				
				if (plandetill.largeClass !=null) {
					recommend_item_bottom_right.setText(plandetill.largeClass+"");
				}
				// Loads only a non-blank image name, prefixed with HttpPath.Head_PhotoIP. For a
				// blank name, a recycled row keeps its old picture.
				if (plandetill.image != null && !plandetill.image.trim().equals("")) {
					ImageLoaderHelper.disPlayCover(itme_bg,HttpPath.Head_PhotoIP+plandetill.image);
				}
			}else {
				convertView = null;
			}
			return convertView;
		}
	}
	
}
