/*
 * Produces a new random UUID as its 36-character hyphenated string.
 */
package com.android.chen.lib.utils;

import java.util.UUID;

/**
 * 获取uuid工具类
 * 
 *
 */
public class UUIDUtils {
	
	public static String getUUID() {
		UUID uuid=UUID.randomUUID();
		return uuid.toString();
	}
}
