/*
 * Lists the photos of one album day fetched from the server, with an extra "add photo" row at the
 * end, and scales each picture to the screen width. localOnCreate reads "day" and "photo" from the
 * arguments and calls requestAlbumPhoto. Its result replaces the photo list, and then the
 * dimensions of each image are queried one by one. sizetag counts the queries still open, and the
 * adapter is refreshed once the last one answers. The adapter reads the shared photos list and the
 * width set in onActivityCreated. Tapping a photo opens EditPhoto for result 101, and
 * onActivityResult applies the edit or the deletion by list position.
 */
package com.quarinia.travelhelp.routemanage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.addpic.PersonalHeadTakePicActivity;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.EditPhoto;
import com.quarinia.travelhelp.routemanage.bean.AlbumPhoto;
import com.quarinia.travelhelp.routemanage.bean.AlbumPhotoBean;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.utils.TimeUtil;
import com.quarinia.travelhelp.widget.OverScrollableScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravePhoto extends BaseFragment implements OverScrollableScrollView.OverScrollController {
	public ListView trave_lv;
	public Myadapter madapter;
	private List<AlbumPhoto> photos = new ArrayList<AlbumPhoto>();;
	/**
	 * Album day and album key from the fragment arguments; an empty string when absent. Both are
	 * sent with the server request and with the add-photo intent.
	 */
	public String day;
	private int onday;
	public String photo;
	public String photoid;
	private boolean mCanScrollUp = false;
	/**
	 * Screen width in pixels, set in onActivityCreated; every image height is scaled against it.
	 */
	private int width;
	public int size = 0;
	/**
	 * Number of dimension lookups still outstanding; the list is refreshed only when it reaches
	 * zero.
	 */
	public int sizetag;
	private Handler handelr;

	/** For the system, which recreates the fragment from its arguments. */
	public TravePhoto() {
	}

	public TravePhoto(Handler hander) {
		this.handelr = hander;
	}
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_travephoto);
		Bundle bundle = getArguments();
		day = bundle.getString("day", "");
		photo = bundle.getString("photo", "");
		initView();
		initdata();
	}
	private void initdata() {
		requestAlbumPhoto(photo, day);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}
	private void initView() {
		trave_lv = (ListView) findViewById(R.id.trave_lv);
		trave_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int topRowVerticalPosition = (view.getChildCount() > 0 ? view.getChildAt(0).getTop() : 0);
				// Only when the first row is showing and its top sits exactly at 0 is the list at
				// its very top; canScrollUp reports this so the enclosing over-scroll view knows
				// when it may take the gesture.
				if (firstVisibleItem == 0 && topRowVerticalPosition == 0) {
					mCanScrollUp = true;
				} else {
					mCanScrollUp = false;
				}
			}
		});
		madapter = new Myadapter();
		trave_lv.setAdapter(madapter);
	}

	/**
	 * The same placeholder is shown while loading, for an empty URI and on failure; RGB_565 stores
	 * two bytes per pixel instead of four.
	 */
	DisplayImageOptions coverOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.youji_jz_img)
			.showImageForEmptyUri(R.drawable.youji_jz_img).showImageOnFail(R.drawable.youji_jz_img).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Loads the bitmap directly rather than into the view, so the listener sets both the layout
	 * height and the drawable itself; a failed or cancelled load leaves the view unchanged.
	 */
	public void setImageViewHeight(String url, final ImageView image) {
		ImageLoader.getInstance().loadImage(url, coverOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String url, View view, Bitmap bitmap) {
				Drawable d = new BitmapDrawable(bitmap);
				// 按屏幕宽度等比缩放高度
				int height = (int) (((float) width / d.getMinimumWidth()) * d.getMinimumHeight());
				// Example: a screen 1080 wide and a bitmap of 540 by 400 give 1080 / 540 = 2.0 and
				// a height of 800; the float cast keeps the ratio from being cut to a whole
				// number.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
				image.setLayoutParams(params);
				image.setImageDrawable(d);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the EditPhoto launch from the adapter. Result 1 carries the edited text under
		// "context", and result 2 means the photo was deleted. "position" is the list index sent
		// out with the intent; a missing value reads as -1 and is ignored.
		if (requestCode == 101) {
			if (resultCode == 1) {

				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					photos.get(position).content = data.getStringExtra("context");
					madapter.notifyDataSetChanged();
				}
			} else if (resultCode == 2) {
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					photos.remove(position);
					madapter.notifyDataSetChanged();
				}
			}
		}
	}
	public class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One row more than the photo count, so the row at position photos.size() is the
			// add-photo button row.
			return photos.size() + 1;
		}
		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.travephoto_itme, parent, false);
			}
			ImageView travephoto_iv = (ImageView) view.findViewById(R.id.travephoto_iv);
			TextView treavephoto_tv = (TextView) view.findViewById(R.id.treavephoto_tv);
			Button creat_myphoto_sure = (Button) view.findViewById(R.id.creat_myphoto_sure);
			Button find_bt = (Button) view.findViewById(R.id.find_bt);
			// 最后一项为添加照片按钮
			if (position == photos.size()) {
				find_bt.setVisibility(View.GONE);
				// The add button disappears once 15 photos exist, and the intent passes the
				// remaining capacity: with 12 photos it sends 3 under "photos" and 12 under
				// "size".
				if (photos.size() >= 15) {
					creat_myphoto_sure.setVisibility(View.GONE);
				} else {
					creat_myphoto_sure.setVisibility(View.VISIBLE);
				}
				travephoto_iv.setVisibility(View.GONE);
				treavephoto_tv.setVisibility(View.GONE);
				creat_myphoto_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PersonalHeadTakePicActivity.class);
						intent.putExtra("from", "PersonalHeadTakePicActivity.this");
						intent.putExtra("photo", photo);
						intent.putExtra("onday", day);
						intent.putExtra("photos", 15 - photos.size());
						intent.putExtra("size", photos.size());
						startActivity(intent);
						// The host activity is closed instead of waiting for a result, so this
						// list is not updated in place after new photos are taken.
						getActivity().finish();
					}
				});
			} else {
				creat_myphoto_sure.setVisibility(View.GONE);
				travephoto_iv.setVisibility(View.VISIBLE);
				treavephoto_tv.setVisibility(View.VISIBLE);
				final AlbumPhoto albumPhoto = photos.get(position);
				// The server time "yyyy-MM-dd HH:mm:ss" is shown without seconds; a null or empty
				// time hides the button.
				if (albumPhoto.time != null && !"".equals(albumPhoto.time)) {
					find_bt.setVisibility(View.VISIBLE);
					find_bt.setText(TimeUtil.dateToString(TimeUtil.stringToDate(albumPhoto.time, "yyyy-MM-dd HH:mm:ss"),
							"yyyy-MM-dd HH:mm"));
				} else {
					find_bt.setVisibility(View.GONE);
				}
				if (albumPhoto != null) {
					// The tag records the current image path on the view, which may be a recycled
					// one.
					travephoto_iv.setTag(albumPhoto.image);
					// When a positive width is stored for the photo, the row height is set from it
					// before loading, e.g. 1080 / 720 * 480 = 720; otherwise the row keeps the
					// height it was inflated with.
					if (albumPhoto.width > 0) {
						int height = (int) (((float) width / albumPhoto.width) * albumPhoto.height);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
						travephoto_iv.setLayoutParams(params);
					}
					// The image address is the QiniuIP prefix plus the photo's stored path.
					ImageLoaderHelper.disPlayCover(travephoto_iv, HttpPath.QiniuIP + albumPhoto.image);
					if (albumPhoto.content != null && !StringUtils.isEmpty(albumPhoto.content)) {
						treavephoto_tv.setText(albumPhoto.content);
					} else {
						treavephoto_tv.setText("");
					}
				}
				// The index is copied into a final local so the click listener can send it back as
				// "position" for onActivityResult.
				final int index = position;
				travephoto_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), EditPhoto.class);
						intent.putExtra("picid", albumPhoto.id + "");
						intent.putExtra("path", albumPhoto.image);
						intent.putExtra("context", albumPhoto.content);
						intent.putExtra("position", index);
						startActivityForResult(intent, 101);
					}
				});
			}
			return view;
		}
	}
	private void requestAlbumPhoto(String photo, String date) {
		HttpResponseUtils.getInstace(getActivity()).postJsonNO(HttpPath.app_getAlbumPhoto,
				HttpPostParams.getInstance(getActivity()).getAlbumPhoto(photo, date), AlbumPhotoBean.class,
				new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response) throws JSONException {
						AlbumPhotoBean bean = (AlbumPhotoBean) response;
						if (bean != null && bean.getStatus() == 0) {
							// Replacing the list rather than filling it still reaches the adapter,
							// because the adapter reads the photos field on every call; sizetag
							// and size both start at the new count.
							photos = bean.data;
							sizetag = photos.size();
							size = photos.size();
							// 逐张查询图片宽高，全部返回后刷新列表
							for (AlbumPhoto albumPhoto : photos) {
								// The "?imageInfo" suffix asks the Qiniu image service for JSON
								// that holds the image's width and height.
								getImageSize(albumPhoto, HttpPath.QiniuIP + albumPhoto.image + "?imageInfo");
							}

						}
					}

					@Override
					public void requestEndedWithError(String error) {

					}
				});
	}
	/**
	 * This overload without arguments only returns the current photo count; it sends no request.
	 */
	public int getImageSize() {
		return photos.size();
	}
	@Override
	public boolean canScrollUp() {
		return mCanScrollUp;
	}

	/**
	 * Every answer, success or error, lowers sizetag by one, so the refresh waits until all
	 * lookups have answered; for 3 photos the third answer triggers it.
	 */
	public void getImageSize(final AlbumPhoto albumPhoto, String url) {
		HttpResponseUtils.getInstace(getActivity()).getJson(url, new PostCommentResponseListener() {
			@Override
			public void requestCompleted(Object response) throws JSONException {
				// The response is the raw JSON text; getInt throws JSONException when "width" or
				// "height" is missing, and the listener passes that on.
				JSONObject info = new JSONObject((String) response);
				albumPhoto.width = info.getInt("width");
				albumPhoto.height = info.getInt("height");
				sizetag = sizetag - 1;
				if (sizetag == 0)
					madapter.notifyDataSetChanged();
			}
			@Override
			public void requestEndedWithError(String error) {
				sizetag = sizetag - 1;
				if (sizetag == 0)
					madapter.notifyDataSetChanged();
			}
		});
	}

}
