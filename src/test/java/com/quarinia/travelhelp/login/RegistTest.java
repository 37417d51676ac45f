/*
 * Signs up through RegistActivity and Regist2Activity. A missing or already registered number gets
 * no code, and a new one gets a code in the backend. A wrong code is refused, and the right one
 * creates the user and opens InfomationInput. The second test checks that the resend button stays
 * disabled during the countdown and makes a new code once it ends.
 */
package com.quarinia.travelhelp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;

import org.junit.Test;

import java.time.Duration;

import backend.Store;

public class RegistTest extends AppTestCase {

	@Test
	public void signsUpWithTheCodeMadeForTheNumber() {
		String taken = Steps.mobile();
		Steps.user(backend, taken, "secret1");
		WXLoginActivity guide = Steps.guide();
		guide.findViewById(R.id.regist).performClick();
		RegistActivity regist = follow(guide, RegistActivity.class);
		regist.findViewById(R.id.tiaokuan).performClick();
		follow(regist, Protocol.class);

		EditText phone = (EditText) regist.findViewById(R.id.reg_phone);
		regist.findViewById(R.id.btn_get_code).performClick();
		assertEquals("请填写手机号", toast());
		phone.setText(taken);
		regist.findViewById(R.id.btn_get_code).performClick();
		await(() -> "该手机号已注册".equals(toast()));
		// The refusal came from the backend, and no code was made for the number.
		assertNull(Steps.code(backend, taken));

		String mobile = Steps.mobile();
		phone.setText(mobile);
		regist.findViewById(R.id.btn_get_code).performClick();
		Regist2Activity regist2 = follow(regist, Regist2Activity.class);
		String code = Steps.code(backend, mobile);
		assertNotNull(code);

		((EditText) regist2.findViewById(R.id.input_name)).setText("小旅");
		((EditText) regist2.findViewById(R.id.input_password)).setText("secret2");
		((EditText) regist2.findViewById(R.id.put_code)).setText(code.equals("000000") ? "000001" : "000000");
		regist2.findViewById(R.id.regist_finish).performClick();
		await(() -> "验证码错误".equals(toast()));
		assertFalse(regist2.isFinishing());

		((EditText) regist2.findViewById(R.id.put_code)).setText(code);
		regist2.findViewById(R.id.regist_finish).performClick();
		follow(regist2, InfomationInput.class);
		Store.User user = backend.store.userByMobile(mobile);
		assertEquals("小旅", user.nickname);
		assertEquals(user.id, prefs.getID());
	}

	@Test
	public void resendingMakesANewCodeAfterTheCountdown() {
		String mobile = Steps.mobile();
		WXLoginActivity guide = Steps.guide();
		guide.findViewById(R.id.regist).performClick();
		RegistActivity regist = follow(guide, RegistActivity.class);
		((EditText) regist.findViewById(R.id.reg_phone)).setText(mobile);
		regist.findViewById(R.id.btn_get_code).performClick();
		Regist2Activity regist2 = follow(regist, Regist2Activity.class);
		TextView time = (TextView) regist2.findViewById(R.id.time);
		assertFalse(time.isEnabled());
		// The old code is dropped so that the code awaited later can only come from the resend.
		backend.store.table("codes").remove(mobile);
		// Advances the main looper's clock by 61 s at once, past the countdown, instead of waiting
		// in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", time.getText().toString());
		time.performClick();
		await(() -> Steps.code(backend, mobile) != null);
	}
}
