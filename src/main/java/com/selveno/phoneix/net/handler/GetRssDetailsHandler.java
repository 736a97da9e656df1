/*
 * Parses a book's details reply into an RssInfo: scalar fields such as name, description, order
 * flag and total page count, plus a codeinfo list of NodeInfo entries and a chapterinfo list of
 * ChapterInfo entries. The result goes to success only when the status is a success and msg is a
 * map; otherwise dataErrorMsg receives the msg text, or null.
 */
package com.selveno.phoneix.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.model.ChapterInfo;
import com.selveno.phoneix.model.NodeInfo;
import com.selveno.phoneix.model.RssInfo;
import com.selveno.phoneix.net.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRssDetailsHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonObject) {
		super.onSuccess(statusCode, headers, jsonObject);
		boolean success = false;
		String messageString = null;
		RssInfo rssInfo = null;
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
					rssInfo = new RssInfo();
					rssInfo.bookId = info.getString("book_id");
					rssInfo.desc = info.getString("desc");
					rssInfo.bookName = info.getString("bookname");
					rssInfo.img = info.getString("img");
					rssInfo.gradeName = info.getString("gradename");
					rssInfo.lessonName = info.getString("lessonname");
					rssInfo.booktypeName = info.getString("booktypenname");
					// is_order and totalpage are read as ints; the other scalar fields are read as
					// strings.
					rssInfo.isOrder = info.getInt("is_order");
					rssInfo.totalPage = info.getInt("totalpage");
					// Both lists are created empty before filling, so a reply without codeinfo or
					// chapterinfo still gives non-null, empty lists.
					rssInfo.codeinfo = new ArrayList<NodeInfo>();
					rssInfo.chapterInfo = new ArrayList<ChapterInfo>();
					Object codeInfoObj = info.get("codeinfo");
					Object chapterinfoObj = info.get("chapterinfo");
					if (codeInfoObj != null && codeInfoObj instanceof List) {
						ArrayList<IMap> codeinfos = (ArrayList<IMap>) codeInfoObj;
						for (IMap codeinfo : codeinfos) {
							NodeInfo node = new NodeInfo();
							node.idString = codeinfo.getString("id");
							node.charpterName = codeinfo.getString("name");
							node.type = codeinfo.getInt("type");
							node.con = codeinfo.getString("con");
							node.pic = codeinfo.getString("pic");
							node.is_read = codeinfo.getString("is_read");
							rssInfo.codeinfo.add(node);
						}
					}
					if (chapterinfoObj != null && chapterinfoObj instanceof List) {
						ArrayList<IMap> chapterinfos = (ArrayList<IMap>) chapterinfoObj;
						for (IMap chapterinfo : chapterinfos) {
							ChapterInfo node = new ChapterInfo();
							node.setChapter_id(chapterinfo.getString("chapter_id"));
							node.setChaptername(chapterinfo.getString("chaptername"));
							node.setCurl(chapterinfo.getString("curl"));
							node.setStartPage(chapterinfo.getInt("startpage"));
							// Every chapter's end page is the book's totalpage, not the next
							// chapter's start: in a 50-page book, chapters starting at 1 and 20
							// both get end page 50.
							node.setEndPage(rssInfo.totalPage);
							// Each chapter carries its parent's book id, read earlier from
							// book_id.
							node.setBookId(rssInfo.bookId);
							rssInfo.chapterInfo.add(node);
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
		if (success && rssInfo != null) {
			success(rssInfo);
		} else {
			dataErrorMsg(messageString);
		}
	}
}
