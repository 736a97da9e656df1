/*
 * Gives the external storage root from Environment, either as a File or as its absolute path
 * string.
 */
package com.android.chen.lib.utils;

import java.io.File;

import android.os.Environment;

/**
 * 存储卡工具类
 */
public class StorageUtils {

	/**
	 * 存储卡根目录
	 */
	public static File getStorageFile() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 存储卡根目录路径
	 */
	public static String getStorageDirectory() {
		return getStorageFile().getAbsolutePath();
	}
}
