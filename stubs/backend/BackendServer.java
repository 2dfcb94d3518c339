// Stand-in for the app's backend servers (the www.*.example hosts the app calls), which
// cannot be had: a small HTTP server on 127.0.0.1 that keeps users, SMS codes, sessions,
// companies, members, documents, balances, transactions, holidays and the latest app version,
// and computes every reply from that state. The app's request queue rewrites the hosts to it.
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Invitation rule (add_user): a cellphone that belongs to a registered user becomes (or, if it
 * already is, is updated as) a member at once; any other valid cellphone becomes an open
 * invitation, which turns into a membership when that cellphone registers. The nick name
 * sent is kept as the company's remark for that person.
 */
public class BackendServer {
	static final String[] DOCS = {"license", "bank", "legal_ID_front", "legal_ID_back", "admin_ID_front", "admin_ID_back"};
	static final BigDecimal NORMAL_DAILY_QUOTA = new BigDecimal("1000000.00");
	static final BigDecimal QUICK_DAILY_QUOTA = new BigDecimal("50000.00");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Pattern COMPANY_CALL = Pattern.compile("/company/(\\d+)/(asset|users|add_user|remove_users)");
	static final Pattern PRODUCT_DETAIL = Pattern.compile("/product/(\\d+)/detail");

	static class User { int id; String cellphone, password, nick, aboutMe = "", interest = "", avatar = ""; }

	static class Member {
		int role;
		String remark;
		LocalDateTime updated = LocalDateTime.now();
		Member(int role, String remark) { this.role = role; this.remark = remark; }
	}

	static class Invite { int role; String nick, by; LocalDateTime at = LocalDateTime.now(); }

	static class Tx {
		int type;
		boolean quick;
		BigDecimal amount;
		LocalDateTime time = LocalDateTime.now();
		String by, comment, accounting, returnSince, returnTo;
		Tx(int type, BigDecimal amount, String by) { this.type = type; this.amount = amount; this.by = by; }
	}

	static class Company {
		int id, status = 3;
		boolean adminIsLegal = true, opened;
		String adminPhone, errorMsg = "";
		List<String> errorFields = new ArrayList<>();
		Map<String, String> docs = new HashMap<>();
		Map<Integer, Member> members = new LinkedHashMap<>();
		Map<String, Invite> invites = new LinkedHashMap<>();
		BigDecimal balance = money("0"), totalReturn = money("0"), lastReturn = money("0");
		LocalDate lastInfo;
		List<Tx> txs = new ArrayList<>();

		String name() {
			return "企业" + id;
		}

		void review(int status, String errorMsg, String... errorFields) {
			this.status = status;
			this.errorMsg = errorMsg;
			this.errorFields = new ArrayList<>(Arrays.asList(errorFields));
		}
	}

	static class Reply {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<>();
	}

	private final SecureRandom random = new SecureRandom();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Company> companies = new TreeMap<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Set<String> usedSms = new HashSet<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> fileTypes = new HashMap<>();
	private final Set<String> holidays = new TreeSet<>();
	private int nextUser = 1, nextCompany = 1, nextFile = 1;
	private int latestInner = 1;
	private String latestName = "1.0", latestUrl;
	private HttpServer server;
	private ExecutorService executor;

	public static BackendServer start(int port) throws IOException {
		BackendServer b = new BackendServer();
		int year = LocalDate.now().getYear();
		for (String d : new String[] {"01-01", "05-01", "10-01", "10-02", "10-03"}) {
			b.holidays.add(year + "-" + d);
			b.holidays.add((year + 1) + "-" + d);
		}
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		b.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		b.server.setExecutor(b.executor);
		b.server.createContext("/", b::exchange);
		b.latestUrl = b.getBaseUrl() + "/utils/paper/download";
		b.server.start();
		return b;
	}

	public static void main(String[] args) throws IOException {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend stand-in at " + b.getBaseUrl());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	// ---- operator actions and readers (a back office would do these) ----

	public synchronized String lastSmsCode(String cellphone, String type) {
		return smsCodes.get(cellphone + "/" + type);
	}

	public synchronized void forgetSessions() {
		sessions.clear();
	}

	public synchronized void approveCompany(int companyId) {
		company(companyId).review(1, "");
	}

	public synchronized void rejectCompany(int companyId, String errorMsg, String... errorFields) {
		company(companyId).review(2, errorMsg, errorFields);
	}

	public synchronized void deposit(int companyId, String amount) {
		Company c = company(companyId);
		Tx t = new Tx(1, money(amount), c.name());
		t.returnSince = DAY.format(nextWorkday(t.time.toLocalDate()));
		t.returnTo = DAY.format(nextWorkday(nextWorkday(t.time.toLocalDate())));
		c.balance = c.balance.add(t.amount);
		c.txs.add(t);
	}

	public synchronized void payIncome(int companyId, String amount) {
		Company c = company(companyId);
		Tx t = new Tx(3, money(amount), null);
		c.balance = c.balance.add(t.amount);
		c.totalReturn = c.totalReturn.add(t.amount);
		c.lastReturn = t.amount;
		c.lastInfo = t.time.toLocalDate();
		c.txs.add(t);
	}

	public synchronized void setLatestVersion(int innerVersion, String name, String url) {
		latestInner = innerVersion;
		latestName = name;
		latestUrl = url;
	}

	/** Replaces the holidays; each date is "yyyy-MM-dd". */
	public synchronized void setHolidays(String... dates) {
		holidays.clear();
		holidays.addAll(Arrays.asList(dates));
	}

	public synchronized String balance(int companyId) {
		return company(companyId).balance.toPlainString();
	}

	public synchronized int companyStatus(int companyId) {
		return company(companyId).status;
	}

	/** The first company the cellphone's user belongs to, or -1. */
	public synchronized int companyOf(String cellphone) {
		User u = byPhone(cellphone);
		for (Company c : companies.values()) {
			if (u != null && c.members.containsKey(u.id)) return c.id;
		}
		return -1;
	}

	private Company company(int id) {
		Company c = companies.get(id);
		if (c == null) throw new IllegalArgumentException("no company " + id);
		return c;
	}

	// ---- HTTP ----

	private void exchange(HttpExchange ex) throws IOException {
		Reply r;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			r = route(ex.getRequestURI(), ex.getRequestHeaders(), body);
		} catch (RuntimeException e) {
			r = json(fail(0, "请求格式错误"));
			r.status = 400;
		}
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", r.type);
		h.set("Cache-Control", "no-cache");
		for (Map.Entry<String, String> e : r.headers.entrySet()) h.set(e.getKey(), e.getValue());
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	@SuppressWarnings("unchecked")
	private synchronized Reply route(URI uri, Headers headers, byte[] body) {
		String p = uri.getPath();
		String contentType = String.valueOf(headers.getFirst("Content-Type"));
		Map<String, Object> in = new HashMap<>();
		if (body.length > 0 && !contentType.startsWith("multipart/")) {
			in = (Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8));
		}
		User me = sessionUser(headers.getFirst("cookie"));
		if (p.startsWith("/files/")) return file(p.substring(7));
		if (p.startsWith("/utils/paper/") || p.startsWith("/company/assist/") || p.equals("/slider/why.html")
				|| p.equals("/company_news.html") || p.equals("/utils/share")) {
			return page(p);
		}
		Matcher m = PRODUCT_DETAIL.matcher(p);
		if (m.matches()) return productDetail(Integer.parseInt(m.group(1)));
		switch (p) {
			case "/utils/holidays": return json(ok(holidayData()));
			case "/utils/app/latest": return json(ok(obj("version", latestName, "inner_version", latestInner, "url", latestUrl)));
			case "/sms/verify": return json(sendSms(str(in, "cellphone"), str(in, "type")));
			case "/user/login": return login(str(in, "cellphone"), str(in, "password"));
			case "/user/register": return register(in);
			case "/user/reset": return json(reset(in));
			case "/user/logout":
				if (me != null) sessions.values().removeIf(id -> id == me.id);
				return json(obj("code", 1));
		}
		if (me == null) {
			Map<String, Object> r = fail(-1, "请先登录");
			if (p.equals("/user/refresh")) r.put("data", obj("companies", new ArrayList<>()));
			return json(r);
		}
		m = COMPANY_CALL.matcher(p);
		if (m.matches()) {
			Company c = companies.get(Integer.parseInt(m.group(1)));
			Member self = c == null ? null : c.members.get(me.id);
			if (self == null) return json(fail(0, "企业不存在"));
			switch (m.group(2)) {
				case "asset": return json(ok(asset(c)));
				case "users": return json(ok(companyUsers(c, me)));
				case "add_user": return json(addUsers(c, self, me, (List<Object>) in.get("users")));
				default: return json(removeUsers(c, self, me, (List<Object>) in.get("cellphones")));
			}
		}
		switch (p) {
			case "/user/refresh": return json(ok(userData(me)));
			case "/user/edit": return json(editProfile(me, in));
			case "/user/profile": return json(ok(profile(me)));
			case "/user/avatar": {
				String id = storeUpload(contentType, body);
				if (id == null) return json(fail(0, "没有文件"));
				me.avatar = getBaseUrl() + "/files/" + id;
				return json(ok(obj("avatar_uri", me.avatar)));
			}
			case "/company/file": {
				String id = storeUpload(contentType, body);
				return json(id == null ? fail(0, "没有文件") : ok(obj("file_id", id)));
			}
			case "/company/register": return json(registerCompany(me, in));
			case "/company/assist_link": return json(ok(obj("url", getBaseUrl() + "/company/assist/" + token())));
			case "/company/open_account": {
				Company c = companies.get(num(in, "company_id", -1));
				if (c == null || !c.members.containsKey(me.id)) return json(fail(0, "企业不存在"));
				c.opened = true;
				return json(obj("code", 1));
			}
			case "/transaction/history": return json(history(me, in));
			case "/transaction/withdraw": return json(withdraw(me, in));
		}
		return text(404, "text/plain", "no such call: " + p);
	}

	// ---- users, SMS, sessions ----

	private Map<String, Object> sendSms(String cellphone, String type) {
		if (!validPhone(cellphone)) return fail(0, "手机号格式错误");
		if (!Arrays.asList("register", "reset_password", "withdraw").contains(type)) return fail(0, "类型错误");
		boolean known = byPhone(cellphone) != null;
		if (type.equals("register") && known) return fail(0, "手机号已注册");
		if (!type.equals("register") && !known) return fail(0, "用户不存在");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(cellphone + "/" + type, code);
		usedSms.remove(cellphone + "/" + type);
		System.out.println("SMS to " + cellphone + ": " + code + " (" + type + ")");
		return obj("code", 1);
	}

	/** True once for the last code sent to that cellphone for that type. */
	private boolean takeSms(String cellphone, String type, String code) {
		String key = cellphone + "/" + type;
		if (code == null || !code.equals(smsCodes.get(key)) || usedSms.contains(key)) return false;
		usedSms.add(key);
		return true;
	}

	private Reply login(String cellphone, String password) {
		User u = byPhone(cellphone);
		if (u == null) return json(fail(0, "用户不存在"));
		if (!u.password.equals(password)) return json(fail(0, "密码错误"));
		return session(u);
	}

	private Reply register(Map<String, Object> in) {
		String cellphone = str(in, "cellphone"), password = str(in, "password");
		if (!validPhone(cellphone)) return json(fail(0, "手机号格式错误"));
		if (byPhone(cellphone) != null) return json(fail(0, "手机号已注册"));
		if (password == null || password.isEmpty()) return json(fail(0, "密码不能为空"));
		if (!takeSms(cellphone, "register", str(in, "sms_verification_code"))) return json(fail(0, "验证码错误"));
		User u = new User();
		u.id = nextUser++;
		u.cellphone = cellphone;
		u.password = password;
		String name = str(in, "name");
		u.nick = name != null && !name.isEmpty() ? name : "用户" + cellphone.substring(7);
		users.put(u.id, u);
		for (Company c : companies.values()) {
			Invite inv = c.invites.remove(cellphone);
			if (inv != null) c.members.put(u.id, new Member(inv.role, inv.nick));
		}
		return session(u);
	}

	private Reply session(User u) {
		String sid = token();
		sessions.put(sid, u.id);
		Reply r = json(ok(userData(u)));
		r.headers.put("Set-Cookie", "sid=" + sid + "; Path=/");
		r.headers.put("Set-Cookie1", "uid=" + u.id + "; Path=/");
		return r;
	}

	private User sessionUser(String cookie) {
		if (cookie == null) return null;
		Map<String, String> kv = new HashMap<>();
		for (String part : cookie.split(";")) {
			String[] pair = part.trim().split("=", 2);
			if (pair.length == 2) kv.put(pair[0], pair[1]);
		}
		Integer id = sessions.get(kv.get("sid"));
		if (id == null || (kv.containsKey("uid") && !kv.get("uid").equals(String.valueOf(id)))) return null;
		return users.get(id);
	}

	private Map<String, Object> reset(Map<String, Object> in) {
		String cellphone = str(in, "cellphone"), password = str(in, "password");
		User u = byPhone(cellphone);
		if (u == null) return fail(0, "用户不存在");
		if (password == null || password.isEmpty()) return fail(0, "密码不能为空");
		if (!takeSms(cellphone, "reset_password", str(in, "sms_verification_code"))) return fail(0, "验证码错误");
		u.password = password;
		return obj("code", 1);
	}

	private Map<String, Object> editProfile(User me, Map<String, Object> in) {
		String cellphone = str(in, "cellphone");
		if (cellphone != null && !cellphone.equals(me.cellphone)) {
			if (!validPhone(cellphone)) return fail(0, "手机号格式错误");
			if (byPhone(cellphone) != null) return fail(0, "手机号已注册");
			if (!takeSms(cellphone, "register", str(in, "sms_verification_code"))) return fail(0, "验证码错误");
			me.cellphone = cellphone;
		}
		if (in.containsKey("nick_name")) me.nick = str(in, "nick_name");
		if (in.containsKey("profile_about_me")) me.aboutMe = str(in, "profile_about_me");
		if (in.containsKey("profile_interest")) me.interest = str(in, "profile_interest");
		return obj("code", 1);
	}

	private Map<String, Object> userData(User u) {
		List<Object> list = new ArrayList<>();
		for (Company c : companies.values()) {
			Member mem = c.members.get(u.id);
			if (mem == null) continue;
			list.add(obj("company_id", c.id, "company_status", c.status, "company_name", c.name(),
					"role", mem.role, "company_info", obj("admin_phone", c.adminPhone)));
		}
		return obj("user_id", u.id, "nick_name", u.nick, "share_link", getBaseUrl() + "/utils/share?uid=" + u.id,
				"companies", list);
	}

	private Map<String, Object> profile(User u) {
		List<Object> list = new ArrayList<>();
		for (Company c : companies.values()) {
			if (c.members.containsKey(u.id)) list.add(obj("company_id", c.id, "company_name", c.name()));
		}
		return obj("nick_name", u.nick, "profile_about_me", u.aboutMe, "profile_interest", u.interest,
				"avatar_uri", u.avatar, "rongcloud_user_id", "u" + u.id, "companies", list);
	}

	private User byPhone(String cellphone) {
		for (User u : users.values()) {
			if (u.cellphone.equals(cellphone)) return u;
		}
		return null;
	}

	// ---- companies and members ----

	private Map<String, Object> registerCompany(User me, Map<String, Object> in) {
		boolean adminIsLegal = !Boolean.FALSE.equals(in.get("admin_is_legal"));
		Company c = null;
		if (in.containsKey("company_id")) {
			c = companies.get(num(in, "company_id", -1));
			Member mem = c == null ? null : c.members.get(me.id);
			if (mem == null || mem.role != 1) return fail(0, "企业不存在");
			if (c.status == 1) return fail(0, "企业已通过审核");
		}
		Map<String, String> docs = new HashMap<>(c == null ? Collections.emptyMap() : c.docs);
		for (String key : DOCS) {
			String id = str(in, key + "_file_id");
			if (id == null) continue;
			if (!files.containsKey(id)) return fail(0, "文件不存在");
			docs.put(key, id);
		}
		for (int i = 0; i < (adminIsLegal ? 4 : 6); i++) {
			if (!docs.containsKey(DOCS[i])) return fail(0, "请上传完整的资料");
		}
		if (c == null) {
			c = new Company();
			c.id = nextCompany++;
			c.adminPhone = me.cellphone;
			c.members.put(me.id, new Member(1, null));
			companies.put(c.id, c);
		}
		c.docs = docs;
		c.adminIsLegal = adminIsLegal;
		c.review(3, "");
		return ok(obj("company_id", c.id));
	}

	private Map<String, Object> companyUsers(Company c, User me) {
		List<Object> members = new ArrayList<>(), invites = new ArrayList<>();
		for (Map.Entry<Integer, Member> e : c.members.entrySet()) {
			User u = users.get(e.getKey());
			Member mem = e.getValue();
			Map<String, Object> row = obj("user_id", u.id, "user_nick_name", u.nick, "role", mem.role,
					"updated_at", TIME.format(mem.updated), "user_cellphone", u.cellphone, "avatar_uri", u.avatar,
					"current_user", u.id == me.id);
			if (mem.remark != null && !mem.remark.isEmpty()) row.put("user_remark", obj("nick_name", mem.remark));
			members.add(row);
		}
		for (Map.Entry<String, Invite> e : c.invites.entrySet()) {
			Invite inv = e.getValue();
			invites.add(obj("user_cellphone", e.getKey(), "user_remark", obj("nick_name", inv.nick), "role", inv.role,
					"invited_at", TIME.format(inv.at), "invited_by", inv.by));
		}
		return obj("company_users", members, "open_invitations", invites);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> addUsers(Company c, Member self, User me, List<Object> list) {
		if (self.role != 1) return fail(0, "没有权限");
		List<Object> added = new ArrayList<>();
		for (Object o : list == null ? Collections.emptyList() : list) {
			Map<String, Object> entry = (Map<String, Object>) o;
			String cellphone = String.valueOf(entry.get("cellphone")).replaceAll("[\\s-]", "");
			if (!validPhone(cellphone)) continue;
			int role = num(entry, "role", 2) == 1 ? 1 : 2;
			String nick = str(entry, "nick_name");
			User u = byPhone(cellphone);
			if (u != null) {
				c.members.put(u.id, new Member(role, nick));
			} else {
				Invite inv = new Invite();
				inv.role = role;
				inv.nick = nick == null ? "" : nick;
				inv.by = me.nick;
				c.invites.put(cellphone, inv);
			}
			added.add(cellphone);
		}
		return ok(obj("success", added));
	}

	private Map<String, Object> removeUsers(Company c, Member self, User me, List<Object> cellphones) {
		if (self.role != 1) return fail(0, "没有权限");
		List<Object> removed = new ArrayList<>();
		for (Object o : cellphones == null ? Collections.emptyList() : cellphones) {
			String cellphone = String.valueOf(o);
			User u = byPhone(cellphone);
			if (u == me) return fail(0, "不能删除自己");
			if (c.invites.remove(cellphone) != null || (u != null && c.members.remove(u.id) != null)) removed.add(cellphone);
		}
		if (removed.isEmpty()) return fail(0, "用户不存在");
		return ok(obj("success", removed));
	}

	private Map<String, Object> asset(Company c) {
		LocalDate today = LocalDate.now();
		String since = DAY.format(nextWorkday(today)), to = DAY.format(nextWorkday(nextWorkday(today)));
		for (Tx t : c.txs) {
			if (t.type == 1) {
				since = t.returnSince;
				to = t.returnTo;
			}
		}
		BigDecimal rate = rate(today.minusDays(1));
		Map<String, Object> extra = obj("bankAccountNo", String.format("62220200%011d", c.id), "bankCategory", "中国银行",
				"bankBranchName", "中国银行北京分行", "quick_withdraw_left_quota", quota(c, true),
				"normal_withdraw_left_quota", quota(c, false));
		Map<String, Object> product = obj("product_id", 1, "product_name", "企业活期宝", "institution_product_id", "HQB001",
				"account_status", c.opened ? 1 : 0, "total_asset", c.balance.toPlainString(),
				"total_return", c.totalReturn.toPlainString(), "last_day_return", c.lastReturn.toPlainString(),
				"annualized_return", rate.toPlainString(), "return_per_10k", per10k(rate).toPlainString(),
				"extra", extra, "last_info_date", DAY.format(c.lastInfo != null ? c.lastInfo : today.minusDays(1)),
				"return_since", since, "return_to_account", to);
		Map<String, Object> info = obj("admin_phone", c.adminPhone, "admin_is_legal", c.adminIsLegal,
				"error_msg", c.errorMsg, "error_fields", c.errorFields);
		return obj("company_id", c.id, "company_name", c.name(), "company_status", c.status, "company_info", info,
				"products", Collections.singletonList(product));
	}

	// ---- product, dates, money ----

	private Reply productDetail(int productId) {
		if (productId != 1) return text(404, "text/plain", "no product " + productId);
		LocalDate today = LocalDate.now();
		List<Object> history = new ArrayList<>();
		for (int d = 7; d >= 1; d--) {
			BigDecimal rate = rate(today.minusDays(d));
			history.add(obj("date", DAY.format(today.minusDays(d)), "return_per_10k", per10k(rate), "annualized_return", rate));
		}
		BigDecimal rate = rate(today.minusDays(1));
		Map<String, Object> account = obj("bank_account_No", "6222020000000000001", "bank_branch_name", "中国银行北京分行",
				"bank_name", "中国银行");
		Map<String, Object> dates = obj("normal", schedule(nextWorkday(today), "15:00:00"),
				"urgent", schedule(isWorkday(today) ? today : nextWorkday(today), "23:59:59"));
		return json(obj("code", 1, "data", obj("product_id", 1, "product_name", "企业活期宝", "annualized_return", rate,
				"return_per_10k", per10k(rate), "status", 1, "institution_product_id", "HQB001",
				"extra", obj("account", account), "accounting_date", dates, "history", history)));
	}

	/** Three working days from the first one, each with the given time. */
	private List<Object> schedule(LocalDate first, String time) {
		List<Object> l = new ArrayList<>();
		for (LocalDate d = first; l.size() < 3; d = nextWorkday(d)) l.add(DAY.format(d) + " " + time);
		return l;
	}

	private boolean isWorkday(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY
				&& !holidays.contains(DAY.format(d));
	}

	private LocalDate nextWorkday(LocalDate d) {
		do {
			d = d.plusDays(1);
		} while (!isWorkday(d));
		return d;
	}

	private Map<String, List<String>> holidayData() {
		Map<String, List<String>> years = new TreeMap<>();
		for (String d : holidays) {
			years.computeIfAbsent(d.substring(0, 4), k -> new ArrayList<>()).add(d.substring(5));
		}
		return years;
	}

	/** Annualized return (percent) of a day: between 3.200 and 3.650. */
	private static BigDecimal rate(LocalDate d) {
		return new BigDecimal("3.200").add(new BigDecimal("0.050").multiply(BigDecimal.valueOf(d.getDayOfYear() * 7 % 10)));
	}

	private static BigDecimal per10k(BigDecimal rate) {
		return rate.multiply(new BigDecimal(100)).divide(new BigDecimal(365), 4, RoundingMode.HALF_UP);
	}

	static BigDecimal money(String amount) {
		return new BigDecimal(amount.replace(",", "").trim()).setScale(2, RoundingMode.HALF_UP);
	}

	/** What is left to withdraw today: the balance, capped by the day's quota of that kind. */
	private BigDecimal quota(Company c, boolean quick) {
		BigDecimal left = quick ? QUICK_DAILY_QUOTA : NORMAL_DAILY_QUOTA;
		for (Tx t : c.txs) {
			if (t.type != 1 && t.type != 3 && t.quick == quick && t.time.toLocalDate().equals(LocalDate.now())) {
				left = left.subtract(t.amount);
			}
		}
		return left.min(c.balance).max(money("0"));
	}

	// ---- transactions ----

	private Map<String, Object> history(User me, Map<String, Object> in) {
		Company c = companies.get(num(in, "company_id", -1));
		if (c == null || !c.members.containsKey(me.id)) return fail(0, "企业不存在");
		int type = num(in, "type", 0), page = Math.max(1, num(in, "page", 1)), count = Math.max(1, num(in, "page_count", 20));
		List<Tx> all = new ArrayList<>();
		for (Tx t : c.txs) {
			if (type == 0 || t.type == type || (type == 2 && t.type == 4)) all.add(0, t);
		}
		List<Object> rows = new ArrayList<>();
		String[] names = {"", "转入", "转出", "收益", "预约转出"};
		for (Tx t : all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count))) {
			Map<String, Object> row = obj("amount", t.amount, "time", TIME.format(t.time),
					"readable_transaction_type", names[t.type], "type", t.type);
			if (t.type != 3) row.put("by", obj("nick_name", t.by));
			if (t.type == 1) {
				row.put("status", "成功");
				row.put("return_since", t.returnSince);
				row.put("return_to_account", t.returnTo);
			} else if (t.type == 3) {
				row.put("status", "已发放");
			} else {
				boolean done = t.accounting.substring(0, 10).compareTo(DAY.format(LocalDate.now())) < 0;
				row.put("status", done ? "已到账" : "处理中");
				row.put("comment", t.comment);
				row.put("accounting_date", t.accounting);
			}
			rows.add(row);
		}
		return ok(obj("transactions", rows, "page", page, "page_count", count, "total", all.size()));
	}

	private Map<String, Object> withdraw(User me, Map<String, Object> in) {
		Company c = companies.get(num(in, "company_id", -1));
		Member mem = c == null ? null : c.members.get(me.id);
		if (mem == null) return fail(0, "企业不存在");
		if (mem.role != 1) return fail(0, "没有转出权限");
		BigDecimal amount;
		try {
			amount = money(str(in, "amount"));
		} catch (RuntimeException e) {
			return fail(0, "金额格式错误");
		}
		if (amount.signum() <= 0) return fail(0, "金额格式错误");
		boolean quick = num(in, "type", 1) == 2;
		if (amount.compareTo(c.balance) > 0) return fail(0, "余额不足");
		if (amount.compareTo(quota(c, quick)) > 0) return fail(0, "超过可转出额度");
		LocalDate appointment = null;
		String date = str(in, "appointment_date");
		if (date != null) {
			try {
				appointment = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-M-d"));
			} catch (RuntimeException e) {
				return fail(0, "预约日期错误");
			}
			if (!appointment.isAfter(LocalDate.now())) return fail(0, "预约日期错误");
		}
		if (!takeSms(me.cellphone, "withdraw", str(in, "sms_verification_code"))) return fail(0, "验证码错误");
		Tx t = new Tx(appointment != null ? 4 : 2, amount, me.nick);
		t.quick = quick;
		t.comment = str(in, "comment") == null ? "" : str(in, "comment");
		if (appointment != null) {
			t.accounting = DAY.format(appointment);
		} else {
			LocalDate today = t.time.toLocalDate();
			List<Object> s = quick ? schedule(isWorkday(today) ? today : nextWorkday(today), "23:59:59")
					: schedule(nextWorkday(today), "15:00:00");
			t.accounting = (String) s.get(t.time.getHour() < 15 ? 0 : 1);
		}
		c.balance = c.balance.subtract(amount);
		c.txs.add(t);
		return obj("code", 1, "message", "预计" + t.accounting.substring(0, 10) + "到账");
	}

	// ---- files and pages ----

	/** Keeps the part named "file" of a multipart body, split on "--" + boundary as the app writes it. */
	private String storeUpload(String contentType, byte[] body) {
		int b = contentType.indexOf("boundary=");
		if (b < 0) return null;
		String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) continue;
			String data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher m = Pattern.compile("(?i)Content-Type: *(\\S+)").matcher(part.substring(0, h));
			String id = "f" + nextFile++;
			files.put(id, data.getBytes(StandardCharsets.ISO_8859_1));
			fileTypes.put(id, m.find() ? m.group(1) : "application/octet-stream");
			return id;
		}
		return null;
	}

	private Reply file(String id) {
		if (!files.containsKey(id)) return text(404, "text/plain", "no file " + id);
		Reply r = new Reply();
		r.body = files.get(id);
		r.type = fileTypes.get(id);
		return r;
	}

	private static Reply page(String path) {
		return text(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
				+ path + "</h1></body></html>");
	}

	private static Reply text(int status, String type, String body) {
		Reply r = new Reply();
		r.status = status;
		r.type = type + "; charset=utf-8";
		r.body = body.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	// ---- small helpers ----

	private String token() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) sb.append(String.format("%02x", random.nextInt(256)));
		return sb.toString();
	}

	private static boolean validPhone(String cellphone) {
		return cellphone != null && cellphone.matches("\\d{11}");
	}

	private static String str(Map<String, Object> in, String key) {
		Object v = in.get(key);
		return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
	}

	private static int num(Map<String, Object> in, String key, int fallback) {
		try {
			return new BigDecimal(str(in, key)).intValue();
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> ok(Object data) {
		return obj("code", 1, "data", data);
	}

	private static Map<String, Object> fail(int code, String reason) {
		return obj("code", code, "reason", reason);
	}

	private static Reply json(Map<String, Object> body) {
		Reply r = new Reply();
		r.body = Json.write(body).getBytes(StandardCharsets.UTF_8);
		return r;
	}
}
