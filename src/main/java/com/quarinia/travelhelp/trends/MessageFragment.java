/*
 * Shows the signed-in user's messages in a pull-to-refresh list, loaded from the server eight
 * entries per page, and opens a different screen for each message type. onResume loads page 1 and
 * installs the refresh and click listeners. Pull-down reloads page 1 and pull-up asks for the next
 * page. Server callbacks replace or extend newsdata and then post to handler, which stops the
 * spinner and redraws. Opening an unread message or deleting one lowers the unread count kept in
 * SharePreferenceUtil.
 */
package com.quarinia.travelhelp.trends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.addpic.Bimp;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.PlanDetill;
import com.quarinia.travelhelp.trends.activity.MessageDetill;
import com.quarinia.travelhelp.trends.activity.NeedDetill;
import com.quarinia.travelhelp.trends.activity.SelectMessageDetil;
import com.quarinia.travelhelp.trends.activity.SystemMessage;
import com.quarinia.travelhelp.trends.bean.MyNewsListBean;
import com.quarinia.travelhelp.trends.bean.NewsList;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.RelativeDateFormat;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.AlertDialog;
import com.quarinia.travelhelp.widget.BaseSwipeAdapter;
import com.quarinia.travelhelp.widget.MyListView;
import com.quarinia.travelhelp.widget.SwipeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
	private PullToRefreshScrollView message_psv;
	private MyListView message_lv;
	private MessageAdapter adapter;
	private String pid;
	private View messgae_need;
	/**
	 * Built without a Looper argument, so it runs on the thread that constructs the fragment. arg1
	 * 1 means a page has arrived: stop the spinner, then redraw from the current newsdata.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			case 1:
				message_psv.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Last page loaded. It is set only in requestData's success path: reset to 1 for page 1, or
	 * raised by one for each appended page.
	 */
	private int pageNum = 1;
	/**
	 * The adapter reads this field on every call, so assigning a new list in requestData is picked
	 * up by the next notifyDataSetChanged.
	 */
	private List<NewsList> newsdata;
	private int total;
	private String cid;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_message);
		initview();
	}

	/*
	 * 初始化控件
	 */
	private void initview() {
		// pid picks whose messages are loaded. cid decides whether the header row is shown and is
		// passed on to SystemMessage.
		pid = SharePreferenceUtil.getInstance(getActivity()).getID();
		cid = SharePreferenceUtil.getInstance(getActivity()).getCid();
		message_lv = (MyListView) findViewById(R.id.message_lv);
		messgae_need = LayoutInflater.from(getActivity()).inflate(
				R.layout.message_need, null);
		// The header row is added only when cid is non-empty and not "0". It carries null data, so
		// getItem for its row returns null.
		if (!StringUtils.isEmpty(cid) && !cid.equals("0")) {
			messgae_need.findViewById(R.id.messgae_need).setOnClickListener(
					this);
			message_lv.addHeaderView(messgae_need, null, true);
		}

		newsdata = new ArrayList<NewsList>();
		adapter = new MessageAdapter();
		message_lv.setAdapter(adapter);
		message_psv = (PullToRefreshScrollView) findViewById(R.id.message_psv);
		// Replaces the pull indicator's default image with the arrow drawable.
		message_psv.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning from a detail screen reloads page 1 and replaces any
		// appended pages. The listeners are set again each time.
		initdata();
		initlistener();
		super.onResume();
	}

	private void initlistener() {
		message_psv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				requestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Asks for the page after the last one loaded. The field pageNum changes only in
				// requestData's success path.
				requestData(pageNum + 1);
			}
		});
		message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Goes through the list's own adapter rather than newsdata, so positions already
				// account for the header row. The null check then skips the header.
				NewsList newsList = (NewsList) message_lv.getAdapter().getItem(
						position);
				if (newsList != null) {
					// Status 0 is an unread message. Opening it sends the update, lowers the
					// stored news count and marks the row read, whatever its type.
					if (newsList.status == 0) {
						requestnewdelete(newsList.id + "");
						newsList.status = 1;
					}
					// The type picks the screen. 1 opens SystemMessage with the message's own
					// fields. 2 and 4 open MessageDetill, with flag carrying the type. 3 opens
					// SelectMessageDetil. 5 opens the plan. 7 asks first. Any other type is only
					// marked read.
					switch (newsList.type) {
					case 1:
						Intent intent = new Intent(getActivity(),
								SystemMessage.class);
						intent.putExtra("time", newsList.ctime);
						intent.putExtra("content", newsList.content);
						intent.putExtra("imageview", newsList.image);
						intent.putExtra("cid", cid);
						startActivity(intent);
						break;
					case 2: // 被旅友投标
						Intent intent2 = new Intent(getActivity(),
								MessageDetill.class);
						intent2.putExtra("flag", newsList.type + "");
						intent2.putExtra("tdid", newsList.targetid + "");
						intent2.putExtra("ttitle", newsList.scheme_name + "");
						intent2.putExtra("ttid", newsList.tid + "");
						startActivity(intent2);
						break;
					case 3: // 旅友方案中标
						Intent intent3 = new Intent(getActivity(),
								SelectMessageDetil.class);
						intent3.putExtra("flag", newsList.type + "");
						intent3.putExtra("tdid", newsList.targetid + "");
						intent3.putExtra("ctime", newsList.ctime);
						startActivity(intent3);
						break;
					case 4: // 旅友需求已过期
						Intent intent4 = new Intent(getActivity(),
								MessageDetill.class);
						intent4.putExtra("flag", newsList.type + "");
						intent4.putExtra("tdid", newsList.targetid + "");
						intent4.putExtra("ttitle", newsList.scheme_name + "");
						intent4.putExtra("ttid", newsList.tid + "");
						startActivity(intent4);
						break;
					case 5:
						Intent intent5 = new Intent(getActivity(),
								PlanDetill.class);
						intent5.putExtra("id", newsList.targetid);
						startActivity(intent5);
						break;
					case 7:
						showDalog(newsList);
						break;
					default:
						break;
					}
				}

			}
		});
	}

	/*
	 * 底层弹窗
	 */
	public void showDalog(final NewsList newsList) {
		// Offers two choices for a type-7 message: open the plan by targetid, or delete the
		// message through requestDetele.
		new AlertDialog(getActivity())
				.builder()
				.setTitle("提示")
				.setMsg("该需求已有中标方案，您可以")
				.setPositiveButton("查看方案", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent5 = new Intent(getActivity(),
								PlanDetill.class);
						intent5.putExtra("id", newsList.targetid);
						startActivity(intent5);
					}
				})
				.setNegativeButton("删除消息", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bimp.drr.clear();
						requestDetele(newsList.id, newsList);
					}
				}).show();
	}

	private void initdata() {
		requestData(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messgae_need: {
			Intent intent = new Intent(getActivity(), NeedDetill.class);
			startActivity(intent);
		}
			break;
		}
	}

	/**
	 * Row data comes from newsdata. generateView inflates a row, and fillValues binds one entry
	 * into it. All rows share the swipe container id R.id.swipe.
	 */
	public class MessageAdapter extends BaseSwipeAdapter {

		@Override
		public int getCount() {
			return newsdata.size();
		}

		@Override
		public Object getItem(int position) {
			return newsdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it does not follow an entry when rows are removed.
			return position;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.message_itme, parent, false);
			return v;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public void fillValues(final int position, View convertView) {
			ImageView mhead = (ImageView) convertView
					.findViewById(R.id.message_iv_head);
			TextView mName = (TextView) convertView
					.findViewById(R.id.message_name);
			TextView mtime = (TextView) convertView
					.findViewById(R.id.message_time);
			TextView mcontent = (TextView) convertView
					.findViewById(R.id.message_content);
			ImageView newiv = (ImageView) convertView
					.findViewById(R.id.select_dians);
			ImageView vip_iv1 = (ImageView) convertView
					.findViewById(R.id.vip_iv1);
			ImageView vip_iv2 = (ImageView) convertView
					.findViewById(R.id.vip_iv2);
			final NewsList newsList = newsdata.get(position);
			final SwipeLayout swipeLayout = (SwipeLayout) convertView
					.findViewById(getSwipeLayoutResourceId(position));

			// The swiped-in delete button takes the entry at this position when it is clicked, not
			// when it was bound, then closes the swipe.
			convertView.findViewById(R.id.item_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							requestDetele(newsdata.get(position).id,
									newsdata.get(position));
							swipeLayout.close();
						}
					});
			// Types 1 and 4 show the message image. Other types prefer image_real, then image, and
			// show the default avatar if both are empty.
			if (newsList.type == 1 || newsList.type == 4) {
				ImageLoaderHelper.disPlayMessageImage(mhead,
						HttpPath.Head_PhotoIP + newsList.image);
			} else {
				if (newsList.image_real != null
						&& !StringUtils.isEmpty(newsList.image_real)) {
					ImageLoaderHelper.disPlayHeadImage(mhead,
							HttpPath.Head_PhotoIP + newsList.image_real);
				} else if (newsList.image != null
						&& !StringUtils.isEmpty(newsList.image.trim())
						&& !"".equals(newsList.image.trim())) {
					ImageLoaderHelper.disPlayHeadImage(mhead,
							HttpPath.Head_PhotoIP + newsList.image);
				} else {
					ImageLoaderHelper.disPlayHeadImage(mhead, null);
				}
			}

			// ctime is shown as relative time text.
			String format = RelativeDateFormat.format(newsList.ctime);
			mtime.setText(format);
			// The display name prefers title_real and falls back to title. If both are empty, the
			// text is left unset.
			if (newsList.title_real != null
					&& !StringUtils.isEmpty(newsList.title_real)) {
				mName.setText(newsList.title_real);
			} else if (newsList.title != null
					&& !StringUtils.isEmpty(newsList.title)) {
				mName.setText(newsList.title);
			}

			// Types 2, 3, 5 and 7 build the line from scheme_name with a fixed prefix. Type 4
			// shows a fixed expiry text. Every other type, 1 included, shows content as sent.
			switch (newsList.type) {

			case 2:
				if (newsList.scheme_name != null) {
					mcontent.setText("投标方案：" + newsList.scheme_name);
				}
				break;
			case 3:
				if (newsList.scheme_name != null) {
					mcontent.setText("中标方案：" + newsList.scheme_name + "已中标赶快查看吧");
				}
				break;
			case 4:
				mcontent.setText("您的需求已过期");
				break;
			case 5:
				if (newsList.scheme_name != null) {
					mcontent.setText("分发方案：" + newsList.scheme_name);
				}
				break;
			case 7:
				if (newsList.scheme_name != null) {
					mcontent.setText("投标方案：" + newsList.scheme_name);
				}
				break;
			default:
				mcontent.setText(newsList.content);
				break;
			}
			// The dot marks unread entries (status 0). Opening a row sets status to 1 locally, so
			// the dot goes away on the next redraw.
			if (newsList.status == 0) {
				newiv.setVisibility(View.VISIBLE);
			} else {
				newiv.setVisibility(View.GONE);
			}

			// "2" shows both badges, "1" shows only the first, and any other value hides both.
			if (newsList.travelersStatus != null) {
				if (newsList.travelersStatus.equals("2")) {
					vip_iv1.setVisibility(View.VISIBLE);
					vip_iv2.setVisibility(View.VISIBLE);
				} else if (newsList.travelersStatus.equals("1")) {
					vip_iv1.setVisibility(View.VISIBLE);
					vip_iv2.setVisibility(View.GONE);
				} else {
					vip_iv1.setVisibility(View.GONE);
					vip_iv2.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Deletes the message on the server. On status 0 it removes the entry from the list, redraws,
	 * and lowers the stored news count by one if the message was unread.
	 */
	private void requestDetele(int id, final NewsList newsList) {
		HttpResponseUtils
				.getInstace(getActivity())
				.postJson(
						HttpPath.app_deleteNews,
						HttpPostParams.getInstance(getActivity()).deleteNews(
								id + ""), BaseModel.class,
						new PostCommentResponseListener() {
							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								BaseModel bean = (BaseModel) response;
								dismissProgressDlg();
								if (bean != null && bean.getStatus() == 0) {
									newsdata.remove(newsList);
									Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
											.show();
									adapter.notifyDataSetChanged();
									// onItemClick sets status to 1 as it sends the read update. A
									// message that was opened and then deleted is therefore not
									// subtracted a second time.
									if (newsList.status == 0) {
										SharePreferenceUtil.getInstance(getActivity()).setNews(
												SharePreferenceUtil.getInstance(getActivity()).getNews() - 1);
									}
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
								message_psv.onRefreshComplete();
							}
						});
	}

	/*
	 * 服务器请求数据
	 */
	private void requestData(final int pageNum) {
		// Loads page pageNum with 8 entries per page for user pid. Page 1 replaces the list; later
		// pages append to it and advance the field pageNum.
		HttpResponseUtils
				.getInstace(getActivity())
				.postJsonNO(
						HttpPath.app_getMyNewsList,
						HttpPostParams.getInstance(getActivity())
								.getMyNewsList(pageNum + "", "8", pid),
						MyNewsListBean.class,
						new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								MyNewsListBean bean = (MyNewsListBean) response;
								if (bean != null && bean.data != null
										&& bean.getStatus() == 0) {
									int totalRecords = bean.data.totalRecords;
									// The result is stored in total.
									if (totalRecords % 8 != 0) {
										total = totalRecords / 8;

									} else {
										total = totalRecords / 8 + 1;
									}
									if (pageNum == 1) {

										MessageFragment.this.pageNum = 1;
										// Page 1 keeps the server's list object itself. Later
										// appends and deletes change that list.
										newsdata = bean.data.data;
										Message msg = Message.obtain();
										msg.arg1 = 1;
										handler.sendMessage(msg);

									} else {

										// The field moves up only after a later page succeeds. A
										// failed pull-up leaves it unchanged, so the next pull-up
										// asks for the same page again.
										MessageFragment.this.pageNum++;
										newsdata.addAll(bean.data.data);
										Message msg = Message.obtain();
										msg.arg1 = 1;
										handler.sendMessage(msg);
									}
								} else {
									// A refusal or an unreadable answer only stops the spinner, as an
									// error does.
									message_psv.onRefreshComplete();
								}

							}

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
								message_psv.onRefreshComplete();
							}
						});
	}

	/**
	 * Sends read status "1" for message nid behind a progress dialog. On status 0 it lowers the
	 * stored news count by one. A failure only closes the dialog.
	 */
	private void requestnewdelete(String nid) {
		showProgressDlg();
		HttpResponseUtils
				.getInstace(getActivity())
				.postJsonNO(
						HttpPath.app_updateNews,
						HttpPostParams.getInstance(getActivity()).getupnews(
								nid, "1"), BaseModel.class,
						new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								dismissProgressDlg();
								BaseModel bean = (BaseModel) response;
								if (bean != null && bean.getStatus() == 0) {
									Log.e("redNum", bean.getMsg());
									SharePreferenceUtil
											.getInstance(getActivity())
											.setNews(
													SharePreferenceUtil
															.getInstance(
																	getActivity())
															.getNews() - 1);
								}
							}

							@Override
							public void requestEndedWithError(String error) {
								dismissProgressDlg();
							}
						});
	}
}
