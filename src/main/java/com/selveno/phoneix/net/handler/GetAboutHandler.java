/*
 * Parses the about-page reply: when the status is a success and msg is a map, seven string fields
 * are copied into a new AboutInfo that goes to success; any other outcome calls dataErrorMsg.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.model.AboutInfo;
import com.selveno.phoneix.net.BaseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAboutHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success = false;
		String messageString = null;
		AboutInfo aboutInfo = null;
		try {
			IMap map = JsonUtils.fromJson(jsonObject);
			if (map.getInt("status") == Constants.SUCCESS_STATUS) {
				success = true;
			} else {
				success = false;
			}
			if (success && map.containsKey("msg")) {
				Object obj = map.get("msg");
				if (obj instanceof IMap) {
					IMap info = (IMap) obj;
					aboutInfo = new AboutInfo();
					aboutInfo.address = info.getString("address");
					aboutInfo.content = info.getString("content");
					aboutInfo.editortel = info.getString("editortel");
					aboutInfo.fax = info.getString("fax");
					aboutInfo.id = info.getString("id");
					aboutInfo.officetel = info.getString("officetel");
					aboutInfo.zipcode = info.getString("zipcode");
				}
			} else {
				messageString = map.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		// A success status whose msg is missing or not a map leaves both aboutInfo and
		// messageString null, so dataErrorMsg then receives null rather than server text.
		if (success && aboutInfo != null) {
			success(aboutInfo);
		} else {
			dataErrorMsg(messageString);
		}
	}
}
