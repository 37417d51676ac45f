/*
 * Shows a pull-to-refresh list of recommended plans, fetched page by page from the
 * APP_GETRECOMMANDCASE endpoint with the third request argument "2", and opens a plan's detail
 * screen when a row is tapped. Every onResume and every pull-down asks for page 1, while a pull-up
 * asks for pageNum + 1. The response callback replaces or extends datalist and adjusts pageNum,
 * then posts to handler, which ends the refresh animation and tells InlandAdapter to redraw. The
 * adapter reads the datalist field on each call, so reassigning the field takes effect on the next
 * notify.
 */
package com.quarinia.travelhelp.routemanage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.quarinia.travelhelp.routemanage.PlanDetill;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ForeignFragment extends BaseFragment {
	public PullToRefreshListView freign_pv;
	/**
	 * Rows the adapter shows. It starts empty in initView, is replaced by the server's list on a
	 * first-page answer, and is extended on a later page.
	 */
	public List<plusplan> datalist;
	/**
	 * Payload of the last status-0 answer, overwritten on each one.
	 */
	public plusphoto data;
	public int total;
	public InlandAdapter adapter;
	/**
	 * Last page merged into datalist. A pull-up asks for pageNum + 1, and the value only advances
	 * when that page brings rows, so an empty page leaves it unchanged and the next pull-up asks
	 * for the same page again.
	 */
	public int pageNum = 1;
	private boolean refresh = true;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_freign);
		initView();
	}

	/**
	 * Reloads page 1 each time the fragment comes back to the foreground, so rows from later pages
	 * are dropped when a non-empty answer arrives.
	 */
	public void onResume() {
		initdata();
		super.onResume();
	}

	private void initdata() {
			resquestData(1);
	}

	private void initView() {
		freign_pv = (PullToRefreshListView) findViewById(R.id.freign_pv);
		datalist = new ArrayList<plusplan>();
		adapter = new InlandAdapter();
		freign_pv.setAdapter(adapter);
		freign_pv.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
		freign_pv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						resquestData(1);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// After two pages have loaded, pageNum is 2, so this asks for page 3.
						resquestData(pageNum + 1);
					}
				});
	}

	/**
	 * Sends page as a string together with the fixed arguments "5" and "2". The answer arrives
	 * through the listener below, which updates datalist and pageNum.
	 */
	private void resquestData(final int page) {
		HttpResponseUtils
				.getInstace(getActivity())
				.postJsonNO(
						HttpPath.APP_GETRECOMMANDCASE,
						HttpPostParams.getInstance(getActivity())
								.getRecommandPlan("5", page + "","2"),
						PlusPhotoBean.class, new PostCommentResponseListener() {

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
								// Stops the refresh indicator as an answer does.
								handler.sendEmptyMessage(0);
							}

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								PlusPhotoBean bean = (PlusPhotoBean) response;
								if (bean != null) {
									if (bean.getStatus() == 0) {
										data = bean.data;
										if (data != null && data.data != null&&data.data.size()>0) {
											// page is the requested number captured by the
											// closure, not the number the server reports. For
											// example, a pull-up with pageNum 2 sends 3, appends
											// the rows and sets pageNum to 3, while a page-1
											// answer makes the server's list itself the new
											// datalist and resets pageNum to 1.
											if (page != 1 && datalist != null) {
												datalist.addAll(data.data);
												pageNum = pageNum + 1;
											} else {
												datalist = data.data;
												pageNum = 1;
											}
										}
									} else if (bean.getStatus() == 1) {
										// Status 1 and 500 show the server's message. Any other
										// status, or a status-0 answer with no rows, changes
										// nothing but still reaches the handler below.
										Toast.makeText(getActivity(),
												bean.getMsg(), Toast.LENGTH_SHORT).show();
									} else if (bean.getStatus() == 500) {
										Toast.makeText(getActivity(),
												bean.getMsg(), Toast.LENGTH_SHORT).show();
									}
								}
								// Runs for every answer, including a null bean, so the refresh
								// indicator always stops and the list is redrawn.
								handler.sendEmptyMessage(0);
							}
						});
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment, and the refresh stop and adapter notification run there.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			freign_pv.onRefreshComplete();
			adapter.notifyDataSetChanged();
		};
	};

	public class InlandAdapter extends BaseAdapter {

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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view. The child views are looked up
			// again on every call because no holder is kept.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.fragment_inland_itme, null);
			}
			TextView route_tv_plase = (TextView) convertView
					.findViewById(R.id.route_tv_plase);
			TextView itme_recommend = (TextView) convertView
					.findViewById(R.id.itme_recommend);
			TextView itme_recommend_time = (TextView) convertView
					.findViewById(R.id.itme_recommend_time);
			Button recommend_item_bottom_left = (Button) convertView
					.findViewById(R.id.recommend_item_bottom_left);
			Button recommend_item_bottom_right = (Button) convertView
					.findViewById(R.id.recommend_item_bottom_right);
			ImageView itme_bg = (ImageView) convertView
					.findViewById(R.id.itme_bg);
			final plusplan plandetill = datalist.get(position);
			if (plandetill != null) {
				RelativeLayout recommend_itme_ll = (RelativeLayout) convertView.findViewById(R.id.recommend_itme_ll);
				// A new listener is attached on every bind, replacing the one on the recycled row,
				// so a tap always opens the plan now shown.
				recommend_itme_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PlanDetill.class);
						intent.putExtra("id", plandetill.id);
						intent.putExtra("recommend", true);
						intent.putExtra("is_recommend", true);
						startActivity(intent);
						
					}
				});
				// Each label is set only when its field is non-null. A null field leaves whatever
				// text the view already shows.
				if (plandetill.endCity != null) {
					route_tv_plase.setText(plandetill.endCity + "");
				}
				if (plandetill.name != null) {
					itme_recommend.setText(plandetill.name + "");
				}
				// num always gets the 天 suffix; for example, 7 gives "7天".
				itme_recommend_time.setText(plandetill.num + "天");
				if (plandetill.theme != null) {
					recommend_item_bottom_left.setText(plandetill.theme + "");
				}
				if (plandetill.largeClass != null) {
					recommend_item_bottom_right.setText(plandetill.largeClass + "");
				}
				// Blank or whitespace-only paths show the placeholder, also on a recycled row. Other
				// paths are appended to HttpPath.Head_PhotoIP.
				if(plandetill.image!=null&&!plandetill.image.trim().equals("")){
					ImageLoaderHelper.disPlayCover(itme_bg, HttpPath.Head_PhotoIP+ plandetill.image);
				}else {
					ImageLoaderHelper.disPlayCover(itme_bg, null);
				}
			}else {
				convertView = null;
			}
			return convertView;
		}
	}
}
