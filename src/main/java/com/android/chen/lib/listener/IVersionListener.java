/*
 * Base callback for a version update flow; subclasses must supply a download path and how to start
 * the app, while the other hooks do nothing by default.
 */
package com.android.chen.lib.listener;

import com.android.chen.lib.entity.VersionInfo;

/**
 * 
 * 版本更新监听
 */
public abstract class IVersionListener {

	/**
	 * 下载路径
	 */
	public abstract String downloadPath(VersionInfo info);

	public abstract void startApp();

	/**
	 * 更新离开后
	 */
	public void backOfFinish(boolean isForce) {
		
	}
	
	/**
	 * 更新失败
	 * @param isForce
	 */
	public void failCancel(boolean isForce) {
		
	}

	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean isBackground() {
		return false;
	}
}
