/*
 * Static helpers that read the line number and device ID from TelephonyManager and the model from
 * Build, returning an empty string instead of null.
 */
package com.android.chen.lib.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneUtils {

	/**
	 * 获取手机号，不能保证一定能取到
	 * @param context
	 * @return 手机号
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tm.getLine1Number();
		// getLine1Number may return null when the number is unavailable, so callers always get a
		// non-null string.
		if (phone == null) {
			phone = "";
		}
		return phone;
	}
	
	/**
	 * 获取手机号imei
	 * @param context
	 * @return 手机号 imei
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tm.getDeviceId();
		if (phone == null||phone.equals("")) {
			phone = "";
		}
		return phone;
	}
	
	/**
	 * 手机型号
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
