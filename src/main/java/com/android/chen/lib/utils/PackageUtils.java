/*
 * Looks up this app's own versionName from the PackageManager. When the lookup fails it prints the
 * stack trace and returns null.
 */
package com.android.chen.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 应用包信息
 */
public class PackageUtils {

	/**
	 * 当前版本名，取不到时为null
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
