/*
 * Sends GET and POST requests through one static AsyncHttpClient and passes each request its
 * context. Before every request it applies the JVM HTTP proxy properties, but only when both are
 * set.
 */
package com.android.chen.lib.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求工具类，所有请求共用一个客户端，并按context登记（可用cancelRequests(context, true)取消）
 */
public class HttpUtils {

	/**
	 * Shared by every request, so a proxy or any other setting made on it applies to all later
	 * calls.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 共用的客户端；设置了JVM代理（http.proxyHost/http.proxyPort）时走该代理
	 */
	public static AsyncHttpClient getClient() {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (host != null && port != null) {
			// Re-applied on every call; a port that is not numeric makes Integer.parseInt throw
			// NumberFormatException.
			client.setProxy(host, Integer.parseInt(port));
		}
		return client;
	}

	public static void post(Context context, String url, RequestParams params,
			ResponseHandlerInterface handler) {
		getClient().post(context, url, params, handler);
	}

	public static void get(Context context, String url,
			ResponseHandlerInterface handler) {
		getClient().get(context, url, handler);
	}
}
