/*
 * Feeds JSON replies straight into the app's response handlers and records which INetListener
 * callbacks they reach and with what arguments. feed wraps a listener in a BaseNetHandler, gets
 * the handler class from HandlerFactory and calls onSuccess with a parsed body. The tests cover
 * status and parse errors, message, object and paged handlers, and login writing lookup tables to
 * SQLite. They also cover INetProxy dialogs and cancelling, and real HTTP failures against the
 * stub server. One Rec is shared by a test, so feed clears its log first.
 */
package com.selveno.phoneix.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.android.chen.lib.utils.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.R;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.AboutInfo;
import com.selveno.phoneix.model.BookInfo;
import com.selveno.phoneix.model.BookType;
import com.selveno.phoneix.model.ChapterInfo;
import com.selveno.phoneix.model.HomeInfo;
import com.selveno.phoneix.model.LessionInfo;
import com.selveno.phoneix.model.NoticeInfo;
import com.selveno.phoneix.model.RssInfo;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.net.handler.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

public class HandlersTest extends AppCase {
	/** 记下回调的顺序和最后一次结果的参数 */
	static class Rec implements INetListener {
		List<String> calls = new ArrayList<String>();
		/**
		 * The argument array of the most recent success, failure or dataFailure; start, cancel and
		 * finish only log.
		 */
		Object[] objs;
		boolean handled;

		public void success(String t, Object o) {
			calls.add("success");
			objs = (Object[]) o;
		}

		public boolean failure(String t, Object o) {
			calls.add("failure");
			objs = (Object[]) o;
			return handled;
		}

		public boolean dataFailure(String t, Object o) {
			calls.add("dataFailure");
			objs = (Object[]) o;
			return handled;
		}

		public void start(String t, Object o) {
			calls.add("start");
		}

		public void cancel(String t, Object o) {
			calls.add("cancel");
		}

		public void finish(String t, Object o) {
			calls.add("finish");
		}

		public void progress(String t, Object o) {
		}
	}

	Rec rec = new Rec();

	/**
	 * Calls onSuccess with status 200 and no headers, asserts that the last logged callback is the
	 * expected one and returns the last result array.
	 */
	private Object[] feed(INetListener l, Class<? extends BaseHandler> cls, String json, String call) throws Exception {
		rec.calls.clear();
		HandlerFactory.getHandler(cls, new BaseNetHandler(l, "1")).onSuccess(200, null, new JSONObject(json));
		assertEquals(call, rec.calls.get(rec.calls.size() - 1));
		return rec.objs;
	}

	private Object[] ok(Class<? extends BaseHandler> cls, String json) throws Exception {
		return feed(rec, cls, json, "success");
	}

	private Object[] err(Class<? extends BaseHandler> cls, String json) throws Exception {
		return feed(rec, cls, json, "dataFailure");
	}

	@Test
	public void otherStatusAndParseErrorAreDataErrors() throws Exception {
		for (Class<? extends BaseHandler> cls : new Class[] { BoolHandler.class, GetAboutHandler.class,
				GetCodeHandler.class, GetHomeHandler.class, GetNoticeHandler.class, GetResouceCodeHandler.class,
				GetRssDetailsHandler.class, GetSearchHotHandler.class, GetSearchResultHandler.class,
				GetServiceHandler.class, LoginHandler.class }) {
			// GetCodeHandler adds the status to its failure array, giving {msg, status} instead of
			// {msg}.
			boolean code = cls == GetCodeHandler.class;
			// Any status other than 1 ends in dataFailure carrying the server's msg; status 0 does
			// the same in the proxy test.
			Object[] o = err(cls, "{status:2,msg:'该手机号已注册'}");
			assertArrayEquals(cls.getName(), code ? new Object[] { "该手机号已注册", 2 } : new Object[] { "该手机号已注册" }, o);
			// A status that is not a number is a parse error: msg is dropped, and GetCodeHandler
			// reports status -1.
			o = err(cls, "{status:'ok',msg:'x'}");
			assertArrayEquals(cls.getName(), code ? new Object[] { null, -1 } : new Object[] { null }, o);
		}
	}

	@Test
	public void messageHandlers() throws Exception {
		// Status 1 passes msg on; without msg GetCodeHandler fails with {null, 1}.
		assertArrayEquals(new Object[] { "123456" }, ok(GetCodeHandler.class, "{status:1,msg:'123456'}"));
		assertArrayEquals(new Object[] { null, 1 }, err(GetCodeHandler.class, "{status:1}"));
		assertArrayEquals(new Object[] { "订阅成功" }, ok(BoolHandler.class, "{status:1,msg:'订阅成功'}"));
		// The object's type and con become the result array; a string where the object should be
		// fails and passes that string on.
		assertArrayEquals(new Object[] { 2, "/v/1.mp4" },
				ok(GetResouceCodeHandler.class, "{status:1,msg:{type:2,con:'/v/1.mp4'}}"));
		assertArrayEquals(new Object[] { "无" }, err(GetResouceCodeHandler.class, "{status:1,msg:'无'}"));
	}

	@Test
	public void objectHandlersNeedAnObject() throws Exception {
		AboutInfo a = (AboutInfo) ok(GetAboutHandler.class,
				"{status:1,msg:{id:'1',address:'南京',content:'简介',editortel:'1',fax:'2',officetel:'3',zipcode:'210000'}}")[0];
		assertEquals("南京", a.address);
		assertEquals("210000", a.zipcode);
		a = (AboutInfo) ok(GetServiceHandler.class, "{status:1,msg:{id:'2',content:'条款'}}")[0];
		assertEquals("条款", a.content);
		// Each of these needs msg to be an object; a string gives dataFailure with {null}.
		for (Class<? extends BaseHandler> cls : new Class[] { GetAboutHandler.class, GetServiceHandler.class,
				GetRssDetailsHandler.class })
			assertArrayEquals(new Object[] { null }, err(cls, "{status:1,msg:'x'}"));
	}

	@Test
	public void rssDetailsChaptersRunToTheLastPage() throws Exception {
		// The last chapter starts at 30 and ends at the book's totalpage, 120; each chapter gets
		// the book_id, and a missing codeinfo becomes an empty list.
		RssInfo r = (RssInfo) ok(GetRssDetailsHandler.class, "{status:1,msg:{book_id:'3',bookname:'语文',is_order:2,"
				+ "totalpage:120,chapterinfo:[{chapter_id:'a',chaptername:'一',curl:'/1.pdf',startpage:1},"
				+ "{chapter_id:'b',chaptername:'二',curl:'/30.pdf',startpage:30}]}}")[0];
		assertEquals(2, r.isOrder);
		assertTrue(r.codeinfo.isEmpty());
		ChapterInfo c = r.chapterInfo.get(1);
		assertEquals(30, c.getStartPage());
		assertEquals(120, c.getEndPage());
		assertEquals("3", c.getBookId());
		// A reply with codeinfo instead of chapterinfo fills codeinfo, maps name to charpterName
		// and leaves the chapters empty.
		r = (RssInfo) ok(GetRssDetailsHandler.class, "{status:1,msg:{book_id:'3',is_order:1,totalpage:9,"
				+ "codeinfo:[{id:'7',name:'图',type:1,con:'/a.png',pic:'/a.png',is_read:'1'}]}}")[0];
		assertEquals("图", r.codeinfo.get(0).charpterName);
		assertTrue(r.chapterInfo.isEmpty());
		// With neither list the reply is a data failure.
		err(GetRssDetailsHandler.class, "{status:1,msg:{book_id:'3',totalpage:9}}");
	}

	@Test
	public void homeListsStayNullWhenMissing() throws Exception {
		// Grade entries get type 0 and lesson entries type 1; missing types and recommendations
		// stay null.
		HomeInfo h = (HomeInfo) ok(GetHomeHandler.class, "{status:1,msg:{bookinfo:[{booktype_id:'1',booktype_name:'教材',"
				+ "moreurl:'/m',booklist:[{book_id:'1',bookname:'数学',bookimg:'/1.png'},{book_id:'2',bookname:'语文'}]}],"
				+ "gradeinfo:[{id:'7',name:'七年级'}],lessoninfo:[{id:'2',name:'数学'}]}}")[0];
		assertEquals("教材", h.items.get(0).bookTypeName);
		assertEquals("语文", h.items.get(0).bookInfos.get(1).bookName);
		assertNull(h.items.get(0).types);
		assertEquals(0, h.gradInfos.get(0).type);
		assertEquals(1, h.lessonInfos.get(0).type);
		assertNull(h.recommendInfos);
		// Unlike the other object handlers, a string msg still succeeds, with every list left
		// null.
		h = (HomeInfo) ok(GetHomeHandler.class, "{status:1,msg:'x'}")[0];
		assertTrue(h.items == null && h.gradInfos == null && h.lessonInfos == null);
	}

	@Test
	public void pagedListsNeedTheirData() throws Exception {
		// Result array is {list, total, pagesize}: here two notices, total 3 and page size 10.
		Object[] o = ok(GetNoticeHandler.class, "{status:1,msg:{total:3,pagesize:10,data:[{id:'1',title:'通知'},{id:'2'}]}}");
		assertEquals("通知", ((List<NoticeInfo>) o[0]).get(0).title);
		assertEquals(2, ((List<?>) o[0]).size());
		assertArrayEquals(new Object[] { 3, 10 }, new Object[] { o[1], o[2] });
		// An empty data array succeeds, but a missing data or a missing total is a data failure.
		assertTrue(((List<?>) ok(GetNoticeHandler.class, "{status:1,msg:{total:0,pagesize:10,data:[]}}")[0]).isEmpty());
		err(GetNoticeHandler.class, "{status:1,msg:{total:0,pagesize:10}}");
		err(GetNoticeHandler.class, "{status:1,msg:{pagesize:10,data:[]}}");
		// Search results add the type list at index 3 and typename at index 4; a missing typeinfo
		// leaves index 3 null.
		String page = "{status:1,msg:{total:2,pagesize:10,typename:'教材',data:[{book_id:'5',bookname:'英语',hot:9}]";
		o = ok(GetSearchResultHandler.class, page + ",typeinfo:[{id:'1',name:'同步'}]}}");
		assertEquals(9, ((List<BookInfo>) o[0]).get(0).hot);
		assertEquals("同步", ((List<BookType>) o[3]).get(0).bookTypeName);
		assertArrayEquals(new Object[] { 2, 10, "教材" }, new Object[] { o[1], o[2], o[4] });
		assertNull(ok(GetSearchResultHandler.class, page + "}}")[3]);
		assertArrayEquals(new Object[] { null }, err(GetSearchResultHandler.class, "{status:1,msg:{total:0,pagesize:10}}"));
		// A book entry without bookname and hot fails the whole page.
		err(GetSearchResultHandler.class, "{status:1,msg:{total:1,pagesize:10,data:[{book_id:'5'}]}}");
	}

	@Test
	public void loginRewritesTheTableAndNeedsUserinfo() throws Exception {
		// The lookup tables travel with the login reply and are stored for getLessionInfo.
		String tables = "lessoninfo:[{id:'2',name:'数学'},{id:'3',name:'英语'}],gradeinfo:[{id:'7',name:'七年级'}],"
				+ "booktypeinfo:[{id:'1',name:'教材'}]";
		UserInfo u = (UserInfo) ok(LoginHandler.class, "{status:1,msg:{userinfo:{uid:'1',phone:'13800000000',"
				+ "realname:'张老师',grade_id:7,position:3,gender:1,good:'2,4'}," + tables + "}}")[0];
		assertEquals("1", u.userId);
		assertEquals(7, u.grade_id);
		assertEquals(3, u.position);
		// Type 1 is lessons and starts with a 科目 placeholder, so two lessons read back as three.
		assertEquals(3, SQLiteUtils.getLessionInfo(app, 1).size());
		assertEquals("科目", SQLiteUtils.getLessionInfo(app, 1).get(0).name);
		// Type 0 is grades, with its placeholder at index 0, so 七年级 is at index 1; type 2 starts
		// with 类型.
		LessionInfo g = SQLiteUtils.getLessionInfo(app, 0).get(1);
		assertEquals("7", g.lessionId);
		assertEquals("七年级", g.name);
		assertEquals("类型", SQLiteUtils.getLessionInfo(app, 2).get(0).name);
		// Without userinfo the login fails, yet the new lesson table has already replaced the old
		// one and the grade table is left empty.
		assertArrayEquals(new Object[] { null }, err(LoginHandler.class, "{status:1,msg:{lessoninfo:[{id:'9',name:'物理'}]}}"));
		assertEquals("物理", SQLiteUtils.getLessionInfo(app, 1).get(1).name);
		assertTrue(SQLiteUtils.getLessionInfo(app, 0).isEmpty());
	}

	@Test
	public void proxyShowsDialogsUntilCancelled() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		INetProxy proxy = new INetProxy(activity, rec, true);
		// An unhandled data failure shows an alert with the server's message.
		feed(proxy, BoolHandler.class, "{status:0,msg:'密码错误'}", "dataFailure");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误", shadowOf(d).getMessage());
		// A transport failure with status 0 shows the loading-failed string.
		HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(proxy, "1")).onFailure(0, null, (String) null,
				new Exception());
		assertEquals(activity.getString(R.string.loading_dialog_loading_fail),
				shadowOf(d = ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// When the listener reports the failure handled, no new alert appears.
		rec.handled = true;
		feed(proxy, BoolHandler.class, "{status:0,msg:'已处理'}", "dataFailure");
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		rec.handled = false;
		// start shows a spinner and finish hides it.
		proxy.start("1", null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		proxy.finish("1", null);
		assertFalse(spinner.isShowing());
		proxy.start("1", null);
		(spinner = ShadowDialog.getLatestDialog()).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		rec.calls.clear();
		HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(proxy, "1")).onSuccess(200, null,
				new JSONObject("{status:0,msg:'迟到的回复'}"));
		proxy.success("1", null);
		assertEquals("[]", rec.calls.toString());
		assertSame(spinner, ShadowDialog.getLatestDialog());
	}

	/**
	 * Posts a real request through HttpUtils, waits for both failure and finish, checks that start
	 * came first and returns the failure's first argument, the HTTP status.
	 */
	private Object failed(String url) {
		Rec r = new Rec();
		HttpUtils.post(app, url, new RequestParams(), HandlerFactory.getHandler(BoolHandler.class,
				new BaseNetHandler(r, "1")));
		waitFor(() -> r.calls.contains("failure") && r.calls.contains("finish"));
		assertEquals("start", r.calls.get(0));
		return r.objs[0];
	}

	@Test
	public void httpErrorNonJsonBodyAndNoReplyReachFailure() {
		// A 404, a 200 with a PNG body that is not JSON, and no reply at all (status 0) each end
		// in failure.
		assertEquals(404, failed(Constants.URL + "/nothing"));
		assertEquals(200, failed(Constants.TOTAL_URL + "/upload/img/cover1.png"));
		server.stop();
		assertEquals(0, failed(Constants.LOGIN_URL));
		// A new server is started so the field holds a running one again.
		server = StubServer.start(0);
	}
}
