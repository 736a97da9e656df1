package com.selveno.phoneix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.utils.SerializeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Shared set-up of the tests: a fresh stand-in server for each test, reached through the proxy
 * properties, and helpers that run the main looper until the server's reply has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores the data file's user (uid 1) as the signed-in user, as a login does. */
	protected UserInfo signIn() {
		UserInfo user = new UserInfo();
		user.userId = "1";
		user.phone = "13800000000";
		user.password = "123456";
		user.realname = "张老师";
		user.schoolName = "第一中学";
		user.grade_id = 7;
		user.position = 3;
		user.good = "2,4";
		user.improve = "3";
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(app), user);
		return user;
	}

	/** Makes the app report the given (older) version to the version check. */
	protected void version(String name) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
	}

	/** Runs the main looper until the condition holds (replies come from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, for replies that should change nothing. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/** The next activity the app asked for, waiting for it. */
	protected Intent nextStarted() {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the action with System.exit turned into an exception; answers whether it exited. */
	@SuppressWarnings("removal")
	protected static boolean exits(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(old);
		}
	}
}
