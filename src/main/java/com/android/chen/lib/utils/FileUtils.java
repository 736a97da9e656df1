/*
 * Thin wrappers over File deletion and recursive directory creation; the boolean results of both
 * calls are discarded.
 */
package com.android.chen.lib.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	public static void deleteFile(File file) {
		file.delete();
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public static void createFolder(File folder) {
		folder.mkdirs();
	}
}
