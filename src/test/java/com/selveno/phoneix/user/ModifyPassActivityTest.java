/*
 * Changes the password through the form. A too-short old password and a mismatched confirmation
 * are each rejected with a dialog. A valid change blanks the stored password and restarts login in
 * a cleared task. After that the server holds the new password, so the old one is refused with the
 * server's message.
 */
package com.selveno.phoneix.user;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.selveno.phoneix.setting.SettingActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.utils.SerializeUtils;

import org.junit.Test;

public class ModifyPassActivityTest extends AppCase {

	private static void submit(ModifyPassActivity a, String old, String pass, String ensure) {
		((TextView) a.findViewById(R.id.et_modify_pass_oldPass)).setText(old);
		((TextView) a.findViewById(R.id.et_modify_pass_newPass)).setText(pass);
		((TextView) a.findViewById(R.id.et_modify_pass_ensurePass)).setText(ensure);
		// The fields are filled in the order old, new, confirm, then the form is submitted.
		click(a, R.id.btn_modify_pass_submit);
	}

	@Test
	public void changesPasswordThenAsksToLoginAgain() {
		signIn();
		ModifyPassActivity a = start(ModifyPassActivity.class);
		submit(a, "12345", "654321", "654321");
		dialog("原密码长度为6-20位");
		submit(a, "123456", "654321", "654322");
		dialog("两次输入的密码不一致");
		submit(a, "123456", "654321", "654321");
		dialog("密码修改成功，请重新登录").getButton(BUTTON_POSITIVE).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK starts login in a new empty task, so back cannot reach the
		// screens of the old session.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(a.isFinishing());
		// The stored password becomes an empty string; the user record itself remains.
		assertEquals("", ((UserInfo) SerializeUtils.readObject(ApplicationContext.getUserObjFile(app))).password);
		// 服务器已换成新密码: 旧密码被拒, 提示服务器的话
		submit(start(ModifyPassActivity.class), "123456", "111111", "111111");
		dialog("原密码错误");
	}
}
