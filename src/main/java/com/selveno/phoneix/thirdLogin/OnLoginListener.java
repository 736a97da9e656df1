/*
 * Declares a single callback that receives a platform string and a map of results, and returns a
 * boolean.
 */
package com.selveno.phoneix.thirdLogin;

import java.util.HashMap;

/**
 * 第三方登录回调
 * */
public interface OnLoginListener {
	public boolean onLogin(String platform, HashMap<String, Object> res);
}
