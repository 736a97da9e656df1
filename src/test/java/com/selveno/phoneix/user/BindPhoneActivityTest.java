/*
 * Binds a phone for a user stored without one. It requests a code, checks the countdown, then
 * submits with a wrong code, a wrong phone and finally the matching pair, after which the stored
 * user holds the new phone and password. A user who already has a phone sees a locked form, and a
 * number that is already registered offers to leave the screen.
 */
package com.selveno.phoneix.user;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.selveno.phoneix.setting.SettingActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.utils.SerializeUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class BindPhoneActivityTest extends AppCase {

	/** 没有绑定手机的用户 */
	private BindPhoneActivity unbound() {
		// The user file holds only a userId, so the screen starts with no bound phone.
		UserInfo user = new UserInfo();
		user.userId = "1";
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(app), user);
		return start(BindPhoneActivity.class);
	}

	private static void type(BindPhoneActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void bindsPhoneWithCode() {
		BindPhoneActivity a = unbound();
		assertEquals("绑定手机", a.tvTitle.getText().toString());
		click(a, R.id.tvGetCode);
		// Asking for a code with an empty phone only shows this prompt.
		dialog("请输入手机号");
		type(a, R.id.et_regist_phone, "13900000001");
		click(a, R.id.tvGetCode);
		// The resend button is disabled while the countdown runs, and its first label counts 59
		// seconds.
		waitFor(() -> !a.btnResend.isEnabled());
		assertEquals("59秒后重新获取", a.btnResend.getText().toString());
		// 验证码由服务器随回复发来
		String code = ReflectionHelpers.getField(a, "getCode");
		// Appending "0" produces a code that cannot match.
		type(a, R.id.et_regist_code, code + "0");
		type(a, R.id.et_setting_pass, "654321");
		click(a, R.id.btn_regist_get_code);
		dialog("验证码不正确").dismiss();
		type(a, R.id.et_regist_code, code);
		// The right code with a different phone is rejected too, so the code only works with the
		// number it was sent to.
		type(a, R.id.et_regist_phone, "13900000002");
		click(a, R.id.btn_regist_get_code);
		dialog("验证码不正确").dismiss();
		type(a, R.id.et_regist_phone, "13900000001");
		click(a, R.id.btn_regist_get_code);
		dialog("手机绑定成功").getButton(BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		UserInfo user = (UserInfo) SerializeUtils.readObject(ApplicationContext.getUserObjFile(app));
		assertEquals("13900000001/654321", user.phone + "/" + user.password);
	}

	@Test
	public void boundPhoneIsLockedAndTakenPhoneOffersToLeave() {
		signIn();
		BindPhoneActivity a = start(BindPhoneActivity.class);
		assertEquals("已绑定手机", a.tvTitle.getText().toString());
		assertEquals("13800000000", a.etPhone.getText().toString());
		// The password field shows six asterisks, not the real password.
		assertEquals("******", a.etPass.getText().toString());
		assertFalse(a.etPhone.isEnabled());
		assertEquals(View.GONE, a.btnSubmit.getVisibility());
		a = unbound();
		type(a, R.id.et_regist_phone, "13800000000");
		click(a, R.id.tvGetCode);
		dialog("该手机号已注册").getButton(BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
	}
}
