/*
 * Scans codes from the camera preview. When a user is stored, the activity waits for the preview
 * surface, then opens the camera and streams each frame to onPreviewFrame, which decodes it with
 * zxing. A text holding the book marker opens the book details with the id that follows the
 * marker. A text holding the resource marker posts the code that follows it to the server, and the
 * parsed reply arrives in success, which opens an image or video viewer. Any other text only shows
 * a toast, once per distinct code, and scanning goes on. Decoding stops after the first accepted
 * code because the preview callback is removed.
 */
package com.selveno.phoneix.scan;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.chen.lib.utils.HttpUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.R;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.GetResouceCodeHandler;
import com.selveno.phoneix.utils.SerializeUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * @Description: 扫描: 相机预览帧交给 zxing 解码, 读到资源码查询并打开资源, 读到书籍链接打开书籍详情
 */
@ContentView(R.layout.activity_scan)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	@ViewInject(R.id.preview_view)
	SurfaceView previewView;

	/**
	 * Opened in surfaceCreated, then released and set to null in surfaceDestroyed, so it is usable
	 * only between those two calls.
	 */
	private Camera camera;
	private UserInfo user;
	/** 上次提示过的非本应用码, 同一个码不重复提示 */
	private String refused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = (UserInfo) SerializeUtils.readObject(ApplicationContext.getUserObjFile(mContext));
		// With no stored user the login screen opens and the surface callback is never registered,
		// so the camera is never opened.
		if (user == null) {
			ApplicationContext.jumpLogin(mContext);
			return;
		}
		previewView.getHolder().addCallback(this);
	}

	@OnClick(R.id.back)
	public void onClick(View v) {
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// The error is only printed, and the preview still starts.
			e.printStackTrace();
		}
		// Rotates only the on-screen preview for portrait; frames passed to onPreviewFrame keep
		// the sensor's orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The callback is removed before stopping and releasing, so no frame is delivered for a
		// released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read for every frame because the luminance source needs the frame's
		// width and height.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text;
		try {
			// The crop covers the whole frame with no mirroring; the luminance source reads the
			// first width times height bytes as brightness.
			text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (NotFoundException e) {
			return;// 没读到码, 继续扫描
		}
		// The book marker is checked first, so a text holding both markers is treated as a book.
		boolean book = text.contains(Constants.BOOK_FORMAT);
		if (!book && !text.contains(Constants.CODE_FORMAT)) {
			// refused is overwritten every time, so a toast appears only when the code differs
			// from the last rejected one: scanning A, A, B, A shows three toasts.
			if (!text.equals(refused))
				ToastUtils.show(mContext, R.string.activity_scan_code_error);
			refused = text;
			return;
		}
		// Stops later frames from being decoded while the book opens or the resource request is
		// running.
		camera.setPreviewCallback(null);// 读到码, 停止扫描
		if (book) {
			Bundle bundle = new Bundle();
			// The id is everything after the first occurrence of the marker; a text of the form
			// prefix + BOOK_FORMAT + "42" gives bookId "42".
			bundle.putString("bookId", text.substring(text.indexOf(Constants.BOOK_FORMAT) + Constants.BOOK_FORMAT.length()));
			ApplicationContext.showRssDetails(mContext, bundle);
			finish();
		} else {
			// Request type "1" tags the reply, and the proxy receives this activity so that the
			// parsed result comes back to success.
			HttpUtils.post(mContext, Constants.SCAN_RESOURCE_URL, ParamsUtils.getScanResouce(user.userId,
					text.substring(text.indexOf(Constants.CODE_FORMAT) + Constants.CODE_FORMAT.length())),
					HandlerFactory.getHandler(GetResouceCodeHandler.class, new BaseNetHandler(new INetProxy(mContext, this, true), "1")));
		}
	}

	@Override
	public void success(String type, Object objs) {
		// The casts expect element 0 to be the media kind as an Integer and element 1 to be the
		// address string.
		Object[] objects = (Object[]) objs;
		Bundle bundle = new Bundle();
		// 1 图片, 2 视频
		if ((Integer) objects[0] == 1) {
			ArrayList<String> urls = new ArrayList<>();
			urls.add((String) objects[1]);
			bundle.putStringArrayList("urls", urls);
			ApplicationContext.showImage(mContext, bundle);
		} else if ((Integer) objects[0] == 2) {
			bundle.putString("videoPath", (String) objects[1]);
			ApplicationContext.showVideo(mContext, bundle);
		}
		finish();
	}
}
