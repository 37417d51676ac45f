/*
 * Drives the forgot-password path end to end against the in-process backend. It goes from the
 * guide screen to LoginActivity, then to ModifyPassword, where a code is requested, a wrong code
 * is refused and the right code replaces the password. It then checks on the same LoginActivity
 * that the old password is refused and the new one opens MainActivity, so the login screen must
 * still be alive under the reset screen.
 */
package com.quarinia.travelhelp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.home.MainActivity;
import com.quarinia.travelhelp.personal.systermset.ModifyPassword;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class ResetPasswordTest extends AppTestCase {

	@Test
	public void aNewPasswordSetWithTheCodeReplacesTheOldOne() {
		String mobile = Steps.mobile();
		Store.User user = Steps.user(backend, mobile, "oldpass1");
		WXLoginActivity guide = Steps.guide();
		guide.findViewById(R.id.login_phone).performClick();
		LoginActivity login = follow(guide, LoginActivity.class);
		login.findViewById(R.id.forget_password).performClick();
		ModifyPassword reset = follow(login, ModifyPassword.class);

		((EditText) reset.findViewById(R.id.input_phone)).setText(mobile);
		reset.findViewById(R.id.get_code).performClick();
		await(() -> "验证码已发送".equals(toast()));
		// The code is read straight from the backend's codes table, so the test knows the right
		// one without any SMS.
		String code = Steps.code(backend, mobile);
		((EditText) reset.findViewById(R.id.code_type)).setText("newpass1");
		((EditText) reset.findViewById(R.id.input_code)).setText(code.equals("000000") ? "000001" : "000000");
		reset.findViewById(R.id.btn_re_pass).performClick();
		// Waits only for the progress dialog to close; the reset screen staying open and the
		// stored password staying unchanged show that the wrong code was refused.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(reset.isFinishing());
		assertEquals("oldpass1", user.password);

		((EditText) reset.findViewById(R.id.input_code)).setText(code);
		reset.findViewById(R.id.btn_re_pass).performClick();
		await(() -> "修改成功".equals(toast()));
		assertTrue(reset.isFinishing());

		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText("oldpass1");
		login.findViewById(R.id.btn_login).performClick();
		await(() -> "账号或密码错误".equals(toast()));
		((EditText) login.findViewById(R.id.et_password)).setText("newpass1");
		login.findViewById(R.id.btn_login).performClick();
		follow(login, MainActivity.class);
	}
}
