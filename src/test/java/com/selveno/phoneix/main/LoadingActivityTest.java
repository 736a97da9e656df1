/*
 * Checks the start screen's version check. At the current version it opens login and finishes. At
 * version "0.8" the server requires a forced update: refusing it finishes the screen and opens
 * nothing, while accepting it starts an intent with the APK MIME type and keeps the screen open.
 */
package com.selveno.phoneix.main;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.setting.SettingActivityTest;
import com.selveno.phoneix.user.LoginActivity;

import org.junit.Test;

public class LoadingActivityTest extends AppCase {

	@Test
	public void versionCheckOpensLogin() {
		LoadingActivity activity = start(LoadingActivity.class);
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void forcedUpdateRefusedLeavesAcceptedDownloads() {
		// Makes the app report version 0.8, older than the server's version.
		version("0.8");
		LoadingActivity refused = start(LoadingActivity.class);
		SettingActivityTest.dialog("此版本为强制更新").getButton(BUTTON_NEGATIVE).performClick();
		waitFor(refused::isFinishing);
		// A refused forced update must not start any activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		LoadingActivity accepted = start(LoadingActivity.class);
		SettingActivityTest.dialog("此版本为强制更新").getButton(BUTTON_POSITIVE).performClick();
		assertEquals("application/vnd.android.package-archive", nextStarted().getType());
		assertFalse(accepted.isFinishing());
	}
}
