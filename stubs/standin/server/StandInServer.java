// Stand-in for the SDK's server (init, login, orders, role info, Google purchase check) and the
// game's voice file server: one HTTP server on 127.0.0.1 whose every answer is computed from the request.
package standin.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK calls: POST /sdk/... with a JSON body, signed (header "sign" = hex SHA-256 of the body) except
 * the purchase check; answered {"code":0,"msg":"ok","data":{...}}, or a non-zero code and why.
 * Voice: POST /voice/upload (raw bytes, answers the new file id) and GET /voice/download?96=id,
 * both needing the role params 28..31.
 */
public class StandInServer {
	private static final String TAG = "StandInServer";
	private static final String PAY_NOTIFY = "/sdk/pay/google/notify";
	private static final String[] ROLE_PARAMS = {"28", "29", "30", "31"};

	private final HttpServer server;
	private final ExecutorService executor;
	private final AtomicLong nextId = new AtomicLong(10000);
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, JSONObject> orders = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
	private final Map<String, JSONObject> roles = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());

	private StandInServer(HttpServer server) {
		this.server = server;
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		});
	}

	/** Binds 127.0.0.1 on a free port and serves on daemon threads. */
	public static StandInServer start() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			StandInServer s = new StandInServer(http);
			http.createContext("/sdk/", s::sdk);
			http.createContext("/voice/", s::voice);
			http.setExecutor(s.executor);
			http.start();
			Log.d(TAG, "listening on " + s.url("/"));
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** "METHOD /path" of every request, in the order received. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public boolean isPaid(String orderId) {
		return paid.contains(orderId);
	}

	/** The last role info sent for uid, or null. */
	public JSONObject role(String uid) {
		return roles.get(uid);
	}

	private void sdk(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		requests.add(ex.getRequestMethod() + " " + path);
		Log.d(TAG, ex.getRequestMethod() + " " + path + " " + new String(body, StandardCharsets.UTF_8));
		JSONObject answer;
		try {
			if (!PAY_NOTIFY.equals(path) && !sha256(body).equals(ex.getRequestHeaders().getFirst("sign")))
				answer = error(401, "bad or missing sign");
			else
				answer = sdkCall(path, new JSONObject(new String(body, StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			answer = error(400, "bad request: " + e.getMessage());
		}
		Log.d(TAG, "answer " + path + " " + answer);
		send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject sdkCall(String path, JSONObject req) throws JSONException {
		switch (path) {
			case "/sdk/init": {
				JSONObject urls = new JSONObject()
						.put("BaseUrlGuestLogin", url("/sdk/login/guest"))
						.put("BaseUrlLogin", url("/sdk/login"))
						.put("BaseUrlTokenLogin", url("/sdk/login/token"))
						.put("BaseUrlCreateOrder", url("/sdk/order/create"))
						.put("BaseUrlSendRoleInfo", url("/sdk/role"))
						.put("BaseUrlGooglePayNotify", url(PAY_NOTIFY));
				String packageId = sha256(req.getString("appId").getBytes(StandardCharsets.UTF_8)).substring(0, 6);
				return ok(new JSONObject().put("packageId", packageId).put("urls", urls));
			}
			case "/sdk/login/guest": {
				String uid = String.valueOf(nextId.incrementAndGet());
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(uid, token);
				return ok(new JSONObject().put("uid", uid).put("token", token).put("account", "guest" + uid));
			}
			case "/sdk/login/token":
			case "/sdk/login": {
				String uid = req.optString("uid");
				String token = req.optString("token");
				if (token.isEmpty() || !token.equals(tokens.get(uid)))
					return error(1002, "token invalid");
				return ok(new JSONObject().put("uid", uid).put("token", token));
			}
			case "/sdk/order/create": {
				if (req.optString("uid").isEmpty() || req.optString("subjectId").isEmpty())
					return error(1003, "uid or subjectId missing");
				String orderId = "O" + nextId.incrementAndGet();
				orders.put(orderId, req);
				return ok(new JSONObject().put("orderId", orderId));
			}
			case "/sdk/role":
				roles.put(req.optString("uid"), req);
				return ok(new JSONObject());
			case PAY_NOTIFY: {
				String orderId = req.optString("orderId");
				if (!orders.containsKey(orderId))
					return error(1004, "unknown order");
				paid.add(orderId);
				return ok(new JSONObject().put("purchaseToken", req.optString("purchaseToken")));
			}
			default:
				return error(404, "unknown call " + path);
		}
	}

	private void voice(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> params = query(ex.getRequestURI().getRawQuery());
		requests.add(method + " " + path);
		Log.d(TAG, method + " " + path + " " + params + " (" + body.length + " bytes)");
		for (String key : ROLE_PARAMS) {
			if (!params.containsKey(key)) {
				sendText(ex, 400, "missing role param " + key);
				return;
			}
		}
		if ("/voice/upload".equals(path) && "POST".equals(method)) {
			String id = String.valueOf(nextId.incrementAndGet());
			files.put(id, body);
			sendText(ex, 200, id);
		} else if ("/voice/download".equals(path) && "GET".equals(method)) {
			byte[] data = files.get(params.get("96"));
			if (data == null)
				sendText(ex, 404, "unknown file id " + params.get("96"));
			else
				send(ex, 200, "application/octet-stream", data);
		} else {
			sendText(ex, 404, "unknown call " + method + " " + path);
		}
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
	}

	private static JSONObject error(int code, String msg) {
		try {
			return new JSONObject().put("code", code).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<>();
		if (raw == null || raw.isEmpty())
			return params;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static String sha256(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void sendText(HttpExchange ex, int status, String text) throws IOException {
		Log.d(TAG, "answer " + status + " " + text);
		send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
