/*
 * Caches the screen width and height in pixels in static fields. Both read 0 until calc runs, and
 * they keep the values from the most recent calc call.
 */
package com.android.chen.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，启动时calc一次
 */
public class WindowUtils {

	private static int width;
	private static int height;

	/**
	 * 计算屏幕宽高（像素）
	 */
	public static void calc(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}
}
