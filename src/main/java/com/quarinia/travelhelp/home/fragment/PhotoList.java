/*
 * Shows the signed-in user's travel albums in a pull list, reloading page 1 each time the screen
 * resumes. requestalbum posts the stored user id, the page number and "5" to the album-list
 * endpoint. Its callback stores the albums in albumdata and posts a message, and the handler then
 * builds a new AlbumAdapter from that field. Each row opens CreatTrave with its album id, the
 * right title icon opens NewsPhotoAlbum, and the left one closes the screen.
 */
package com.quarinia.travelhelp.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.manage.MyPhototBean;
import com.quarinia.travelhelp.bean.manage.Photo;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.CreatTrave;
import com.quarinia.travelhelp.routemanage.NewsPhotoAlbum;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.TimeUtil;
import com.quarinia.travelhelp.utils.Utils;
import com.quarinia.travelhelp.widget.PullListView;

import java.util.List;

import org.json.JSONException;

public class PhotoList  extends BaseActivity  {
	public PullListView photo_pv ;
	private ImageView  rightBotton;
	private AlbumAdapter albumadapter;
	/**
	 * Written by the response callback and read by the handler; each successful response replaces
	 * it.
	 */
	private List<Photo> albumdata ;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photolist);
		photo_pv = (PullListView)findViewById(R.id.photo_pv);
		
		setTitle("我的旅行相册");

		rightBotton = getRightImageView();
		rightBotton.setVisibility(View.VISIBLE);
		// The right title icon becomes a create button that opens NewsPhotoAlbum with a "title"
		// extra.
		rightBotton.setImageResource(R.drawable.establish);
		rightBotton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoList.this,NewsPhotoAlbum.class);
				intent.putExtra("title", "新建相册");
				startActivity(intent);
				
			}
		});
		getLeftImageView().setVisibility(View.VISIBLE);
		getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
		getLeftImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from creating or opening an album reloads the list
		// from page 1.
		requestalbum(1);
		super.onResume();
	}
	/**
	 * i is the page number and is sent as text; nothing is returned, and the result arrives later
	 * in the listener.
	 */
	private void requestalbum(int i){
		{
			// Both callbacks dismiss this dialog, so it closes whether the request succeeds or
			// fails.
			showProgressDlg();
			HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.app_getAlbumList,
					HttpPostParams.getInstance(PhotoList.this).getphotolist(
							SharePreferenceUtil.getInstance(PhotoList.this).getID(),i+"", "5"),
					MyPhototBean.class, new PostCommentResponseListener() {

						@Override
						public void requestCompleted(Object response)
								throws JSONException {
							// Dismissed before any check, so a null body or a non-zero status
							// still closes the dialog.
							dismissProgressDlg();
							MyPhototBean photo = (MyPhototBean) response;
							if (photo != null) {
								if (photo.data != null) {
									// Only status 0 with non-null data updates the list; any other
									// response leaves the current rows as they are and shows
									// nothing.
									if (photo.getStatus() == 0) {
										albumdata = photo.data.data;
										
										Message msg = Message.obtain();
										// arg1 1 is the only value the handler acts on.
										msg.arg1 = 1;
										handler.sendMessage(msg);
									}
								}
							}
						}

						@Override
						public void requestEndedWithError(String error) {
							// The error text is dropped, and the list keeps its previous contents.
							dismissProgressDlg();
						}
					});

		}
	}
	/**
	 * Created during field initialisation, so it runs messages on the thread that built the
	 * activity, and the adapter swap happens there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				// A null result keeps the previous adapter; an empty one clears the list.
				if (albumdata != null) {
					// Each load installs a new adapter holding the latest list rather than
					// changing the old one.
					albumadapter = new AlbumAdapter(albumdata);
					photo_pv.setAdapter(albumadapter);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Only ever built by the handler with a non-null list, which getCount and getItem rely on.
	 */
	public class AlbumAdapter extends BaseAdapter {
		private List<Photo> albumdataadpter;

		public AlbumAdapter(List<Photo> albumdata) {
			this.albumdataadpter = albumdata;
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
			// Every row reports id 0, so ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but all child views are looked up again on each call.
			if (convertView == null) {
				convertView = View.inflate(PhotoList.this,
						R.layout.routmanage_album_time1, null);
			}
			RelativeLayout photo_itme_ll = (RelativeLayout)convertView.findViewById(R.id.photo_itme_rl);
			ImageView ivbg = (ImageView)convertView.findViewById(R.id.iv_photo_list);
			TextView creat_name_itme = (TextView) convertView
					.findViewById(R.id.creat_name_itme);
			TextView create_compelet_itme = (TextView) convertView
					.findViewById(R.id.create_compelet_itme);
			TextView create_bili_itme = (TextView) convertView
					.findViewById(R.id.create_bili_itme);
			ProgressBar create_pb_itme = (ProgressBar) convertView
					.findViewById(R.id.create_pb_itme);
			TextView create_place_itme = (TextView) convertView
					.findViewById(R.id.create_place_itme);
			TextView createa_total_itme = (TextView) convertView
					.findViewById(R.id.createa_total_itme);
			ImageView create_bg_iv_itme = (ImageView) convertView
					.findViewById(R.id.create_bg_iv_itme);
			TextView startime = (TextView) convertView
					.findViewById(R.id.album_startime);
			TextView text_photo = (TextView) convertView
					.findViewById(R.id.text_photo);
			final Photo photo = albumdataadpter.get(position);
			// Only the first row gets the bg_1 background; every other row gets bg.
			if (position == 0) {
				ivbg.setImageResource(R.drawable.bg_1);
			} else {
				ivbg.setImageResource(R.drawable.bg);
			}
			creat_name_itme.setText(photo.name);
			// For days 3 and day 5 this reads "已完成3/5天".
			create_compelet_itme.setText("已完成"+photo.days+"/"+photo.day+"天");
			create_place_itme.setText(photo.purpose);
			createa_total_itme.setText(photo.photoNum + "张");
			// Both strings are cut to their first ten characters, the date part of a "yyyy-MM-dd
			// HH:mm:ss" value, so each must have at least ten characters. If either is null, both
			// fields are left as they are, and a recycled row keeps its earlier dates.
			if (photo.beginDate != null && photo.endDate != null) {
				startime.setText(photo.beginDate.substring(0, 10) + "~"
						+ photo.endDate.substring(0, 10));
				text_photo.setText(TimeUtil.dateToString(
						TimeUtil.stringToDate(photo.beginDate,
								"yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd"));
			}
			if (photo.day != 0) {
				String percent = Utils.getPercent(photo.days, photo.day);
				// Multiplying by 1.0 forces floating-point division: days 3 and day 5 give 0.6 and
				// progress 60, and the int cast truncates. The else branch keeps day 0 away from
				// this division.
				int progress = (int) ((1.0 * photo.days / photo.day) * 100);
				create_bili_itme.setText(percent);
				create_pb_itme.setProgress(progress);
			} else {
				create_bili_itme.setText("0%");
				create_pb_itme.setProgress(0);
			}
			// A blank image value, or the literal text "null", counts as no cover: that row shows
			// the placeholder, so a recycled row drops the cover of the album it showed before.
			if (photo.image != null && !"".equals(photo.image.trim())
					&& !("null".equals(photo.image.trim()))) {
				// The tag holds the same URL given to the loader; the else branch clears it so a
				// recycled row never keeps an old URL.
				create_bg_iv_itme.setTag(HttpPath.QiniuIP + photo.image);
				ImageLoaderHelper.disPlayCover(create_bg_iv_itme,
						HttpPath.QiniuIP + photo.image);
			} else {
				create_bg_iv_itme.setTag(null);
				ImageLoaderHelper.disPlayCover(create_bg_iv_itme, null);
			}
			// A new listener is set on each bind and captures this position's photo, so a recycled
			// row opens the album it currently shows.
			photo_itme_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent  = new Intent(PhotoList.this,CreatTrave.class);
					intent.putExtra("photoID", photo.id);
					PhotoList.this.startActivity(intent);
				}
			});
			return convertView;
		}

	}
}
