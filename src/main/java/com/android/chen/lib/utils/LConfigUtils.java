/*
 * Reads and writes boolean and int settings in the app's default SharedPreferences, keyed by the
 * caller's string.
 */
package com.android.chen.lib.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 配置工具类，保存在应用的SharedPreferences中
 */
public class LConfigUtils {

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit() writes synchronously before it returns, so a read right after it sees the new
		// value.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).commit();
	}

	public static void setInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(key, value).commit();
	}
}
