/*
 * Turns the hot-search reply into LessionInfo entries, each built from an item's "id" and "name"
 * with type 3, and passes the list to success. Any other outcome goes to dataErrorMsg with the
 * server's "msg" text, or with null.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.model.LessionInfo;
import com.selveno.phoneix.net.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchHotHandler extends BaseHandler {
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success =false;
		String messageString = null;
		List<LessionInfo>list = null;
		try {
			IMap map = JsonUtils.fromJson(jsonObject);
			success = map.getInt("status") == Constants.SUCCESS_STATUS;
			if(success && map.containsKey("msg")){
				Object object = map.get("msg");
				// A success status whose "msg" is not a list leaves list null, so the reply ends
				// in dataErrorMsg with a null message.
				if(object instanceof List){
					@SuppressWarnings("unchecked")
					ArrayList<IMap>msgMap = (ArrayList<IMap>) object;
					list = new ArrayList<LessionInfo>();
					for (IMap item : msgMap) {
						LessionInfo info = new LessionInfo(item.getString("id"), item.getString("name"),3);
						list.add(info);
					}
				}
			}else{
				// Also reached when the status matches but "msg" is absent.
				messageString = map.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if(success && list != null){
			success(list);
		}else{
			dataErrorMsg(messageString);
		}
	}

}
