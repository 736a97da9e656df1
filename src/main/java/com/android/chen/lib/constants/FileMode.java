package com.android.chen.lib.constants;

/**
 * 文件模式
 */
public enum FileMode {
    /** 在文件头存储修改时间，检测是否修改，否则下载 */
	HAVE_STORAGE_HEADER,
	/**不检测，直接使用本地文件*/
	NONE_STORAGE_HEADER
}
