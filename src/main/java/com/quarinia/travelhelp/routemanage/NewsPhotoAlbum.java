/*
 * Lets the user set an album's cover, name, destination and start and end dates, then either
 * creates the album (photoID extra 0) or updates the existing one, and opens CreatTrave with its
 * id. The cover comes from the first entry of the static Bimp.drr list, which is read on each
 * resume, or else from the image extra. On confirm, a picked local file is uploaded first through
 * UpPice(String), and the key it returns is passed to requestData; otherwise the current image key
 * goes to requestData directly. requestData checks the form again, works out the day count through
 * getdays, and posts to the add or the update path. The confirm button is made unclickable when an
 * attempt starts, and the branches that end an attempt make it clickable again.
 */
package com.quarinia.travelhelp.routemanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.addpic.Bimp;
import com.quarinia.travelhelp.addpic.PersonalHeadTakePicActivity;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.DestinationSelect;
import com.quarinia.travelhelp.routemanage.bean.AddPhoto;
import com.quarinia.travelhelp.utils.DateUtils;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.PictureUtil;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewsPhotoAlbum extends BaseActivity
    implements
        OnClickListener {
  public EditText creat_photo_place;
  public ImageView leftImageView;
  public Button creat_photo_sure;
  public TextView start_time; // 开始时间
  public TextView end_time; // 结束时间
  public EditText creat_photo_name;
  public ImageView creat_photo_iv;
  /**
   * 0 means a new album. Any other value is the id of the album being edited, which selects the
   * update request and locks the start date.
   */
  public int photoid;
  /**
   * Cover key sent to the server. It starts as the image extra, is replaced by the uploaded key
   * for a new album, and is set to null when that download or upload fails.
   */
  public String image;
  public String exterafile;
  private Bitmap bitmap;
  public String name;
  public String begintime;
  public String endtiem;
  /**
   * Destination read from the pice extra and written into creat_photo_place.
   */
  public String pice;
  /**
   * Date texts shown in start_time and end_time. startTime and endTime hold the values that are
   * parsed as yyyy-MM-dd and sent.
   */
  public String startString = "";
  public String endString = "";
  public String startTime;
  public String endTime;
  /**
   * Inclusive album length computed by getdays and sent as text. Equal start and end dates give 1.
   */
  public long days;
  /**
   * 86,400,000 ms. Date differences are divided by this, so spans are counted in whole days.
   */
  private static final long ONE_DAY = 24L * 60L * 60L * 1000L;
  private View newphone_ll_start;
  private View newphone_ll_end;
  /**
   * Local path of the picked cover. While it is non-null, confirm uploads this file before saving.
   */
  public String exterafile1;
  public RelativeLayout creat_photo_place_all;
  /**
   * Current time in GMT+8, used only for the year passed to the date dialogs.
   */
  private Time time;
  private View rl_des;

  @Override
  protected void localOnCreate(Bundle savedInstanceState) {
    // The layout must be set before initView looks up any views.
    setContentView(R.layout.activity_newcreat_photoalbum);
    initView();
  }

  private void initView() {
    // 获取当前时间
    time = new Time("GMT+8");
    time.setToNow();
    String title = getIntent().getStringExtra("title");
    // A missing or empty title extra falls back to the default title.
    if ("".equals(title) || title == null) {
      setTitle("相册设置");
    } else {
      setTitle(title);
    }
    leftImageView = getLeftImageView();
    leftImageView.setImageResource(R.drawable.back);
    leftImageView.setVisibility(View.VISIBLE);
    leftImageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        NewsPhotoAlbum.this.finish();
      }
    });

    creat_photo_sure = (Button) findViewById(R.id.creat_photo_sure);
    start_time = (TextView) findViewById(R.id.start_time);
    end_time = (TextView) findViewById(R.id.end_time);
    creat_photo_name = (EditText) findViewById(R.id.creat_photo_name);
    creat_photo_place = (EditText) findViewById(R.id.creat_photo_place);
    creat_photo_place_all = (RelativeLayout) findViewById(R.id.creat_photo_place_all);
    newphone_ll_start = findViewById(R.id.newphone_ll_start);
    newphone_ll_end = findViewById(R.id.newphone_ll_end);
    // The start and end rows open date dialogs, and the place row opens
    // PersonalHeadTakePicActivity.
    newphone_ll_start.setOnClickListener(this);
    newphone_ll_end.setOnClickListener(this);
    creat_photo_place_all.setOnClickListener(this);
    creat_photo_sure.setOnClickListener(this);
    // initData writes the intent's values into the views found above, so it has to run after them.
    initData();
  }

  @Override
  protected void onResume() {
    // The cover view is looked up here and the cover is refreshed on every resume, so a change to
    // Bimp.drr made while another screen was showing is picked up here.
    creat_photo_iv = (ImageView) findViewById(R.id.creat_photo_iv);
    creat_photo_iv.setOnClickListener(this);
    // A locally picked image takes priority over the image extra. Only the first entry of the list
    // is used.
    if (Bimp.drr.size() > 0) {
      exterafile1 = Bimp.drr.get(0).imagePath;
      exterafile = "file://" + exterafile1;
      ImageLoaderHelper.disPlayCover(creat_photo_iv, exterafile);
    }
    else {
      // The extra is read again on every resume, which replaces any key stored in image earlier.
      image = getIntent().getStringExtra("image");
      if (image != null) {
        // When editing, the extra is already a key on the QiniuIP host, so it is only displayed.
        if (photoid != 0) {
          String uil = HttpPath.QiniuIP+ image;
          ImageLoaderHelper.disPlayCover(creat_photo_iv, uil);
        }
        else {
          // For a new album the cover comes from another host, so it is downloaded, recompressed
          // and uploaded to get a key of its own. Confirm stays disabled and the progress dialog
          // stays up until UpPice(byte[]) finishes, or until the download fails or is cancelled,
          // which leaves no cover, so confirm asks for one.
          creat_photo_sure.setClickable(false);
          showProgressDlg();
          String uil = HttpPath.Head_PhotoIP + image;
          ImageLoader.getInstance().loadImage(uil, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
              image = null;
              dismissProgressDlg();
              creat_photo_sure.setClickable(true);
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
              // Quality 30 JPEG keeps the upload small. The null check skips the upload if image
              // was set to null in the meantime.
              ByteArrayOutputStream os = new ByteArrayOutputStream();
              os.reset();
              if (image != null) {
                loadedImage.compress(Bitmap.CompressFormat.JPEG, 30, os);
                UpPice(os.toByteArray());
                creat_photo_iv.setImageBitmap(loadedImage);

              }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
              image = null;
              dismissProgressDlg();
              creat_photo_sure.setClickable(true);
            }
          });
        }
      }
    }

    super.onResume();
  }

  /**
   * Fills the form from the intent. A missing or empty extra leaves its field as the layout
   * defines it.
   */
  private void initData() {
    // Defaults to 0 when the extra is absent, which marks a new album.
    photoid = getIntent().getIntExtra("photoID", 0);
    name = getIntent().getStringExtra("name");
    if (name != null && !"".equals(name)) {
      creat_photo_name.setText(name);
    }
    begintime = getIntent().getStringExtra("begintime");
    if (begintime != null && !"".equals(begintime)) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      try {
        startTime = begintime;
        // The parse only checks that the text starts with a yyyy-MM-dd date. Only the first 10
        // characters are then shown, so a date followed by a time is displayed as the date alone.
        sdf.parse(begintime);
        startString=begintime.substring(0, 10);
        start_time.setText(startString);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    endtiem = getIntent().getStringExtra("endtiem");
    if (endtiem != null && !"".equals(endtiem)) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      try {
        sdf.parse(endtiem);
        endTime = endtiem;
        endString = endtiem.substring(0, 10);
        end_time.setText(endString);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    pice = getIntent().getStringExtra("pice");
    if (pice != null && !"".equals(pice)) {
      creat_photo_place.setText(pice);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.creat_photo_sure:// 确认

        // Blocks repeated taps while this attempt runs. Each rejection below makes the button
        // clickable again.
        creat_photo_sure.setClickable(false);
        // A newly picked local cover has to be uploaded before the form can be saved.
        if (exterafile1 != null) {
          // The dates are read from the text views, because the date dialogs write their results
          // there.
          startTime = start_time.getText().toString();
          endTime = end_time.getText().toString();
          SharePreferenceUtil.getInstance(NewsPhotoAlbum.this)
              .getID();
          Log.i("json", "1");
          if (StringUtils.isEmpty(creat_photo_name.getText().toString())) {
            Toast.makeText(NewsPhotoAlbum.this, "缺少相册名称", Toast.LENGTH_SHORT).show();
            creat_photo_sure.setClickable(true);
            break;
          }
          else if (StringUtils.isEmpty(creat_photo_place.getText().toString())) {
            Toast.makeText(NewsPhotoAlbum.this, "缺少目的地名称", Toast.LENGTH_SHORT).show();
            creat_photo_sure.setClickable(true);
            break;
          }
          else if (StringUtils.isEmpty(startTime)) {
            Toast.makeText(NewsPhotoAlbum.this, "缺少开始时间", Toast.LENGTH_SHORT).show();
            creat_photo_sure.setClickable(true);
            break;
          }
          else if (StringUtils.isEmpty(endTime)) {
            Toast.makeText(NewsPhotoAlbum.this, "缺少结束时间", Toast.LENGTH_SHORT).show();
            creat_photo_sure.setClickable(true);
            break;
          }
          else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date start = null;
            Date end = null;
            try {
              start = sdf.parse(startTime);
              end = sdf.parse(endTime);
              // End may equal start and may be at most 29 days after it, so an album covers at
              // most 30 days. For example, a 29-day difference passes and gives days = 30, while
              // 30 days is rejected.
              if (end.getTime() < start.getTime()) {
                creat_photo_sure.setClickable(true);
                showToast("结束时间必须大于开始时间");
                break;
              }
              else if (end.getTime() - start.getTime() > 29L * ONE_DAY) {
                showToast("结束时间在开始时间的30天内");
                creat_photo_sure.setClickable(true);
                break;
              }
            } catch (ParseException e) {
              e.printStackTrace();
              creat_photo_sure.setClickable(true);
            }
            // The upload or save callbacks close this dialog.
            showProgressDlg();
            getdays();
            // The key returned by the upload goes to requestData, which checks the form again and
            // saves.
            UpPice(exterafile1);
          }
        }
        else if (image != null) {
          requestData(photoid, image);
        }
        else if (image == null) {
          creat_photo_sure.setClickable(true);
          Toast.makeText(this, "请选择相册封皮", Toast.LENGTH_SHORT).show();
        }

        break;
      case R.id.creat_photo_place_all:
        Intent intent = new Intent(this, PersonalHeadTakePicActivity.class);
        startActivity(intent);
        break;
      case R.id.creat_photo_iv:
        Intent intent0 = new Intent(this, PersonalHeadTakePicActivity.class);
        startActivity(intent0);

        break;
      case R.id.rl_des:// 目的地
        Intent intent2 = new Intent(this, DestinationSelect.class);
        startActivityForResult(intent2, 0);
        break;
      case R.id.newphone_ll_start:// 开始时间
        // For an existing album only the end date can be changed.
        if (photoid == 0) {
          // Passes the view to fill, together with 2000 and the year after the current GMT+8 year.
          DateUtils.getInstance().initDateDialog(NewsPhotoAlbum.this,
              start_time, 2000, time.year + 1);
        }
        else
          showToast("只能修改结束时间");
        break;
      case R.id.newphone_ll_end:// 结束时间
        DateUtils.getInstance().initDateDialog(NewsPhotoAlbum.this, end_time,
            2000, time.year + 1);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 2 carries dates chosen on a calendar screen. Only non-empty values replace the
    // current ones, and both display strings are then written back to the views.
    if (resultCode == RESULT_OK) {
      if (requestCode == 0) {
        ArrayList<String> citylist = data.getStringArrayListExtra("citylist");
        citylist.size();
      }
      if (requestCode == 2) {// 日历
        if (!StringUtils.isEmpty(data.getStringExtra("startTime"))) {
          startTime = data.getStringExtra("startTime");
        }
        if (!StringUtils.isEmpty(data.getStringExtra("endTime"))) {
          endTime = data.getStringExtra("endTime");
        }
        if (!StringUtils.isEmpty(data.getStringExtra("startString"))) {
          startString = data.getStringExtra("startString");
        }
        if (!StringUtils.isEmpty(data.getStringExtra("endString"))) {
          endString = data.getStringExtra("endString");
        }
        start_time.setText(startString);
        end_time.setText(endString);
      }
    }
  }

  /**
   * 计算相册天数
   */
  private void getdays() {
    // Parses both dates as yyyy-MM-dd and stores the absolute difference in whole days plus one.
    // For example, a 6-day difference gives days = 7. Nothing changes if either date is empty.
    if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
      Date date = null;
      Date date1 = null;

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化日期
      try {
        date = sdf.parse(startTime);
        date1 = sdf.parse(endTime);
      } catch (ParseException e) {// 捕获相应的异常
        e.printStackTrace();
      }
      // The division truncates to whole days. Whichever difference is positive is taken, so the
      // order of the two dates does not matter.
      days = (date1.getTime() - date.getTime()) / ONE_DAY > 0 ? (date1
          .getTime() - date.getTime()) / ONE_DAY : (date.getTime() - date1
          .getTime()) / ONE_DAY;
      days = days + 1;
    }
  }

  /**
   * Saves the form with the given cover key: photoID 0 posts to app_addAlbum, and any other value
   * posts to app_updateAlbum for that album. Both branches repeat the checks from onClick, because
   * this method is reached both from confirm and from the upload callback.
   */
  private void requestData(int photoID, String image) {
    startTime = start_time.getText().toString();
    endTime = end_time.getText().toString();
    String id = SharePreferenceUtil.getInstance(this).getID();
    if (photoID == 0) {
      if (StringUtils.isEmpty(creat_photo_name.getText().toString())) {
        Toast.makeText(this, "缺少相册名称", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }
      else if (StringUtils.isEmpty(creat_photo_place.getText().toString())) {
        Toast.makeText(this, "缺少目的地名称", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }
      else if (StringUtils.isEmpty(startTime)) {
        Toast.makeText(this, "缺少开始时间", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }
      else if (StringUtils.isEmpty(endTime)) {
        Toast.makeText(this, "缺少结束时间", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }
      else if (image != null && !"".equals(image)) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date start = null;
        Date end = null;
        try {
          start = sdf.parse(startTime);
          end = sdf.parse(endTime);
          if (end.getTime() < start.getTime()) {
            showToast("结束时间必须大于开始时间");
            creat_photo_sure.setClickable(true);
            return;
          }
          else if (end.getTime() - start.getTime() > 29L * ONE_DAY) {
            showToast("结束时间在开始时间的30天内");
            creat_photo_sure.setClickable(true);
            return;
          }
        } catch (ParseException e) {
          creat_photo_sure.setClickable(true);
          e.printStackTrace();
        }
        getdays();
        // days is sent as text, and the response is parsed into AddPhoto.
        HttpResponseUtils.getInstace(this).postJson(HttpPath.app_addAlbum, HttpPostParams.getInstance(this).creatphotodatill(id, image, creat_photo_name.getText().toString(), creat_photo_place.getText().toString(), startTime, endTime, days + ""), AddPhoto.class, new PostCommentResponseListener() {

          @Override
          public void requestCompleted(Object response) throws JSONException {
            dismissProgressDlg();
            creat_photo_sure.setClickable(true);
            AddPhoto bean = (AddPhoto) response;
            if (bean != null) {
              // Status 0 means the album was created, and bean.data is passed on as the new
              // album's photoID.
              if (bean.status == 0) {
                Intent intent = new Intent(NewsPhotoAlbum.this, CreatTrave.class);
                intent.putExtra("photoID", bean.data);
                startActivity(intent);
                NewsPhotoAlbum.this.finish();
              }
              else if (bean.status == 1) {
                Toast.makeText(NewsPhotoAlbum.this, "1" + bean.msg, Toast.LENGTH_SHORT).show();
              }
              else if (bean.status == 500) {
                Toast.makeText(NewsPhotoAlbum.this, "1" + bean.msg, Toast.LENGTH_SHORT).show();
              }
            }
          }

          @Override
          public void requestEndedWithError(String error) {
            creat_photo_sure.setClickable(true);
            dismissProgressDlg();
          }
        });
      }
      else {
        Toast.makeText(this, "缺少封皮", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }

    }
    else {
      // This branch compares against the empty string exactly instead of calling
      // StringUtils.isEmpty.
      if ("".equals(creat_photo_name.getText().toString())) {
        Toast.makeText(this, "缺少相册名称", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }
      else if ("".equals(creat_photo_place.getText().toString())) {
        Toast.makeText(this, "缺少目的地名称", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }
      else if ("".equals(startTime)) {
        Toast.makeText(this, "缺少开始时间", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }
      else if ("".equals(endTime)) {
        Toast.makeText(this, "缺少结束时间", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }
      else if (image != null && !"".equals(image)) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date start = null;
        Date end = null;
        try {
          start = sdf.parse(startTime);
          end = sdf.parse(endTime);
          if (end.getTime() < start.getTime()) {
            showToast("结束时间必须大于开始时间");
            creat_photo_sure.setClickable(true);
            return;
          }
          else if (end.getTime() - start.getTime() > 29L * ONE_DAY) {
            showToast("结束时间在开始时间的30天内");
            creat_photo_sure.setClickable(true);
            return;
          }
        } catch (ParseException e) {
          creat_photo_sure.setClickable(true);
          e.printStackTrace();
        }
        getdays();
        // The update request is keyed by the existing photoid, and the response is parsed into
        // BaseModel.
        HttpResponseUtils.getInstace(this).postJson(HttpPath.app_updateAlbum, HttpPostParams.getInstance(this).Editphotodatill(photoid + "", image, creat_photo_name.getText().toString(), creat_photo_place.getText().toString(), startTime, endTime, days + ""), BaseModel.class, new PostCommentResponseListener() {

          @Override
          public void requestCompleted(Object response) throws JSONException {
            dismissProgressDlg();
            creat_photo_sure.setClickable(true);
            BaseModel bean = (BaseModel) response;
            if (bean != null) {
              if (bean.getStatus() == 0) {
                Intent intent = new Intent(NewsPhotoAlbum.this, CreatTrave.class);
                // An edited album keeps its id, so the current photoid is passed on.
                intent.putExtra("photoID", photoid);
                startActivity(intent);
                NewsPhotoAlbum.this.finish();
              }
              else if (bean.getStatus() == 1) {
                Toast.makeText(NewsPhotoAlbum.this, "2" + bean.getMsg(), Toast.LENGTH_SHORT).show();
              }
              else if (bean.getStatus() == 500) {
                Toast.makeText(NewsPhotoAlbum.this, "2" + bean.getMsg(), Toast.LENGTH_SHORT).show();
              }
            }
          }

          @Override
          public void requestEndedWithError(String error) {
            creat_photo_sure.setClickable(true);
            dismissProgressDlg();
          }
        });
      }
      else {
        Toast.makeText(this, "缺少封皮", Toast.LENGTH_SHORT).show();
        creat_photo_sure.setClickable(true);
      }

    }
  }

  /**
   * Compresses the picked file by pixel size and uploads it. On success the returned key goes to
   * requestData, which sends the save request.
   */
  private void UpPice(String path) {
    HttpResponseUtils.getInstace(this).upLoadImage(PictureUtil.compressImageByPixel(path), new UpCompletionHandler() {
      @Override
      public void complete(String key, ResponseInfo info, JSONObject json) {
        Log.i("json", "" + json);
        bitmap = null;
        // After a failed upload the dialog is closed here. After a successful one, requestData's
        // callbacks close it.
        if (info.isOK()) {
          if (json != null) {
            try {
              requestData(photoid, json.getString("key"));
            } catch (Exception e1) {
              creat_photo_sure.setClickable(true);
              e1.printStackTrace();
            }
          }
          else {
            creat_photo_sure.setClickable(true);
          }
        }
        else {
          creat_photo_sure.setClickable(true);
          dismissProgressDlg();
        }
      }
    });
  }

  /**
   * Uploads an already encoded cover and only stores the returned key in image; a failed upload
   * leaves no image, so confirm asks for a cover. The form is submitted later by confirm.
   */
  private void UpPice(byte[] data) {
    HttpResponseUtils.getInstace(this).upLoadImage(data, new UpCompletionHandler() {
      @Override
      public void complete(String key, ResponseInfo info, JSONObject json) {
        Log.i("json", "" + json);
        dismissProgressDlg();
        creat_photo_sure.setClickable(true);
        // image is cleared first, so a failed upload or a reply without a key leaves no cover.
        image = null;
        if (info.isOK()) {
          if (json != null) {
            try {
              image = json.getString("key");
            } catch (JSONException e1) {
              e1.printStackTrace();
            }
          }
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Bimp.drr is static and onResume reads it, so the shared picker state is reset through
    // Bimp.clear when this screen is destroyed.
    Bimp.clear();
    super.onDestroy();
  }

  /**
   * Returns the one-character Chinese weekday for date by passing its Calendar.DAY_OF_WEEK to
   * getweekday.
   */
  public String getDay(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // 获取周几
    int weekDay = cal.get(Calendar.DAY_OF_WEEK);
    return getweekday(weekDay);
  }

  /**
   * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday, to its Chinese character; for example, 2 gives
   * 一. Any value outside 1 to 7 returns an empty string.
   */
  public String getweekday(int weekDay) {
    String mWay = "";
    if ("1".equals(weekDay + "")) {
      mWay = "日";
    }
    else if ("2".equals(weekDay + "")) {
      mWay = "一";
    }
    else if ("3".equals(weekDay + "")) {
      mWay = "二";
    }
    else if ("4".equals(weekDay + "")) {
      mWay = "三";
    }
    else if ("5".equals(weekDay + "")) {
      mWay = "四";
    }
    else if ("6".equals(weekDay + "")) {
      mWay = "五";
    }
    else if ("7".equals(weekDay + "")) {
      mWay = "六";
    }

    return mWay;
  }
}
