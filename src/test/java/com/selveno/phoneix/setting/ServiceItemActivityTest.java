/*
 * Loads the terms page from the stub server and checks that the HTML text is shown as plain text
 * under its title. With the server down, confirming the error dialog closes the screen. It uses
 * dialog and down from SettingActivityTest.
 */
package com.selveno.phoneix.setting;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.selveno.phoneix.setting.SettingActivityTest.dialog;
import static com.selveno.phoneix.setting.SettingActivityTest.down;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selveno.phoneix.AppCase;

import org.junit.Test;

public class ServiceItemActivityTest extends AppCase {

	@Test
	public void showsTerms() {
		ServiceItemActivity a = start(ServiceItemActivity.class);
		waitFor(() -> a.tvContent.getText().toString().contains("服务条款"));
		String terms = a.tvContent.getText().toString();
		// No '<' remains, so the markup was rendered rather than shown raw.
		assertFalse(terms.contains("<"));
		assertEquals("服务条款", a.tvTitle.getText().toString());
		assertTrue(terms.contains("1. 用户应妥善保管账号和密码。") && terms.contains("3. 本服务可能随时更新"));
	}

	@Test
	public void unreachableTermsLeave() {
		server = down(server);
		ServiceItemActivity a = start(ServiceItemActivity.class);
		dialog("加载失败，请检查网络").getButton(BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
	}
}
