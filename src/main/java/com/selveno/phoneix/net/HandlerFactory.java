/*
 * Builds a handler of the given subclass through its no-argument constructor and binds the
 * request's listener and type to it.
 */
package com.selveno.phoneix.net;

/**
 * @Description: 生成解析用的 Handler, 并接上回调对象和请求类型
 */
public class HandlerFactory {

	public static <T extends BaseHandler> T getHandler(Class<T> handlerClass,
			BaseNetHandler netHandler) {
		T handler;
		try {
			handler = handlerClass.newInstance();
		} catch (Exception e) {
			// A reflection failure, such as a missing public no-argument constructor, becomes an
			// unchecked exception.
			throw new RuntimeException(e);
		}
		handler.netHandler = netHandler;
		return handler;
	}
}
