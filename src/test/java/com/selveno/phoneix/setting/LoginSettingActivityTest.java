/*
 * Toggles the auto-login option and checks each state three ways: the right-hand compound
 * drawable, the stored "userinfo.autoLogin" flag, and how LoginActivity behaves afterwards.
 */
package com.selveno.phoneix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.android.chen.lib.utils.LConfigUtils;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.main.HomeActivity;
import com.selveno.phoneix.user.LoginActivity;

import org.junit.Test;

public class LoginSettingActivityTest extends AppCase {

	@Test
	public void autoLoginOffThenOn() {
		signIn();
		LoginSettingActivity a = start(LoginSettingActivity.class);
		TextView auto = a.findViewById(R.id.tv_login_setting_auto);
		// Index 2 of getCompoundDrawables is the right drawable, and its presence marks the option
		// as on.
		assertNotNull(auto.getCompoundDrawables()[2]);
		click(a, R.id.tv_login_setting_auto);
		assertNull(auto.getCompoundDrawables()[2]);
		// The read uses true as its default, so false can only come from a stored value; the later
		// read uses false as its default for the same reason.
		assertFalse(LConfigUtils.getBoolean(app, "userinfo.autoLogin", true));
		// 关闭后: 登录界面不带密码, 不自动登录
		LoginActivity off = start(LoginActivity.class);
		assertEquals("", ((TextView) off.findViewById(R.id.et_login_password)).getText().toString());
		// settle(300) gives a delayed auto-login time to start HomeActivity, and the null check
		// shows that none started.
		settle(300);
		assertNull(shadowOf(app).getNextStartedActivity());

		click(a, R.id.tv_login_setting_auto);
		assertNotNull(auto.getCompoundDrawables()[2]);
		assertTrue(LConfigUtils.getBoolean(app, "userinfo.autoLogin", false));
		start(LoginActivity.class);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
