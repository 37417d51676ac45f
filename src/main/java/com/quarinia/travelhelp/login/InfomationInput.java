/*
 * Collects a user's profile details (birthday, location, sex and an optional head picture) and
 * posts them to the server. The head picture comes back from another screen through the shared
 * static list Bimp.drr. onResume decodes its first entry on a worker thread and hands it to the UI
 * thread through the handler. Submitting, either with the title's right button or with the
 * clickable end of the bottom text, checks the fields and uploads the picture first when there is
 * one, so that its returned URL can be sent. It then calls Information, where the mode value 1 or
 * 2 decides whether the user goes on to MainActivity or to CompanyCertActivity.
 */
package com.quarinia.travelhelp.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.addpic.Bimp;
import com.quarinia.travelhelp.addpic.PersonalHeadTakePicActivity;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.UpLoadPicDAO;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.StartCountry;
import com.quarinia.travelhelp.utils.DateUtils;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.RoundedImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InfomationInput extends BaseActivity implements View.OnClickListener {
	private SharePreferenceUtil preferenceUtil;
	private TextView input_birth, input_place, input_tip;
	private RelativeLayout rl_birth, rl_place;
	private TextView bottom_title;
	private Button compny_cert;
	private Context context;
	private RoundedImageView mine_head;
	private RadioGroup rg_sex;
	/**
	 * Set from the checked radio button's tag just before each submission; 1 is only the starting
	 * value.
	 */
	private int nearby_sex = 1;// 用户的性别
	/**
	 * Local path of the chosen head picture; it stays empty when no picture was picked, and that
	 * makes submission skip the upload.
	 */
	private String pic_path = "";
	private Bitmap camera_bm;
	/**
	 * URL returned by the upload; it stays null when nothing was uploaded, and it is still sent
	 * and stored as the head value.
	 */
	private String sourceUrl;
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views; the message
	 * content is ignored and only signals that the worker thread has finished with camera_bm.
	 */
	Handler handler = new Handler() {
		// 重写handleMessage()方法，在其中定义UI操作
		@Override
		public void handleMessage(Message msg) {
			if (camera_bm != null) {
				mine_head.setImageBitmap(camera_bm);
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.informatin_input);
		setTitle("完善资料");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		getRightButton().setText("完成");
		getRightButton().setTextColor(getResources().getColor(R.color.main_color));
		initView();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Bimp.drr is static and is cleared only after a successful submission, so every resume
		// until then decodes the same first picture again.
		if (Bimp.drr.size() != 0) {
			Log.i(TAG, "---" + Bimp.drr.toString());
			new Thread(new Runnable() {

				@Override
				public void run() {
					pic_path = Bimp.drr.get(0).imagePath;
					String timeString = Bimp.drr.get(0).timeString;
					try {
						// If decoding throws, camera_bm keeps its earlier value and the handler
						// still fires, so the head view shows nothing new.
						camera_bm = Bimp.revitionImageSize(pic_path);
					} catch (IOException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);

				}
			}).start();

		}

	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);

		// 判断生日是否已填写
		if (StringUtils.isEmpty(input_birth.getText().toString().trim())) {
			InfomationInput.this.showToast("输入您的生日");
			return;
		}
		// 判断所在地是否已填写
		if (StringUtils.isEmpty(input_place.getText().toString().trim())) {
			InfomationInput.this.showToast("输入您的所在地");
			return;
		}
		RadioButton radio_sex = (RadioButton) findViewById(rg_sex
				.getCheckedRadioButtonId());
		// Every radio button in rg_sex must carry a tag that parses as an integer, because that
		// tag becomes the sex value sent to the server.
		nearby_sex = Integer.parseInt(radio_sex.getTag().toString().trim());
		if (!StringUtils.isEmpty(pic_path)) {

			List<String> files = new ArrayList<String>();

			files.add(pic_path);

			// Mode 1 leads to the home screen; the upload callback calls Information itself, and
			// only after the server reports success.
			uploadPic(files, 1);
		} else {
			Information(1);
		}
	}

	@Override
	protected void onLeftImageViewClick(View view) {
		super.onLeftImageViewClick(view);
		onBackPressed();
	}

	private void initView() {
		preferenceUtil = SharePreferenceUtil.getInstance(this);
		context = this;
		rl_place = (RelativeLayout) findViewById(R.id.rl_place);
		rl_birth = (RelativeLayout) findViewById(R.id.rl_birth);
		input_tip = (TextView) findViewById(R.id.input_tip);
		input_birth = (TextView) findViewById(R.id.input_birth);
		rl_place.setOnClickListener(this);
		input_place = (TextView) findViewById(R.id.input_place);
		rl_birth.setOnClickListener(this);
		mine_head = (RoundedImageView) findViewById(R.id.mine_head);
		mine_head.setOnClickListener(this);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		bottom_title = (TextView) findViewById(R.id.bottom_title);
		// Only the part after the last comma is coloured, underlined and clickable, since all
		// three spans share that range.
		String text = "成为企业咨询师会有专属头衔，方便接单、并更容易获得信任增加中标率,立即成为咨询师";
		SpannableString tSS = new SpannableString(text);
		// 设置前景色
		tSS.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.blue)),
				text.lastIndexOf(","), text.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// 设置下划线
		tSS.setSpan(new UnderlineSpan(), text.lastIndexOf(","), text.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Runs the same submission as onRightClick but with mode 2, which leads to company
		// certification; a missing field shows the inline tip instead of a toast, with the
		// layout's own text for the birthday and input_tip2 for the place.
		tSS.setSpan(new ClickableSpan() {
			// 实现点击事件
			@Override
			public void onClick(View widget) {

				// 判断生日是否已填写
				if (StringUtils.isEmpty(input_birth.getText().toString().trim())) {
					input_tip.setVisibility(View.VISIBLE);
					return;
				}
				// 判断所在地是否已填写
				if (StringUtils.isEmpty(input_place.getText().toString().trim())) {
					input_tip.setText(R.string.input_tip2);
					input_tip.setVisibility(View.VISIBLE);
					return;
				}
				RadioButton radio_sex = (RadioButton) findViewById(rg_sex
						.getCheckedRadioButtonId());
				nearby_sex = Integer.parseInt(radio_sex.getTag().toString());
				if (!StringUtils.isEmpty(pic_path)) {

					List<String> files = new ArrayList<String>();

					files.add(pic_path);

					uploadPic(files, 2);
				} else {
					Information(2);
				}

			}

		}, text.lastIndexOf(","), text.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		bottom_title.setText(tSS);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		bottom_title.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mine_head:
			Intent intent1 = new Intent(this, PersonalHeadTakePicActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_birth:
			DateUtils.getInstance().initDateDialog(context, input_birth);
			break;
		case R.id.rl_place:
			Intent intent = new Intent(this, StartCountry.class);
			intent.putExtra("title", "所在地");
			// Request code 101 is never checked on return; onActivityResult relies on resultCode 1
			// instead.
			startActivityForResult(intent, 101);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with resultCode 1 is treated as a place pick; the field changes only when
		// exactly one city comes back, so zero or several leave it as it was.
		if (resultCode == 1) {

			ArrayList<String> citylist = data.getStringArrayListExtra("citylist");
			if (citylist.size() == 1) {
				input_place.setText(citylist.get(0));
			}
		}
	}

	/**
	 * iscomplete is passed on to Information only when the server status is 0, and the first
	 * returned URL becomes sourceUrl; a null response, another status or an error just closes the
	 * progress dialog.
	 */
	public void uploadPic(final List<String> files, final int iscomplete) {
		showProgressDlg();
		HttpResponseUtils.getInstace(this).UploadFileRequest(HttpPath.updateHeadFile, files,
				null, UpLoadPicDAO.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if (response != null) {

							UpLoadPicDAO upLoadPicDAO = (UpLoadPicDAO) response;
							if (upLoadPicDAO.getStatus() == 0) {
								sourceUrl = upLoadPicDAO.getData().get(0);

								Information(iscomplete);
							}

						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
				});
	}

	/**
	 * Sends the stored user ID together with sourceUrl, the trimmed birthday and place, and sex as
	 * a string. On status 0 both branches store the same values locally, clear Bimp.drr so a later
	 * resume does not reload the picture, open the next screen and then leave this one. They
	 * differ only in the target: MainActivity for 1, otherwise CompanyCertActivity with isRegister
	 * set to true.
	 */
	public void Information(final int iscomplete) {
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(HttpPath.improveTraveler,
				HttpPostParams.getInstance(this).inputInformation(preferenceUtil.getID(),
						sourceUrl, input_birth.getText().toString().trim(),
						input_place.getText().toString().trim(), nearby_sex + ""),
				BaseModel.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						if (response != null) {
							BaseModel baseModel = (BaseModel) response;
							if (baseModel.getStatus() == 0) {
								showToast("完善资料成功");
								if (iscomplete == 1) {
									Intent intent = new Intent(InfomationInput.this,
											MainActivity.class);
									startActivity(intent);
									preferenceUtil.setSex(nearby_sex + "");
									preferenceUtil.setHead(sourceUrl);
									preferenceUtil.setAddress(input_place.getText()
											.toString().trim());
									preferenceUtil.setBirthday(input_birth.getText()
											.toString().trim());
									Bimp.drr.clear();
									onBackPressed();
								} else {
									Intent intent = new Intent(InfomationInput.this,
											CompanyCertActivity.class);
									intent.putExtra("isRegister", true);
									startActivity(intent);
									preferenceUtil.setSex(nearby_sex + "");
									preferenceUtil.setHead(sourceUrl);
									preferenceUtil.setAddress(input_place.getText()
											.toString().trim());
									preferenceUtil.setBirthday(input_birth.getText()
											.toString().trim());
									Bimp.drr.clear();
									onBackPressed();
								}

							}

						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
				});
	}
}
