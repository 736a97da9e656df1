/*
 * Checks a server for a newer app version and guides the user through updating. checkUpdate posts
 * params to url and parses the JSON reply into the info field. The notice, download and failure
 * dialogs all read that field, so they only run after a successful check. Outcomes go to
 * IVersionListener: startApp continues into the app, backOfFinish and failCancel report a declined
 * update, and downloadPath chooses where the package is saved.
 */
package com.android.chen.lib.utils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.android.chen.lib.R;
import com.android.chen.lib.entity.VersionInfo;
import com.android.chen.lib.listener.IVersionListener;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 版本检查与更新
 */
public class VersionManager {

	private Context context;
	private String url;
	private IVersionListener listener;
	/**
	 * Stays null unless setParams is called before checkUpdate.
	 */
	private RequestParams params;
	/**
	 * Filled in by checkUpdate and read by every later dialog and by the download.
	 */
	private VersionInfo info;

	public VersionManager(Context context, String url, IVersionListener listener) {
		this.context = context;
		this.url = url;
		this.listener = listener;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	/**
	 * 检查更新，回复：{"status":1,"msg":{"update","forceup","version","url","content"}}
	 */
	public void checkUpdate() {
		HttpUtils.post(context, url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String text) {
				try {
					IMap map = JsonUtils.fromJson(new JSONObject(text));
					// Only status 1 with msg as a JSON object counts as a usable reply. Anything
					// else, or any JSONException, falls through to the loading-failure message
					// below.
					if (map.getInt("status") == 1 && map.get("msg") instanceof IMap) {
						IMap msg = (IMap) map.get("msg");
						info = new VersionInfo();
						info.oldVer = PackageUtils.getVersionName(context);
						info.newVer = msg.getString("version");
						info.apkUrl = msg.getString("url");
						info.updateMsg = msg.getString("content");
						// This is read before the update flag, so a reply missing forceup throws
						// here and is reported as a loading failure, even when update is 0.
						info.forceup = msg.getInt("forceup") == 1;
						// An update value of 1 offers the new version; any other number means the
						// app is already current.
						if (msg.getInt("update") == 1) {
							showNoticeDialog();
						} else {
							noUpdate(R.string.check_version_dialog_message);
						}
						// Skips the failure report that follows.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				noUpdate(R.string.check_version_network_loading_fail);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String text,
					Throwable throwable) {
				noUpdate(R.string.check_version_network_loading_fail);
			}
		});
	}

	/**
	 * 没有新版本或检查失败：后台检查直接进入应用，否则提示
	 */
	private void noUpdate(int msgId) {
		// In background mode the user sees no dialog and the app simply starts.
		if (listener.isBackground()) {
			listener.startApp();
		} else {
			DialogUtils.alertInfo(context, R.string.check_version_dialog_title,
					msgId, R.string.check_version_dialog_position_name);
		}
	}

	/**
	 * 新版本提示：更新或取消
	 */
	private void showNoticeDialog() {
		String msg = context.getString(
				R.string.check_version_dialog_message_new_ver, info.newVer)
				+ "\n"
				+ context.getString(R.string.check_version_dialog_update_message)
				+ "\n" + info.updateMsg;
		// A forced update adds one more line to the notice text.
		if (info.forceup) {
			msg += "\n"
					+ context.getString(R.string.check_version_dialog_update_message_add);
		}
		// setCancelable(false) is applied to the dialog after it is shown, so the back key cannot
		// close it without a choice.
		DialogUtils.alertConfirm(context,
				context.getString(R.string.check_version_dialog_title), msg,
				context.getString(R.string.check_version_dialog_update_goto),
				context.getString(R.string.check_version_dialog_update_negative),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is told whether the update was forced; only an optional
						// update then goes on into the app.
						listener.backOfFinish(info.forceup);
						// 非强制更新：继续进入应用
						if (!info.forceup) {
							listener.startApp();
						}
					}
				}).setCancelable(false);
	}

	/**
	 * 下载更新包到listener.downloadPath(info)，显示进度，完成后交给安装程序
	 */
	private void download() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.softupdate_progress, null);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.update_progress);
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.check_version_dialog_title).setView(view)
				.setCancelable(false).show();
		// This is asked again on every attempt, so a retry may save to a different path.
		info.downloadPath = listener.downloadPath(info);
		HttpUtils.get(context, info.apkUrl, new FileAsyncHttpResponseHandler(
				new File(info.downloadPath)) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// The guard skips the update when totalSize is not positive, which avoids dividing
				// by zero. For example, 512 of 2048 bytes sets the progress to 25.
				if (totalSize > 0) {
					progressBar.setProgress((int) (bytesWritten * 100 / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				// NEW_TASK lets the installer start even when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				dialog.dismiss();
				// Retry in this dialog calls download again, which shows a fresh progress dialog.
				showFailDialog();
			}
		});
	}

	/**
	 * 下载失败：重试或取消（强制更新时为退出）
	 */
	private void showFailDialog() {
		DialogUtils.alertConfirm(context,
				context.getString(R.string.check_version_dialog_title),
				context.getString(R.string.soft_version_update_fail),
				context.getString(R.string.soft_version_update_fail_positive),
				context.getString(info.forceup ? R.string.soft_version_update_fail_exit
						: R.string.soft_version_update_fail_cancel),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.failCancel(info.forceup);
					}
				}).setCancelable(false);
	}
}
