/*
 * Passes the async HTTP library's callbacks on to an INetListener, each tagged with the request
 * type held in netHandler. Start, finish, cancel and progress events go straight through.
 * Subclasses parse a JSON-object reply in onSuccess and report the result through success or
 * dataErrorMsg. Array or plain-text replies and every failure callback are reported through
 * failure with the status code. netHandler must be set before the request starts, as
 * HandlerFactory does, or every callback throws NullPointerException.
 */
package com.selveno.phoneix.net;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 解析的基类. 子类在 onSuccess(int, Header[], JSONObject) 里解析数据; 请求的各个
 *               阶段都在主线程转给 INetListener, 带上请求类型
 */
public class BaseHandler extends JsonHttpResponseHandler {
	/**
	 * Package-private so that HandlerFactory can set it after creating the subclass by reflection.
	 */
	BaseNetHandler netHandler;

	/** 数据正确, 参数以 Object[] 交给界面 */
	protected void success(Object... objs) {
		netHandler.listener.success(netHandler.type, objs);
	}

	/** 数据错误: 提示信息, 或提示信息和状态 */
	protected void dataErrorMsg(Object... objs) {
		netHandler.listener.dataFailure(netHandler.type, objs);
	}

	/** 联网失败: 没有回复, HTTP 错误, 或回复不是 JSON 对象 */
	private void failure(int statusCode, Object detail) {
		// Failure arguments are always two elements: the status code, then either the unexpected
		// reply or the exception.
		netHandler.listener.failure(netHandler.type, new Object[] {
				statusCode, detail });
	}

	@Override
	public void onStart() {
		netHandler.listener.start(netHandler.type, null);
	}

	@Override
	public void onFinish() {
		netHandler.listener.finish(netHandler.type, null);
	}

	@Override
	public void onCancel() {
		netHandler.listener.cancel(netHandler.type, null);
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		netHandler.listener.progress(netHandler.type, new Object[] {
				bytesWritten, totalSize });
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// 由子类解析; 这里只是不让库打出“未重写”的警告
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		// A JSON array is not the expected reply shape, so it is reported as a failure that
		// carries the array.
		failure(statusCode, response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		failure(statusCode, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		// The error body is dropped, and only the exception reaches the listener.
		failure(statusCode, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		failure(statusCode, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		failure(statusCode, throwable);
	}
}
