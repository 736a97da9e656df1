/*
 * Covers the login form's input checks, the terms checkbox, a successful login with the stored
 * user and cached lookup tables, and the conditions for auto-login. message, type, text and stored
 * are package-visible statics. login fills phone and password and taps login. names lists one
 * cached lesson table as id-and-name pairs.
 */
package com.selveno.phoneix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.R;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.main.HomeActivity;
import com.selveno.phoneix.model.LessionInfo;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.setting.ServiceItemActivity;
import com.selveno.phoneix.utils.SerializeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends AppCase {

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null before any alert exists; String.valueOf turns a null message into the text
		// "null".
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static UserInfo stored(Context c) {
		// Reads the serialized user from the app's user file; after a failed login the test
		// expects null here.
		return (UserInfo) SerializeUtils.readObject(ApplicationContext.getUserObjFile(c));
	}

	private static void login(Activity a, String phone, String pass) {
		type(a, R.id.et_login_username, phone);
		type(a, R.id.et_login_password, pass);
		click(a, R.id.btn_login_button);
	}

	private String names(int type) {
		StringBuilder s = new StringBuilder();
		for (LessionInfo i : SQLiteUtils.getLessionInfo(app, type))
			s.append(i.lessionId).append(i.name).append(' ');
		return s.toString().trim();
	}

	@Test
	public void checksTermsThenLoginStoresUserAndTablesAndRestartSignsIn() {
		LoginActivity a = start(LoginActivity.class);
		// Each row holds a phone, a password and the expected message, run in order on the same
		// screen: empty phone, a 10-digit phone, empty password, then 5 and 21 characters, both
		// outside 6 to 20.
		String[][] mistakes = { { "", "123456", "请输入手机号" }, { "1380000000", "123456", "请输入正确的手机号" },
				{ "13800000000", "", "请输入密码" }, { "13800000000", "12345", "密码长度为6-20位" },
				{ "13800000000", "123456789012345678901", "密码长度为6-20位" } };
		for (String[] m : mistakes) {
			login(a, m[0], m[1]);
			assertEquals(m[2], message());
		}
		CheckBox terms = a.findViewById(R.id.checkbox_service);
		// Unchecking the terms box disables login, and checking it again enables it.
		terms.performClick();
		assertFalse(a.findViewById(R.id.btn_login_button).isEnabled());
		terms.performClick();
		assertTrue(a.findViewById(R.id.btn_login_button).isEnabled());
		click(a, R.id.tvService);
		assertEquals(ServiceItemActivity.class.getName(), nextStarted().getComponent().getClassName());

		login(a, "13800000000", "123456");
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
		UserInfo u = stored(app);
		assertEquals("1 13800000000 123456 张老师 第一中学 数学,物理 英语", u.userId + " " + u.phone + " " + u.password + " "
				+ u.realname + " " + u.schoolName + " " + u.good_content + " " + u.improve_content);
		assertEquals("0科目 1语文 2数学 3英语 4物理 5化学 6生物 7政治 8历史 9地理", names(1));
		// Table 0 has 14 rows, and the row at index 7 is 初一.
		assertEquals(14, SQLiteUtils.getLessionInfo(app, 0).size());
		assertEquals("初一", SQLiteUtils.getLessionInfo(app, 0).get(7).name);
		assertEquals("0类型 1教材 2教辅 3课外读物", names(2));

		// 重新启动: 存了密码, 自动登录
		LoginActivity again = start(LoginActivity.class);
		// A stored password starts auto-login: the loading overlay shows and HomeActivity starts.
		assertEquals(View.VISIBLE, again.findViewById(R.id.llt_loading).getVisibility());
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity a = start(LoginActivity.class);
		login(a, "13800000000", "654321");
		waitFor(() -> "密码错误".equals(message()));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(stored(app));
	}

	@Test
	public void autoLoginNeedsPasswordNetworkAndRightPassword() {
		UserInfo u = signIn();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// With no active network, auto-login does not run, but the stored password is still filled
		// in.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity offline = start(LoginActivity.class);
		assertEquals("123456", text(offline, R.id.et_login_password));
		shadowOf(cm).setActiveNetworkInfo(up);
		// With no stored password, only the phone is filled in and the screen stays.
		u.password = null;
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(app), u);
		LoginActivity noPass = start(LoginActivity.class);
		assertEquals("13800000000", text(noPass, R.id.et_login_username));
		// A wrong stored password makes the auto-login attempt fail, so the overlay hides and no
		// screen starts.
		u.password = "000000";
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(app), u);
		LoginActivity stale = start(LoginActivity.class);
		waitFor(() -> stale.findViewById(R.id.llt_loading).getVisibility() == View.GONE);
		settle(300);
		for (LoginActivity a : new LoginActivity[] { offline, noPass, stale })
			assertFalse(a.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The failed auto-login leaves the stored password as it was.
		assertEquals("000000", stored(app).password);
	}
}
