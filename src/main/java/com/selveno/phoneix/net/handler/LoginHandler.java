/*
 * Handles the login reply. It builds a UserInfo from "msg.userinfo", clears the local database and
 * refills it with the subject, grade and book-type lists from the same reply, then hands the user
 * to success. The refill happens whenever the status matches, even if "userinfo" is absent, in
 * which case the caller still gets dataErrorMsg.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.LessionInfo;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.net.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends BaseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success =false;
		String messageString = null;
		UserInfo userInfo = null;
		
		try {
			IMap map = JsonUtils.fromJson(jsonObject);
			success = map.getInt("status") == Constants.SUCCESS_STATUS;
			if(success && map.containsKey("msg")){
				IMap msgMap = (IMap) map.get("msg");
				if(msgMap.containsKey("userinfo")){
					IMap userinfoMap = (IMap) msgMap.get("userinfo");
					userInfo = new UserInfo();
					userInfo.good = userinfoMap.getString("good");
					userInfo.good_content = userinfoMap.getString("goodcontent");
					// grade_id, position and gender are read as ints; "gender" lands in sex and
					// "uid" in userId.
					userInfo.grade_id = userinfoMap.getInt("grade_id");
					userInfo.gradeName = userinfoMap.getString("gradename");
					userInfo.improve = userinfoMap.getString("improve");
					userInfo.improve_content = userinfoMap.getString("improvecontent");
					userInfo.phone = userinfoMap.getString("phone");
					userInfo.position = userinfoMap.getInt("position");
					userInfo.realname = userinfoMap.getString("realname");
					userInfo.schoolName = userinfoMap.getString("schoolname");
					userInfo.sex = userinfoMap.getInt("gender");
					userInfo.userId = userinfoMap.getString("uid");
				}
				//清空数据库
				SQLiteUtils.clearData(ApplicationContext.mContext);
				// Built after the tables are cleared, so a JSON error while reading the groups
				// below leaves them empty. The third LessionInfo argument tells the groups apart:
				// 1 for subjects, 0 for grades, 2 for book types.
				List<LessionInfo>list = new ArrayList<LessionInfo>();
				//插入科目信息
				if(msgMap.containsKey("lessoninfo")){
					@SuppressWarnings("unchecked")
					ArrayList<IMap>lessionMap = (ArrayList<IMap>) msgMap.get("lessoninfo");
					// Each group starts with a header entry of id "0" ahead of the server rows.
					// For example, a reply with two subjects adds three entries of type 1.
					LessionInfo info = new LessionInfo("0", "科目",1);
					list.add(info);
					for (IMap item : lessionMap) {
						LessionInfo info2 = new LessionInfo(item.getString("id"),
								item.getString("name"), 1);
						list.add(info2);
					}
				}
				//插入年级信息
				if(msgMap.containsKey("gradeinfo")){
					@SuppressWarnings("unchecked")
					ArrayList<IMap>lessionMap = (ArrayList<IMap>) msgMap.get("gradeinfo");
					LessionInfo info = new LessionInfo("0", "年级",0);
					list.add(info);
					for (IMap item : lessionMap) {
						LessionInfo info2 = new LessionInfo(item.getString("id"),
								item.getString("name"), 0);
						list.add(info2);
					}
				}
				//插入类型信息
				if(msgMap.containsKey("booktypeinfo")){
					@SuppressWarnings("unchecked")
					ArrayList<IMap>lessionMap = (ArrayList<IMap>) msgMap.get("booktypeinfo");
					LessionInfo info = new LessionInfo("0", "类型",2);
					list.add(info);
					for (IMap item : lessionMap) {
						LessionInfo info2 = new LessionInfo(item.getString("id"),
								item.getString("name"), 2);
						list.add(info2);
					}
				}
				
				// Inserted in one call after all groups, in subject, grade, type order; an absent
				// group simply adds nothing.
				SQLiteUtils.insertLession(ApplicationContext.mContext, list);
			}else{
				messageString = map.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if(success && userInfo != null){
			success(userInfo);
		}else{
			dataErrorMsg(messageString);
		}
	}
}
