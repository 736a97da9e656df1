/*
 * Reads book 1 as one-page PDF files downloaded under phonenix/pdf/1 in external storage and shown
 * through MuPDF. The first test checks that pages next to the current one are fetched, written
 * once and displayed. It also checks that a page leaving the pager releases its open file, and
 * that reading from the book details resumes at the saved chapter and page using only files on
 * disk. The second checks that a broken file is deleted and that a failed download offers a retry
 * that succeeds once the server is reachable.
 */
package com.selveno.phoneix.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.view.ReaderView;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.ChapterInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import stub.server.StubServer;

public class PdfViewActivityTest extends AppCase {

	private static File pdf(int page) {
		// Each page of book 1 is a file named 1_<page>.pdf.
		return new File(Environment.getExternalStorageDirectory(), "phonenix/pdf/1/1_" + page + ".pdf");
	}

	/** 进程是否还开着这个文件 */
	private static boolean open(File f) throws Exception {
		// Compares the real path against the targets of the process's /proc/self/fd links; a link
		// that cannot be read counts as no match.
		Path real = f.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(real);
				} catch (Exception e) {
					return false;
				}
			});
		}
	}

	/** 书 1 的一章, 到全书最后一页 (12) */
	private ViewPager read(String chapterId, int startPage) {
		// A chapter from startPage to 12 gives 12 - startPage + 1 pages, for example 8 pages from
		// page 5.
		ChapterInfo c = new ChapterInfo();
		c.setBookId("1");
		c.setChapter_id(chapterId);
		c.setStartPage(startPage);
		c.setEndPage(12);
		return start(PdfViewActivity.class, new Intent(app, PdfViewActivity.class).putExtra("info", c)).findViewById(R.id.viewPager);
	}

	/** 显示 MuPDF 页面 (标明文件与页) 的屏数 */
	private static int readers(ViewPager pager) {
		int n = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup bottom = pager.getChildAt(i).findViewById(R.id.rltBottom);
			if (bottom.getChildCount() == 1 && bottom.getChildAt(0) instanceof ReaderView
					&& ((TextView) ((ViewGroup) bottom.getChildAt(0)).getChildAt(0)).getText().toString().matches("1_\\d+\\.pdf 第1页"))
				n++;
		}
		return n;
	}

	/** 服务器停掉: 代理仍指向原端口, 下载都会失败 */
	private void serverDown() {
		// The new server takes a new port while the proxy property keeps the old one, so downloads
		// fail until the property is moved.
		server.stop();
		server = StubServer.start(0);
	}

	/**
	 * Casts every shown dialog to AlertDialog to read its message.
	 */
	private static List<String> dialogs() {
		List<String> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			shown.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		return shown;
	}

	@Test
	public void downloadsPagesOnceAndResumesAtTheSavedPage() throws Exception {
		signIn();
		ViewPager pager = read("102", 5);
		assertEquals(8, pager.getAdapter().getCount());
		// At item 0 the current page 5 and its neighbour page 6 are loaded.
		waitFor(() -> readers(pager) == 2);
		assertTrue(new String(Files.readAllBytes(pdf(5).toPath()), "ISO-8859-1").contains("(Book 1 page 5)"));
		assertTrue(new String(Files.readAllBytes(pdf(6).toPath()), "ISO-8859-1").contains("(Book 1 page 6)"));
		// The finished download leaves no _cache file beside the page.
		assertFalse(new File(pdf(5) + "_cache").exists());
		assertTrue(open(pdf(5)));
		// Item 3 is page 8, so pages 7, 8 and 9 are loaded and page 5 drops out.
		pager.setCurrentItem(3, false);
		waitFor(() -> readers(pager) == 3 && pdf(9).exists());
		// 移出的页放开它的文件
		assertFalse(open(pdf(5)));
		// 书籍详情的阅读: 接着上次的章节和页
		RssDetailsActivity details = start(RssDetailsActivity.class, new Intent(app, RssDetailsActivity.class).putExtra("bookId", "1"));
		waitFor(() -> ((ListView) details.findViewById(R.id.lv_rss_menu)).getCount() == 3);
		click(details, R.id.btn_read);
		Intent resume = nextStarted();
		// The read button's intent carries type 1 and the saved place.
		assertEquals(1, resume.getIntExtra("type", 0));
		serverDown();
		// With downloads failing, the resumed reader must open at item 3 from files already on
		// disk.
		ViewPager again = start(PdfViewActivity.class, resume).findViewById(R.id.viewPager);
		assertEquals(3, again.getCurrentItem());
		assertEquals(3, readers(again));
	}

	@Test
	public void brokenFileIsDeletedAndFailedDownloadOffersRetry() throws Exception {
		signIn();
		// A corrupt page 9 file with the server down: opening fails with a dialog and deletes the
		// file, then the download fails and asks whether to reload.
		pdf(9).getParentFile().mkdirs();
		Files.write(pdf(9).toPath(), "broken".getBytes());
		serverDown();
		ViewPager pager = read("103", 9);
		assertTrue(dialogs().contains("文件无法打开"));
		assertFalse(pdf(9).exists());
		waitFor(() -> dialogs().contains("加载失败，是否重新加载?"));
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Once the proxy points at the new server, the positive button downloads again; page 10,
		// the neighbour, must be fetched as well.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> readers(pager) == 1 && pdf(10).exists());
	}
}
