/*
 * Covers the settings menu entries and the version check, including optional and forced updates.
 * dialog and down are public static so that other tests can reuse them. dialog polls until the
 * latest alert is showing and contains a text, down replaces the stub server, and check taps the
 * version entry and waits for the expected dialog. Forced-update exits are checked by
 * assertLeaves, which expects HomeActivity to be started with "exit" and then end the process.
 */
package com.selveno.phoneix.setting;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.android.chen.lib.entity.VersionInfo;
import com.android.chen.lib.listener.IVersionListener;
import com.android.chen.lib.utils.VersionManager;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.main.HomeActivity;
import com.selveno.phoneix.notice.NoticeActivity;
import com.selveno.phoneix.user.BindPhoneActivity;
import com.selveno.phoneix.user.ModifyPassActivity;
import com.selveno.phoneix.user.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import stub.server.StubServer;

public class SettingActivityTest extends AppCase {

	/** 等待出现含 text 的对话框并返回它 */
	public static AlertDialog dialog(String text) {
		// The one-element array lets the lambda store the dialog it matched, since a captured
		// local must be effectively final.
		AlertDialog[] d = new AlertDialog[1];
		// isShowing skips an earlier dismissed dialog that may still be the latest one, and
		// contains allows a partial match such as a version prefix.
		waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& String.valueOf(shadowOf(d[0]).getMessage()).contains(text));
		return d[0];
	}

	private static AlertDialog check(SettingActivity a, String expect) {
		click(a, R.id.tv_setting_version);
		return dialog(expect);
	}

	/** 停掉服务器 (代理端口不再应答), 换一个新的供收尾 */
	public static StubServer down(StubServer old) {
		// The new server starts before the old one stops, so the server field always refers to a
		// running instance.
		StubServer fresh = StubServer.start(0);
		old.stop();
		return fresh;
	}

	/** 强制更新的退出: HomeActivity 收到 exit 后结束进程 */
	private void assertLeaves() {
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("exit", false));
		// A separate running HomeActivity receives the exit intent through newIntent, and exits
		// reports whether that call ends the process.
		ActivityController<HomeActivity> running = Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(exits(() -> running.newIntent(home)));
	}

	@Test
	public void entriesOpenTheirScreens() {
		SettingActivity a = start(SettingActivity.class);
		int[] ids = { R.id.tv_setting_person, R.id.tv_bind_phone, R.id.tv_setting_modify_pass, R.id.tv_setting_my_notice,
				R.id.tv_setting_login, R.id.tv_setting_about, R.id.tv_setting_service };
		Class<?>[] screens = { UserInfoActivity.class, BindPhoneActivity.class, ModifyPassActivity.class,
				NoticeActivity.class, LoginSettingActivity.class, AboutActivity.class, ServiceItemActivity.class };
		// ids and screens are parallel arrays, so entry i of one must match entry i of the other.
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		click(a, R.id.iv_action_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void versionCheckSaysNewestOrUnreachable() {
		SettingActivity a = start(SettingActivity.class);
		check(a, "当前已是最新版本");
		server = down(server);
		// Once the server is down, the same check shows the network failure text.
		check(a, "网络连接失败");
	}

	@Test
	public void optionalUpdateDownloadsAndInstalls() throws Exception {
		version("0.9");
		// Version 0.9 gets an optional update to 1.0, and its message carries the release notes
		// without the forced-update wording.
		AlertDialog d = check(start(SettingActivity.class), "发现新版本1.0");
		String msg = shadowOf(d).getMessage().toString();
		assertTrue(msg.contains("1. 新增扫码看资源"));
		assertFalse(msg.contains("强制更新"));
		d.getButton(BUTTON_POSITIVE).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The package is saved in the phonenix folder on external storage, and the file is the
		// stub's zip whose first entry holds "1.0".
		assertEquals(new File(Environment.getExternalStorageDirectory(), "phonenix"), apk.getParentFile());
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
			assertEquals("version.txt", zip.getNextEntry().getName());
			assertEquals("1.0", new String(zip.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void forcedUpdateRefusedOrFailedLeaves() {
		version("0.8");
		SettingActivity a = start(SettingActivity.class);
		// Refusing a forced update leaves the app through HomeActivity's exit path.
		check(a, "此版本为强制更新").getButton(BUTTON_NEGATIVE).performClick();
		assertLeaves();
		// The same screen can check again and get the forced dialog a second time.
		AlertDialog d = check(a, "强制更新");
		server = down(server);
		d.getButton(BUTTON_POSITIVE).performClick();
		// With the server gone the download fails, and the retry dialog's negative button,
		// labelled exit, leaves the app the same way.
		d = dialog("更新失败，是否重试？");
		assertEquals("退出", d.getButton(BUTTON_NEGATIVE).getText().toString());
		d.getButton(BUTTON_NEGATIVE).performClick();
		assertLeaves();
	}

	@Test
	public void managerGoesOnAfterOptionalCancelOnly() {
		StringBuilder log = new StringBuilder();
		SettingActivity a = start(SettingActivity.class);
		for (String version : new String[] { "0.9", "0.8" }) {
			version(version);
			// Drives VersionManager directly, with a listener that records each callback in log.
			VersionManager m = new VersionManager(a, "http://api.example/api/tcode/getversion", new IVersionListener() {
				public String downloadPath(VersionInfo info) {
					return null;
				}

				public void startApp() {
					log.append(" start");
				}

				public void backOfFinish(boolean force) {
					log.append(" back" + force);
				}
			});
			m.setParams(ParamsUtils.getVersionParams(a));
			m.checkUpdate();
			// The negative button is pressed for both versions: 0.9 yields " backfalse start" and
			// 0.8 yields " backtrue", giving the expected log.
			dialog("发现新版本").getButton(BUTTON_NEGATIVE).performClick();
		}
		waitFor(() -> true); // 按钮点击经主线程消息送达
		assertEquals(" backfalse start backtrue", log.toString());
	}
}
