/*
 * Shows the detail screen for a recommended activity. Each resume sends a request for the activity
 * info. A response with status 0 is stored in bean and titledata, and a message with arg1 set to 1
 * goes to the handler, which fills the place, name, picture, start time, note and HTML detail
 * views. The result can arrive through the listener callback or as a non-empty string returned by
 * the post call, which is parsed with Gson. Both paths run the same status check. A row adapter
 * over data and a static helper that sizes a ListView to its rows are also declared.
 */
package com.quarinia.travelhelp.trends;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.home.bean.ActiveInfo;
import com.quarinia.travelhelp.home.bean.ActiveInfoBean;
import com.quarinia.travelhelp.home.bean.Info;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;

/**
 * 点击推荐活动跳转的页面
 * 
 */
public class RecommendDetill extends BaseActivity {
	private ImageView leftImageView;

	private TextView route_tv_plase;
	private TextView recommend_name;
	private ImageView recommend_head_iv;
	private TextView recommend_time;

	private TextView recommend_descript;
	private WebView web_activity;

	private ActiveInfoBean bean;
	/**
	 * Payload of the latest successful response; the handler reads it, so it must be set before a
	 * message with arg1 1 is sent.
	 */
	private ActiveInfo titledata;
	/**
	 * AtAdapter takes its row count and rows from this list.
	 */
	private List<Info> data;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recommenddetill);
		initView();
	}

	private void initView() {
		setTitle("推荐活动");
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		route_tv_plase = (TextView) findViewById(R.id.route_tv_plase);
		recommend_name = (TextView) findViewById(R.id.recommend_name);
		recommend_head_iv = (ImageView) findViewById(R.id.recommend_head_iv);
		recommend_time = (TextView) findViewById(R.id.recommend_time);

		recommend_descript = (TextView) findViewById(R.id.recommend_descript);
		web_activity = (WebView) findViewById(R.id.web_activity);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the data is requested again each time the screen returns
		// to the foreground, not only on creation.
		requestdata();
		super.onResume();
	}

	public void requestdata() {
		showProgressDlg();
		String url = HttpPath.app_getActiveInfo;
		// The post call both returns a string and reports through the listener; either path can
		// lead to the views being filled.
		final String result = HttpResponseUtils.getInstace(
				RecommendDetill.this).postJsonnew(
				url,
				HttpPostParams.getInstance(RecommendDetill.this)
						.getActiveInfo(), ActiveInfoBean.class,
				new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						bean = (ActiveInfoBean) response;
						// Only status 0 counts as success; a null response or any other status
						// leaves titledata and the views as they were.
						if (bean != null && bean.getStatus() == 0) {
							titledata = bean.data;
							Message msg = Message.obtain();
							msg.arg1 = 1;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						// On error only the progress dialog is closed; the views keep what they
						// showed before.
						dismissProgressDlg();
					}
				});
		// A blank returned string skips this path, leaving the listener as the only source of
		// data.
		if (!"".equals(result.trim())) {
			Gson gson = new Gson();
			bean = gson.fromJson(result.trim(), ActiveInfoBean.class);
			if (bean != null && bean.getStatus() == 0) {
				titledata = bean.data;
				Message msg = Message.obtain();
				msg.arg1 = 1;
				handler.sendMessage(msg);
			}

		}
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity;
	 * arg1 1 is the only case acted on, and any other value just closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDlg();
			switch (msg.arg1) {
			case 1:
				route_tv_plase.setText(titledata.addr);
				recommend_name.setText(titledata.name);
				ImageLoader.getInstance().displayImage(
						HttpPath.Head_PhotoIP + titledata.picture,
						recommend_head_iv);
				// Keeps the first ten characters, e.g. the yyyy-MM-dd part of a yyyy-MM-dd
				// HH:mm:ss string; a shorter startTime throws StringIndexOutOfBoundsException.
				recommend_time.setText(titledata.startTime.substring(0, 10));
				recommend_descript.setText(titledata.note);

				// Renders detail as an HTML string with a null base URL, so relative links in it
				// have no page address to resolve against.
				web_activity.loadDataWithBaseURL(null, titledata.detail,
						"text/html", "utf-8", null);

				break;

			}

		}
	};

	public class AtAdapter extends BaseAdapter {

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
			// Inflates a row only when no recycled view is passed in; the child views are looked
			// up again on every call.
			if (convertView == null) {
				convertView = View.inflate(RecommendDetill.this,
						R.layout.recommenddetill_itme, null);

			}

			ImageView image = (ImageView) convertView
					.findViewById(R.id.recomd_itme_iv);
			TextView content = (TextView) convertView
					.findViewById(R.id.recomd_itme_tv);
			Info info = data.get(position);
			ImageLoader.getInstance().displayImage(
					HttpPath.Head_PhotoIP + info.path, image);
			String contenttxt =	"产地在济州岛济州市中文旅游区柱状节理带附近，每年油菜花绽放的时节，济州岛都会举行油菜花节。据悉，庆典举办场所柱状节理带是济州岛的一处天然文物，由流出后的滚烫岩浆冷却成的六角形柱石组成，长达一公里左右。";
			content.setText(contenttxt);
			return convertView;
		}

	}

	/**
	 * Sums each row's natural height, measured with measure(0, 0) in unspecified mode. It adds the
	 * divider height between each pair of rows, then adds 500 more. For example, 3 rows of 100
	 * with dividers of 2 give 300 + 4 + 500 = 804.
	 */
	public static void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With zero rows the divider term goes negative: dividers of 2 give 0 - 2 + 500 = 498.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 500;
		listView.setLayoutParams(params);
	}
}
