/*
 * First registration step: it checks the typed phone number locally, asks the server whether the
 * number may register, and then requests a verification code for it. The stages run as nested
 * callbacks. The button click validates the number, getcheckMobile posts the check, a data value
 * of 0 triggers getAutoCode, and a status-0 reply to the code request opens Regist2Activity with
 * the number as the "mobile" extra and closes this screen. The terms label opens the protocol
 * screen.
 */
package com.quarinia.travelhelp.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.bean.loginbean;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.utils.ValidUtil;

import java.util.regex.Pattern;

import org.json.JSONException;

public class RegistActivity extends BaseActivity {


    private Button btn_get_code;
    private EditText reg_phone;
    private TextView tiaokuan;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.regist1);
        setTitle("注册");
        getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
        initView();

    }

    @Override
    protected void onLeftImageViewClick(View view) {
        super.onLeftImageViewClick(view);
        onBackPressed();
    }

    private void initView() {

        tiaokuan = (TextView) findViewById(R.id.tiaokuan);

        tiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RegistActivity.this,Protocol.class);
                startActivity(intent);
            }
        });


        reg_phone = (EditText) findViewById(R.id.reg_phone);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked before format, so each case gets its own message.
                if (StringUtils.isEmpty(reg_phone.getText().toString().trim())) {
                    showToast("请填写手机号");
                } else {
                    if (!ValidUtil.isValidPhoneNum(reg_phone.getText().toString().trim())) {
                        showToast("您的手机号非法");
                    } else {
                        getcheckMobile(reg_phone.getText().toString().trim());
                    }
                }


            }
        });
    }


    /**
     * 获取验证码
     */
    private void getAutoCode(String mobil) {

        showProgressDlg();
        // The dialog is dismissed on both reply and error. A non-zero status shows the server
        // message and keeps the user on this screen.
        HttpResponseUtils.getInstace(this).postCookieJson(HttpPath.getCheckCode, null, HttpPostParams.getInstance(this).sendCode(mobil, "76352", "旅行者")
                , BaseModel.class, new PostCommentResponseListener() {
                    @Override
                    public void requestCompleted(Object response) throws JSONException {
                        dismissProgressDlg();
                        if (response != null) {
                            BaseModel baseModel = (BaseModel) response;
                            showToast(baseModel.getMsg());
                            if (baseModel.getStatus() == 0) {
                                Intent intent = new Intent(RegistActivity.this, Regist2Activity.class);
                                // The number is read again from the field instead of taken from
                                // mobil. Both hold the same trimmed text unless the field was
                                // edited while the requests ran.
                                intent.putExtra("mobile", reg_phone.getText().toString().trim());
                                startActivity(intent);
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

    /**
     * Matches only strings made entirely of digits. Because of the *, the empty string also
     * matches, so "" returns true and "138a" returns false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 检验手机号
     */
    private Boolean getcheckMobile(final String mobil) {
       // No progress dialog is shown for this check, and nothing disables the button while it
       // runs.
       HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.checkMobile, HttpPostParams.getInstance(this).checkMobileParam(mobil),loginbean.class,
                new PostCommentResponseListener() {
                    @Override
                    public void requestCompleted(Object response) throws JSONException {
                        if (response != null) {
                            loginbean baseModel = (loginbean) response;
                            // A data value of 0 lets the number go on to code sending. Any other
                            // value shows the server message, or a fallback text when that message
                            // is empty.
                            if(baseModel.data==0){
                                    getAutoCode(reg_phone.getText().toString().trim());
                            }else {
                                if(!StringUtils.isEmpty(baseModel.msg)){
                                    showToast(baseModel.msg);
                                }else {
                                    showToast("手机号验证失败");
                                }

                            }

                        }
                    }

                    @Override
                    public void requestEndedWithError(String error) {
                        // A network error shows its text, and no code is requested.
                        showToast(error);
                    }
                });
        // Returns false whatever the check's outcome; that outcome reaches the user only through
        // the callbacks above.
        return false;
    }
}
