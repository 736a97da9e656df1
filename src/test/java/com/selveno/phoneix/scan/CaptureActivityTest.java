/*
 * Feeds synthetic camera frames to the scanner screen and checks where each decoded code leads.
 * open starts the activity and fires surfaceCreated on every holder callback, and see then reads
 * the activity's "camera" field. see draws a QR code at the preview size into an NV21 buffer and
 * pushes it through the preview callback. Resource codes open the photo viewer or the player, book
 * links open book details, and the scanner finishes after each match. Foreign codes show a toast
 * only once per distinct text, and unknown resource codes show the server message.
 */
package com.selveno.phoneix.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.R;
import com.selveno.phoneix.main.PhotoShowActivity;
import com.selveno.phoneix.media.MediaPlayActivity;
import com.selveno.phoneix.rss.RssDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class CaptureActivityTest extends AppCase {

	private CaptureActivity open() {
		CaptureActivity a = start(CaptureActivity.class);
		SurfaceView preview = a.findViewById(R.id.preview_view);
		// The fake surface holder never creates a surface by itself, so its callbacks are called
		// by hand.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		return a;
	}

	/** 相机拍到一帧 (NV21, 预览大小), 画着 text 的二维码 */
	private static void see(CaptureActivity a, String text) throws WriterException {
		Camera camera = ReflectionHelpers.getField(a, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is encoded at the exact preview width and height, so each matrix cell maps to
		// one luminance byte.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds a full-size luminance plane followed by a half-size interleaved chroma plane;
		// a 640 by 480 preview would need 640*480*3/2 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	private Intent opened(CaptureActivity a, Class<?> cls) {
		Intent i = nextStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Every successful scan must also finish the scanner, so this helper checks that too.
		assertTrue(a.isFinishing());
		return i;
	}

	@Test
	public void resourceAndBookCodesOpenTheirScreens() throws Exception {
		signIn();
		CaptureActivity a = open();
		see(a, "http://www.books.example/r?c=A1001");
		assertEquals(Arrays.asList("http://api.books.example/upload/img/res1.png"),
				opened(a, PhotoShowActivity.class).getStringArrayListExtra("urls"));
		see(a = open(), "http://www.books.example/r?c=A1002");
		assertEquals("http://api.books.example/upload/video/pinyin.mp4", opened(a, MediaPlayActivity.class).getStringExtra("videoPath"));
		see(a = open(), Constants.TOTAL_URL + Constants.BOOK_FORMAT + "3");
		assertEquals("3", opened(a, RssDetailsActivity.class).getStringExtra("bookId"));
		// 读到码后停止扫描
		see(a, Constants.TOTAL_URL + Constants.BOOK_FORMAT + "3");
		// No second intent is started for the repeated frame.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void foreignCodeKeepsScanningAndUnknownCodeShowsServerMessage() throws Exception {
		signIn();
		CaptureActivity a = open();
		see(a, "hello");
		assertEquals("不是本应用的二维码", ShadowToast.getTextOfLatestToast());
		see(a, "hello"); // 同一个码留在镜头前: 不再提示
		// The repeated text adds no toast, while the different text "world" below adds one, giving
		// 2.
		assertEquals(1, ShadowToast.shownToastCount());
		see(a, "world");
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
		// This code has the form of a resource link but is unknown to the server, so the server's
		// message appears in a dialog and nothing is started.
		see(a, "http://www.books.example/r?c=Z0000");
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && "不是有效的资源码".equals(String.valueOf(shadowOf(d).getMessage()));
		});
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
