/*
 * Checks a code-request reply: a success status with a non-null msg passes msg to success,
 * otherwise dataErrorMsg gets msg together with the raw status.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.net.BaseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success = false;
		String messageString = null;
		// Stays -1 when parsing throws before the status is read, so dataErrorMsg can get -1
		// alongside a null message.
		int status = -1;
		try {
			IMap map = JsonUtils.fromJson(jsonObject);
			status = map.getInt("status");
			if (status == Constants.SUCCESS_STATUS) {
				success = true;
			} else {
				success = false;
			}
			messageString = map.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success && messageString != null) {
			success(messageString);
		} else {
			dataErrorMsg(messageString, status);
		}
	}
}
