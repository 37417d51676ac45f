/*
 * Second registration step: it takes the mobile number from the launching intent, runs a 60-second
 * resend countdown on the time label, and sends the code, name and password to the registration
 * endpoint. A successful registration leads straight into a login request with the same mobile and
 * password. A successful login stores the login data and password in preferences, opens the
 * information-input screen and leaves this one. Tapping the label after the countdown ends asks
 * for a new code, and the countdown restarts when the reply carries data.
 */
package com.quarinia.travelhelp.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.LoginDAO;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.bean.CheckCode;
import com.quarinia.travelhelp.utils.SaveLoginInfoUtil;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.ValidUtil;

import org.json.JSONException;

/**
 * 验证码
 */
public class Regist2Activity extends BaseActivity {

    /**
     * Mobile number from the "mobile" intent extra; it is used as the registration phone, as the
     * login user name and as the target for resent codes.
     */
    private String mobile;

    private SharePreferenceUtil preferenceUtil;
    private Button regist_finish;
    private EditText put_code;
    private EditText input_name;
    private EditText input_password;
    /**
     * Countdown that locks the resend label; it is built in initView, so it stays null until that
     * method runs.
     */
    private TimeCount time;
    private TextView tvtime;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {

        setContentView(R.layout.regist2);
        setTitle("注册");

        mobile = getIntent().getStringExtra("mobile");

        getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
        initView();
        // initView must run first because it builds the timer. Starting here disables the resend
        // label as soon as the screen opens, until the first countdown ends.
        time.start();
    }

    @Override
    protected void onLeftImageViewClick(View view) {
        super.onLeftImageViewClick(view);
        onBackPressed();
    }


    private void initView() {
        // 60000 ms in total with a tick every 1000 ms, so the label counts down in whole seconds.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

        preferenceUtil = SharePreferenceUtil.getInstance(this);
        regist_finish = (Button) findViewById(R.id.regist_finish);
        regist_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegist();
            }
        });

        put_code = (EditText) findViewById(R.id.put_code);
        input_name = (EditText) findViewById(R.id.input_name);
        input_password = (EditText) findViewById(R.id.input_password);

        tvtime = (TextView) findViewById(R.id.time);
        tvtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This can only fire after onFinish re-enables the label, because onTick disables
                // it on every tick.
                getAutoCode(mobile);
            }
        });
    }

    public void startRegist() {

        final String userNameStr = input_name.getText().toString().trim();
        final String passwordStr = input_password.getText().toString().trim();
        // Only the password is checked locally; the name and code go to the server as typed,
        // trimmed.
        if (!ValidUtil.isValidPass(passwordStr)) {
            showToast("密码格式不对");
            return;
        }
        String codeStr = put_code.getText().toString().trim();
        // On a status-0 reply the dialog stays up and doLogin's callbacks dismiss it; every other
        // outcome dismisses it in this listener.
        showProgressDlg();

        HttpResponseUtils.getInstace(this).postJson(HttpPath.regist, HttpPostParams.getInstance(this).regist(codeStr, userNameStr, passwordStr, mobile),
                LoginDAO.class, new PostCommentResponseListener() {
                    @Override
                    public void requestCompleted(Object response) throws JSONException {
                        if (response != null) {
                            LoginDAO loginInfo = (LoginDAO) response;
                            if (loginInfo.getStatus() == 0) {
                                showToast("注册成功,正在跳转");
                                doLogin(mobile, passwordStr);
                                return;
                            }
                            // A non-zero status shows the server message and then falls through to
                            // the dismiss below.
                            showToast(loginInfo.getMsg());
                        }
                        dismissProgressDlg();
                    }

                    @Override
                    public void requestEndedWithError(String error) {
                        dismissProgressDlg();
                        showToast(error);
                    }
                });
    }

    /**
     * startRegist passes the mobile number as userNameStr, while the name field is only forwarded
     * as an intent extra after success.
     */
    public void doLogin(String userNameStr, String passwordStr) {
        HttpResponseUtils.getInstace(this).postJson(HttpPath.login, HttpPostParams.getInstance(this).getLoginParams(
                userNameStr, passwordStr), LoginDAO.class, new PostCommentResponseListener() {
            @Override
            public void requestCompleted(Object response) throws JSONException {
                dismissProgressDlg();
                if (response != null) {
                    LoginDAO loginInfo = (LoginDAO) response;
                    // Only status 0 continues; any other status just closes the dialog, with no
                    // message.
                    if (loginInfo.getStatus() == 0) {
                        SharePreferenceUtil.getInstance(Regist2Activity.this).setIsPhoneLogin(true);
                        Intent intent = new Intent(Regist2Activity.this, InfomationInput.class);
                        intent.putExtra("userName", input_name.getText().toString().trim());
                        intent.putExtra("password", input_password.getText().toString().trim());
                        preferenceUtil.setLoginPassword(input_password.getText().toString().trim());
                        SaveLoginInfoUtil.saveLoginInfo(loginInfo.getData(), preferenceUtil);
                        startActivity(intent);
                        // Leaves this screen after the next one is launched.
                        onBackPressed();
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
     * 获取验证码
     */
    private void getAutoCode(final String mobil) {
        showProgressDlg();

        // Uses postJsonNO and the CheckCode model. A reply with null data shows its message but
        // does not restart the countdown, so the label stays enabled for another try.
        HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.getCheckCode, HttpPostParams.getInstance(this).sendCode(mobil, "76352", "1")
                , CheckCode.class, new PostCommentResponseListener() {
                    @Override
                    public void requestCompleted(Object response) throws JSONException {
                        dismissProgressDlg();
                        if (response != null) {
                            CheckCode baseModel = (CheckCode) response;
                            showToast(baseModel.msg);
                            if (baseModel.data != null) {
                                time.start();
                            }

                        }
                    }

                    @Override
                    public void requestEndedWithError(String error) {
                        dismissProgressDlg();
                    }
                });
    }


    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the label so that its click can request a new code.
            tvtime.setText("重新发送");
            tvtime.setClickable(true);
            tvtime.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clears the label background while the countdown runs.
            tvtime.setBackgroundResource(0);
            tvtime.setClickable(false);
            tvtime.setEnabled(false);
            // Integer division truncates, so 45300 ms remaining shows as "45秒".
            tvtime.setText(millisUntilFinished / 1000 + "秒");

        }
    }

}
