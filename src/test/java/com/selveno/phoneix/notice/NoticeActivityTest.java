/*
 * Tests the notice list for a signed-in user, whose first page holds four notices. Pulling from
 * the end fetches page two and still works after one failed attempt. Opening a notice turns its
 * title gray and shows details, with an image view only when the notice has a picture. Delete mode
 * removes a notice from the list, the server and the local store. Helpers call the adapter and
 * onRefresh directly instead of going through touch.
 */
package com.selveno.phoneix.notice;

import static com.selveno.phoneix.setting.SettingActivityTest.down;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.NoticeInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NoticeActivityTest extends AppCase {

	private NoticeActivity open() {
		signIn();
		NoticeActivity a = start(NoticeActivity.class);
		waitFor(() -> a.adapter.getCount() == 4);
		return a;
	}

	/** 列表第 i 行的视图 */
	private static View row(NoticeActivity a, int i) {
		// Builds the row afresh with no recycled view, so it reflects the adapter's current state
		// and not the screen layout.
		return a.adapter.getView(i, null, a.lvNotice.getRefreshableView());
	}

	private static TextView title(NoticeActivity a, int i) {
		return (TextView) row(a, i).findViewById(R.id.tv_notice_title);
	}

	/** 如同手指从一端拉动列表 */
	private static void pull(NoticeActivity a, Mode from) {
		// Sets the private mode so onRefresh sees which end was pulled, then calls it as the
		// library would.
		ReflectionHelpers.setField(a.lvNotice, "mCurrentMode", from);
		a.onRefresh(a.lvNotice);
	}

	private Intent tap(NoticeActivity a, int i) {
		ListView list = a.lvNotice.getRefreshableView();
		// Adapter row i is clicked as list position i + 1, the offset the activity's item click
		// expects.
		list.performItemClick(row(a, i), i + 1, i + 1);
		return nextStarted();
	}

	private static String text(NoticeDetailsActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void listPagesAndOpenedNoticeIsReadInDetails() {
		NoticeActivity a = open();
		assertEquals("寒假阅读活动开始报名", title(a, 0).getText().toString());
		assertEquals("系统维护通知", title(a, 3).getText().toString());
		assertEquals(Mode.BOTH, a.lvNotice.getMode());
		// 下一页失败后, 再拉仍取第2页
		server = down(server);
		// The proxy property still points at the old server's port, so this pull fails; settle
		// lets it finish before the property is moved.
		pull(a, Mode.PULL_FROM_END);
		settle(1000);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		pull(a, Mode.PULL_FROM_END);
		// The retry must ask for page 2 again, adding the fifth notice; afterwards only refresh
		// from the start is left.
		waitFor(() -> a.adapter.getCount() == 5);
		assertEquals("欢迎使用", title(a, 4).getText().toString());
		assertEquals(Mode.PULL_FROM_START, a.lvNotice.getMode());

		Intent intent = tap(a, 1);
		assertEquals(NoticeDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("4", ((NoticeInfo) intent.getSerializableExtra("notice")).noticeId);
		// The opened notice turns gray; row 0, not yet opened, stays black.
		assertEquals(Color.GRAY, title(a, 1).getCurrentTextColor());
		assertEquals(Color.BLACK, title(a, 0).getCurrentTextColor());
		NoticeDetailsActivity d = start(NoticeDetailsActivity.class, intent);
		assertEquals("新增初中物理资源", text(d, R.id.tv_notice_title));
		// Source and date are joined by a full-width space, the date as yyyy-MM-dd.
		assertTrue(text(d, R.id.tv_notice_from_and_time).matches("来自：编辑部　\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("物理八年级下册新增实验视频。", text(d, R.id.tv_notice_content).trim());
		// A notice without a picture hides the image view, while row 0's notice loads one.
		assertEquals(View.GONE, d.findViewById(R.id.iv_notice_image).getVisibility());
		ImageView image = (ImageView) start(NoticeDetailsActivity.class, tap(a, 0)).findViewById(R.id.iv_notice_image);
		waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void deleteModeDeletesNotice() {
		NoticeActivity a = open();
		// Row 0 is opened first so the local store holds a record for it, which the deletion must
		// remove too.
		tap(a, 0);
		click(a, R.id.iv_action_right);
		assertEquals(View.VISIBLE, a.tvCancel.getVisibility());
		assertEquals(View.INVISIBLE, a.ivRight.getVisibility());
		View delete = row(a, 0).findViewById(R.id.iv_item_right);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitFor(() -> a.adapter.getCount() == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新增初中物理资源", title(a, 0).getText().toString());
		assertFalse(SQLiteUtils.existNotices(app, "5", "1"));
		// Cancelling leaves delete mode, hiding each row's delete icon and bringing the right icon
		// back.
		click(a, R.id.tv_action_right);
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.iv_item_right).getVisibility());
		assertEquals(View.VISIBLE, a.ivRight.getVisibility());
		// A fresh first page still begins with the second notice, so the deletion reached the
		// server; the count returns to 4 because the next notice moves up into the page.
		pull(a, Mode.PULL_FROM_START);
		waitFor(() -> a.adapter.getCount() == 4);
		assertEquals("新增初中物理资源", title(a, 0).getText().toString());
	}
}
