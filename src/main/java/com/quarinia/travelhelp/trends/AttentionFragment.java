/*
 * Shows a paged list of shares for the user whose ID is stored in SharePreferenceUtil, five
 * entries per request. Every resume and every pull-down fetch page 1, and a pull-up fetches the
 * page after pageNum. The response callback either replaces data with page 1 or appends a later
 * page, then asks Myadapter to redraw. Myadapter builds each row from data, and a tap on a row
 * opens FindDetill for that entry. An empty first page hides the list and shows tv_noshare
 * instead.
 */
package com.quarinia.travelhelp.trends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.RelativeDateFormat;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AttentionFragment extends BaseFragment {

	public PullToRefreshListView attemtion_pv;
	/**
	 * Rows that Myadapter reads. A page-1 response replaces this list and later pages add to it.
	 * initview creates it empty, so the adapter never sees null.
	 */
	public List<MyPlayer> data;
	/**
	 * Last page merged into data. It moves only when a response arrives, so a failed pull-up asks
	 * for the same page again. For example, with pageNum 2 a pull-up requests page 3, and success
	 * sets pageNum to 3.
	 */
	public int pageNum = 1;
	public Myadapter adatper;
	/**
	 * Reloaded from preferences on every request and sent as the owner ID.
	 */
	public String tid;
	public int total;
	public View tv_noshare;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.fragment_attemtion);
		initview();

	}

	@Override
	public void onResume() {

		super.onResume();
		// This runs on every resume, including the first one after localOnCreate, so page 1 is
		// fetched again each time the fragment comes back into view.
		requestData(1);
	}

	private void initview() {

		attemtion_pv = (PullToRefreshListView) findViewById(R.id.attemtion_pv);
		attemtion_pv.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		
		data = new ArrayList<MyPlayer>();
		adatper = new Myadapter();
		// The adapter is attached while data is empty. Its methods read the data field on each
		// call, so a reassigned list shows after the next notifyDataSetChanged.
		attemtion_pv.setAdapter(adatper);
		tv_noshare = findViewById(R.id.tv_noshare);

		attemtion_pv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				requestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// pageNum is unchanged until the response comes back, so repeated pulls before
				// then ask for the same page.
				requestData(pageNum + 1);
			}


		});
	}

	/**
	 * page is the page number. A page-1 response replaces the list, and any other page is appended
	 * to it.
	 */
	private void requestData(final int page) {

		tid = SharePreferenceUtil.getInstance(getActivity()).getID();
		// The request parameters are the page number and a page size of "5" as strings, plus the
		// owner ID.
		HttpResponseUtils
				.getInstace(getActivity())
				.postJsonNO(
						HttpPath.app_getMyPlayerShareList,
						HttpPostParams
								.getInstance(getActivity())
								.getMyPlayerShareList(page + "", "5", tid),
						MyPlayerShareList.class,
						new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {

								// The progress dialog and the refresh indicator are stopped before
								// the checks, so they end whatever the response holds.
								dismissProgressDlg();
								attemtion_pv.onRefreshComplete();
								MyPlayerShareList bean = (MyPlayerShareList) response;
								// Only status 0 with a non-null payload changes the list. Any
								// other answer leaves data and pageNum as they were.
								if (bean != null
										&& bean.data != null
										&& bean.getStatus() == 0) {
									if (page == 1) {
										
										if (bean.data.data != null
														&& bean.data.data.size() > 0) {
											attemtion_pv.setVisibility(View.VISIBLE);
											tv_noshare.setVisibility(View.GONE);
											// Resetting to 1 makes the next pull-up request page
											// 2.
											pageNum = 1;
											// The response list becomes the backing list itself,
											// and later pages are appended to it.
											data = bean.data.data;
										}else {
											attemtion_pv.setVisibility(View.GONE);
											tv_noshare.setVisibility(View.VISIBLE);
										}
									} else {
										// A later page that is empty but not null still advances
										// pageNum.
										if (data != null&& bean.data.data != null) {

											pageNum++;
											data.addAll(bean.data.data);
										}

									}
									adatper.notifyDataSetChanged();
								}

							}

							@Override
							public void requestEndedWithError(String error) {

								dismissProgressDlg();
								// On error, data and pageNum stay as they were, and the stopped
								// indicator lets the user pull again.
								attemtion_pv.onRefreshComplete();
							}
						});

	}

	/**
	 * Renders one row per entry in data. Every item reports id 0.
	 */
	public class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused without a holder, so each child view is looked up again on
			// every bind.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.attention_my_time, null);
			}
			LinearLayout attention = (LinearLayout) convertView.findViewById(R.id.attention_my);
			ImageView head = (ImageView) convertView.findViewById(R.id.mate_head);
			TextView name = (TextView) convertView.findViewById(R.id.mate_name);
			TextView hour = (TextView) convertView.findViewById(R.id.mate_hour);
			TextView date = (TextView) convertView.findViewById(R.id.mate_date);
			TextView day = (TextView) convertView.findViewById(R.id.mate_day);
			ImageView image1 = (ImageView) convertView.findViewById(R.id.image1);
			ImageView image2 = (ImageView) convertView.findViewById(R.id.image2);
			ImageView image3 = (ImageView) convertView.findViewById(R.id.image3);
			TextView tip = (TextView) convertView.findViewById(R.id.tv_tip);
			TextView like_count = (TextView) convertView.findViewById(R.id.like_count);
			TextView conment_count = (TextView) convertView.findViewById(R.id.conment_count);
			ImageView image_b = (ImageView) convertView.findViewById(R.id.identity_b);
			ImageView image_v = (ImageView) convertView.findViewById(R.id.identity_v);

			final MyPlayer myPlayer = data.get(position);
			head.setTag(HttpPath.Head_PhotoIP + myPlayer.t_head_real);
			ImageLoaderHelper.disPlayCover(head, HttpPath.Head_PhotoIP
					+ myPlayer.t_head_real);

			name.setText(myPlayer.t_nickname_real + "");
			String format = RelativeDateFormat.format(myPlayer.ctime);
			hour.setText(format + "");
			day.setText(myPlayer.p_day);
			date.setText(myPlayer.p_name + "");
			
			tip.setVisibility(View.GONE);
			// Up to the first three photos are shown. With two photos, image1 and image2 load and
			// image3 becomes INVISIBLE, keeping its space. With none, all three are GONE, so the
			// strip collapses.
			if (myPlayer.photoList != null && myPlayer.photoList.size() > 0) {

				image1.setVisibility(View.VISIBLE);
				ImageLoaderHelper.disPlayCover(image1, HttpPath.QiniuIP
						+ myPlayer.photoList.get(0));
				if (myPlayer.photoList.size()>=2) {
					image2.setVisibility(View.VISIBLE);
					ImageLoaderHelper.disPlayCover(image2, HttpPath.QiniuIP
							+ myPlayer.photoList.get(1));
					if (myPlayer.photoList.size()>=3) {
						image3.setVisibility(View.VISIBLE);
						ImageLoaderHelper.disPlayCover(image3, HttpPath.QiniuIP
								+ myPlayer.photoList.get(2));
					}else {
						image3.setVisibility(View.INVISIBLE);
					}
					
				}else {
					image2.setVisibility(View.INVISIBLE);
					image3.setVisibility(View.INVISIBLE);
				}

			} else {

				image1.setVisibility(View.GONE);
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
			}
			// The listener is set again on each bind, so a recycled row opens its current entry,
			// passing id as "sid" and p_day as "day".
			attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(),FindDetill.class);
					intent.putExtra("sid", myPlayer.id+"");
					intent.putExtra("day", myPlayer.p_day);
					getActivity().startActivity(intent);
				}
			});
			like_count.setText(myPlayer.praiseNum+"");
			conment_count.setText(myPlayer.commentCount+"");
			// A status of "2" shows both badges, "1" shows only image_b, and any other value hides
			// both. A null status leaves the badges as the recycled row had them.
			if (myPlayer.travelersStatus!=null){
				if(myPlayer.travelersStatus.equals("2")){
					image_b.setVisibility(View.VISIBLE);
					image_v.setVisibility(View.VISIBLE);
				}else{
					if(myPlayer.travelersStatus.equals("1")){
						image_b.setVisibility(View.VISIBLE);
					}else{
						image_b.setVisibility(View.GONE);
					}
					
					image_v.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}

}
