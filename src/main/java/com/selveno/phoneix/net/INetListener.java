/*
 * Lifecycle callbacks for a network request, each given a type and a payload; failure and
 * dataFailure return true when the listener handled the error itself.
 */
package com.selveno.phoneix.net;

/**
 * @Description: 联网的回调接口,带参数为类型
 */
public interface INetListener {
	public void success(String type, Object objs);

	public boolean failure(String type, Object objs);

	public boolean dataFailure(String type, Object objs);

	public void start(String type, Object objs);

	public void cancel(String type, Object objs);

	public void finish(String type, Object objs);

	public void progress(String type, Object objs);
}
