/*
 * Reduces a JSON reply to pass or fail: a status equal to Constants.SUCCESS_STATUS hands the msg
 * string to the inherited success, while any other status or a JSONException hands it to
 * dataErrorMsg.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.net.BaseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BoolHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success = false;
		String messageString = null;
		try {
			IMap map = JsonUtils.fromJson(jsonObject);
			if (map.getInt("status") == Constants.SUCCESS_STATUS) {
				success = true;
			} else {
				success = false;
			}
			// Read on both paths, so failures carry the server text; if parsing throws first, null
			// is passed on.
			messageString = map.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success) {
			success(messageString);
		} else {
			dataErrorMsg(messageString);
		}
	}
}
