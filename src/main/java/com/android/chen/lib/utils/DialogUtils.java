/*
 * Builds and shows alert dialogs. Every public overload funnels into the private alert method, and
 * the int overloads first turn resource ids into strings. The dialog comes back already on screen.
 * Info dialogs have one button and confirm dialogs add a negative one. Passing -1 as the icon
 * leaves the dialog without an icon.
 */
package com.android.chen.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

/**
 * 对话框工具类，每个方法显示对话框并返回它
 */
public class DialogUtils {

	/**
	 * 提示框（一个按钮）
	 */
	public static AlertDialog alertInfo(Context context, int title, int msg,
			int positive) {
		// No click listener is given, so the button only closes the dialog.
		return alertInfo(context, title, msg, positive, null);
	}

	public static AlertDialog alertInfo(Context context, int title, int msg,
			int positive, OnClickListener listener) {
		// Each id is resolved with context.getString, so every id must name an existing string
		// resource.
		return alert(context, context.getString(title), -1,
				context.getString(msg), context.getString(positive), null,
				listener, null);
	}

	public static AlertDialog alertInfo(Context context, String title,
			String msg, String positive) {
		return alert(context, title, -1, msg, positive, null, null, null);
	}

	/**
	 * 确认框（两个按钮），icon为-1时不显示图标
	 */
	public static AlertDialog alertConfirm(Context context, String title,
			int icon, String msg, String positive, String negative,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		return alert(context, title, icon, msg, positive, negative,
				positiveListener, negativeListener);
	}

	public static AlertDialog alertConfirm(Context context, int title,
			int msg, int positive, int negative,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		return alert(context, context.getString(title), -1,
				context.getString(msg), context.getString(positive),
				context.getString(negative), positiveListener,
				negativeListener);
	}

	public static AlertDialog alertConfirm(Context context, String title,
			String msg, String positive, String negative,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		return alert(context, title, -1, msg, positive, negative,
				positiveListener, negativeListener);
	}

	private static AlertDialog alert(Context context, String title, int icon,
			String msg, String positive, String negative,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(msg)
				.setPositiveButton(positive, positiveListener);
		// -1 means no icon; any other value is passed on as a drawable resource id.
		if (icon != -1) {
			builder.setIcon(icon);
		}
		// A null negative label gives a single-button dialog, which is how every alertInfo
		// overload gets one button.
		if (negative != null) {
			builder.setNegativeButton(negative, negativeListener);
		}
		// show() both creates and displays the dialog, so callers get a visible dialog they can
		// still adjust, for example with setCancelable.
		return builder.show();
	}
}
