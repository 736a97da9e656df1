/*
 * Drives MoreActivity against the test server, opened either from the home screen's more button or
 * with a carousel category's extras. Checks the title and category chips, the paged book grid and
 * its pull mode, opening a book, switching a chip on and off, the grade and subject filters, the
 * empty-result toast, and that a picked chip survives recreation.
 */
package com.selveno.phoneix.main;

import static com.selveno.phoneix.main.HomeActivityTest.pull;
import static com.selveno.phoneix.main.HomeActivityTest.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.rss.RssDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1600dp")
public class MoreActivityTest extends AppCase {
	MoreActivity a;
	PullToRefreshGridView books;

	private void open(Intent intent) {
		open(Robolectric.buildActivity(MoreActivity.class, intent).setup());
	}

	/**
	 * Reads the activity from the controller again, because recreate replaces the instance.
	 */
	private void open(ActivityController<MoreActivity> c) {
		a = c.get();
		books = (PullToRefreshGridView) a.findViewById(R.id.gv_book);
	}

	private String text(int id) {
		return texts(a.findViewById(id));
	}

	/** Waits until the book grid shows these names. */
	private void shows(String names) {
		try {
			waitFor(() -> texts(books.getRefreshableView()).equals(names));
		} catch (AssertionError e) {
			// On timeout, the comparison shows the expected and actual texts instead of only a
			// time-out message.
			assertEquals(names, texts(books.getRefreshableView()));
		}
	}

	private void pick(int list, int label, int position) {
		click(a, label);
		// Clicking a label opens the drop-down panel with its list, and picking an item closes the
		// panel again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.llt_top_listview).getVisibility());
		ListView l = (ListView) a.findViewById(list);
		assertEquals(View.VISIBLE, l.getVisibility());
		l.performItemClick(l.getChildAt(position), position, position);
		assertEquals(View.GONE, a.findViewById(R.id.llt_top_listview).getVisibility());
	}

	@Test
	public void categoryPagesFiltersAndOpensBook() {
		// The screen is opened with the intent that the home screen's more button builds.
		HomeActivity home = start(HomeActivity.class);
		waitFor(() -> home.findViewById(R.id.iv_more) != null);
		home.findViewById(R.id.iv_more).performClick();
		open(nextStarted());
		assertEquals("教材|", text(R.id.tv_aciton_title));
		assertEquals("小学教材|初中教材|高中教材|", text(R.id.noscrollgrid));
		shows("语文 一年级上册|数学 三年级下册|数学 七年级上册|英语 八年级上册|");
		// BOTH while more pages remain; pulling up from the bottom loads page two.
		assertEquals(Mode.BOTH, books.getMode());
		pull(books, true);
		shows("语文 一年级上册|数学 三年级下册|数学 七年级上册|英语 八年级上册|物理 八年级下册|化学 必修一|");
		// After the last page only pulling from the start remains.
		assertEquals(Mode.PULL_FROM_START, books.getMode());
		GridView grid = books.getRefreshableView();
		// Position 5 is the sixth book, id "6".
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		Intent next = nextStarted();
		assertEquals(RssDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6", next.getStringExtra("bookId"));
		assertEquals("化学 必修一", next.getStringExtra("bookName"));
		// 分类: 选中后只看该类, 再点一次回到原分类
		GridView chips = (GridView) a.findViewById(R.id.noscrollgrid);
		chips.performItemClick(chips.getChildAt(1), 1, 1);
		shows("数学 七年级上册|英语 八年级上册|物理 八年级下册|");
		chips.performItemClick(chips.getChildAt(1), 1, 1);
		shows("语文 一年级上册|数学 三年级下册|数学 七年级上册|英语 八年级上册|");
		// 年级和科目来自本地表 (首页存的), 按所选的年级和科目筛选
		assertEquals(14, ((ListView) a.findViewById(R.id.lv_grade)).getCount());
		pick(R.id.lv_grade, R.id.tv_grade, 8);
		// Row 8 of the 14 grade rows is "初二", which leaves its two books.
		assertEquals("初二|", text(R.id.tv_grade));
		shows("英语 八年级上册|物理 八年级下册|");
		// Subject row 3 is "英语", which combines with the grade to leave one book.
		pick(R.id.lv_subject, R.id.tv_subject, 3);
		assertEquals("英语|", text(R.id.tv_subject));
		shows("英语 八年级上册|");
		// Subject row 5 matches no book, so the toast appears and the grid is empty.
		pick(R.id.lv_subject, R.id.tv_subject, 5);
		waitFor(() -> "没有找到相关结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, books.getRefreshableView().getCount());
	}

	@Test
	public void pickedChipSurvivesRecreation() {
		HomeActivity home = start(HomeActivity.class);
		waitFor(() -> home.findViewById(R.id.iv_more) != null);
		home.findViewById(R.id.iv_more).performClick();
		ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class, nextStarted()).setup();
		open(c);
		shows("语文 一年级上册|数学 三年级下册|数学 七年级上册|英语 八年级上册|");
		GridView chips = (GridView) a.findViewById(R.id.noscrollgrid);
		chips.performItemClick(chips.getChildAt(1), 1, 1);
		shows("数学 七年级上册|英语 八年级上册|物理 八年级下册|");
		// recreate builds a new instance, which must restore the picked chip and its filtered
		// books.
		c.recreate();
		open(c);
		shows("数学 七年级上册|英语 八年级上册|物理 八年级下册|");
		assertEquals("小学教材|初中教材|高中教材|", text(R.id.noscrollgrid));
		chips = (GridView) a.findViewById(R.id.noscrollgrid);
		// Clicking the same chip again still clears it in the new instance.
		chips.performItemClick(chips.getChildAt(1), 1, 1);
		shows("语文 一年级上册|数学 三年级下册|数学 七年级上册|英语 八年级上册|");
	}

	@Test
	public void carouselCategoryTakesChipsAndTitleFromServer() {
		// Category "2" with type 1 is the carousel's path; here the title and chips come from the
		// server reply, not from extras.
		open(new Intent(app, MoreActivity.class).putExtra("bookTypeId", "2").putExtra("type", 1));
		shows("英语中考总复习|数学同步练习 七年级上册|");
		assertEquals("教辅|", text(R.id.tv_aciton_title));
		assertEquals("同步练习|考试复习|", text(R.id.noscrollgrid));
		GridView chips = (GridView) a.findViewById(R.id.noscrollgrid);
		// Chip 0 narrows the list to that category's books.
		chips.performItemClick(chips.getChildAt(0), 0, 0);
		shows("数学同步练习 七年级上册|");
	}
}
