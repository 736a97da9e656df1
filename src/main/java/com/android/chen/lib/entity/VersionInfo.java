package com.android.chen.lib.entity;

/**
 * 
 * 版本信息
 *
 */
public class VersionInfo {

	/** 当前版本 */
	public String oldVer;
	/** 最新版本 */
	public String newVer;
	/** 下载url */
	public String apkUrl;
	/** 更新信息 */
	public String updateMsg;
	/** 是否强制更新 */
	public boolean forceup;
	/** 下载路径 */
	public String downloadPath;
	/** 保存路径 */
	public String savePath;
}
