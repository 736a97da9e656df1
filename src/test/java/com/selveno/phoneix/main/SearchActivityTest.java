/*
 * Exercises the search screen: the alert for an empty key, the clear icon that is shown only while
 * the box has text, paged results with author, grade and publisher lines, and refresh reusing the
 * last searched key. It also checks opening a result with its id and name and the toast for no
 * results. A second test stops the server so the next page fails, then restarts it and checks that
 * the same page is requested again.
 */
package com.selveno.phoneix.main;

import static com.selveno.phoneix.main.HomeActivityTest.pull;
import static com.selveno.phoneix.main.HomeActivityTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.rss.RssDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@Config(qualifiers = "h1600dp")
public class SearchActivityTest extends AppCase {
	/**
	 * The first page of results for the key 年级; the second page adds two more books.
	 */
	static final String PAGE1 = "语文 一年级上册|数学 三年级下册|数学 七年级上册|英语 八年级上册|";
	SearchActivity a;
	PullToRefreshListView results;
	ListView list;
	EditText key;

	private void open() {
		a = start(SearchActivity.class);
		results = (PullToRefreshListView) a.findViewById(R.id.lv_search_result);
		list = results.getRefreshableView();
		key = (EditText) a.findViewById(R.id.et_search);
	}

	/**
	 * Joins the book names of the list's children with "|"; a child without a tv_book_name view
	 * adds nothing.
	 */
	private String names() {
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_book_name);
			s += name == null ? "" : name.getText() + "|";
		}
		return s;
	}

	/**
	 * Polls for the expected names and, on timeout, asserts again so the failure shows both lists.
	 */
	private void shows(String names) {
		try {
			waitFor(() -> names().equals(names));
		} catch (AssertionError e) {
			assertEquals(names, names());
		}
	}

	@Test
	public void searchesByKeyPagedAndOpensResult() {
		open();
		View clear = a.findViewById(R.id.iv_clear);
		click(a, R.id.iv_search);
		assertEquals("请输入搜索关键字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		key.setText("数学");
		assertEquals(View.VISIBLE, clear.getVisibility());
		click(a, R.id.iv_clear);
		assertEquals("", key.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		key.setText("年级");
		click(a, R.id.iv_search);
		shows(PAGE1);
		// A row shows author, grade and publisher lines after the book name.
		assertTrue(texts(list).contains("语文 一年级上册|作者：语文编写组|年级：一年级|出版社：教育出版社|"));
		assertEquals("搜索结果|", texts(a.findViewById(R.id.tv_aciton_title)));
		assertEquals(Mode.BOTH, results.getMode());
		pull(results, true);
		shows(PAGE1 + "物理 八年级下册|数学同步练习 七年级上册|");
		assertEquals(Mode.PULL_FROM_START, results.getMode());
		// 下拉刷新用上次搜索的关键字, 不用框里新打的字
		key.setText("西游");
		pull(results, false);
		shows(PAGE1);
		// The second entry of PAGE1 sits at child and position 2, so the list's first child is not
		// a book row.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent next = nextStarted();
		assertEquals(RssDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("bookId"));
		assertEquals("数学 三年级下册", next.getStringExtra("bookName"));
		key.setText("不存在");
		click(a, R.id.iv_search);
		// An empty result shows a toast and leaves no book rows.
		waitFor(() -> "没有找到相关结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", names());
	}

	@Test
	public void failedPageIsAskedAgain() {
		open();
		key.setText("年级");
		click(a, R.id.iv_search);
		shows(PAGE1);
		// With the server stopped the next-page request fails; the list must keep its first page
		// and stop refreshing.
		server.stop();
		pull(results, true);
		waitFor(() -> !results.isRefreshing());
		assertEquals(PAGE1, names());
		// The new server listens on a new port, so the proxy port property is moved to it before
		// the same page is asked for again.
		server = StubServer.start(0);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		pull(results, true);
		shows(PAGE1 + "物理 八年级下册|数学同步练习 七年级上册|");
	}
}
