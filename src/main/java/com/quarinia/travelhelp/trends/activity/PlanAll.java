/*
 * Lists plans for the cid passed in the starting Intent, ten per page, in a pull-to-refresh list.
 * The list is requested once from localOnCreate, again for page 1 on a pull-down or onRightClick,
 * and for pageNum + 1 on a pull-up. The callback replaces or extends datalist, then messages
 * handler, which only redraws through the adapter. Tapping a row opens PlanDetill for a result,
 * and a RESULT_OK from it closes this screen too.
 */
package com.quarinia.travelhelp.trends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.manage.plusplan;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.PlanDetill;
import com.quarinia.travelhelp.trends.bean.FindMySchemeList;
import com.quarinia.travelhelp.trends.bean.FindMySchemeListBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

// 方案库
public class PlanAll extends BaseActivity {
	public PullToRefreshListView freign_pv;
	private View tv_noshare;
	/**
	 * Last page object from the server; its currentPage decides whether rows replace or extend
	 * datalist.
	 */
	public FindMySchemeList data;
	public List<plusplan> datalist;
	/**
	 * Last page merged into datalist; a pull-up asks for the one after it.
	 */
	public int pageNum = 1;
	public int total;

	private String cid;
	private ImageView leftImageView;
	public InlandAdapter adapter;
	/**
	 * Demand id from the Intent; it is only forwarded to PlanDetill and is not sent with the list
	 * request.
	 */
	private String tdid;
	private boolean refresh = true;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_planall);
		initView();
		initdata();
	}

	private void initdata() {
		showProgressDlg();
		resquestData(1);
	}

	private void initView() {
		freign_pv = (PullToRefreshListView) findViewById(R.id.freign_pv);
		tv_noshare = findViewById(R.id.tv_noshare);
		setTitle("方案库");
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The caller has to set both extras, as NeedDetill does; cid goes with every list request.
		cid = getIntent().getStringExtra("cid");
		tdid = getIntent().getStringExtra("tdid");
		datalist = new ArrayList<plusplan>();
		adapter = new InlandAdapter();
		freign_pv.setAdapter(adapter);
		freign_pv.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		freign_pv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				resquestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				resquestData(pageNum + 1);
			}
		});
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		resquestData(1);
	}

	/**
	 * The parameter only fills the request; how the answer is merged depends on the currentPage
	 * the server sends back.
	 */
	private void resquestData(final int pageNum) {
		HttpResponseUtils.getInstace(PlanAll.this).postJsonNO(HttpPath.getMyCase,
				HttpPostParams.getInstance(PlanAll.this).getAllPlan(cid, pageNum + "", "10"), FindMySchemeListBean.class,
				new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();
						// The indicator is closed on every answer, before the data is checked.
						freign_pv.onRefreshComplete();
						FindMySchemeListBean bean = (FindMySchemeListBean) response;
						if (bean != null) {
							if (bean.getStatus() == 0) {
								data = bean.data;
								if (data != null && data.data != null && data.data.size() > 0) {
									freign_pv.setVisibility(View.VISIBLE);
									tv_noshare.setVisibility(View.GONE);
									// Example: a pull-up after page 2 asks for 3; if currentPage
									// comes back 3, the rows are appended and pageNum goes from 2
									// to 3. A currentPage of 1 replaces the list whatever page was
									// asked for.
									if (data.currentPage == 1) {
										datalist = data.data;
										PlanAll.this.pageNum = 1;
									} else {
										datalist.addAll(data.data);
										PlanAll.this.pageNum++;
									}
									handler.sendEmptyMessage(0);
								} else {
									// An empty page keeps rows already shown; the placeholder
									// appears only when nothing is loaded yet.
									if (datalist == null || datalist.size() == 0) {
										freign_pv.setVisibility(View.GONE);
										tv_noshare.setVisibility(View.VISIBLE);
									}
								}

							} else if (bean.getStatus() == 1) {
								// Statuses 1 and 500 show the server's message; any other non-zero
								// status changes nothing on screen.
								Toast.makeText(PlanAll.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
							} else if (bean.getStatus() == 500) {
								Toast.makeText(PlanAll.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
						freign_pv.onRefreshComplete();
						if (datalist == null || datalist.size() == 0) {
							freign_pv.setVisibility(View.GONE);
							tv_noshare.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Created as a field initializer, so it is bound to the main thread; the message content is
	 * ignored and only the adapter is redrawn.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter.notifyDataSetChanged();
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used when opening PlanDetill; a RESULT_OK from it finishes this
		// screen as well.
		if (resultCode == RESULT_OK && requestCode == 101) {
			finish();
		}
	}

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no view is recycled; the child views are looked up again
			// on each call.
			if (convertView == null) {
				convertView = View.inflate(PlanAll.this, R.layout.fragment_inland_itme, null);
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
				recommend_itme_ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PlanAll.this, PlanDetill.class);
						intent.putExtra("tdid", tdid);
						// Besides tdid, PlanDetill gets gonePhone set to true and the plan's id.
						intent.putExtra("gonePhone", true);
						intent.putExtra("id", plandetill.id);
						startActivityForResult(intent, 101);
					}
				});
				if (plandetill.endCity != null) {
					route_tv_plase.setText(plandetill.endCity + "");
				}
				if (plandetill.name != null) {
					itme_recommend.setText(plandetill.name + "");
				}
				// The day count is always written, followed by the character 天.
				itme_recommend_time.setText(plandetill.num + "天");
				if (plandetill.theme != null) {
					recommend_item_bottom_left.setText(plandetill.theme + "");
				}
				if (plandetill.largeClass != null) {
					recommend_item_bottom_right.setText(plandetill.largeClass + "");
				}

				// An image is only requested for a non-blank path, which is added to
				// HttpPath.Head_PhotoIP. A blank path clears the image a recycled row showed.
				if (plandetill.image != null && !plandetill.image.trim().equals("")) {
					ImageLoader.getInstance().displayImage(HttpPath.Head_PhotoIP + plandetill.image, itme_bg);
				} else {
					ImageLoader.getInstance().displayImage(null, itme_bg);
				}
			} else {
				convertView = null;
			}

			return convertView;
		}
	}
}
