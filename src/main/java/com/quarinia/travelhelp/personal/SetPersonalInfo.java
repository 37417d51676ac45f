/*
 * Profile editing screen for the signed-in user, covering avatar, name, sex, birthday, location
 * and the entry points to counselor and company certification. Current values are loaded from
 * SharePreferenceUtil when the screen opens. A newly picked avatar arrives through the static list
 * Bimp.drr, which the picker fills and onResume reads. Pressing 完成 either uploads that picture
 * first and then calls updateTravler with the returned URL, or calls updateTravler directly. A
 * successful update writes the returned data back to preferences and closes the screen.
 */
package com.quarinia.travelhelp.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.addpic.Bimp;
import com.quarinia.travelhelp.addpic.PersonalHeadTakePicActivity;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.LoginDAO;
import com.quarinia.travelhelp.bean.UpLoadPicDAO;
import com.quarinia.travelhelp.login.CompanyCertActivity;
import com.quarinia.travelhelp.login.SetMainItem;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.playmate.counsletor.StartCountry;
import com.quarinia.travelhelp.utils.DateUtils;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.utils.SaveLoginInfoUtil;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.utils.viewwheel.SimpleWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class SetPersonalInfo extends BaseActivity implements View.OnClickListener {
	private View mine_head;
	private View mine_sex;
	private View mine_brith;
	private View mine_addr;
	private TextView mine_set_sex;
	private TextView mine_set_brith;
	private TextView mine_set_addr;
	private SharePreferenceUtil preferenceUtil;
	/**
	 * Labels shown on the sex wheel; their positions 0 and 1 are the preselection indexes used
	 * when the wheel dialog opens.
	 */
	private static final String[] TARGET = {"男","女"};
	/**
	 * Sex value sent to the server as a string; it starts from the stored sex parsed as an int and
	 * is replaced by the wheel's selected index.
	 */
	private int target_num;
	private RelativeLayout rl_apply;
	private String isToCounsletor;
	private RelativeLayout counselor_set,compeny_set;
	private EditText mine_set_name;
	private ImageView mine_set_head;
	/**
	 * Local file path of a newly picked avatar; while it stays empty, onRightClick skips the
	 * upload and saves the profile directly.
	 */
	private String pic_path = "";
	/**
	 * Head value sent in the profile update; it starts as the stored head path and is replaced by
	 * the first URL returned from a successful upload.
	 */
	private String sourceUrl = "";
	private Context context;
	private ImageView name_getin;
	@SuppressLint("ResourceAsColor")
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settingpersoninfo);
		setTitle("个人设置");
		getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
		getRightButton().setText("完成");
		getRightButton().setTextColor(R.color.base_color_text_4);
		initView();
	}
	
	@Override
	protected void onLeftImageViewClick(View view) {
		super.onLeftImageViewClick(view);
		this.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty shared list means the picker left a picture; only the first entry is used.
		if (Bimp.drr.size() != 0) {
		
			Log.i(TAG, "---"+Bimp.drr.toString());
			// The worker thread only copies the path and posts message 0, so the preview is drawn
			// by the handler rather than on this thread.
			new Thread(new Runnable() {
				public void run() {
					pic_path = Bimp.drr.get(0).imagePath;
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	
	}
	/**
	 * Created during construction on the main thread, so it runs there; msg.what is ignored and
	 * any message redraws the preview from pic_path.
	 */
	Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			if (pic_path != null) {
				// show the newly picked avatar as a preview
				ImageLoaderHelper.disPlayHeadImage(mine_set_head, "file://"+pic_path);
			}
		
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared static list keeps a stale pick from appearing the next time this
		// screen resumes.
		Bimp.drr.clear();
	}
	private void initView() {
		name_getin = (ImageView) findViewById(R.id.name_getin);
		name_getin.setOnClickListener(this);
		preferenceUtil = SharePreferenceUtil.getInstance(this);
		context = this;
		rl_apply = (RelativeLayout) findViewById(R.id.rl_apply);
		rl_apply.setOnClickListener(this);
		
		mine_set_head = (ImageView) findViewById(R.id.mine_set_head);
		// The stored head is a relative path prefixed with HttpPath.Head_PhotoIP only for display;
		// sourceUrl keeps the unprefixed value, so an unchanged avatar is re-sent as stored.
		if (!StringUtils.isEmpty(preferenceUtil.getHead())) {
			ImageLoaderHelper.disPlayHeadImage(mine_set_head, HttpPath.Head_PhotoIP+preferenceUtil.getHead());
		}
		sourceUrl = preferenceUtil.getHead();
		mine_set_name = (EditText) findViewById(R.id.mine_set_name);
		// The name is shown as a hint, so the field's text stays empty unless the user types, and
		// that text is what updateTravler sends.
		mine_set_name.setHint(preferenceUtil.getName());
	
		mine_head = findViewById(R.id.mine_head);
		mine_head.setOnClickListener(this);
		
		mine_set_brith = (TextView) findViewById(R.id.mine_set_brith);
		if (!preferenceUtil.getBirthday().equals("未填写") && preferenceUtil.getBirthday().length() >= 10) {
			// Only the first 10 characters are shown; shorter values show nothing.
			mine_set_brith.setText(preferenceUtil.getBirthday().substring(0, 10));
		}
		
		mine_set_sex = (TextView) findViewById(R.id.mine_set_sex);
		mine_sex = findViewById(R.id.mine_sex);
		// Integer.valueOf throws on a non-numeric stored sex; for display, "1" shows 男 and every
		// other value shows 女.
		target_num = Integer.valueOf(preferenceUtil.getSex());
		if (preferenceUtil.getSex().equals("1")) {
			mine_set_sex.setText("男");
		}else {
			mine_set_sex.setText("女");
		}
		mine_sex.setOnClickListener(this);
		mine_brith = findViewById(R.id.mine_brith);
		mine_brith.setOnClickListener(this);
		
		mine_set_addr = (TextView) findViewById(R.id.mine_set_addr);
		mine_set_addr.setText(preferenceUtil.getAddress());
		
		mine_addr = findViewById(R.id.mine_addr);
		mine_addr.setOnClickListener(this);
		
		counselor_set = (RelativeLayout) findViewById(R.id.counselor_set);
		compeny_set = (RelativeLayout) findViewById(R.id.compeny_set);
		counselor_set.setOnClickListener(this);
		compeny_set.setOnClickListener(this);
		
		cid = preferenceUtil.getCid();
		// A non-empty cid other than "0" hides the apply row and shows counselor settings; the
		// company row stays visible unless the travelers status is "2", which also hides
		// no_textview.
		if(!StringUtils.isEmpty(cid) && !cid.equals("0")){//可能是个咨询师
			rl_apply.setVisibility(View.GONE);
			counselor_set.setVisibility(View.VISIBLE);
			if ("2".equals(preferenceUtil.getTravelersStatus())) {//认证通过
				compeny_set.setVisibility(View.INVISIBLE);
				this.findViewById(R.id.no_textview).setVisibility(View.GONE);
			}else {
				compeny_set.setVisibility(View.VISIBLE);
			}
		}

		
	}
	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		// A picked avatar must be uploaded first so updateTravler can send its server URL instead
		// of the old head path.
		if (!StringUtils.isEmpty(pic_path)) {
			List<String> files = new ArrayList<String>();
			files.add(pic_path);
			uploadPic(files);
		}else {
			updateTravler();
		}
	}
	public String cid = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_getin:
			mine_set_name.setText("");
			break;
		case R.id.mine_head:
			// Clearing before starting the picker means onResume on return sees only what was
			// picked this time.
			Bimp.drr.clear();
			Intent intent2 = new Intent(context,PersonalHeadTakePicActivity.class);
			startActivity(intent2);
			break;
		case R.id.mine_sex:
			final LayoutInflater inflater3 = LayoutInflater.from(this);
			// 引入窗口配置文件
			View view = inflater3.inflate(R.layout.wheel_view, null);
			
			SimpleWheelView wheelView = (SimpleWheelView) view.findViewById(R.id.wheel_view_wv);
			/**显示个数*/
			wheelView.setOffset(1);
			/**标题*/
			TextView wvtv = (TextView) view.findViewById(R.id.theme);
			wvtv.setText("性别");
			wheelView.setItems(Arrays.asList(TARGET));
			
			
			// Both buttons only dismiss the dialog; the choice is applied as the wheel moves, so
			// cancel does not undo it.
			final AlertDialog.Builder dlgBuilder2 = new AlertDialog.Builder(this);
			final AlertDialog create2 = dlgBuilder2.create();
			create2.setView(view);
			create2.show();
			TextView sure = (TextView) view.findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					create2.dismiss();
				}
			});
			TextView cancle = (TextView) view.findViewById(R.id.cancle);
			cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					create2.dismiss();
				}
			});
			//////初始显示///
			String targetString = mine_set_sex.getText().toString();
			if ("男".equals(targetString)) {
				wheelView.setSeletion(0);
			}
			
			if ("女".equals(targetString)) {
				wheelView.setSeletion(1);
			}
			wheelView.setOnWheelViewListener(new SimpleWheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int seletedIndex, String item) {
					// The wheel index (counting the offset row) is sent as the sex value: 1 for 男, 2 for 女.
					target_num = seletedIndex;
					mine_set_sex.setText(item);
				}
			});
			
			break;
		case R.id.mine_brith:
			// The date helper writes the chosen date into mine_set_brith, which updateTravler
			// reads as the birthday.
			DateUtils.getInstance().initDateDialog(context, mine_set_brith);
			break;
		case R.id.mine_addr:
			Intent intent5 = new Intent(this, StartCountry.class);
			intent5.putExtra("title", "所在地");
			// The location result is handled under result code 1 in onActivityResult, whatever
			// request code is passed here.
			startActivityForResult(intent5, 101);
			break;
		case R.id.rl_apply:
			Intent intent = new Intent(this,CounselorCertificate.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.counselor_set:
			Intent intent4 = new Intent(this,SetMainItem.class);
			startActivity(intent4);
			break;
			
		case R.id.compeny_set:
			Intent intent3 = new Intent(this, CompanyCertActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data){
		// Request 0 comes from CounselorCertificate; the trim call throws if the isToCounsletor
		// extra is absent, and only "ok" reveals the counselor and company rows.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
					isToCounsletor = data.getStringExtra("isToCounsletor").trim();
					if (isToCounsletor.equals("ok")) {
						rl_apply.setVisibility(View.GONE);
						counselor_set.setVisibility(View.VISIBLE);
						compeny_set.setVisibility(View.VISIBLE);
					}
					break;
	
				default:
					break;
			}
			
		}else if (resultCode == 1) {
				ArrayList<String> citylist = data.getStringArrayListExtra("citylist");
				if (citylist.size() == 1) {
					mine_set_addr.setText(citylist.get(0));
				}
		}
	}

	
	public void uploadPic(final List<String> files) {
		showProgressDlg();
		// On status 0 the first returned URL becomes sourceUrl and the profile update follows; any
		// other status or an error only closes the progress dialog, leaving pic_path set so
		// pressing 完成 again retries the upload.
		HttpResponseUtils.getInstace(this).UploadFileRequest(HttpPath.updateHeadFile,files, null, UpLoadPicDAO.class,
				new PostCommentResponseListener() {
				@Override
				public void requestCompleted(Object response) throws JSONException {
					dismissProgressDlg();
					if (response != null) {
						UpLoadPicDAO upLoadPicDAO = (UpLoadPicDAO) response;
						if (upLoadPicDAO.getStatus() == 0) {
							sourceUrl = upLoadPicDAO.getData().get(0);
							updateTravler();
						}
					}
				}

				@Override
				public void requestEndedWithError(String error) {
					dismissProgressDlg();
				}
			});
	}
	
	public void updateTravler() {
		showProgressDlg();
		// Parameters go in the order id, name, head, birthday, address, sex, read from the current
		// field texts at the moment of the call.
		HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.updateTraveller,
				HttpPostParams.getInstance(this).updateTravlerParam(preferenceUtil.getID(),
											mine_set_name.getText().toString().trim(),
											sourceUrl, 
											mine_set_brith.getText().toString().trim(),
											mine_set_addr.getText().toString().trim(),
											target_num+""),
				LoginDAO.class, new PostCommentResponseListener() {
				
				@Override
				public void requestCompleted(Object response) throws JSONException {
					dismissProgressDlg();
					if (response!=null) {
						LoginDAO loginInfo = (LoginDAO) response;
						// On status 0 the returned data overwrites the stored login info, so the
						// next opening of this screen shows the new values; a non-zero status
						// keeps the screen open without a message.
						if (loginInfo.getStatus() == 0) {
							showToast("编辑成功");
							SaveLoginInfoUtil.saveLoginInfo(loginInfo.getData(), preferenceUtil);
							finish();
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
