/*
 * Parses a reply whose "msg" object holds one text entry into an AboutInfo with its "content" and
 * "id", and passes it to success. A failed status, a non-object "msg" or a JSON error leads to
 * dataErrorMsg, which carries the server text only when the status failed.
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

public class GetServiceHandler extends BaseHandler {
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success =false;
		String messageString = null;
		AboutInfo info = null;
		
		try {
			IMap map = JsonUtils.fromJson(jsonObject);
			success = map.getInt("status") == Constants.SUCCESS_STATUS;
			if(success && map.containsKey("msg")){
				Object object = map.get("msg");
				if(object instanceof IMap){
					IMap msgMap = (IMap) object;
					info = new AboutInfo();
					info.content = msgMap.getString("content");
					info.id = msgMap.getString("id");
				}
			}else{
				messageString = map.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		// info is non-null only when "msg" was an object, so this also covers a matching status
		// with a malformed body.
		if(success && info != null){
			success(info);
		}else{
			dataErrorMsg(messageString);
		}
	}

}
