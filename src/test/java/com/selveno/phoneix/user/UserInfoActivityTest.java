/*
 * Robolectric tests of the user info screen. With a stored user, the screen shows the profile
 * fields. Its edit button starts ModifyUserActivity for a result, and the screen shows changes
 * written to the user file once RESULT_OK arrives. Its exit button returns to LoginActivity in a
 * cleared task and turns off auto login. Without a stored user, it goes straight to login.
 */
package com.selveno.phoneix.user;

import static com.selveno.phoneix.user.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.chen.lib.utils.LConfigUtils;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.utils.SerializeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class UserInfoActivityTest extends AppCase {

	@Test
	public void showsUserOpensEditAndSignsOut() {
		UserInfo u = signIn();
		u.good_content = "数学,物理";
		u.improve_content = "英语";
		// The subject texts are written to the user object file before the screen starts, so they
		// appear in the good and improve views.
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(app), u);
		UserInfoActivity a = start(UserInfoActivity.class);
		assertEquals("张老师　老师 第一中学 数学,物理 英语", text(a, R.id.tv_user_name_identity) + " "
				+ text(a, R.id.et_user_school) + " " + text(a, R.id.et_user_good_subject) + " "
				+ text(a, R.id.et_user_improve_subject));
		click(a, R.id.iv_action_right);
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ModifyUserActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(1, edit.requestCode);
		// 编辑界面存了新资料后返回
		u.schoolName = "第二中学";
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(app), u);
		// The school is changed in the file first; delivering RESULT_OK for request code 1 must
		// make the screen show the saved value.
		shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals("第二中学", text(a, R.id.et_user_school));

		click(a, R.id.btn_user_exit);
		Intent out = nextStarted();
		assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
		assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(a.isFinishing());
		// The default here is true, so reading false shows the exit wrote the auto-login flag as
		// false.
		assertFalse(LConfigUtils.getBoolean(app, "userinfo.autoLogin", true));
	}

	@Test
	public void noStoredUserGoesToLogin() {
		// No signIn() call here, so no user has been stored for the screen to read.
		UserInfoActivity a = start(UserInfoActivity.class);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
