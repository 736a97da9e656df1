/*
 * Stand-in for the Android host that starts the app (the launcher and the activity manager).
 * Robolectric is the host here: it creates ApplicationContext from the manifest; this class starts
 * the manifest's LAUNCHER activity, then each activity that the app asks for, as Android would,
 * with the proxy setting pointing the app's HTTP at the stand-in server. Once the screens settle
 * it prints the activity that shows and the texts on it, and saves a PNG of that screen.
 * Robolectric runs only under a JUnit runner, so main() hands the host to JUnitCore.
 * Run: mvn -q test-compile exec:exec
 */
package stub.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	static String screenshot = "target/screen.png";

	public static void main(String[] args) throws Exception {
		if (args.length > 0)
			screenshot = args[0];
		StubServer server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	@Test
	public void launch() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		start(pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		// 让界面稳定: 处理主线程消息, 启动应用请求的界面, 直到一段时间内无变化
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 3000) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			boolean changed = next != null && start(next);
			changed |= dropFinished();
			if (changed)
				quietSince = System.currentTimeMillis();
			Thread.sleep(50);
		}
		Activity top = stack.get(stack.size() - 1).get();
		System.out.println("Activity: " + top.getClass().getName());
		View root = top.getWindow().getDecorView();
		for (String text : texts(root, new ArrayList<String>()))
			System.out.println("  " + text);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(screenshot);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + screenshot);
	}

	/** 按启动模式启动界面: singleTask 且已存在时交给 onNewIntent */
	@SuppressWarnings("unchecked")
	private boolean start(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(intent.getComponent(), 0);
		for (int i = 0; i < stack.size(); i++) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().getClass().getName().equals(name)
					&& info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				while (stack.size() > i + 1)
					stack.remove(stack.size() - 1).pause().stop().destroy();
				c.newIntent(intent).resume();
				return true;
			}
		}
		if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing())
			stack.get(stack.size() - 1).pause().stop();
		stack.add(Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup());
		return true;
	}

	private boolean dropFinished() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing() && stack.size() > 1) {
				boolean top = i == stack.size() - 1;
				stack.remove(i).pause().stop().destroy();
				if (top)
					stack.get(stack.size() - 1).restart().resume();
				changed = true;
			}
		}
		return changed;
	}

	private static List<String> texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}
}
