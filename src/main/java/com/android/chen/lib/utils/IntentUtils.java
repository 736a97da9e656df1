/*
 * Starts an activity of the given class, optionally with extras and flags. Every overload ends in
 * the five-argument launcher, with -1 as the default request code and 0 as the default flags.
 */
package com.android.chen.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转工具类
 */
public class IntentUtils {

	public static void launcher(Context context, Class<?> cls) {
		launcher(context, cls, null, -1, 0);
	}

	public static void launcher(Context context, Class<?> cls, Bundle bundle) {
		launcher(context, cls, bundle, -1, 0);
	}

	public static void launcher(Context context, Class<?> cls, int flags) {
		launcher(context, cls, null, -1, flags);
	}

	/**
	 * requestCode不小于0时以startActivityForResult启动
	 */
	public static void launcher(Context context, Class<?> cls, Bundle bundle,
			int requestCode) {
		launcher(context, cls, bundle, requestCode, 0);
	}

	public static void launcher(Context context, Class<?> cls, Bundle bundle,
			int requestCode, int flags) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.addFlags(flags);
		// From an Activity the start goes through startActivityForResult, where a negative code
		// such as the -1 default asks for no result. Other contexts use plain startActivity.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}
}
