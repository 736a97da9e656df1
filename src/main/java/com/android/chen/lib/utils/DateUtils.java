/*
 * Formats a Date as text using a caller-supplied pattern and the device's default locale, building
 * a fresh formatter on every call.
 */
package com.android.chen.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 按pattern格式化日期
	 */
	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
