/*
 * Wraps an INetListener to add UI around a request: start forwards the event and shows a spinner
 * dialog, finish forwards and dismisses it, and failures the wrapped listener does not handle
 * raise an alert. Cancelling the spinner, or calling cancel, sets a shared flag. After that,
 * success, failure, dataFailure, finish and progress are dropped without reaching the wrapped
 * listener. With isFinish true, the context is cast to Activity and finished when the spinner is
 * cancelled or an alert is confirmed, so it must then be an Activity.
 */
package com.selveno.phoneix.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.chen.lib.utils.HttpUtils;
import com.selveno.phoneix.R;

public class INetProxy implements INetListener {

	private INetListener listener;
	private Context context;
	/** Dialog */
	protected ProgressDialog dialog;
	/**
	 * Set by cancel or by the spinner's cancel listener and never cleared, so once true this
	 * instance stays silent for the rest of its life.
	 */
	private boolean isCancel;
	private boolean isFinish = false;
	/**
	 * Spinner text; null falls back to the loading_dialog_message string resource.
	 */
	private String msg = null;

	public INetProxy(Context context, INetListener listener) {
		super();
		this.listener = listener;
		this.context = context;
	}

	public INetProxy(Context context, INetListener listener, String msg) {
		super();
		this.listener = listener;
		this.context = context;
		this.msg = msg;
	}

	public INetProxy(Context context, INetListener listener, boolean isFinish) {
		super();
		this.listener = listener;
		this.context = context;
		this.isFinish = isFinish;
	}

	public INetProxy(Context context, INetListener listener, boolean isFinish,
			String msg) {
		super();
		this.listener = listener;
		this.context = context;
		this.isFinish = isFinish;
		this.msg = msg;
	}

	@Override
	public void success(String type, Object objs) {
		if (isCancel) {
			return;
		}
		listener.success(type, objs);
		if (isCancel) {
		}
	}

	@Override
	public boolean failure(String type, Object objs) {
		if (isCancel) {
			return false;
		}
		// A false return means the wrapped listener left the error to the proxy, which then shows
		// the generic load-failure alert; this method returns false whatever the listener said.
		boolean deal = listener.failure(type, objs);
		if (!isCancel && !deal) {
			showFailDialog();
		}
		return false;
	}

	@Override
	public boolean dataFailure(String type, Object objs) {
		if (isCancel) {
			return false;
		}
		boolean failure = listener.dataFailure(type, objs);
		if (!isCancel && !failure) {
			// objs must be an Object[] whose first element is the String shown in the alert;
			// anything else throws ClassCastException here.
			createErrorDialog((String) ((Object[]) objs)[0]);
		}
		return false;
	}

	@Override
	public void start(String type, Object objs) {
		listener.start(type, objs);
		// A new dialog is made on every start, replacing any earlier reference.
		this.dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg != null ? msg : context
				.getString(R.string.loading_dialog_message));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isCancel = true;
				HttpUtils.getClient()
						.cancelRequests(context, true);
				// 设置是否结束当前界面
				if (isFinish) {
					((Activity) context).finish();
				}
			}
		});

		dialog.show();

	}

	@Override
	public void cancel(String type, Object objs) {
		listener.cancel(type, objs);
		isCancel = true;
		// finish 在取消后不再传下去, 所以在这里关掉等待框
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void finish(String type, Object objs) {
		if (isCancel) {
			return;
		}
		listener.finish(type, objs);
		if (!isCancel && dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * @Description: 返回数据错误的提示
	 */
	private void createErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.loading_dialog_title);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.loading_dialog_positive_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 设置是否结束当前界面
						if (isFinish) {
							((Activity) context).finish();
						}
					}
				});
		builder.create().show();
	}

	/**
	 * @Description: 加载失败的提示
	 */
	private void showFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.loading_dialog_title);
		builder.setMessage(R.string.loading_dialog_loading_fail);
		builder.setPositiveButton(R.string.loading_dialog_positive_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 设置是否结束当前界面
						if (isFinish) {
							((Activity) context).finish();
						}
					}
				});
		builder.create().show();
	}

	@Override
	public void progress(String type, Object objs) {
		if (isCancel) {
			return;
		}
		listener.progress(type, objs);
	}
}
