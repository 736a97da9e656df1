/*
 * Builds the home-screen HomeInfo from msg, which may hold four independent lists: bookinfo
 * categories (each with optional books and sub-types), gradeinfo, lessoninfo and recommendinfo. A
 * list is filled only when its key is present and holds a List; otherwise that HomeInfo field is
 * left as constructed. Unlike the sibling handlers, success here depends only on the status. A
 * success reply with no usable msg therefore still yields success with an unfilled HomeInfo.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.model.BookInfo;
import com.selveno.phoneix.model.BookType;
import com.selveno.phoneix.model.HomeInfo;
import com.selveno.phoneix.model.HomeItemInfo;
import com.selveno.phoneix.model.LessionInfo;
import com.selveno.phoneix.model.RecommendInfo;
import com.selveno.phoneix.net.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		HomeInfo info = new HomeInfo();
		boolean success = false;
		String messageString = null;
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
					if (msg.containsKey("bookinfo")
							&& msg.get("bookinfo") instanceof List) {
						// The cast assumes an ArrayList of IMap; a differently typed element fails
						// with ClassCastException, which the JSONException catch does not cover.
						ArrayList<IMap> dataMap = (ArrayList<IMap>) msg
								.get("bookinfo");
						info.items = new ArrayList<HomeItemInfo>();
						// Each category keeps the order of the reply; books and sub-types are
						// nested per category rather than flattened.
						for (IMap item : dataMap) {
							HomeItemInfo itemInfo = new HomeItemInfo();
							itemInfo.bookTypeId = item
									.getString("booktype_id");
							itemInfo.bookTypeName = item
									.getString("booktype_name");
							itemInfo.moreUrl = item.getString("moreurl");
							// booklist and booktype_list are each optional per category; when
							// absent, bookInfos or types stays unset on that HomeItemInfo.
							if (item.containsKey("booklist")
									&& item.get("booklist") instanceof List) {
								itemInfo.bookInfos = new ArrayList<BookInfo>();
								ArrayList<IMap> bookInfos = (ArrayList<IMap>) item
										.get("booklist");
								for (IMap bookinfo : bookInfos) {
									BookInfo bInfo = new BookInfo();
									bInfo.bookId = bookinfo.getString("book_id");
									bInfo.bookImg = bookinfo
											.getString("bookimg");
									bInfo.bookName = bookinfo
											.getString("bookname");
									itemInfo.bookInfos.add(bInfo);
								}
							}

							if (item.containsKey("booktype_list")
									&& item.get("booktype_list") instanceof List) {
								itemInfo.types = new ArrayList<BookType>();
								ArrayList<IMap> types = (ArrayList<IMap>) item
										.get("booktype_list");
								for (IMap type : types) {
									BookType t = new BookType();
									t.bookTypeId = type.getString("booktype_id");
									t.bookTypeName = type
											.getString("booktype_name");
									itemInfo.types.add(t);
								}
							}

							info.items.add(itemInfo);
						}
					}

					if (msg.containsKey("gradeinfo")
							&& msg.get("gradeinfo") instanceof List) {
						ArrayList<IMap> dataMap = (ArrayList<IMap>) msg
								.get("gradeinfo");
						info.gradInfos = new ArrayList<LessionInfo>();
						for (IMap item : dataMap) {
							LessionInfo grad = new LessionInfo();
							grad.lessionId = item.getString("id");
							grad.name = item.getString("name");
							// type 0 tags grade entries and type 1 tags lesson entries; it is the
							// only field telling the two LessionInfo lists' items apart.
							grad.type = 0;
							info.gradInfos.add(grad);
						}
					}

					if (msg.containsKey("lessoninfo")
							&& msg.get("lessoninfo") instanceof List) {
						ArrayList<IMap> dataMap = (ArrayList<IMap>) msg
								.get("lessoninfo");
						info.lessonInfos = new ArrayList<LessionInfo>();
						for (IMap item : dataMap) {
							LessionInfo grad = new LessionInfo();
							grad.lessionId = item.getString("id");
							grad.name = item.getString("name");
							grad.type = 1;
							info.lessonInfos.add(grad);
						}
					}

					if (msg.containsKey("recommendinfo")
							&& msg.get("recommendinfo") instanceof List) {
						ArrayList<IMap> dataMap = (ArrayList<IMap>) msg
								.get("recommendinfo");
						info.recommendInfos = new ArrayList<RecommendInfo>();
						for (IMap item : dataMap) {
							RecommendInfo recommend = new RecommendInfo();
							// All recommend fields, including ord and type, are kept as strings as
							// received.
							recommend.id = item.getString("id");
							recommend.ord = item.getString("ord");
							recommend.pic = item.getString("pic");
							recommend.type = item.getString("type");
							recommend.url = item.getString("url");
							info.recommendInfos.add(recommend);
						}
					}
				}
			} else {
				// Runs for a non-success status and also for a success reply lacking msg; in the
				// latter case success stays true and this text is unused.
				messageString = map.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success) {
			success(info);
		} else {
			dataErrorMsg(messageString);
		}
	}
}
