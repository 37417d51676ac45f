/*
 * Lets the user review the photos picked for one day of a travel album, edit or drop them, and
 * save them to the server. Picked images arrive through Bimp.drr, which onResume turns into the
 * imagedata list and then clears. resquestphoto loads the album header, and handler message 0
 * fills the header and binds the MyAlbum adapter. Saving uploads each photo from a background
 * thread, then posts an add-photo request with the key the upload returned. The shared counter
 * index is lowered once per photo by photoDone, and the last call sends message 1, which opens
 * CreatTrave and closes this screen.
 */
package com.quarinia.travelhelp.routemanage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.addpic.Bimp;
import com.quarinia.travelhelp.addpic.ImageItem;
import com.quarinia.travelhelp.addpic.PersonalHeadTakePicActivity;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.bean.PhotoImage;
import com.quarinia.travelhelp.routemanage.bean.addPhotobean;
import com.quarinia.travelhelp.routemanage.bean.photo.PhotoPlan;
import com.quarinia.travelhelp.routemanage.bean.photo.PhotoPlanDetill;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.PictureUtil;
import com.quarinia.travelhelp.utils.TimeUtil;
import com.quarinia.travelhelp.utils.Utils;
import com.quarinia.travelhelp.widget.RoundProgressBar;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改相册
 * @FileName:EditAlbum.java
 */
public class EditAlbum extends BaseActivity {

	private ImageView leftImageView;
	private ImageView rightBotton;
	private TextView creat_name;
	private TextView create_time1;
	private TextView create_compelet;
	private TextView create_bili;
	private TextView createa_total;
	private TextView myphon_totle;
	private TextView myphon_ye;
	private TextView create_place;
	private ImageView create_bg_iv;
	private ProgressBar create_pb;
	public Button edit_newselect_bt;
	/**
	 * Screen width in pixels, read in localOnCreate; every row image is scaled to this width and
	 * keeps its own aspect ratio.
	 */
	private int width;

	public ListView edit_photo_list;

	public PhotoPlanDetill plandetill;
	public PhotoPlan photoplan;

	/**
	 * Album id from the intent. It is sent with the detail and add-photo requests, and parsed as
	 * an int when handing over to CreatTrave.
	 */
	public String photoid;
	public String onday;
	public String Imagejson = "";
	/**
	 * Number of photos this day may still take. Saving is refused when imagedata holds more than
	 * this, and the picker is given 15 minus this value as its "size".
	 */
	public int photose;
	public int index = 0;
	public int proress = 0;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_editalbum);
		photoid = getIntent().getStringExtra("photoid");
		onday = getIntent().getStringExtra("onday");
		photose = getIntent().getIntExtra("photos", 0);
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;  // 屏幕宽度（像素）
		initview();
		
	}

	private void initview() {
		setTitle("旅行相册");
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setText("保存");
		getRightButton().setTextColor(getResources().getColor(R.color.actionsheet_blue));
		getRightButton().setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {

				// Saving needs at least one photo and no more than photose of them. For example,
				// with photose 3 and four photos listed, only the toast asking to delete the extra
				// photos is shown.
				if (imagedata != null && imagedata.size() > 0 && imagedata.size()<=photose) {
					
					if(imagedata.size()<=photose){
						showProgressDlg();
						// Disabled so a second tap cannot start another round while index is still
						// counting down; requestaddPhoto enables it again.
						getRightButton().setClickable(false);
						List<PhotoImage> reqdata= new ArrayList<PhotoImage>();
						// index counts photos still pending (upload, then add-photo); see photoDone.
						index = imagedata.size();
						// The loop only starts each upload; each photo's outcome is reported later
						// through its own callback, which is why completion is tracked by index
						// and not by the end of this loop.
						new Thread() {
							public void run() {
								for (PhotoImage image : imagedata) {
									UpPice(image.image, image.content,
											image.time);
								}
							};
						}.start();;
					}
					
				} else {
					Toast.makeText(getApplicationContext(), "这天还能上传" + photose +"张照片请删除多余照片重试",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		creat_name = (TextView) findViewById(R.id.creat_name);
		create_compelet = (TextView) findViewById(R.id.create_compelet);
		create_bili = (TextView) findViewById(R.id.create_bili);
		create_place = (TextView) findViewById(R.id.create_place);
		createa_total = (TextView) findViewById(R.id.createa_total);
		create_time1 = (TextView) findViewById(R.id.create_time1);
		myphon_totle = (TextView) findViewById(R.id.myphon_totle);
		create_pb = (ProgressBar) findViewById(R.id.create_pb);
		create_bg_iv = (ImageView) findViewById(R.id.create_bg_iv);
		myphon_ye = (TextView) findViewById(R.id.myphon_ye);
		edit_newselect_bt = (Button) findViewById(R.id.edit_newselect_bt);
		edit_photo_list = (ListView) findViewById(R.id.edit_photo_list);

		edit_newselect_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到选择图片
				Intent intent = new Intent(EditAlbum.this,
						PersonalHeadTakePicActivity.class);
				intent.putExtra("from", "PersonalHeadTakePicActivity.this");
				// The picker is told how many images it may return.
				intent.putExtra("size", 15 - photose);
				startActivity(intent);

			}
		});

		// Tapping a row opens EditPhotoOne with request code 0 and the row position; its answer is
		// applied in onActivityResult by that position.
		edit_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				PhotoImage photoImage = imagedata.get(pos);

				Intent intent = new Intent(EditAlbum.this,
						EditPhotoOne.class);
				intent.putExtra("image", photoImage.image);
				intent.putExtra("content", photoImage.content);
				intent.putExtra("position", pos);
				startActivityForResult(intent, 0);
			}
		});

	}

	
	// 时间戳转换时间
	public String times(String time){
		Log.i("json", time);
		// Turns a seconds timestamp string into display text; e.g. "90" becomes the date at 90,000
		// ms after the epoch. A non-numeric string makes Long.valueOf throw NumberFormatException,
		// and the pattern's last character is a colon, so the text ends with ":".
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:");
		
		long seconds = Long.valueOf(time);
		return sdr.format(new Date(1000*seconds));
	}
	

	/**
	 * Created only in handler case 0, and only when imagedata has at least one photo.
	 */
	public MyAlbum madpater;
	@Override
	protected void onResume() {
		// imagedata is rebuilt only when the picker has left images in Bimp.drr; otherwise the
		// current list, with any edits, is kept. Bimp.drr is then replaced with an empty list so
		// the same picks are not added again on the next resume.
		if (Bimp.drr.size() > 0) {
			imagedata= new ArrayList<PhotoImage>();
			 imagedrr = Bimp.drr;
				for (ImageItem path : imagedrr) {
					PhotoImage setImage = new PhotoImage(path.imagePath, "",times(path.timeString));
					getImageWH(path.imagePath, setImage);
					imagedata.add(setImage);
					Log.i("json", setImage.toString());
				}
				Bimp.drr = new ArrayList<ImageItem>();
				
			}
			 // Called on every resume, so the header and list are refreshed after returning from
			 // the picker or the photo editor.
			 resquestphoto();
		
		super.onResume();
	}
	
	/**
	 * Photos shown in the list and sent on save. The adapter reads it directly, and handler case 0
	 * sorts it by PhotoImage's natural order.
	 */
	public List<PhotoImage> imagedata;
	public List<ImageItem > imagedrr;
	public List<String> httpimagedata;
	/**
	 * 得到图片宽高
	 * 
	 * @param uri
	 * @param setImage
	 */
	public void getImageWH(String uri, PhotoImage setImage) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile reads only the image size without building
		// pixels, and fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);

		setImage.height = options.outHeight;
		setImage.width = options.outWidth;

	}

	/**
	 * 请求相册详情
	 */
	private void resquestphoto() {

		// postJsonnew both returns a string and calls the listener, and the same status handling
		// is run on each, so the header may be filled from either path.
		String result = HttpResponseUtils
				.getInstace(EditAlbum.this)
				.postJsonnew(HttpPath.app_getAlbumDetail,
						HttpPostParams.getInstance(EditAlbum.this)
								.getphotodatill(photoid),
						PhotoPlanDetill.class,
						new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								plandetill = (PhotoPlanDetill) response;
								if (plandetill!=null) {
									// Status 0 stores the album and passes UI work to the handler;
									// statuses 1 and 500 show the server's message; any other
									// status shows nothing.
									if(plandetill.getStatus()==0){
										photoplan = plandetill.data;
										Message msg = Message.obtain();
										msg.arg1 = 0;
										handler.sendMessage(msg);
									}
									else if(plandetill.getStatus()==1){
										Toast.makeText(
												EditAlbum.this,
												plandetill.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
									else if(plandetill.getStatus()==500){
										Toast.makeText(
												EditAlbum.this,
												plandetill.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								}

							}

								
							@Override
							public void requestEndedWithError(
									String strErrorMessage) {
								
							}
						});

		// A blank result is not parsed.
		if (!"".equals(result.trim())) {
			Gson gson = new Gson();
			plandetill = gson
					.fromJson(result.trim(), PhotoPlanDetill.class);
			if (plandetill!=null) {
				if(plandetill.getStatus()==0){
					photoplan = plandetill.data;
					Message msg = Message.obtain();
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
				else if(plandetill.getStatus()==1){
					Toast.makeText(
							EditAlbum.this,
							plandetill.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				else if(plandetill.getStatus()==500){
					Toast.makeText(
							EditAlbum.this,
							plandetill.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * arg1 0 fills the header and list after the album detail arrives; arg1 1 ends a save.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.arg1) {
			case 0:
				creat_name.setText(photoplan.name);
				create_compelet.setText("已完成" + photoplan.days + "/"
						+ photoplan.day + "天");
				create_place.setText(photoplan.purpose);
				createa_total.setText(photoplan.photoNum + "张");
				if(photoplan.beginDate!=null)
				create_time1.setText(photoplan.beginDate.substring(0, 10));
				myphon_totle.setText("/" + photoplan.day);
				myphon_ye.setText(onday + "");

				// Guards the division when the album has no days. E.g. days 3 of day 5 gives
				// 3*100/5 = 60 in integer arithmetic.
				if (photoplan.day != 0) {
					create_bili.setText(Utils.getPercent(photoplan.days, photoplan.day));
					create_pb.setProgress(photoplan.days*100/photoplan.day);
				} else {
					create_bili.setText("0%");
					create_pb.setProgress(0);
				}
				ImageLoaderHelper.disPlayCover(create_bg_iv, HttpPath.QiniuIP
						+ photoplan.image);

				if (imagedata != null && imagedata.size() > 0) {
					// A new adapter is set each time the header reloads, and the list height is
					// recomputed after every change to imagedata.
					Collections.sort(imagedata);
					
					madpater = new MyAlbum();
					edit_photo_list.setAdapter(madpater);
					Utils.setListViewHeight(edit_photo_list);
				}
			
				
				break;
			case 1:
				dismissProgressDlg();
				Intent intent = new Intent(EditAlbum.this, CreatTrave.class);
				// Integer.valueOf throws NumberFormatException if photoid is not numeric.
				intent.putExtra("photoID", Integer.valueOf(photoid));
				intent.putExtra("onday", onday);
				startActivity(intent);
				finish();
				break;
			default:
				
				break;
			}
		};
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 replaces the image and caption at the given position; code 3 removes that
		// row. A missing position (-1) leaves the data unchanged, though the list is still
		// redrawn.
		if(requestCode==0&&resultCode==2){
			String image = data.getStringExtra("image");
			String content = data.getStringExtra("content");
			int position = data.getIntExtra("position", -1);
			if(position!=-1){
				imagedata.get(position).image = image;
				imagedata.get(position).content = content;
			}
			madpater.notifyDataSetChanged();
			Utils.setListViewHeight(edit_photo_list);
		}
		else if(requestCode==0&&resultCode==3){
			int position = data.getIntExtra("position", -1);
			if(position!=-1){
				imagedata.remove(position);
			}
			madpater.notifyDataSetChanged();
			Utils.setListViewHeight(edit_photo_list);
		}
	
	
	}

	/**
	 * Rows are read straight from imagedata, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	public class MyAlbum extends BaseAdapter {

		@Override
		public int getCount() {
			return imagedata.size();
		}

		@Override
		public Object getItem(int postion) {
			return imagedata.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row is reused only when it is a LinearLayout, whose tag holds its
			// ViewHolder; anything else is inflated anew.
			if (view != null && view instanceof LinearLayout) {

				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(EditAlbum.this, R.layout.editalbum_itme, null);

				holder = new ViewHolder();

				holder.itme_image = (ImageView) view
						.findViewById(R.id.edit_itme_image);
				holder.itme_detlete = (ImageView) view
						.findViewById(R.id.edit_itme_detlete);
				holder.itme_content = (TextView) view.findViewById(R.id.edit_itme_content);
				holder.find_bt = (TextView) view.findViewById(R.id.find_bt);
				view.setTag(holder);
			}

			final PhotoImage photoImage = imagedata.get(position);
			holder.itme_image.setTag(photoImage.image);
		
			// 根据宽度填充高度
			final int height = (int)( ((float)width / (float)photoImage.width) *photoImage.height);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
			holder.itme_image.setLayoutParams(params);
			ImageLoaderHelper.disPlayCover(holder.itme_image, "file://"+ photoImage.image);
			holder.itme_content.setText(photoImage.content);
			
			if(photoImage.time!=null&&!"".equals(photoImage.time.trim()))
			{
				// A non-blank time is parsed with seconds and shown down to the minute.
				Date timeDate = TimeUtil.stringToDate(photoImage.time, "yyyy-MM-dd HH:mm:ss"); 
				holder.find_bt.setText(TimeUtil.dateToString(timeDate , "yyyy-MM-dd HH:mm"));
			}
			
			// The listener is rebuilt on each bind and removes the bound object itself rather than
			// an index, so it stays correct after earlier rows are removed.
			holder.itme_detlete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					imagedata.remove(photoImage);
					madpater.notifyDataSetChanged();
					Utils.setListViewHeight(edit_photo_list);

				}
			});

			return view;
		}

		class ViewHolder {

			private ImageView itme_image;
			private ImageView itme_detlete;
			private TextView itme_content;
			private TextView find_bt;

		}

	}

	Dialog dialog ;
	RoundProgressBar mRoundProgressBar;
	/**
	 * Builds a dialog with a RoundProgressBar that touches outside it cannot close, and keeps both
	 * in fields.
	 */
	public void showProgressDialog() {
		dialog = new Dialog(this, R.style.Theme_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.roundprogressbar_dialog,null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);   
		mRoundProgressBar = (RoundProgressBar) view
				.findViewById(R.id.roundProgressBar);
		dialog.show();
	}

	
	/**
	 * Compresses the file and uploads it. A successful upload whose response holds "key" goes on
	 * to requestaddPhoto, which calls photoDone later; every other outcome calls photoDone here,
	 * so the count still reaches zero.
	 */
	private void UpPice(final String file,final String content,final String time) {

		HttpResponseUtils
				.getInstace(EditAlbum.this)
				.upLoadImage(PictureUtil.compressImageByPixel(file),
						new UpCompletionHandler() {

							@Override
							public void complete(String key, ResponseInfo info,
									JSONObject response) {
								Log.i("json", response+"");
								if (info != null && info.isOK()) { // 上传成功
										
										
										if (response != null) {

											try {

												// getString throws JSONException if the response has
												// no "key"; the catch below still counts the photo.
												String imageKey = response.getString("key");
												// This photo counts as done once the server has
												// answered its add-photo request.
												requestaddPhoto(imageKey, content, time);
											} catch (JSONException e) {

												e.printStackTrace();
												photoDone();
											}
										} else {
											photoDone();

										}

									} else { // 上传失败

										photoDone();
									}
							}
						});

	}

	/**
	 * One photo is through (added, refused or failed). Only the last one sends arg1 1, which
	 * leaves the screen once for the whole save.
	 */
	private synchronized void photoDone() {
		// The synchronized decrement keeps two callbacks from losing a count. E.g. with three
		// photos, index goes 3, 2, 1, 0, and only the third call sends the message.
		if (--index == 0) {
			Message msg = Message.obtain();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Posts the album id, day, upload key, caption and time. The response body is not inspected,
	 * so both callbacks count the photo as done.
	 */
	private void requestaddPhoto(String imageKey,String content,String time) {

		HttpResponseUtils
				.getInstace(EditAlbum.this)
				.postJson(HttpPath.app_addPhoto,
						HttpPostParams.getInstance(EditAlbum.this)
								.getaddPhoto(photoid, onday+"", imageKey,content,time),
						addPhotobean.class,
						new PostCommentResponseListener() {

							@Override
							public void requestCompleted(Object response)
									throws JSONException {
								// The button is enabled again after the first answer, even while
								// other photos are still pending.
								getRightButton().setClickable(true);
								photoDone();

							}

							@Override
							public void requestEndedWithError(
									String strErrorMessage) {
								photoDone();
								getRightButton().setClickable(true);
							}
						});

	}
	
}
