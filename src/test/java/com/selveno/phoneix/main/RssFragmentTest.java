/*
 * Drives the subscription grid on the home screen for a signed-in user after three more books are
 * subscribed through the stub server's order endpoint. It checks the first page, paging by pulling
 * from the end, opening a book's details, and delete mode, where taps toggle a counted selection
 * and the delete button removes the chosen books on the server.
 */
package com.selveno.phoneix.main;

import static com.selveno.phoneix.main.HomeActivityTest.pull;
import static com.selveno.phoneix.main.HomeActivityTest.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.rss.RssDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.URL;

/**
 * The tall screen qualifier gives the grid room to lay out every book as a child view, which tap
 * and texts reach through getChildAt.
 */
@Config(qualifiers = "h1600dp")
public class RssFragmentTest extends AppCase {
	GridView grid;
	View root;

	/**
	 * Polls until the grid's joined texts match; on timeout it asserts again with assertEquals so
	 * the failure message shows the expected and actual lists.
	 */
	private void shows(String names) {
		try {
			waitFor(() -> texts(grid).equals(names));
		} catch (AssertionError e) {
			assertEquals(names, texts(grid));
		}
	}

	/**
	 * Positions are child indexes, so each tapped item must be laid out; the position doubles as
	 * the row id.
	 */
	private void tap(int... positions) {
		for (int p : positions)
			grid.performItemClick(grid.getChildAt(p), p, p);
	}

	private String button() {
		return texts(root.findViewById(R.id.btn_delete_many));
	}

	@Test
	public void subscriptionsPagedAndDeleted() throws Exception {
		signIn();
		// 用户 1 已订阅 1, 5; 再订阅 2, 3, 4 (新订阅排在最前)
		new URL("http://127.0.0.1:" + server.port() + "/api/tcode/updatebookorder?uid=1&type=2&book_ids=2,3,4")
				.openStream().close();
		HomeActivity a = start(HomeActivity.class);
		click(a, R.id.iv_main_user);
		PullToRefreshGridView books = (PullToRefreshGridView) a.findViewById(R.id.gv_rss_book);
		grid = books.getRefreshableView();
		root = (View) books.getParent();
		assertTrue(books.isShown() && !a.findViewById(R.id.lv_home).isShown());
		assertEquals("我的订阅|", texts(root.findViewById(R.id.tv_aciton_title)));
		String page1 = "英语 八年级上册|数学 七年级上册|数学 三年级下册|语文 一年级上册|";
		shows(page1);
		// BOTH while more pages remain; once the second page has loaded, only PULL_FROM_START is
		// left, which marks the end of the list.
		assertEquals(Mode.BOTH, books.getMode());
		pull(books, true);
		shows(page1 + "物理 八年级下册|");
		assertEquals(Mode.PULL_FROM_START, books.getMode());
		// The second item on page one opens details with bookId "3".
		tap(1);
		Intent next = nextStarted();
		assertEquals(RssDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("bookId"));
		// 删除模式: 点选计数, 取消后清空选择
		View delete = root.findViewById(R.id.iv_action_right), cancel = root.findViewById(R.id.tv_action_right);
		delete.performClick();
		assertTrue(cancel.isShown() && root.findViewById(R.id.btn_delete_many).isShown() && !delete.isShown());
		// Tapping a selected item again deselects it, so 0 and 2 followed by 2 leaves a count of
		// one.
		tap(0, 2);
		assertEquals("删除（2）|", button());
		tap(2);
		assertEquals("删除（1）|", button());
		cancel.performClick();
		assertFalse(root.findViewById(R.id.btn_delete_many).isShown());
		assertTrue(delete.isShown());
		delete.performClick();
		tap(1, 3);
		assertEquals("删除（2）|", button());
		// After deleting, the button goes back to its plain label with no count.
		click(a, R.id.btn_delete_many);
		shows("英语 八年级上册|数学 三年级下册|物理 八年级下册|");
		assertEquals("删除|", button());
		// Refreshing from the start reloads the same three books, so the deletion was stored on
		// the server and not only in the adapter.
		pull(books, false);
		shows("英语 八年级上册|数学 三年级下册|物理 八年级下册|");
		click(a, R.id.iv_main_home);
		assertTrue(a.findViewById(R.id.lv_home).isShown() && !books.isShown());
	}
}
