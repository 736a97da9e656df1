/*
 * Drives HomeActivity against the test server's replies on a tall screen. Checks the book sections
 * and their grids, the more, search, scan and settings buttons, and the home tab. Checks the
 * carousel: its dots, the advance every three seconds, the pause while it is held, the screens its
 * pages open, and the stop after destroy. Checks pull-to-refresh and the repeated back press that
 * exits. Helpers collect the shown texts, pull with a simulated finger and advance the main
 * looper's clock.
 */
package com.selveno.phoneix.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.rss.RssDetailsActivity;
import com.selveno.phoneix.rss.WebActivity;
import com.selveno.phoneix.rss.WebActivityTest;
import com.selveno.phoneix.scan.CaptureActivity;
import com.selveno.phoneix.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tall screen lets the home list lay out more than four rows, which open waits for.
 */
@Config(qualifiers = "h1600dp")
public class HomeActivityTest extends AppCase {
	HomeActivity a;
	ListView list;

	ActivityController<HomeActivity> home;

	private void open() {
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		a = home.get();
		list = ((PullToRefreshListView) a.findViewById(R.id.lv_home)).getRefreshableView();
		// More than four children means the server's home data has arrived and been bound.
		waitFor(() -> list.getChildCount() > 4);
	}

	/** All texts shown in the view. */
	static String texts(View v) {
		// Walks the tree depth first and appends each TextView's text plus "|", so a group holding
		// texts A and B gives "A|B|".
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		// Views that are neither TextView nor ViewGroup add nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** A finger pulls the view down (or up) by 300 px and lets go. */
	static void pull(View v, boolean up) {
		long t = SystemClock.uptimeMillis();
		// A downward pull starts 5 px below the top edge and an upward pull starts 5 px above the
		// bottom, both at the horizontal centre.
		float x = v.getWidth() / 2f, y = up ? v.getHeight() - 5 : 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Thirty-one moves in 10 px steps from 0 to 300 px, then a release at 300 px.
		for (int d = 0; d <= 300; d += 10)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, up ? y - d : y + d, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 301, MotionEvent.ACTION_UP, x, up ? y - 300 : y + 300, 0));
	}

	static void idleFor(long ms) {
		// Advances the main looper's clock and runs delayed messages such as the carousel timer
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Intent tap(View v, Class<?> cls) {
		v.performClick();
		// Waits for the started intent and checks that it targets the expected activity.
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void sectionsOpenBooksMoreSearchAndTabs() {
		open();
		String shown = texts(list);
		for (String s : new String[] { "教材", "语文 一年级上册", "化学 必修一", "教辅", "英语中考总复习", "课外读物", "西游记" })
			assertTrue(s, shown.contains(s));
		GridView grid = (GridView) list.findViewById(R.id.noscrollgrid);
		// Item 1 of the first grid is book "2", "数学 三年级下册", in the server's data.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = nextStarted();
		assertEquals(RssDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("bookId"));
		assertEquals("数学 三年级下册", next.getStringExtra("bookName"));
		next = tap(list.findViewById(R.id.iv_more), MoreActivity.class);
		assertEquals("1", next.getStringExtra("bookTypeId"));
		assertEquals("教材", next.getStringExtra("bookTypeName"));
		// The more intent carries the section's three books.
		assertEquals(3, ((List<?>) next.getSerializableExtra("list")).size());
		tap(a.findViewById(R.id.iv_action_right), SearchActivity.class);
		tap(a.findViewById(R.id.iv_main_scan), CaptureActivity.class);
		tap(a.findViewById(R.id.iv_main_setting), SettingActivity.class);
		// Opening other screens leaves the home tab checked.
		assertTrue(((RadioButton) a.findViewById(R.id.iv_main_home)).isChecked());
	}

	@Test
	public void carouselDotsTimerAndItems() {
		open();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viepager);
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.llt_points);
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected() && !dots.getChildAt(1).isSelected());
		// After 3 s the carousel moves to page 1, and the selected dot follows.
		idleFor(3000);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
		// 按住时轮播停止, 松开后继续
		long t = SystemClock.uptimeMillis();
		// A down event with no up holds the carousel, so 6 s later it is still on page 1.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idleFor(6000);
		assertEquals(1, pager.getCurrentItem());
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		// After the release, one more 3 s interval moves it to page 2.
		idleFor(3000);
		assertEquals(2, pager.getCurrentItem());
		Map<String, Intent> opened = new HashMap<String, Intent>();
		// Intents are keyed by target class, so the order of the pager's children does not matter.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent next = nextStarted();
			opened.put(next.getComponent().getClassName(), next);
		}
		assertEquals("3", opened.get(RssDetailsActivity.class.getName()).getStringExtra("bookId"));
		Intent more = opened.get(MoreActivity.class.getName());
		assertEquals("2", more.getStringExtra("bookTypeId"));
		assertEquals(1, more.getIntExtra("type", 0));
		assertEquals(WebActivityTest.URL, opened.get(WebActivity.class.getName()).getStringExtra("url"));
		// 界面销毁后轮播停下
		home.pause().stop().destroy();
		idleFor(6000);
		// After destroy the timer no longer advances the pager, so 6 s later it is still on page
		// 2.
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void pullRefreshesAndBackTwiceLeaves() {
		open();
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lv_home);
		pull(lv, false);
		// Refreshing starts as soon as the finger is released.
		assertTrue(lv.isRefreshing());
		waitFor(() -> !lv.isRefreshing());
		// After the reload the dots and sections are built again rather than added, so there are
		// still three of each.
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.llt_points)).getChildCount());
		assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the warning toast.
		assertFalse(exits(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// After 2.5 s the next press warns again instead of exiting, so the window is shorter than
		// that; the immediate third press exits.
		idleFor(2500);
		assertFalse(exits(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(exits(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
	}
}
