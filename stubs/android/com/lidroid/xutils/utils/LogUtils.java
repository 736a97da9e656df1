// Stand-in for xUtils' com.lidroid.xutils.utils.LogUtils, which no registry here serves:
// logging at error level.
package com.lidroid.xutils.utils;

import android.util.Log;

public class LogUtils {

	/** 以调用者的类名为 tag, 打 error 级日志 */
	public static void e(String msg) {
		String caller = new Throwable().getStackTrace()[1].getClassName();
		Log.e(caller.substring(caller.lastIndexOf('.') + 1), msg);
	}
}
