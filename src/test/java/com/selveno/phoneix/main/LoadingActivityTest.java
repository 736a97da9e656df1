package com.selveno.phoneix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selveno.phoneix.AppCase;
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
}
