// Replacement for the SDK's account/payment/update server and the game's login/event server, which cannot be had here.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syvimex.network.NetworkCode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

	private static StubServer instance;

	public final List<String> records = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;
	private String appKey;
	private final Map<String, Account> byId = new HashMap<>(), byName = new HashMap<>(), byEmail = new HashMap<>(), byTp = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, JSONObject> orders = new HashMap<>();
	private final Map<String, JSONArray> attacks = new HashMap<>();
	private int latestCode;
	private String latestName;
	private byte[] latestFile;

	private static class Account {
		String id, name, password, email, tpName, tpUid;
	}

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("server10086.syvimex.example"), 80), 0);
		server.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	public static synchronized StubServer start(String appKey) {
		if (instance == null) {
			// a server left by another class loader (another Robolectric sandbox) holds the port
			Object old = System.getProperties().remove(StubServer.class.getName());
			if (old != null) {
				((HttpServer) old).stop(0);
			}
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.getProperties().put(StubServer.class.getName(), instance.server);
		}
		instance.appKey = appKey;
		return instance;
	}

	public void stop() {
		synchronized (StubServer.class) {
			server.stop(0);
			System.getProperties().remove(StubServer.class.getName());
			instance = null;
		}
	}

	public synchronized void reset() {
		records.clear();
		byId.clear();
		byName.clear();
		byEmail.clear();
		byTp.clear();
		tokens.clear();
		orders.clear();
		attacks.clear();
		latestName = null;
		latestFile = null;
	}

	public synchronized void setLatest(int versionCode, String versionName, byte[] file) {
		latestCode = versionCode;
		latestName = versionName;
		latestFile = file;
	}

	public synchronized void addAttack(String uid, String name, int type) {
		attacks.computeIfAbsent(uid, k -> new JSONArray()).put(new JSONArray().put(name).put(type));
	}

	private synchronized void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = form(ex.getRequestURI().getRawQuery());
		form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		if (path.startsWith("/download/") && latestFile != null) {
			send(ex, latestFile);
			return;
		}
		if (path.startsWith("/api/")) {
			send(ex, api(path, form.get("a"), ex.getRequestHeaders().getFirst("Host")));
			return;
		}
		records.add(path + " " + new JSONObject(form));
		String uid = form.get("uid");
		if (path.equals("/auth.php")) {
			send(ex, reply(issued(form.get("user_id"), form.get("login_token")) ? 0 : 1, null));
		} else if (path.equals("/eventNotice.php")) {
			send(ex, attacks.getOrDefault(uid, new JSONArray()));
		} else {
			ex.sendResponseHeaders(404, -1);
		}
	}

	private JSONObject api(String path, String sealed, String host) throws Exception {
		JSONObject p;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest(appKey), "AES"));
			JSONObject jo = new JSONObject(new String(cipher.doFinal(Base64.getMimeDecoder().decode(sealed)), StandardCharsets.UTF_8));
			String data = jo.getString("data");
			if (!jo.getString("sign").equals(md5(data + appKey))) {
				return reply(NetworkCode.PARAMS_ERROR, null);
			}
			p = new JSONObject(URLDecoder.decode(data, StandardCharsets.UTF_8));
		} catch (Exception e) {
			return reply(NetworkCode.PARAMS_ERROR, null);
		}
		records.add(path + " " + p);
		String email = p.optString("email", null);
		Account a = byName.get(p.optString("username"));
		switch (path) {
		case "/api/usercenter/register":
			if (a != null) {
				return reply(NetworkCode.USERNAME_EXISTS, null);
			}
			if (email != null && byEmail.containsKey(email)) {
				return reply(NetworkCode.EMAIL_HAS_BEEN_BOUND, null);
			}
			a = account(p.getString("username"));
			a.password = md5(p.getString("password"));
			byName.put(a.name, a);
			if (email != null) {
				a.email = email;
				byEmail.put(email, a);
			}
			return reply(0, new JSONObject().put("user_id", a.id));
		case "/api/usercenter/login":
			if (a == null || !a.password.equals(p.optString("password"))) {
				return reply(NetworkCode.USERNAME_PASSWORD_ERROR, null);
			}
			return user(a, token(a));
		case "/api/usercenter/login_with_token":
			if (!issued(p.optString("user_id"), p.optString("login_token"))) {
				return reply(NetworkCode.TOKEN_INVALID, null);
			}
			return user(byId.get(p.getString("user_id")), p.getString("login_token"));
		case "/api/usercenter/logintp":
			// The platform is asked whose token it is, as the real server asks Facebook.
			String tpUid = com.facebook.Session.userOf(p.getString("access_token"));
			if (tpUid == null) {
				return reply(NetworkCode.TOKEN_INVALID, null);
			}
			String key = p.getString("tp_name") + ":" + tpUid;
			a = byTp.get(key);
			if (a == null) {
				a = account(null);
				a.name = p.getString("tp_name") + "_" + a.id;
				a.tpName = p.getString("tp_name");
				a.tpUid = tpUid;
				byTp.put(key, a);
			}
			return user(a, token(a));
		case "/api/usercenter/bind_email":
			if (a == null || !a.password.equals(p.optString("password"))) {
				return reply(NetworkCode.USERNAME_PASSWORD_ERROR, null);
			}
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return reply(NetworkCode.EMAIL_FORMAT_INCORRECT, null);
			}
			if (byEmail.containsKey(email)) {
				return reply(NetworkCode.EMAIL_HAS_BEEN_BOUND, null);
			}
			byEmail.remove(a.email);
			a.email = email;
			byEmail.put(email, a);
			return reply(0, null);
		case "/api/usercenter/password_reset":
			return reply(byEmail.containsKey(email) ? 0 : NetworkCode.EMAIL_NOT_REGISTERED, null);
		case "/api/pay/create_order":
			if (!issued(p.optString("user_id"), p.optString("login_token"))) {
				return reply(NetworkCode.TOKEN_INVALID, null);
			}
			String orderId = String.valueOf(orders.size() + 1);
			orders.put(orderId, p);
			return reply(0, new JSONObject().put("syvimex_order_id", orderId));
		case "/api/pay/update_order":
			JSONObject order = orders.get(p.optString("syvimex_order_id"));
			if (order == null) {
				return reply(NetworkCode.PAY_ORDERID_NOT_EXISTS, null);
			}
			return reply(0, null);
		case "/api/server/check_update":
			if (latestName == null || p.optInt("version_code") >= latestCode) {
				return reply(0, null);
			}
			return reply(1, new JSONObject().put("download_url", "http://" + host + "/download/app-" + latestName + ".apk")
					.put("size", String.valueOf(latestFile.length)).put("version_name", latestName)
					.put("version_code", String.valueOf(latestCode)).put("description", "Version " + latestName));
		default:
			// the pingbacks /api/pingback/open, action and event are only recorded
			return reply(0, null);
		}
	}

	private Account account(String name) {
		Account a = new Account();
		a.id = String.valueOf(byId.size() + 1);
		a.name = name;
		byId.put(a.id, a);
		return a;
	}

	private String token(Account a) {
		String t = UUID.randomUUID().toString();
		tokens.put(t, a.id);
		return t;
	}

	/** Whether the login token was issued for that user id. */
	private boolean issued(String userId, String token) {
		return userId != null && userId.equals(tokens.get(token));
	}

	private JSONObject user(Account a, String token) throws Exception {
		JSONObject data = new JSONObject().put("user_id", a.id).put("display_name", a.name).put("login_token", token);
		if (a.tpName != null) {
			data.put("extra_data", new JSONObject().put("tp_name", a.tpName).put("tp_uid", a.tpUid));
		}
		return reply(0, data);
	}

	private static JSONObject reply(int ret, JSONObject data) throws Exception {
		JSONObject o = new JSONObject().put("ret", ret);
		return data == null ? o : o.put("data", data);
	}

	/** Sends a file (byte[]) or JSON. */
	private static void send(HttpExchange ex, Object body) throws IOException {
		boolean file = body instanceof byte[];
		byte[] b = file ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	/** MD5 of the string's UTF-8 bytes, as the client's md5 does. */
	private static byte[] digest(String s) throws Exception {
		return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, digest(s)));
	}
}
