/*
 * Stand-in for the app's server: the /api/tcode/... endpoints and the files their replies link to
 * (pictures, PDF pages, videos, the update package). It is reached as an HTTP proxy and answers any
 * host by the request path. Data come from stubs/server/data.json, pictures from stubs/server/img/
 * (paths relative to the working directory, the project root); users, codes, subscriptions,
 * profiles, deleted notices and scanned resources live in memory while it runs.
 * Run: java -cp <test classes>:<android-all jar, for org.json> stub.server.StubServer [port]
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer implements HttpHandler {
	static final File DIR = new File("stubs/server");
	static final Pattern PDF = Pattern.compile("/upload/pdf/book_(\\w+)/(\\w+)_(\\d+)\\.pdf");

	/** 内存中的用户: 资料, 订阅的书, 删除的通知, 扫过的资源 */
	static class User {
		JSONObject info;
		List<String> subs = new ArrayList<String>();
		Set<String> deleted = new HashSet<String>(), scanned = new HashSet<String>();

		User(JSONObject info) throws JSONException {
			this.info = info;
			JSONArray s = info.optJSONArray("subs");
			for (int i = 0; s != null && i < s.length(); i++)
				subs.add(s.getString(i));
			info.remove("subs");
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final JSONObject data;
	private final String base;
	private final int pageSize;
	private final Map<String, JSONObject> books = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> names = new HashMap<String, String>();
	private final Map<String, String> parent = new HashMap<String, String>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private int nextUid = 1;

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private StubServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), "UTF-8"));
		base = data.getString("base");
		pageSize = data.getInt("pagesize");
		JSONArray a = data.getJSONArray("books");
		for (int i = 0; i < a.length(); i++)
			books.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
		// 名称表: 年级 g, 科目 l, 分类 t 加前缀区分
		for (String k : new String[] { "grades", "lessons", "types" }) {
			a = data.getJSONArray(k);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				names.put(k.charAt(0) + o.getString("id"), o.getString("name"));
				JSONArray subs = o.optJSONArray("subs");
				for (int j = 0; subs != null && j < subs.length(); j++) {
					names.put("t" + subs.getJSONObject(j).getString("id"), subs.getJSONObject(j).getString("name"));
					parent.put(subs.getJSONObject(j).getString("id"), o.getString("id"));
				}
			}
		}
		a = data.getJSONArray("users");
		for (int i = 0; i < a.length(); i++)
			addUser(new User(a.getJSONObject(i)));
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("StubServer: proxy on port " + s.port());
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		try {
			Object r;
			Map<String, String> p = form(ex);
			synchronized (this) {
				r = path.startsWith("/api/tcode/") ? api(path.substring(11), p) : file(path);
			}
			out = r instanceof JSONObject ? r.toString().getBytes("UTF-8") : (byte[]) r;
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		String ext = path.substring(path.lastIndexOf('.') + 1);
		ex.getResponseHeaders().set("Content-Type", ext.equals("png") ? "image/png" : ext.equals("pdf")
				? "application/pdf" : ext.equals("mp4") ? "video/mp4" : ext.equals("apk")
				? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	/** 查询串和表单体中的字段 */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		String q = ex.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<String, String>();
		for (String s : ((q == null ? "" : q) + "&" + body.toString("UTF-8")).split("&")) {
			int i = s.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private Object api(String name, Map<String, String> p) throws Exception {
		User u = users.get(p.get("uid"));
		String phone = p.get("phone");
		switch (name) {
		case "login":
			u = byPhone(phone);
			if (u == null)
				return reply(0, "该手机号未注册");
			return u.info.getString("password").equals(p.get("password")) ? reply(1, userReply(u)) : reply(0, "密码错误");
		case "register":
			if (byPhone(phone) != null)
				return reply(0, "该手机号已注册");
			if (codes.remove(phone) == null)
				return reply(0, "请先获取验证码");
			u = new User(new JSONObject("{realname:'',schoolname:'',grade_id:0,position:1,gender:0,good:'',improve:''}")
					.put("uid", "" + nextUid).put("phone", phone).put("password", p.get("password")));
			addUser(u);
			return reply(1, userReply(u));
		case "getrandcode":
			if (byPhone(phone) != null)
				return reply(2, "该手机号已注册，是否去登录？");
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return reply(1, codes.get(phone));
		case "gethotlist": {
			JSONArray hot = new JSONArray();
			for (JSONObject b : byHot(new ArrayList<JSONObject>(books.values())).subList(0, Math.min(6, books.size())))
				hot.put(new JSONObject().put("id", b.getString("id")).put("name", b.getString("name")));
			return reply(1, hot);
		}
		case "homepage":
			return reply(1, home());
		case "getbooklist": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject b : books.values())
				if (matches(b, p) && (!"recommend".equals(p.get("flag")) || b.getInt("rec") == 1))
					list.add(b);
			return reply(1, bookPage("recommend".equals(p.get("flag")) ? byHot(list) : list, p));
		}
		case "getbookorderdetail":
			return books.containsKey(p.get("book_id")) ? reply(1, detail(books.get(p.get("book_id")), u))
					: reply(0, "书籍不存在");
		case "scan": {
			String c = p.get("codeNumber");
			c = c != null && c.contains("c=") ? c.substring(c.indexOf("c=") + 2) : c;
			for (JSONObject b : books.values())
				for (JSONObject r : list(b.getJSONArray("res")))
					if (r.getString("code").equals(c)) {
						if (u != null)
							u.scanned.add(r.getString("id"));
						return reply(1, new JSONObject().put("type", r.getInt("type")).put("con", url(r.getString("con"))));
					}
			return reply(0, "不是有效的资源码");
		}
		case "aboutus":
			return reply(1, data.getJSONObject("about"));
		case "service":
			return reply(1, data.getJSONObject("service"));
		case "getversion": {
			JSONObject v = data.getJSONObject("version");
			String sent = p.get("version") == null ? "0" : p.get("version");
			return reply(1, new JSONObject().put("update", older(sent, v.getString("newest")) ? 1 : 0)
					.put("forceup", older(sent, v.getString("min")) ? 1 : 0).put("version", v.getString("newest"))
					.put("url", url(v.getString("apk"))).put("content", v.getString("content")));
		}
		}
		if (!users.containsValue(u))
			return name.matches("updatePhone|updatepasswd|updateuser|getbookorderlist|updatebookorder|getnoticelist|delnotice")
					? reply(0, "用户不存在") : null;
		switch (name) {
		case "updatePhone":
			if (byPhone(phone) != null && byPhone(phone) != u)
				return reply(0, "该手机号已被绑定");
			if (codes.remove(phone) == null)
				return reply(0, "请先获取验证码");
			u.info.put("phone", phone).put("password", p.get("passwd"));
			return reply(1, "绑定成功");
		case "updatepasswd":
			if (!u.info.getString("password").equals(p.get("oldpasswd")))
				return reply(0, "原密码错误");
			u.info.put("password", p.get("newpasswd"));
			return reply(1, "密码修改成功");
		case "updateuser":
			for (String k : new String[] { "realname", "schoolname", "good", "improve" })
				if (p.containsKey(k))
					u.info.put(k, p.get(k));
			for (String k : new String[] { "grade_id", "position" })
				if (p.containsKey(k))
					u.info.put(k, Integer.parseInt(p.get(k)));
			return reply(1, userReply(u));
		case "getbookorderlist": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String id : u.subs)
				if (matches(books.get(id), p))
					list.add(books.get(id));
			return reply(1, bookPage(list, p));
		}
		case "updatebookorder": {
			String[] ids = p.get("book_ids").replaceAll("[\\[\\]\\s]", "").split(",");
			for (String id : ids)
				if (!books.containsKey(id))
					return reply(0, "书籍不存在");
			for (String id : ids) {
				u.subs.remove(id);
				// 2 订阅 (新订阅排在最前), 1 取消
				if ("2".equals(p.get("type")))
					u.subs.add(0, id);
			}
			return reply(1, "2".equals(p.get("type")) ? "订阅成功" : "已取消订阅");
		}
		case "getnoticelist": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : list(data.getJSONArray("notices")))
				if (!u.deleted.contains(n.getString("id")))
					list.add(new JSONObject(n.toString()).put("img", url(n.getString("img"))));
			return reply(1, page(list, p));
		}
		case "delnotice":
			for (JSONObject n : list(data.getJSONArray("notices")))
				if (n.getString("id").equals(p.get("notice_id")) && u.deleted.add(n.getString("id")))
					return reply(1, "删除成功");
			return reply(0, "通知不存在");
		}
		return null;
	}

	private Object file(String path) throws Exception {
		Matcher m = PDF.matcher(path);
		JSONObject b = m.matches() ? books.get(m.group(1)) : null;
		if (b != null && m.group(1).equals(m.group(2)) && Integer.parseInt(m.group(3)) >= 1
				&& Integer.parseInt(m.group(3)) <= b.getInt("pages"))
			return pdf(b, Integer.parseInt(m.group(3)));
		File f = new File(DIR, "img/" + path.substring(path.lastIndexOf('/') + 1));
		if (path.startsWith("/upload/img/") && f.isFile())
			return Files.readAllBytes(f.toPath());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (path.equals(data.getJSONObject("version").getString("apk"))) {
			// 更新包: 一个写着新版本号的 zip
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(data.getJSONObject("version").getString("newest").getBytes("UTF-8"));
			zip.close();
			return bytes.toByteArray();
		}
		for (JSONObject book : books.values())
			for (JSONObject r : list(book.getJSONArray("res")))
				if (r.getInt("type") == 2 && r.getString("con").equals(path)) {
					// 视频: 只有 ftyp 头和写着资源名的 mdat
					DataOutputStream o = new DataOutputStream(bytes);
					byte[] title = r.getString("name").getBytes("UTF-8");
					o.writeInt(24);
					o.writeBytes("ftypisom");
					o.writeInt(0x200);
					o.writeBytes("isommp41");
					o.writeInt(8 + title.length);
					o.writeBytes("mdat");
					o.write(title);
					return bytes.toByteArray();
				}
		return null;
	}

	/** 一页的 PDF, 正文写书号和页码, 标题写书名和页码 */
	private static byte[] pdf(JSONObject b, int page) throws Exception {
		String text = "BT /F1 20 Tf 30 350 Td (Book " + b.getString("id") + " page " + page + ") Tj ET";
		StringBuilder title = new StringBuilder();
		for (char c : (b.getString("name") + " 第" + page + "页").toCharArray())
			title.append(String.format("%04X", (int) c));
		String[] objs = { "<</Type /Catalog /Pages 2 0 R>>", "<</Type/Pages /Kids [3 0 R] /Count 1>>",
				"<</Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents 4 0 R /Resources <</Font <</F1 5 0 R>>>>>>",
				"<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
				"<</Type /Font /Subtype /Type1 /BaseFont /Helvetica>>", "<</Title <FEFF" + title + ">>>" };
		StringBuilder s = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder();
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", s.length()));
			s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int at = s.length();
		s.append("xref\n0 7\n0000000000 65535 f \n").append(xref)
				.append("trailer\n<</Size 7 /Root 1 0 R /Info 6 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n");
		return s.toString().getBytes("ISO-8859-1");
	}

	private JSONObject home() throws JSONException {
		JSONArray sections = new JSONArray();
		for (JSONObject t : list(data.getJSONArray("types"))) {
			JSONArray booklist = new JSONArray(), subs = new JSONArray();
			for (JSONObject b : books.values())
				if (booklist.length() < data.getInt("homecount") && inType(b, t.getString("id")))
					booklist.put(new JSONObject().put("book_id", b.getString("id")).put("bookname", b.getString("name"))
							.put("bookimg", url(b.getString("img"))));
			for (JSONObject s : list(t.getJSONArray("subs")))
				subs.put(new JSONObject().put("booktype_id", s.getString("id")).put("booktype_name", s.getString("name")));
			sections.put(new JSONObject().put("booktype_id", t.getString("id")).put("booktype_name", t.getString("name"))
					.put("moreurl", base + "/api/tcode/getbooklist?booktype_id=" + t.getString("id"))
					.put("booklist", booklist).put("booktype_list", subs));
		}
		List<JSONObject> ads = list(data.getJSONArray("recommends"));
		Collections.sort(ads, (x, y) -> Integer.parseInt(x.optString("ord")) - Integer.parseInt(y.optString("ord")));
		JSONArray recommend = new JSONArray();
		for (JSONObject r : ads)
			recommend.put(new JSONObject(r.toString()).put("pic", url(r.getString("pic"))));
		return new JSONObject().put("bookinfo", sections).put("gradeinfo", data.getJSONArray("grades"))
				.put("lessoninfo", data.getJSONArray("lessons")).put("recommendinfo", recommend);
	}

	private JSONObject detail(JSONObject b, User u) throws JSONException {
		JSONArray chapters = new JSONArray(), res = new JSONArray();
		for (JSONObject c : list(b.getJSONArray("chapters")))
			chapters.put(new JSONObject().put("chapter_id", c.getString("id")).put("chaptername", c.getString("name"))
					.put("curl", base + String.format("/upload/pdf/book_%s/%s_%s.pdf", b.getString("id"), b.getString("id"),
							c.getInt("start"))).put("startpage", c.getInt("start")));
		for (JSONObject r : list(b.getJSONArray("res")))
			res.put(new JSONObject().put("id", r.getString("id")).put("name", r.getString("name")).put("type", r.getInt("type"))
					.put("con", url(r.getString("con"))).put("pic", r.getInt("type") == 1 ? url(r.getString("con")) : "")
					.put("is_read", u != null && u.scanned.contains(r.getString("id")) ? "1" : "0"));
		return new JSONObject().put("book_id", b.getString("id")).put("bookname", b.getString("name"))
				.put("desc", b.getString("desc")).put("img", url(b.getString("img")))
				.put("gradename", names.get("g" + b.getString("grade"))).put("lessonname", names.get("l" + b.getString("lesson")))
				.put("booktypenname", names.get("t" + b.getString("type")))
				.put("is_order", u != null && u.subs.contains(b.getString("id")) ? 2 : 1)
				.put("totalpage", b.getInt("pages")).put("chapterinfo", chapters).put("codeinfo", res);
	}

	/** 登录、注册、改资料的回复: 用户和科目、年级、分类表 */
	private JSONObject userReply(User u) throws JSONException {
		JSONObject i = new JSONObject(u.info.toString());
		i.remove("password");
		i.put("gradename", names.containsKey("g" + i.getInt("grade_id")) ? names.get("g" + i.getInt("grade_id")) : "");
		for (String k : new String[] { "good", "improve" }) {
			StringBuilder s = new StringBuilder();
			for (String id : i.getString(k).split(","))
				if (names.containsKey("l" + id))
					s.append(s.length() > 0 ? "," : "").append(names.get("l" + id));
			i.put(k + "content", s.toString());
		}
		JSONArray types = new JSONArray();
		for (JSONObject t : list(data.getJSONArray("types")))
			types.put(new JSONObject().put("id", t.getString("id")).put("name", t.getString("name")));
		return new JSONObject().put("userinfo", i).put("lessoninfo", data.getJSONArray("lessons"))
				.put("gradeinfo", data.getJSONArray("grades")).put("booktypeinfo", types);
	}

	/** 书的分页列表, 带分类的子分类 typeinfo 和分类名 typename */
	private JSONObject bookPage(List<JSONObject> list, Map<String, String> p) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject b : list)
			items.add(new JSONObject().put("book_id", b.getString("id")).put("bookname", b.getString("name"))
					.put("author", b.getString("author")).put("publish", b.getString("publish"))
					.put("bookimg", url(b.getString("img"))).put("hot", hot(b))
					.put("grade_id", b.getString("grade")).put("gradename", names.get("g" + b.getString("grade")))
					.put("lesson_id", b.getString("lesson")).put("lessonname", names.get("l" + b.getString("lesson"))));
		String t = none(p.get("booktype_id")) ? null : p.get("booktype_id");
		String top = t != null && parent.containsKey(t) ? parent.get(t) : t;
		JSONArray typeinfo = new JSONArray();
		for (JSONObject c : list(data.getJSONArray("types")))
			if (top == null || top.equals(c.getString("id")))
				for (JSONObject s : top == null ? Collections.singletonList(c) : list(c.getJSONArray("subs")))
					typeinfo.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name")));
		return page(items, p).put("typeinfo", typeinfo)
				.put("typename", t != null && names.containsKey("t" + t) ? names.get("t" + t) : "");
	}

	private JSONObject page(List<JSONObject> items, Map<String, String> p) throws JSONException {
		int now = none(p.get("nowpage")) ? 1 : Math.max(1, Integer.parseInt(p.get("nowpage")));
		int from = Math.min(items.size(), (now - 1) * pageSize);
		return new JSONObject().put("total", items.size()).put("pagesize", pageSize)
				.put("data", new JSONArray(items.subList(from, Math.min(items.size(), from + pageSize))));
	}

	/** 关键字 (书名、作者), 分类 (含子分类), 年级, 科目; 空或 0 为不限 */
	private boolean matches(JSONObject b, Map<String, String> p) throws JSONException {
		String k = p.get("keywords"), g = p.get("grade_id"), l = p.get("lesson_id");
		return (k == null || k.isEmpty() || b.getString("name").contains(k) || b.getString("author").contains(k))
				&& (none(p.get("booktype_id")) || inType(b, p.get("booktype_id")))
				&& (none(g) || g.equals(b.getString("grade"))) && (none(l) || l.equals(b.getString("lesson")));
	}

	private boolean inType(JSONObject b, String type) throws JSONException {
		return type.equals(b.getString("type")) || type.equals(parent.get(b.getString("type")));
	}

	/** 热度: 数据中的热度加订阅人数 */
	private int hot(JSONObject b) throws JSONException {
		int n = b.getInt("hot");
		for (User u : users.values())
			n += u.subs.contains(b.getString("id")) ? 1 : 0;
		return n;
	}

	private List<JSONObject> byHot(List<JSONObject> list) {
		Collections.sort(list, (x, y) -> {
			try {
				return hot(y) - hot(x);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
		return list;
	}

	private void addUser(User u) throws JSONException {
		users.put(u.info.getString("uid"), u);
		nextUid = Math.max(nextUid, Integer.parseInt(u.info.getString("uid")) + 1);
	}

	private User byPhone(String phone) throws JSONException {
		for (User u : users.values())
			if (u.info.getString("phone").equals(phone))
				return u;
		return null;
	}

	private String url(String path) {
		return path.startsWith("/") ? base + path : path;
	}

	private static boolean none(String s) {
		return s == null || s.isEmpty() || s.equals("0");
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** 版本号 a 是否比 b 旧, 按点分的数字逐段比较 */
	private static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0)
					- (i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d < 0;
		}
		return false;
	}

	private static JSONObject reply(int status, Object msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}
}
