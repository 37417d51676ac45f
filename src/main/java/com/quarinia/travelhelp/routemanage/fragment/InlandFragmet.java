/*
 * Shows the same kind of paged pull-to-refresh plan list as the foreign tab, but requests plans
 * with the third argument "1", and opens the detail screen on a tap. Creation builds the list and
 * shows a progress dialog. Each onResume and each pull-down asks for page 1, and a pull-up asks
 * for pageNum + 1. The response callback stops the refresh indicator, merges rows into datalist,
 * and posts to handler for a redraw only when rows arrived. The adapter caches each row's views in
 * a ViewHolder kept as that row's tag.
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

public class InlandFragmet extends BaseFragment {
	public PullToRefreshListView inland_pv;
	/**
	 * Last page merged into datalist. It advances by one for each non-empty answer the server
	 * marks as a later page, and resets to 1 when the server reports page 1.
	 */
	public int pageNum = 1;
	/**
	 * Read by the adapter on every call, so replacing the list here changes what is shown after
	 * the next notify.
	 */
	public List<plusplan> datalist;
	public plusphoto data;
	public int total;
	public InlandAdapter adapter;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_inland);
		initView();
		// Either callback of the first request closes this dialog.
		showProgressDlg();
	}

	public void onResume() {
		initdata();
		super.onResume();
	}

	private void initdata() {
			resquestData(1);
	}

	private void initView() {
		inland_pv = (PullToRefreshListView) findViewById(R.id.inland_pv);
		datalist = new ArrayList<plusplan>();
		adapter = new InlandAdapter();
		inland_pv.setAdapter(adapter);
		inland_pv.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
		inland_pv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						resquestData(1);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						resquestData(pageNum + 1);
					}
				});
	}

	/**
	 * Same request as the foreign tab apart from the third argument "1". Both callbacks stop the
	 * refresh indicator themselves.
	 */
	private void resquestData(final int page) {
		HttpResponseUtils
				.getInstace(getActivity())
				.postJsonNO(
						HttpPath.APP_GETRECOMMANDCASE,
						HttpPostParams.getInstance(getActivity())
								.getRecommandPlan("5", page + "","1"),
						PlusPhotoBean.class, new PostCommentResponseListener() {

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
								// Ends the pull animation directly without redrawing the list.
								inland_pv.onRefreshComplete();
							}

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								inland_pv.onRefreshComplete();
								PlusPhotoBean bean = (PlusPhotoBean) response;
								if (bean != null) {
									if (bean.getStatus() == 0) {
										data = bean.data;
										if (data != null && data.data != null&&data.data.size()>0) {
											// Chooses append or replace from the server's
											// currentPage, not from the requested page. For
											// example, a pull-up with pageNum 1 asks for page 2,
											// and an answer marked page 2 is appended and moves
											// pageNum to 2, while an answer marked page 1 replaces
											// datalist and keeps pageNum at 1.
											if (data.currentPage != 1) {
												pageNum = pageNum + 1;
												datalist.addAll(data.data);
											} else {
												pageNum = 1;
												datalist = data.data;
											}
											// The redraw is posted only when rows arrived, so an
											// empty, failed or non-zero-status answer leaves the
											// list as it was.
											handler.sendEmptyMessage(0);
										}
									} else if (bean.getStatus() == 1) {
										Toast.makeText(getActivity(),
												bean.getMsg(), Toast.LENGTH_SHORT).show();
									} else if (bean.getStatus() == 500) {
										Toast.makeText(getActivity(),
												bean.getMsg(), Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment. A second onRefreshComplete after the callback's own call is harmless to the
	 * list contents.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			inland_pv.onRefreshComplete();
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
			ViewHolder  holder;
			// The first use of a row inflates it and finds its views once, storing them in a
			// ViewHolder set as the row's tag. A recycled row reads that holder back instead of
			// searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.fragment_inland_itme, null);
				holder.route_tv_plase = (TextView) convertView
						.findViewById(R.id.route_tv_plase);
				holder.itme_recommend = (TextView) convertView
						.findViewById(R.id.itme_recommend);
				holder.itme_recommend_time = (TextView) convertView
						.findViewById(R.id.itme_recommend_time);
				holder.recommend_item_bottom_left = (Button) convertView
						.findViewById(R.id.recommend_item_bottom_left);
				holder.recommend_item_bottom_right = (Button) convertView
						.findViewById(R.id.recommend_item_bottom_right);
				holder.itme_bg = (ImageView) convertView
						.findViewById(R.id.itme_bg);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			final plusplan plandetill = datalist.get(position);
			if (plandetill != null) {
				RelativeLayout recommend_itme_ll = (RelativeLayout) convertView.findViewById(R.id.recommend_itme_ll);
				// A new listener replaces the recycled row's listener on every bind, so a tap
				// opens the plan now shown.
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
				// Each label is set only when its field is non-null. A null field leaves the text
				// the recycled view already shows.
				if (plandetill.endCity != null) {
					holder.route_tv_plase.setText(plandetill.endCity + "");
				}
				if (plandetill.name != null) {
					holder.itme_recommend.setText(plandetill.name + "");
				}
				// num always gets the 天 suffix; for example, 3 gives "3天".
				holder.itme_recommend_time.setText(plandetill.num + "天");
				if (plandetill.theme != null) {
					holder.recommend_item_bottom_left.setText(plandetill.theme + "");
				}
				if (plandetill.largeClass != null) {
					holder.recommend_item_bottom_right.setText(plandetill.largeClass + "");
				}
				if(plandetill.image!=null&&!plandetill.image.trim().equals("")){
					// The image view's tag records the relative path now shown; it is cleared to
					// null when there is none.
					holder.itme_bg.setTag(plandetill.image);
					ImageLoaderHelper.disPlayCover(holder.itme_bg, HttpPath.Head_PhotoIP+ plandetill.image);
				}else {
					// No path: the placeholder, not the cover a recycled row showed before.
					holder.itme_bg.setTag(null);
					ImageLoaderHelper.disPlayCover(holder.itme_bg, null);
				}
			}else {
				convertView = null;
			}
			return convertView;
		}
		
		/**
		 * Holds a row's views so findViewById runs only at inflation. recommend_itme_ll is not
		 * cached here and is still looked up on each bind.
		 */
		class ViewHolder{
			TextView route_tv_plase;
			TextView itme_recommend;
			TextView itme_recommend_time;
			Button recommend_item_bottom_left;
			Button recommend_item_bottom_right;
			ImageView itme_bg;
		}
	}
}
