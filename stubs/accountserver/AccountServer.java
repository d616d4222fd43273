/*
 * Stand-in for the game's account server (SdkConstant.Base_URL), which can't be reached here. Not
 * the real server: plain HTTP on 127.0.0.1 on a free port, accounts kept in memory. It answers the
 * SDK's register, login, sendSMS, update and bind calls from the request itself, checks their sign
 * as InfoUtil makes it, prints each SMS code that it stands for, and keeps the role-data and GS
 * reports posted to it so that a run can read them.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class AccountServer {

	/** The account types as InfoUtil.userType names them. */
	public static final int PHONE = 1, ACCOUNT = 2, GUEST = 3;

	static final int OK = 0, BAD_CODE = 119, WRONG_PASSWORD = 111, TOKEN_INVALID = 112, ACCOUNT_EXISTS = 113,
			PHONE_REGISTERED = 109, PHONE_NOT_FOUND = 114, TOO_MANY = 116, WRONG_SIGN = 118, NOT_FOUND = 120;

	/** A new SMS code for the same phone and action waits this long, as the dialogs' countdown does. */
	static final long SMS_INTERVAL_MS = 60_000;

	static class Account {
		String id;
		String userID;
		String yingID;
		String pwd;
		String phone = "";
		String token;
		String deviceID;
		int accountType;
	}

	private final String appSecret;
	private final String gsSecret;
	private final HttpServer server;
	private final Random random = new Random();
	private final Map<String, Account> byUserID = new HashMap<>();
	private final Map<String, Account> byPhone = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Long> smsTimes = new HashMap<>();
	private final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<>());
	private final List<Map<String, String>> gsReports = Collections.synchronizedList(new ArrayList<>());
	private int nextId = 1;

	/** Starts on a free port of 127.0.0.1; the app secret and the GS secret check the signs. */
	public AccountServer(String appSecret, String gsSecret) throws IOException {
		this.appSecret = appSecret;
		this.gsSecret = gsSecret;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS code sent to this phone, as the player reads it. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public List<Map<String, String>> roleReports() {
		return roleReports;
	}

	public List<Map<String, String>> gsReports() {
		return gsReports;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		}
		System.out.println("[account server] " + exchange.getRequestMethod() + " " + path + " " + params);
		Map<String, Object> reply;
		synchronized (this) {
			reply = answer(path, params);
		}
		byte[] body = toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Map<String, Object> answer(String path, Map<String, String> p) {
		if (path.startsWith("/gs/")) {
			String query = joinSorted(p, false);
			if (!md5(query + "&secret=" + gsSecret).equals(p.get("sign"))) {
				return reply(WRONG_SIGN, "sign error");
			}
			gsReports.add(p);
			return reply(OK, "ok");
		}
		if (!md5(joinSorted(p, true) + "&key=" + appSecret).equals(p.get("sign"))) {
			return reply(WRONG_SIGN, "sign error");
		}
		if (path.startsWith("/register/")) {
			return register(p);
		} else if (path.startsWith("/login/")) {
			return login(p);
		} else if (path.startsWith("/sendSMS/")) {
			return sendSms(p);
		} else if (path.startsWith("/update/")) {
			return update(p);
		} else if (path.startsWith("/bind/")) {
			return bind(p);
		} else if (path.startsWith("/api/analytics/userLog/report/")) {
			roleReports.add(p);
			return reply(OK, "ok");
		}
		return reply(404, "unknown request " + path);
	}

	private Map<String, Object> register(Map<String, String> p) {
		String type = p.get("type");
		if ("3".equals(type)) {
			Account a = newAccount(GUEST, "guest" + (100000 + nextId), random.nextInt(900000) + 100000 + "");
			a.deviceID = p.get("deviceID");
			return loggedIn(a);
		} else if ("2".equals(type)) {
			if (byUserID.containsKey(p.get("userID"))) {
				return reply(ACCOUNT_EXISTS, "账号已存在");
			}
			return loggedIn(newAccount(ACCOUNT, p.get("userID"), p.get("pwd")));
		} else if ("1".equals(type)) {
			String phone = p.get("phoneNumber");
			if (byPhone.containsKey(phone)) {
				return reply(PHONE_REGISTERED, "该号码已注册");
			}
			if (!takeCode("register", phone, p.get("code"))) {
				return reply(BAD_CODE, "验证码错误");
			}
			Account a = newAccount(PHONE, "p" + phone, p.get("pwd"));
			a.phone = phone;
			byPhone.put(phone, a);
			return loggedIn(a);
		}
		return reply(404, "unknown type");
	}

	private Map<String, Object> login(Map<String, String> p) {
		Account a;
		if (p.containsKey("token")) {
			a = byUserID.get(p.get("userID"));
			if (a == null) {
				return reply(NOT_FOUND, "帐号不存在");
			}
			if (!a.token.equals(p.get("token"))) {
				return reply(TOKEN_INVALID, "token已失效");
			}
			return loggedIn(a);
		}
		if ("1".equals(p.get("type"))) {
			a = byPhone.get(p.get("phoneNumber"));
			if (a == null) {
				return reply(PHONE_NOT_FOUND, "手机号不存在");
			}
		} else if ("3".equals(p.get("type"))) {
			a = byUserID.get(p.get("userID"));
			if (a == null || !String.valueOf(a.deviceID).equals(p.get("deviceID"))) {
				return reply(NOT_FOUND, "帐号不存在");
			}
			return loggedIn(a);
		} else {
			a = byUserID.get(p.get("userID"));
			if (a == null) {
				return reply(NOT_FOUND, "帐号不存在");
			}
		}
		if (!a.pwd.equals(p.get("pwd"))) {
			return reply(WRONG_PASSWORD, "用户名或密码错误");
		}
		a.token = newToken();
		return loggedIn(a);
	}

	private Map<String, Object> sendSms(Map<String, String> p) {
		String action = p.get("action");
		String phone = p.get("phoneNumber");
		boolean registered = byPhone.containsKey(phone);
		if (("register".equals(action) || "bind".equals(action)) && registered) {
			return reply(PHONE_REGISTERED, "该号码已注册");
		}
		if ("update".equals(action) && !registered) {
			return reply(NOT_FOUND, "手机未注册");
		}
		String key = action + ":" + phone;
		Long last = smsTimes.get(key);
		long now = System.currentTimeMillis();
		if (last != null && now - last < SMS_INTERVAL_MS) {
			return reply(TOO_MANY, "请求过多");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsTimes.put(key, now);
		smsCodes.put(key, code);
		smsCodes.put(phone, code);
		System.out.println("[SMS to " + phone + "] " + action + " code: " + code);
		return reply(OK, "ok");
	}

	private Map<String, Object> update(Map<String, String> p) {
		Account a = byPhone.get(p.get("phoneNumber"));
		if (a == null) {
			return reply(NOT_FOUND, "手机未注册");
		}
		if (!takeCode("update", a.phone, p.get("code"))) {
			return reply(BAD_CODE, "验证码错误");
		}
		a.pwd = p.get("pwd");
		a.token = newToken();
		return reply(OK, "ok");
	}

	private Map<String, Object> bind(Map<String, String> p) {
		String phone = p.get("phoneNumber");
		Account a = byUserID.get(p.get("userID"));
		if (a == null) {
			return reply(NOT_FOUND, "帐号不存在");
		}
		if (byPhone.containsKey(phone)) {
			return reply(PHONE_REGISTERED, "该号码已注册");
		}
		if (!takeCode("bind", phone, p.get("code"))) {
			return reply(BAD_CODE, "验证码错误");
		}
		a.phone = phone;
		if (p.containsKey("pwd")) {
			a.pwd = p.get("pwd");
			a.accountType = PHONE;
		}
		byPhone.put(phone, a);
		return reply(OK, "ok");
	}

	private boolean takeCode(String action, String phone, String code) {
		String key = action + ":" + phone;
		if (code == null || !code.equals(smsCodes.get(key))) {
			return false;
		}
		smsCodes.remove(key);
		smsCodes.remove(phone);
		smsTimes.remove(key);
		return true;
	}

	private Account newAccount(int type, String userID, String pwd) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.userID = userID;
		a.yingID = String.valueOf(10000000 + random.nextInt(90000000));
		a.pwd = pwd;
		a.accountType = type;
		a.token = newToken();
		byUserID.put(userID, a);
		return a;
	}

	private String newToken() {
		return md5(System.nanoTime() + ":" + random.nextLong());
	}

	private Map<String, Object> loggedIn(Account a) {
		Map<String, Object> r = reply(OK, "ok");
		r.put("id", a.id);
		r.put("userID", a.userID);
		r.put("yingID", a.yingID);
		r.put("token", a.token);
		r.put("accountType", a.accountType);
		r.put("phoneNumber", a.phone);
		return r;
	}

	private static Map<String, Object> reply(int ret, String msg) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("ret", ret);
		r.put("msg", msg);
		return r;
	}

	/** The signed text: every parameter but sign and signType, sorted by name. */
	private static String joinSorted(Map<String, String> p, boolean encode) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
			if (e.getKey().equals("sign") || e.getKey().equals("signType")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=')
					.append(encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue());
		}
		return sb.toString();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toJson(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append('"').append(e.getKey()).append("\":");
			Object v = e.getValue();
			if (v instanceof Number) {
				sb.append(v);
			} else {
				sb.append('"').append(String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
		}
		return sb.append('}').toString();
	}
}
