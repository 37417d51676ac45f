/*
 * Shows the signed-in traveller's header, their albums, their custom plans and recommended plans,
 * and reloads all of it from the server each time the fragment resumes. The network callback
 * stores the traveller record and three lists in fields, emptying stale lists when an answer has
 * none, then posts a message whose handler fills the header and picks which lists to show through
 * three adapters. Rows, buttons and panels open other screens and pass extras such as an album id,
 * a plan id, a recommend flag or a type of "1" or "2".
 */
package com.quarinia.travelhelp.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.NewRequestBean;
import com.quarinia.travelhelp.bean.manage.PeopleDetill;
import com.quarinia.travelhelp.bean.manage.Photo;
import com.quarinia.travelhelp.bean.manage.plusplan;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.CreatTrave;
import com.quarinia.travelhelp.routemanage.NewsPhotoAlbum;
import com.quarinia.travelhelp.routemanage.PlanCreatPhoto;
import com.quarinia.travelhelp.routemanage.PlanDetill;
import com.quarinia.travelhelp.routemanage.bean.photo.plandeillbean;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.Utils;
import com.quarinia.travelhelp.utils.imageviewcache.ImageCache;

import java.util.List;

import org.json.JSONException;

public class RouteManage extends BaseFragment implements OnClickListener {

	private ImageView rightBotton;
	private LinearLayout route_ll_creat;
	private ImageView route_iv_head;
	private TextView route_tv_name;
	private TextView route_tv_place;
	private TextView route_tv_day;
	private TextView route_tv_ben;
	private TextView route_tv_shu;
	private ListView route_album_lv;
	private ListView route_end_lv;
	private RelativeLayout route_photo_rl;
	private ListView route_zhong_plus;
	private RelativeLayout route_puls_lr;
	private LinearLayout routemanage_creat;
	private RelativeLayout routem_custom_rl;
	/**
	 * Each list holds the last non-empty list from the server or is emptied in place; the adapter
	 * built from it holds the same reference, so clearing here also empties what that adapter
	 * shows.
	 */
	private List<Photo> albumdata;
	private List<plandeillbean> plandata;
	private List<plusplan> plusdata;
	/**
	 * Replaced only when an answer carries a traveller and never cleared, so the header keeps the
	 * previous values when a later answer omits it.
	 */
	public PeopleDetill data;
	private LinearLayout route_aleum_ll;
	private RecommandAdapter recommandadapter;
	private AlbumAdapter albumadapter;
	private CustomAdapter customadapter1;
	private ImageCache manager;
	private Button route_album_bt;

	/**
	 * The layout must be set before InitView looks up views, and initonclick must run after
	 * InitView because it attaches listeners to the views found there.
	 */
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_routemanage);
		manager = ImageCache.getInstanse(getActivity());
		InitView();
		initonclick();
	}

	/**
	 * Requests fresh data on every resume, so returning from a create or detail screen shows the
	 * updated albums and plans.
	 */
	@Override
	public void onResume() {
		super.onResume();
		findViewById(R.id.top_view).setFocusable(true);
		findViewById(R.id.top_view).setFocusableInTouchMode(true);
		findViewById(R.id.top_view).requestFocus();
		newrequestData();
	}

	private void initonclick() {
		route_ll_creat.setOnClickListener(this);
		route_photo_rl.setOnClickListener(this);
		route_puls_lr.setOnClickListener(this);
		routem_custom_rl.setOnClickListener(this);
		route_album_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes albumdata, which is the same list the album adapter was
				// built from, so row and record stay aligned.
				Photo photo = albumdata.get(position);
				Intent intent = new Intent(getActivity(), CreatTrave.class);
				intent.putExtra("photoID", photo.id);
				startActivity(intent);

			}
		});

		route_end_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the plan with the recommend flag set, whereas the click listener that
				// CustomAdapter puts on the row layout opens the same screen with only the id.
				plandeillbean plandeillbean = plandata.get(position);
				Intent intent = new Intent(getActivity(), PlanDetill.class);
				intent.putExtra("id", plandeillbean.id);
				intent.putExtra("recommend", true);
				startActivity(intent);
			}
		});
		
		// Opens the same new-album screen as the title-bar button and the route_ll_creat panel.
		route_album_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewsPhotoAlbum.class);
				intent.putExtra("title", "新建相册");
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Sets up the title-bar button and looks up every view that the listeners and the handler use
	 * later.
	 */
	private void InitView() {
		setTitle("行程管理");
		rightBotton = getRightImageView();
		rightBotton.setVisibility(View.VISIBLE);
		rightBotton.setImageResource(R.drawable.establish);
		route_iv_head = (ImageView) findViewById(R.id.route_iv_head);
		rightBotton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewsPhotoAlbum.class);
				intent.putExtra("title", "新建相册");
				startActivity(intent);
			}
		});

		route_ll_creat = (LinearLayout) findViewById(R.id.route_ll_creat);
		route_tv_name = (TextView) findViewById(R.id.route_tv_name);
		route_tv_place = (TextView) findViewById(R.id.route_tv_place);
		route_tv_day = (TextView) findViewById(R.id.route_tv_day);
		route_tv_ben = (TextView) findViewById(R.id.route_tv_ben);
		route_tv_shu = (TextView) findViewById(R.id.route_tv_shu);
		routemanage_creat = (LinearLayout) findViewById(R.id.routemanage_creat);
		route_album_lv = (ListView) findViewById(R.id.route_album_lv);
		route_aleum_ll = (LinearLayout) findViewById(R.id.route_aleum_ll);
		route_end_lv = (ListView) findViewById(R.id.route_end_lv);
		route_zhong_plus = (ListView) findViewById(R.id.route_zhong_plus);

		route_photo_rl = (RelativeLayout) findViewById(R.id.route_photo_rl);
		route_puls_lr = (RelativeLayout) findViewById(R.id.route_puls_lr);
		routem_custom_rl = (RelativeLayout) findViewById(R.id.routem_custom_rl);
		route_album_bt = (Button) findViewById(R.id.route_album_bt);
		findViewById(R.id.album_startime);

	}

	/**
	 * Dispatches on view id; route_photo_rl only reaches here while the handler leaves it
	 * clickable, which it does only when albums exist.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_ll_creat:
			Intent intent = new Intent(getActivity(), NewsPhotoAlbum.class);
			intent.putExtra("title", "新建相册");
			startActivity(intent);
			break;
		case R.id.route_photo_rl:
			Intent intent4 = new Intent(getActivity(), PhotoList.class);
			startActivity(intent4);
			break;
		// Both plan panels open PlanCreatPhoto, and the "type" extra tells it which panel was
		// tapped: "1" for this panel, "2" for the custom panel.
		case R.id.route_puls_lr:
			Intent intent2 = new Intent(getActivity(), PlanCreatPhoto.class);
			intent2.putExtra("type", "1");
			startActivity(intent2);
			break;
		case R.id.routem_custom_rl:
			Intent intent3 = new Intent(getActivity(), PlanCreatPhoto.class);
			intent3.putExtra("type", "2");
			startActivity(intent3);
			break;
		default:
			break;
		}

	}

	/**
	 * Posts the user id from shared preferences with a second parameter of "1" and has the answer
	 * parsed into NewRequestBean. If the bean or its data is null, no message is sent and the
	 * screen keeps its current state.
	 */
	private void newrequestData() {
		String userId = SharePreferenceUtil.getInstance(getActivity()).getID();
		HttpResponseUtils.getInstace(getActivity()).postJsonNO(HttpPath.app_getData,
				HttpPostParams.getInstance(getActivity()).getOnePamars(userId, "1"), NewRequestBean.class,
				new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();
						NewRequestBean bean = (NewRequestBean) response;
						if (bean != null && bean.data != null) {
							if (bean.data.travelers != null) {
								data = bean.data.travelers;
							}
							// A non-empty list replaces the field; an empty or missing one clears
							// the old list so the handler sees size 0. For example, three stored
							// albums followed by an answer with an empty albumList leave albumdata
							// empty, and the create-album block is shown.
							if (bean.data.albumList != null && bean.data.albumList.size() > 0) {
								albumdata = bean.data.albumList;
							} else {
								if (albumdata != null) {
									albumdata.clear();
								}
							}
							if (bean.data.customCaseList != null && bean.data.customCaseList.size() > 0) {
								plandata = bean.data.customCaseList;
							} else {
								if (plandata != null) {
									plandata.clear();
								}
							}
							if (bean.data.recommandCaseList != null && bean.data.recommandCaseList.size() > 0) {
								plusdata = bean.data.recommandCaseList;
							} else {
								if (plusdata != null) {
									plusdata.clear();
								}
							}
							// arg1 = 0 selects the refresh case in the handler; the views are
							// updated there, not inside this callback.
							Message msg = Message.obtain();
							msg.arg1 = 0;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
				});

	}

	/**
	 * Rebuilds the visible state from the fields on each refresh, so the field values alone decide
	 * what is shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				// Runs on the thread that built this Handler, so all view updates for a refresh
				// happen here and not in the network callback; only arg1 == 0 is handled.
				// A first answer without the traveller leaves the header empty; the lists still show.
				if (data != null) {
					// The head image URL is the server prefix joined to the relative path, and it
					// is loaded only when the path is not blank.
					if (data.head != null && !"".equals(data.head.trim())) {

						ImageLoaderHelper.disPlayHeadImage(route_iv_head, HttpPath.Head_PhotoIP + data.head);
					}
					// "2" shows both badges, "1" shows only identity_b, and any other value hides
					// both; a null status leaves the badges as the last refresh set them.
					if (data.travelersStatus != null) {
						if (data.travelersStatus.equals("2")) {
							findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
							findViewById(R.id.identity_v).setVisibility(View.VISIBLE);
						} else if (data.travelersStatus.equals("1")) {
							findViewById(R.id.identity_b).setVisibility(View.VISIBLE);
							findViewById(R.id.identity_v).setVisibility(View.GONE);
						} else {
							findViewById(R.id.identity_b).setVisibility(View.GONE);
							findViewById(R.id.identity_v).setVisibility(View.GONE);
						}
					}
					route_tv_name.setText(data.nickname);

					if (data.address != null) {
						// Shows only the second dash-separated field, e.g. "A-B-C" shows "B" and "A-"
						// shows nothing; an address without a dash is shown whole.
						if (data.address.contains("-")) {
							String[] split = data.address.split("-", -1);
							String goal = split[1];
							route_tv_place.setText(goal);
						} else {
							route_tv_place.setText(data.address);
						}
					}
					route_tv_day.setText(data.dayNumber);
					// Appending "" passes a String to setText, so the number is shown as text
					// rather than used as a resource id by the int overload.
					route_tv_ben.setText(data.albumNumber + "");
				}
				// The photo count is shown and saved to preferences only when albums exist; with
				// no albums the last shown value stays in place.
				if (albumdata != null && albumdata.size() > 0) {
					if (data != null) {
						route_tv_shu.setText(data.photoNumber + "");
						SharePreferenceUtil.getInstance(getActivity()).setPicNumber(data.photoNumber);
					}
					route_aleum_ll.setVisibility(View.VISIBLE);
					routemanage_creat.setVisibility(View.GONE);
					route_photo_rl.setClickable(true);
					findViewById(R.id.route_photo_image).setVisibility(View.VISIBLE);
					albumadapter = new AlbumAdapter(albumdata);
					route_album_lv.setAdapter(albumadapter);
					Utils.setListViewHeight(route_album_lv);
				} else {
					findViewById(R.id.route_photo_image).setVisibility(View.INVISIBLE);
					route_aleum_ll.setVisibility(View.GONE);
					// 显示建行按钮
					routemanage_creat.setVisibility(View.VISIBLE);
					route_photo_rl.setClickable(false);
				}
				if (plandata != null && plandata.size() > 0) {
					route_end_lv.setVisibility(View.VISIBLE);
					customadapter1 = new CustomAdapter(plandata);
					route_end_lv.setAdapter(customadapter1);
					Utils.setListViewHeight(route_end_lv);
				} else {
					route_end_lv.setVisibility(View.GONE);
				}
				// This block must run after the custom-plan block above: when albums exist it
				// hides route_end_lv again, so custom plans are shown only when there are no
				// albums, and recommended plans likewise.
				if (albumdata != null && albumdata.size() > 0) {
					route_zhong_plus.setVisibility(View.GONE);
					route_end_lv.setVisibility(View.GONE);

				} else {
					if (plusdata != null && plusdata.size() > 0) {
						route_zhong_plus.setVisibility(View.VISIBLE);
						recommandadapter = new RecommandAdapter(plusdata);
						route_zhong_plus.setAdapter(recommandadapter);
						Utils.setListViewHeight(route_zhong_plus);
					} else {
						route_zhong_plus.setVisibility(View.GONE);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Builds plan cards for route_end_lv from the custom-plan list, reusing a recycled row view
	 * when one is given.
	 */
	public class CustomAdapter extends BaseAdapter {
		public List<plandeillbean> plandatas;

		public CustomAdapter(List<plandeillbean> plandatas) {
			this.plandatas = plandatas;
		}

		@Override
		public int getCount() {

			return plandatas.size();
		}

		@Override
		public Object getItem(int position) {

			return plandatas.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0, so the item click listener relies on the position rather
			// than this id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_inland_itme, null);
			}
			TextView route_tv_plase = (TextView) convertView.findViewById(R.id.route_tv_plase);
			TextView itme_recommend = (TextView) convertView.findViewById(R.id.itme_recommend);
			TextView itme_recommend_time = (TextView) convertView.findViewById(R.id.itme_recommend_time);
			Button recommend_item_bottom_left = (Button) convertView.findViewById(R.id.recommend_item_bottom_left);
			Button recommend_item_bottom_right = (Button) convertView.findViewById(R.id.recommend_item_bottom_right);
			RelativeLayout recommend_itme_ll = (RelativeLayout) convertView.findViewById(R.id.recommend_itme_ll);
			ImageView itme_bg = (ImageView) convertView.findViewById(R.id.itme_bg);

			final plandeillbean plandetill = plandatas.get(position);
			route_tv_plase.setText(plandetill.endCity);
			itme_recommend.setText(plandetill.name);
			itme_recommend_time.setText(plandetill.num + "");
			recommend_item_bottom_left.setText(plandetill.theme);
			recommend_item_bottom_right.setText(plandetill.largeClass);
			// The cover loads only when the path is not empty and not the literal text "null"; the
			// full URL is stored as the view's tag before loading.
			if (plandetill.image != null && !"".equals(plandetill.image.trim())
					&& !"null".equals(plandetill.image.trim())) {
				itme_bg.setTag(HttpPath.Head_PhotoIP + plandetill.image);
				ImageLoaderHelper.disPlayCover(itme_bg, HttpPath.Head_PhotoIP + plandetill.image);
			}
			// This listener covers the card layout and passes only the plan id, without the
			// recommend extras that the ListView item listener adds.
			recommend_itme_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PlanDetill.class);
					intent.putExtra("id", plandetill.id);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Builds recommended-plan cards from the same row layout as CustomAdapter; a card opens
	 * PlanDetill with both "recommend" and "is_recommend" set to true.
	 */
	public class RecommandAdapter extends BaseAdapter {
		public List<plusplan> plusdatas;

		public RecommandAdapter(List<plusplan> plusdatas) {
			this.plusdatas = plusdatas;
		}

		@Override
		public int getCount() {
			return plusdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return plusdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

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
			RelativeLayout recommend_itme_ll = (RelativeLayout) convertView.findViewById(R.id.recommend_itme_ll);
			ImageView itme_bg = (ImageView) convertView.findViewById(R.id.itme_bg);

			final plusplan plandetill = plusdatas.get(position);
			// Appending "" turns each value into a String, so a null field appears as the text
			// null instead of an empty label.
			route_tv_plase.setText(plandetill.endCity + "");
			itme_recommend.setText(plandetill.name + "");
			itme_recommend_time.setText(plandetill.num + "");
			recommend_item_bottom_left.setText(plandetill.theme + "");
			recommend_item_bottom_right.setText(plandetill.largeClass + "");
			if (plandetill.image != null && !"".equals(plandetill.image.trim())
					&& !"null".equals(plandetill.image.trim())) {
				itme_bg.setTag(HttpPath.Head_PhotoIP + plandetill.image);
				ImageLoaderHelper.disPlayCover(itme_bg, HttpPath.Head_PhotoIP + plandetill.image);
			}
			recommend_itme_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PlanDetill.class);
					intent.putExtra("id", plandetill.id);
					intent.putExtra("recommend", true);
					intent.putExtra("is_recommend", true);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Builds album rows showing name, completed days, destination, photo count, date range and a
	 * progress bar of completed days.
	 */
	public class AlbumAdapter extends BaseAdapter {
		private List<Photo> albumdataadpter;

		public AlbumAdapter(List<Photo> albumdata) {
			albumdataadpter = albumdata;
		}

		@Override
		public int getCount() {
			return albumdataadpter.size();
		}

		@Override
		public Object getItem(int position) {
			return albumdataadpter.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Unlike the two plan adapters, this one returns the position as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.routmanage_album_time, null);
			}
			TextView creat_name_itme = (TextView) convertView.findViewById(R.id.creat_name_itme);
			TextView create_compelet_itme = (TextView) convertView.findViewById(R.id.create_compelet_itme);
			TextView create_bili_itme = (TextView) convertView.findViewById(R.id.create_bili_itme);
			ProgressBar create_pb_itme = (ProgressBar) convertView.findViewById(R.id.create_pb_itme);
			TextView create_place_itme = (TextView) convertView.findViewById(R.id.create_place_itme);
			TextView createa_total_itme = (TextView) convertView.findViewById(R.id.createa_total_itme);
			ImageView create_bg_iv_itme = (ImageView) convertView.findViewById(R.id.create_bg_iv_itme);
			TextView startime = (TextView) convertView.findViewById(R.id.album_startime);
			Photo photo = albumdataadpter.get(position);
			creat_name_itme.setText(photo.name);
			// Reads as completed days over total days, for example "已完成3/8天" when days is 3 and
			// day is 8.
			create_compelet_itme.setText("已完成" + photo.days + "/" + photo.day + "天");
			create_place_itme.setText(photo.purpose);
			createa_total_itme.setText(photo.photoNum + "张");
			// Keeps the first ten characters of each date, the date part of a longer timestamp
			// such as "yyyy-MM-dd HH:mm:ss". Each string must have at least ten characters, or
			// substring throws StringIndexOutOfBoundsException.
			if(photo.beginDate!=null&&photo.endDate!=null){
				startime.setText(photo.beginDate.substring(0, 10) + "~" + photo.endDate.substring(0, 10));
			}
			// A zero total is handled separately, because dividing by it as a double gives
			// Infinity or NaN. For example, days 3 and day 8 give 3 * 1.0 / 8 * 100 = 37.5, which
			// the int cast truncates to 37.
			if (photo.day != 0) {
				String percent = Utils.getPercent(photo.days, photo.day);
				int progress = (int) (photo.days * 1.0 / photo.day * 100);
				create_bili_itme.setText(percent);
				create_pb_itme.setProgress(progress);
			} else {
				create_bili_itme.setText("0%");
				create_pb_itme.setProgress(0);
			}
			// Album covers use the QiniuIP prefix, while plan covers and the head image use
			// Head_PhotoIP; the same blank and "null" checks apply as for plan covers.
			if (photo.image != null && !"".equals(photo.image.trim()) && !"null".equals(photo.image.trim())) {
				create_bg_iv_itme.setTag(HttpPath.QiniuIP + photo.image);
				ImageLoaderHelper.disPlayCover(create_bg_iv_itme, HttpPath.QiniuIP + photo.image);
			}
			return convertView;
		}

	}

};
