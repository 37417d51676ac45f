/*
 * Shows account and security settings: the stored mobile number, links to change phone or
 * password, and a WeChat binding toggle. The toggle icon and the click branch both follow whether
 * SharePreferenceUtil holds a WeChat value. Binding sends a WeChat auth request after registering
 * the activity with BaseApplication, whose loginSuccess callback passes the openId to bangdingWX
 * for the server call; unbinding asks for confirmation, then jiebangWX posts to the server. On a
 * zero status each call swaps the icon and updates the stored value, keeping the two in step.
 */
package com.quarinia.travelhelp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.baseui.BaseApplication;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.WxLoginDao;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.personal.systermset.ModifyPassword;
import com.quarinia.travelhelp.personal.systermset.ModifyPhone;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.widget.AlertDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;

/*
	帐号和安全
 */
public class SafeActivity extends BaseActivity implements View.OnClickListener
,BaseApplication.WeixinLoginNotification {
    private RelativeLayout re_phone;
    private TextView safe_phone;
    private ImageView re_password;
    private ImageView safe_bind;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Created in initView and used for the install check and the auth request in onClick.
     */
    private IWXAPI api;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe);
        setTitle("账户与安全");
        getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));

        initView();
    }

    @Override
    protected void onLeftImageViewClick(View view) {
        super.onLeftImageViewClick(view);
        // The back arrow behaves like the system back key.
        onBackPressed();
    }

    private void initView() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
        re_phone = (RelativeLayout) findViewById(R.id.re_phone);
        re_phone.setOnClickListener(this);
        safe_phone = (TextView) findViewById(R.id.safe_phone);
        safe_phone.setText(sharePreferenceUtil.getMobile());
        re_password = (ImageView) findViewById(R.id.re_password);
        re_password.setOnClickListener(this);
        safe_bind = (ImageView) findViewById(R.id.safe_bind);
        // An empty stored WeChat value means unbound, so the icon starts in the unbound state;
        // onClick uses the same test to choose bind or unbind.
        if (StringUtils.isEmpty(sharePreferenceUtil.getWeixin())) {
            safe_bind.setBackgroundResource(R.drawable.nobinding_btn);
        }else {
            safe_bind.setBackgroundResource(R.drawable.binding_btn);
        }
        safe_bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_phone:
                Intent intent = new Intent(this, ModifyPhone.class);
                startActivity(intent);
                break;
            case R.id.re_password:
                Intent intent2 = new Intent(this, ModifyPassword.class);
                startActivity(intent2);
                break;
            case R.id.safe_bind:
                if (StringUtils.isEmpty(sharePreferenceUtil.getWeixin())) {
                    // Without the app installed no request is sent and no listener is registered.
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Registered before sendReq so that the authorization result can reach
                    // loginSuccess or loginFailed on this activity.
                    BaseApplication.setNotifitionListener(this);
                    // Asks for user-info scope; a successful reply yields the openId that
                    // loginSuccess hands to the bind request.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "SDKSample";
                    req.transaction = "YOUR_WX_APP_ID";
                    api.sendReq(req);
                }else {
                    showDalog();
                }
                break;
            default:
                break;
        }
    }

    public void showDalog(){
        // Only the positive button starts the unbind request.
        new AlertDialog(this).builder().setTitle("  ").setMsg("确定解除绑定").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiebangWX();
            }
        })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

    }

    //解绑微信
    public void jiebangWX() {
        showProgressDlg();
        String uid = sharePreferenceUtil.getID();
        // Sends the stored user id with a fixed second argument to the unbind path and parses the
        // reply as BaseModel.
        HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.app_jBangwx, HttpPostParams.getInstance(this).wxJieBangParam(uid, "1"), BaseModel.class, new PostCommentResponseListener() {
            @Override
            public void requestCompleted(Object response) throws JSONException {
                // The progress dialog is dismissed in both callbacks, whichever way the request
                // ends.
                dismissProgressDlg();
                if (response != null) {
                    BaseModel wxLoginDao = (BaseModel) response;
                    // Only status 0 counts as success; any other status leaves the icon and stored
                    // value unchanged and shows no message.
                    if (wxLoginDao.getStatus() == 0) {
                        showToast("微信解绑成功");
                        safe_bind.setBackgroundResource(R.drawable.nobinding_btn);
                        // Clearing the stored value makes the next tap on the toggle start a bind
                        // again.
                        sharePreferenceUtil.setWeixin("");
                    }
                }
            }

            @Override
            public void requestEndedWithError(String error) {
                dismissProgressDlg();
                showToast(error);
            }
        });
    }

    //微信绑定
    public void bangdingWX(final String openId) {
        // Runs from loginSuccess with the openId from WeChat authorization, posting it together
        // with the stored user id.
        String uid = SharePreferenceUtil.getInstance(this).getID();
        HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.bangwx, HttpPostParams.getInstance(this).wxBangParam(openId, uid), WxLoginDao.class, new PostCommentResponseListener() {
            @Override
            public void requestCompleted(Object response) throws JSONException {
                dismissProgressDlg();
                if (response != null) {
                    WxLoginDao wxLoginDao = (WxLoginDao) response;
                    if (wxLoginDao.getStatus() == 0) {
                        showToast("微信绑定成功");
                        safe_bind.setBackgroundResource(R.drawable.binding_btn);
                        // Storing the openId makes later taps on the toggle offer unbinding
                        // instead.
                        sharePreferenceUtil.setWeixin(openId);
                    }
                }
            }

            @Override
            public void requestEndedWithError(String error) {
                showToast(error);
                dismissProgressDlg();
            }
        });
    }

    @Override
    public void loginSuccess(String openId) {
        // WeChat login callback; the openId goes straight to the bind request.
        bangdingWX(openId);
    }

    @Override
    public void loginFailed(String message) {

    }
}
