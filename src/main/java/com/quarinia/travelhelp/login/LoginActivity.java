/*
 * Signs a user in with an account name and a password. The fields can be prefilled from the intent
 * extras userName and password. The isReLogin extra hides the back icon and tells the user that
 * the account was signed in somewhere else. The activity is its own network listener: doLogin
 * checks the input and posts it, requestCompleted saves the session on status 0 and opens the home
 * screen, and errors are shown as toasts.
 */
package com.quarinia.travelhelp.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.LoginDAO;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.personal.systermset.ModifyPassword;
import com.quarinia.travelhelp.utils.ActivityManagerUtil;
import com.quarinia.travelhelp.utils.SaveLoginInfoUtil;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener, PostCommentResponseListener {

    private Button btn_login;
    private String userName;
    private EditText et_mobile;
    private EditText et_password;
    private String password;
    private SharePreferenceUtil preferenceUtil;
    private TextView forget_password;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        setTitle("登录");
        userName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("password");
        if (!getIntent().getBooleanExtra("isReLogin", false)) {
            getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
        } else {
            getLeftImageView().setVisibility(View.GONE);
            showToast("账号已在其他地方登陆");
        }

        initView();
    }

    @Override
    protected void onLeftImageViewClick(View view) {
        super.onLeftImageViewClick(view);
        onBackPressed();
    }

    private void initView() {
        preferenceUtil = SharePreferenceUtil.getInstance(this);
        // Saved login info is cleared as soon as the screen is built, before any attempt, so an
        // earlier saved login is gone even if the user leaves without signing in.
        SaveLoginInfoUtil.clearLoginInfo(preferenceUtil);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        if (!StringUtils.isEmpty(userName)) {
            et_mobile.setText(userName);
        }
        et_password = (EditText) findViewById(R.id.et_password);
        if (!StringUtils.isEmpty(password)) {
            et_password.setText(password);
        }
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        forget_password = (TextView) findViewById(R.id.forget_password);
        forget_password.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.forget_password:
                Intent intent = new Intent(this, ModifyPassword.class);
                startActivity(intent);
                break;
        }
    }

    protected void doLogin() {
        // These locals shadow the fields of the same names, which only hold the intent extras used
        // for prefilling.
        String userName = et_mobile.getText().toString().trim();
        String passWord = et_password.getText().toString().trim();
        if (checkInput(userName, passWord)) {
            showProgressDlg();
            HttpResponseUtils.getInstace(this).postJson(
                    HttpPath.login,
                    HttpPostParams.getInstance(this).getLoginParams(userName, passWord),
                    LoginDAO.class, this);
        }
    }

    @Override
    public void requestCompleted(Object response) throws JSONException {
        dismissProgressDlg();
        if (response != null) {
            LoginDAO loginInfo = (LoginDAO) response;
            if (loginInfo.getStatus() == 0) {
                // The password is read again from the field when the response arrives, not taken
                // from what was posted; the open ID is set to "0" on this account-and-password
                // path.
                String passwordStr = et_password.getText().toString().trim();
                preferenceUtil.setLoginPassword(passwordStr);
                preferenceUtil.setOpenId("0");
                SaveLoginInfoUtil.saveLoginInfo(loginInfo.getData(), preferenceUtil);
                jumpToHome();
            } else {
                // A non-zero status shows the server's message, while a null response only closes
                // the dialog.
                showToast(loginInfo.getMsg());
            }
        }
    }

    /**
     * Checks the account first, so only the first empty value is reported; it returns true only
     * when both values are non-empty.
     */
    public boolean checkInput(String strUserName, String strPassword) {
        boolean valid = false;
        if (TextUtils.isEmpty(strUserName)) {
            Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(strPassword)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    public void jumpToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and removes the
        // activities above it, and finish then closes this login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ActivityManagerUtil.finishActivity();
        finish();
    }

    @Override
    public void requestEndedWithError(String error) {
        // Unlike the success path, this shows the error text before it closes the dialog.
        showToast(error);
        dismissProgressDlg();
    }

}
