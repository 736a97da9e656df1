/*
 * Parses one page of search results from the "msg" object and passes five values to success: the
 * paging counts "total" and "pagesize", the book rows under "data", the optional type filters
 * under "typeinfo", and the "typename" label. Only the book list decides the outcome. A missing
 * "typeinfo" just leaves bookTypes null, while a missing or non-list "data" sends the reply to
 * dataErrorMsg.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.model.BookInfo;
import com.selveno.phoneix.model.BookType;
import com.selveno.phoneix.net.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchResultHandler extends BaseHandler {
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success =false;
		String messageString = null;
		List<BookInfo>list = null;
		int total = 0;
		int pagesize = 0;
		List<BookType> bookTypes = null;
		String typeName = null;
		try {
			IMap map = JsonUtils.fromJson(jsonObject);
			success = map.getInt("status") == Constants.SUCCESS_STATUS;
			if(success && map.containsKey("msg")){
				Object object = map.get("msg");
				if(object instanceof IMap){
					IMap msgMap = (IMap) object;
					total = msgMap.getInt("total");
					pagesize = msgMap.getInt("pagesize");
					if(msgMap.containsKey("data")){
						if(msgMap.get("data") instanceof List){
							@SuppressWarnings("unchecked")
							ArrayList<IMap>data = (ArrayList<IMap>) msgMap.get("data");
							list = new ArrayList<BookInfo>();
							// Each row maps to a BookInfo field by field; "hot" is the only field
							// read as a number.
							for (IMap item : data) {
								BookInfo info = new BookInfo();
								info.bookId = item.getString("book_id");
								info.author = item.getString("author");
								info.bookImg = item.getString("bookimg");
								info.bookName = item.getString("bookname");
								info.grade_id = item.getString("grade_id");
								info.gradeName = item.getString("gradename");
								info.hot = item.getInt("hot");
								info.lesson_id = item.getString("lesson_id");
								info.lessonName = item.getString("lessonname");
								info.publish = item.getString("publish");
								list.add(info);
							}
						}
					}
					if(msgMap.containsKey("typeinfo")){
						if(msgMap.get("typeinfo") instanceof List){
							@SuppressWarnings("unchecked")
							ArrayList<IMap>bookTypeList = (ArrayList<IMap>) msgMap.get("typeinfo");
							// An empty "typeinfo" array gives an empty list rather than null, so
							// "no types" stays distinct from "no typeinfo key".
							bookTypes = new ArrayList<BookType>();
							for (IMap item : bookTypeList) {
								BookType info = new BookType();
								info.bookTypeId = item.getString("id");
								info.bookTypeName = item.getString("name");
								bookTypes.add(info);
							}
						}
					}
					// Read even when "data" is missing, though the value only reaches success if
					// list was built.
					typeName = msgMap.getString("typename");
				}
			}else{
				messageString = map.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		// An empty "data" array still counts as success, with an empty list.
		if(success && list != null){
			success(list, total,pagesize,bookTypes,typeName);
		}else{
			dataErrorMsg(messageString);
		}
	}

}
