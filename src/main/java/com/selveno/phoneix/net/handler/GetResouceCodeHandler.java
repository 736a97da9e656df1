/*
 * Resolves a resource code: a success reply whose msg is a map yields its integer type and con
 * string, passed to success only when con is non-null; every other case calls dataErrorMsg.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.net.BaseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetResouceCodeHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success = false;
		String messageString = null;
		int type = 0;
		String con = null;
		try {
			IMap map = JsonUtils.fromJson(jsonObject);
			if (map.getInt("status") == Constants.SUCCESS_STATUS) {
				success = true;
			} else {
				success = false;
			}
			// A success status with a non-map msg takes the else branch, so msg is read as text
			// even though success stays true.
			if (success && map.get("msg") instanceof IMap) {
				IMap msg = (IMap) map.get("msg");
				type = msg.getInt("type");
				con = msg.getString("con");
			} else {
				messageString = map.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success && con != null) {
			success(type, con);
		} else {
			dataErrorMsg(messageString);
		}
	}
}
