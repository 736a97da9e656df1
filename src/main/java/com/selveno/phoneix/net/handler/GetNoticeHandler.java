/*
 * Parses one page of notices: from a success reply's msg map it reads total and pagesize, then
 * turns each data entry into a NoticeInfo built from six string fields, and passes the list with
 * both numbers to success.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.model.NoticeInfo;
import com.selveno.phoneix.net.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success = false;
		String messageString = null;
		List<NoticeInfo> results = null;
		int totalPage = 0;
		int pageSize = 0;
		try {
			IMap map = JsonUtils.fromJson(jsonObject);
			if (map.getInt("status") == Constants.SUCCESS_STATUS) {
				success = true;
			} else {
				success = false;
			}
			if (success && map.containsKey("msg")) {
				Object object = map.get("msg");
				if (object instanceof IMap) {
					IMap msg = (IMap) object;
					// totalPage takes the total key as it stands; both counts are read before
					// data, so they parse even when data is missing.
					totalPage = msg.getInt("total");
					pageSize = msg.getInt("pagesize");
					if (msg.containsKey("data")
							&& msg.get("data") instanceof List) {
						ArrayList<IMap> dataMap = (ArrayList<IMap>) msg
								.get("data");
						results = new ArrayList<NoticeInfo>();
						for (IMap item : dataMap) {
							NoticeInfo data = new NoticeInfo(
									item.getString("id"),
									item.getString("title"),
									item.getString("content"),
									item.getString("time"),
									item.getString("realname"),
									item.getString("img"));
							results.add(data);
						}
					}
				}
			} else {
				messageString = map.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		// An empty data list still succeeds with an empty list, but a missing or non-List data
		// leaves results null and goes to dataErrorMsg with a null message.
		if (success && results != null) {
			success(results, totalPage, pageSize);
		} else {
			dataErrorMsg(messageString);
		}
	}
}
