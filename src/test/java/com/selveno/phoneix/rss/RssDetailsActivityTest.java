/*
 * Drives the book details screen against the stub server and checks its labels, its subscribe
 * button and the intents that its buttons and list taps start. Each test opens the activity with
 * only a "bookId" extra, then waits either for chapter rows or for a dialog message. opened pops
 * the next started intent and checks its target class, so consecutive calls check consecutive
 * navigations. dialog returns the latest alert message, or null if no alert exists yet. Every test
 * except the no-user case calls signIn first, because without a user the screen sends the user to
 * login and finishes.
 */
package com.selveno.phoneix.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.main.PhotoShowActivity;
import com.selveno.phoneix.media.MediaPlayActivity;
import com.selveno.phoneix.model.ChapterInfo;
import com.selveno.phoneix.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.StubServer;

public class RssDetailsActivityTest extends AppCase {

	private RssDetailsActivity open(String bookId) {
		return start(RssDetailsActivity.class, new Intent(app, RssDetailsActivity.class).putExtra("bookId", bookId));
	}

	/** 打开书籍详情, 等到章节列表显示 */
	private RssDetailsActivity loaded(String bookId) {
		RssDetailsActivity a = open(bookId);
		// Chapter rows appear only after the server reply is bound, so a count above zero is taken
		// as "details loaded"; for book "1" the test expects 3 rows.
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_rss_menu)).getCount() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent opened(Class<?> cls) {
		// Each call consumes one started intent, so calls must follow the order in which the
		// screen navigates; a different target class fails the assertion.
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returning null before any alert exists lets the waitFor predicates compare with equals
		// and simply stay false until the message shows.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void showsBookAndOpensChaptersAndResources() {
		signIn();
		RssDetailsActivity a = loaded("1");
		ListView chapters = a.findViewById(R.id.lv_rss_menu);
		GridView res = a.findViewById(R.id.lv_rss_resource);
		// The cover image is loaded apart from the list, so it needs its own wait before the
		// screen is fully filled.
		waitFor(() -> ((ImageView) a.findViewById(R.id.iv_rss_details_cover)).getDrawable() != null);
		assertEquals("语文 一年级上册", text(a, R.id.tv_rss_details_name));
		assertEquals("分类：小学教材", text(a, R.id.tv_rss_details_type));
		assertEquals("简介：小学一年级语文教材，识字、拼音与课文。", text(a, R.id.tv_rss_details_des));
		assertEquals("取消订阅", text(a, R.id.btn_rss));
		assertEquals(3, chapters.getCount());
		assertEquals("第三单元 课文", ((TextView) chapters.getAdapter().getView(2, null, chapters)).getText().toString());
		assertEquals(2, res.getChildCount());
		assertEquals("拼音朗读", ((TextView) res.getChildAt(1).findViewById(R.id.tv_book_name)).getText().toString());
		// 没有阅读记录: 从第一章开头读
		click(a, R.id.btn_read);
		Intent i = opened(PdfViewActivity.class);
		assertEquals("101", ((ChapterInfo) i.getSerializableExtra("info")).getChapter_id());
		// With no reading record the read button opens the first chapter, and type 0 is what that
		// path sends.
		assertEquals(0, i.getIntExtra("type", -1));
		// Position 1 is the second chapter; the reader gets its book id and the page range 5 to 12
		// in the serialized "info" extra.
		chapters.performItemClick(null, 1, 1);
		ChapterInfo c = (ChapterInfo) opened(PdfViewActivity.class).getSerializableExtra("info");
		assertEquals(Arrays.asList("102", "1", 5, 12), Arrays.asList(c.getChapter_id(), c.getBookId(), c.getStartPage(), c.getEndPage()));
		// Grid item 0 is an image and opens the photo viewer with a one-element url list; item 1
		// is a video and opens the player with "videoPath".
		res.performItemClick(res.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("http://api.books.example/upload/img/res1.png"),
				opened(PhotoShowActivity.class).getStringArrayListExtra("urls"));
		res.performItemClick(res.getChildAt(1), 1, 1);
		assertEquals("http://api.books.example/upload/video/pinyin.mp4", opened(MediaPlayActivity.class).getStringExtra("videoPath"));
	}

	@Test
	public void unsubscribesAndSubscribesOnTheServer() {
		signIn();
		RssDetailsActivity a = loaded("1");
		click(a, R.id.btn_rss);
		waitFor(() -> "已取消订阅".equals(dialog()));
		assertEquals("订阅", text(a, R.id.btn_rss));
		// Reopening the screen reads the state from the server again, so the label proves the
		// unsubscribe reached the server and was not only a view change.
		a = loaded("1");
		assertEquals("订阅", text(a, R.id.btn_rss));
		click(a, R.id.btn_rss);
		waitFor(() -> "订阅成功".equals(dialog()));
		assertEquals("取消订阅", text(a, R.id.btn_rss));
		assertEquals("取消订阅", text(loaded("1"), R.id.btn_rss));
	}

	@Test
	public void noUserGoesToLoginAndSubscribeWaitsForDetails() {
		RssDetailsActivity a = open("1");
		// Without a signed-in user the screen starts LoginActivity and finishes itself.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
		signIn();
		server.stop();
		// After the old stub stops, the details load fails and the screen shows the network error
		// dialog.
		server = StubServer.start(0);
		RssDetailsActivity b = open("1");
		waitFor(() -> "加载失败，请检查网络".equals(dialog()));
		// Tapping subscribe before any details have loaded leaves the label unchanged.
		click(b, R.id.btn_rss);
		assertEquals("订阅", text(b, R.id.btn_rss));
	}

	@Test
	public void unknownBookShowsServerMessageAndHasNothingToRead() {
		signIn();
		RssDetailsActivity a = open("99");
		waitFor(() -> "书籍不存在".equals(dialog()));
		// Book "99" has no chapters, so the read button only shows a toast and starts no reader.
		click(a, R.id.btn_read);
		assertEquals("当前书籍没有章节信息!", ShadowToast.getTextOfLatestToast());
		// Confirming the server message dialog is what finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
	}
}
