/*
 * Builds the form-field sets sent with the app's HTTP requests, one static factory per request
 * kind, each returning a new loopj RequestParams filled with fixed key names. No state is kept
 * between calls, and nothing here sends a request: the caller hands the returned object to the
 * HTTP client. Key spellings differ between methods, for example "passwd" in bindPhoneParams
 * against "password" elsewhere, so each key must stay exactly as written. Three factories return
 * an empty set for calls that need no fields.
 */
package com.selveno.phoneix.constants;

import android.content.Context;

import com.android.chen.lib.utils.PackageUtils;
import com.selveno.phoneix.model.UserInfo;
import com.lidroid.xutils.utils.LogUtils;
import com.loopj.android.http.RequestParams;

public class ParamsUtils {

	/**
	 * Phone login puts the number under "phone" and always adds the constant type 1 beside the
	 * password.
	 */
	public static RequestParams getSelfLoginParams(String username, String password) {
		RequestParams params = new RequestParams();
		params.put("phone", username);
		params.put("type", 1);
		params.put("password", password);
		return params;
	}

	/**
	 * Third-party login sends only the external account id and the caller's type code, with no
	 * password field.
	 */
	public static RequestParams getThridLoginParams(String oauth_uid, int type) {
		RequestParams params = new RequestParams();
		params.put("oauth_uid", oauth_uid);
		params.put("type", type);
		return params;
	}
	
	public static RequestParams getVCode(String phone) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		return params;
	}

	/**
	 * Fields are copied straight from userInfo, so a null userInfo throws on the first put.
	 */
	public static RequestParams getRegistParams(UserInfo userInfo, int type,String authId) {
		RequestParams params = new RequestParams();
		params.put("phone", userInfo.phone);
		params.put("realname", userInfo.realname);
		params.put("schoolname", userInfo.schoolName);
		params.put("grade_id", userInfo.grade_id);
		params.put("position", userInfo.position);
		params.put("password", userInfo.password);
		//只在第三方登录时添加
		if (type != -1 && authId!= null) {
			// Both guards must pass, or the request stays a plain registration with no type or
			// oauth_uid. For type 3 and authId "x", type is sent as the string "3".
			params.put("type", "" + type);
			params.put("oauth_uid", authId);
		}
		return params;
	}
	
	public static RequestParams getNewRegistParams(String username,String pass){
		RequestParams params = new RequestParams();
		params.put("phone", username);
		params.put("password", pass);
		return params;
	}
	
	/**
	 * Sends the key "passwd" rather than "password", together with the uid of the account being
	 * bound.
	 */
	public static RequestParams bindPhoneParams(String username,String pass,String uid){
		RequestParams params = new RequestParams();
		params.put("phone", username);
		params.put("passwd", pass);
		params.put("uid", uid);
		return params;
	}

	/**
	 * Profile update is keyed on "uid" and adds improve and good, but sends no phone or password.
	 */
	public static RequestParams getUpdateUserParams(UserInfo userInfo) {
		RequestParams params = new RequestParams();
		params.put("uid", userInfo.userId);
		params.put("realname", userInfo.realname);
		params.put("schoolname", userInfo.schoolName);
		params.put("grade_id", userInfo.grade_id);
		params.put("position", userInfo.position);
		params.put("improve", userInfo.improve);
		params.put("good", userInfo.good);
		return params;
	}
	
	public static RequestParams getPassReset(String uid,String oldpass,String newpasswd){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("oldpasswd", oldpass);
		params.put("newpasswd", newpasswd);
		
		return params;
	}
	
	/**
	 * Returns an empty set, as getAboutParams and getHome also do.
	 */
	public static RequestParams getSearchHostParams(){
		RequestParams params = new RequestParams();
		return params;
	}
	
	public static RequestParams getRssedParams(String uid,int nowpage,String booktype_id,String grade_id,String lesson_id){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("nowpage", nowpage);
		params.put("booktype_id", booktype_id);
		params.put("grade_id", grade_id);
		params.put("lesson_id", lesson_id);
		return params;
		
	}
	
	public static RequestParams getTextBookParams(String uid,String book_id){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("book_id", book_id);
		return params;
		
	}
	
	/**
	 * One call covers both actions: type selects subscribe or cancel, and book_ids is passed as a
	 * single string.
	 */
	public static RequestParams addOrCancelRss(String uid,String book_ids,int type){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("book_ids", book_ids);
		params.put("type", type);
		return params;
		
	}
	
	/**
	 * Builds its own set rather than calling the five-argument overload, fills each filter id with
	 * 0, and, unlike that overload, logs nothing.
	 */
	public static RequestParams searchBookListParams(String bookname,int nowpage){
		RequestParams params = new RequestParams();
		params.put("keywords", bookname);
		params.put("nowpage", nowpage);
		params.put("booktype_id", 0);
		params.put("grade_id", 0);
		params.put("lesson_id", 0);
		return params;
		
	}
	
	public static RequestParams searchBookListParams(String bookname,int nowpage,String bookTypeId,String gradeId,String lessonId){
		RequestParams params = new RequestParams();
		params.put("keywords", bookname);
		params.put("nowpage", nowpage);
		params.put("booktype_id", bookTypeId);
		params.put("grade_id", gradeId);
		params.put("lesson_id", lessonId);
		// Logs the whole parameter set at error level on every call.
		LogUtils.e("----"+params.toString());
		return params;
		
	}
	
	public static RequestParams searchRecommendBookListParams(String bookname,int nowpage,String bookTypeId,String gradeId,String lessonId){
		RequestParams params = new RequestParams();
		params.put("keywords", bookname);
		params.put("nowpage", nowpage);
		params.put("booktype_id", bookTypeId);
		params.put("grade_id", gradeId);
		params.put("lesson_id", lessonId);
		// Adds flag "recommend" and repeats bookTypeId under "type", so booktype_id and type
		// always carry the same value.
		params.put("flag", "recommend");
		params.put("type", bookTypeId);
		LogUtils.e("----"+params.toString());
		return params;
		
	}
	
	
	public static RequestParams getVersionParams(Context mContext) {
        RequestParams params = new RequestParams();
        // The installed app's version name is read through PackageUtils from mContext, and type is
        // fixed to the string "2".
        params.put("version", PackageUtils.getVersionName(mContext));
        params.put("type", "2");
        return params;
    }
	
	public static RequestParams getNoticeListParams(String uid,String nowpage) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("nowpage", nowpage);
        return params;
    }
	
	public static RequestParams getAboutParams() {
        RequestParams params = new RequestParams();
        return params;
    }
	
	public static RequestParams getScanResouce(String uid,String codeNumber){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("codeNumber", codeNumber);
		return params;
	}
	
	public static RequestParams getHome(){
		RequestParams params = new RequestParams();
		return params;
	}
	
	public static RequestParams deleteNotice(String uid,String noticeId){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("notice_id", noticeId);
		return params;
	}
	
	
}
