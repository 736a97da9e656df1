/*
 * Robolectric tests of the registration screen. The first test opens RegistActivity from
 * LoginActivity's register button. It checks the input rules and the get-code countdown,
 * registers, and hands the returned intent back to the same LoginActivity, which must open
 * HomeActivity. The second test types a phone number that is already registered and leaves through
 * the dialog. sure() is shared by both tests to accept a dialog.
 */
package com.selveno.phoneix.user;

import static com.selveno.phoneix.user.LoginActivityTest.message;
import static com.selveno.phoneix.user.LoginActivityTest.stored;
import static com.selveno.phoneix.user.LoginActivityTest.text;
import static com.selveno.phoneix.user.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.main.HomeActivity;
import com.selveno.phoneix.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class RegistActivityTest extends AppCase {

	/**
	 * Clicks the positive button of the newest AlertDialog, then idles the main Looper so that
	 * work queued by the click runs before the caller checks for a started intent or
	 * isFinishing().
	 */
	private static void sure() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void codeCountdownRegisterThenLoginOpensHome() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		click(login.get(), R.id.btn_login_regist);
		// Uses the intent that LoginActivity's register button started, so RegistActivity runs
		// with what the login screen sent.
		RegistActivity a = start(RegistActivity.class, nextStarted());
		View getCode = a.findViewById(R.id.tvGetCode);
		click(a, R.id.tvGetCode);
		assertEquals("请输入手机号", message());
		type(a, R.id.et_regist_phone, "13900000001");
		click(a, R.id.tvGetCode);
		// The code request finishes asynchronously, so the test waits for the button to disable
		// before reading the first countdown text, 59 seconds.
		waitFor(() -> !getCode.isEnabled());
		assertEquals("59秒后重新获取", text(a, R.id.tvGetCode));

		type(a, R.id.et_regist_code, "0000000");
		type(a, R.id.et_setting_pass, "654321");
		click(a, R.id.btn_regist_get_code);
		assertEquals("验证码不正确", message());
		// The code is read from the activity's private getCode field by reflection, so the test
		// never needs the value itself.
		type(a, R.id.et_regist_code, ReflectionHelpers.getField(a, "getCode"));
		type(a, R.id.et_setting_pass, "12345");
		click(a, R.id.btn_regist_get_code);
		assertEquals("密码长度为6-20位", message());
		type(a, R.id.et_setting_pass, "654321");
		// 验证码只对发往的手机号有效
		type(a, R.id.et_regist_phone, "13900000002");
		click(a, R.id.btn_regist_get_code);
		assertEquals("验证码不正确", message());
		type(a, R.id.et_regist_phone, "13900000001");
		click(a, R.id.btn_regist_get_code);
		// Registration replies asynchronously, so the test polls the message instead of asserting
		// right away.
		waitFor(() -> "注册成功".equals(message()));
		sure();
		Intent back = nextStarted();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// Passing the returned intent to the existing login controller as a new intent must make
		// it start HomeActivity and finish.
		login.newIntent(back);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.get().isFinishing());
		UserInfo u = stored(app);
		assertEquals("2 13900000001 654321", u.userId + " " + u.phone + " " + u.password);

		// Together with the wait above, about 55 of the 59 countdown seconds have passed here, so
		// the label still counts and the button stays disabled. Ten seconds more passes 60, and
		// the label and enabled state come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
		assertTrue(text(a, R.id.tvGetCode).endsWith("秒后重新获取"));
		assertFalse(getCode.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("获取验证码", text(a, R.id.tvGetCode));
		assertTrue(getCode.isEnabled());
	}

	@Test
	public void registeredPhoneOffersToLeave() {
		RegistActivity a = start(RegistActivity.class);
		type(a, R.id.et_regist_phone, "13800000000");
		click(a, R.id.tvGetCode);
		waitFor(() -> "该手机号已注册，是否去登录？".equals(message()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("去登录", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The code button stays enabled because no countdown starts for a registered number.
		assertTrue(a.findViewById(R.id.tvGetCode).isEnabled());
		sure();
		assertTrue(a.isFinishing());
	}
}
