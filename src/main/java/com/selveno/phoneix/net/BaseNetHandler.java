package com.selveno.phoneix.net;

/**
 * @Description: 一次请求的回调对象和请求类型, 由 HandlerFactory 交给解析用的 BaseHandler
 */
public class BaseNetHandler {
	final INetListener listener;
	final String type;

	public BaseNetHandler(INetListener listener, String type) {
		this.listener = listener;
		this.type = type;
	}
}
