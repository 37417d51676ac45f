package com.quarinia.travelhelp.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 企业咨询师认证: real name, ID card number and photo, company name and business licence photo,
 * and the tour-guide card number. Both photos are uploaded first, then the form is sent to
 * updateCompanyCounselor. Opened with "isRegister"=true at the end of sign-up, it goes on to the
 * main screen when done or left.
 */
public class CompanyCertActivity extends BaseActivity implements View.OnClickListener {
	/** Which photo the picker was opened for. */
	private static final int PICK_NONE = 0, PICK_IDCARD = 1, PICK_LICENCE = 2;

	private EditText et_v_name, et_v_code, et_c_name, et_c_dao;
	private ImageView idcard_image, zhizhao_image;
	private Button btn_tijiao;
	private SharePreferenceUtil preferenceUtil;
	private boolean isRegister;
	private int picking = PICK_NONE;
	private String idcardPath = "", licencePath = "";

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.companycert);
		setTitle(getString(R.string.cert_company));
		getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
		isRegister = getIntent().getBooleanExtra("isRegister", false);
		preferenceUtil = SharePreferenceUtil.getInstance(this);
		initView();
	}

	private void initView() {
		et_v_name = (EditText) findViewById(R.id.et_v_name);
		et_v_code = (EditText) findViewById(R.id.et_v_code);
		et_c_name = (EditText) findViewById(R.id.et_c_name);
		et_c_dao = (EditText) findViewById(R.id.et_c_dao);
		idcard_image = (ImageView) findViewById(R.id.idcard_image);
		zhizhao_image = (ImageView) findViewById(R.id.zhizhao_image);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		findViewById(R.id.delete_name).setOnClickListener(this);
		findViewById(R.id.delete_code).setOnClickListener(this);
		findViewById(R.id.delete_c).setOnClickListener(this);
		findViewById(R.id.delete_dao).setOnClickListener(this);
		findViewById(R.id.add_photos).setOnClickListener(this);
		findViewById(R.id.add_zhizhao).setOnClickListener(this);
		idcard_image.setOnClickListener(this);
		zhizhao_image.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the picker hands its choice back through Bimp.drr
		if (picking != PICK_NONE && Bimp.drr.size() != 0) {
			String path = Bimp.drr.get(0).imagePath;
			ImageView preview;
			if (picking == PICK_IDCARD) {
				idcardPath = path;
				preview = idcard_image;
			} else {
				licencePath = path;
				preview = zhizhao_image;
			}
			preview.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + path, preview);
			Bimp.drr.clear();
		}
		picking = PICK_NONE;
	}

	private void pick(int which) {
		picking = which;
		Bimp.drr.clear();
		startActivity(new Intent(this, PersonalHeadTakePicActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_name:
			et_v_name.setText("");
			break;
		case R.id.delete_code:
			et_v_code.setText("");
			break;
		case R.id.delete_c:
			et_c_name.setText("");
			break;
		case R.id.delete_dao:
			et_c_dao.setText("");
			break;
		case R.id.add_photos:
		case R.id.idcard_image:
			pick(PICK_IDCARD);
			break;
		case R.id.add_zhizhao:
		case R.id.zhizhao_image:
			pick(PICK_LICENCE);
			break;
		case R.id.btn_tijiao:
			submit();
			break;
		}
	}

	private void submit() {
		if (StringUtils.isEmpty(et_v_name.getText().toString().trim())) {
			showToast("请填写真实姓名");
			return;
		}
		if (StringUtils.isEmpty(et_v_code.getText().toString().trim())) {
			showToast("请填写身份证号");
			return;
		}
		if (StringUtils.isEmpty(idcardPath)) {
			showToast("请添加身份证照片");
			return;
		}
		if (StringUtils.isEmpty(et_c_name.getText().toString().trim())) {
			showToast("请填写公司名称");
			return;
		}
		if (StringUtils.isEmpty(licencePath)) {
			showToast("请添加营业执照照片");
			return;
		}
		btn_tijiao.setClickable(false);
		showProgressDlg();
		List<String> files = new ArrayList<String>();
		files.add(idcardPath);
		files.add(licencePath);
		HttpResponseUtils.getInstace(this).UploadFileRequest(HttpPath.updateHeadFile, files,
				null, UpLoadPicDAO.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response) throws JSONException {
						UpLoadPicDAO upLoadPicDAO = (UpLoadPicDAO) response;
						if (upLoadPicDAO != null && upLoadPicDAO.getStatus() == 0
								&& upLoadPicDAO.getData() != null
								&& upLoadPicDAO.getData().size() == 2) {
							sendCert(upLoadPicDAO.getData().get(0), upLoadPicDAO.getData().get(1));
						} else {
							failed(upLoadPicDAO == null ? null : upLoadPicDAO.getMsg());
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						failed(error);
					}
				});
	}

	private void sendCert(String idcardPicture, String businessLicencePicture) {
		HttpResponseUtils.getInstace(this).postJson(HttpPath.updateCompanyCounselor,
				HttpPostParams.getInstance(this).updateCompanyCounselorParam(
						preferenceUtil.getID(), et_v_name.getText().toString().trim(),
						et_v_code.getText().toString().trim(), idcardPicture,
						et_c_name.getText().toString().trim(), businessLicencePicture,
						et_c_dao.getText().toString().trim()),
				BaseModel.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response) throws JSONException {
						BaseModel baseModel = (BaseModel) response;
						if (baseModel != null && baseModel.getStatus() == 0) {
							dismissProgressDlg();
							showToast("提交成功，请等待审核");
							onBackPressed();
						} else {
							failed(baseModel == null ? null : baseModel.getMsg());
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						failed(error);
					}
				});
	}

	private void failed(String msg) {
		dismissProgressDlg();
		btn_tijiao.setClickable(true);
		showToast(StringUtils.isEmpty(msg) ? "提交失败" : msg);
	}

	@Override
	protected void onLeftImageViewClick(View view) {
		super.onLeftImageViewClick(view);
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// at the end of sign-up there is no screen left behind this one
		if (isRegister) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
	}
}
