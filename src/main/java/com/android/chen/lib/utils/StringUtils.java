/*
 * The whole text must be 1 followed by exactly ten digits; a null text throws.
 */
package com.android.chen.lib.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 是否是手机号（1开头的11位数字）
	 */
	public static boolean isPhoneNumber(String text) {
		return text.matches("1\\d{10}");
	}
}
