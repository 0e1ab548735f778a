/*
 * Stand-in for the platform's account and charging server (a sign-in and billing service that
 * can't be had here): a small JDK HttpServer on this machine, at the address of the static
 * config's initUserUrl. It speaks the SDK's protocol (POST jsonStr=<DES of the JSON>&dk=<key id>,
 * DES JSON answer with status, reset and desc) and answers from what it receives: the login check,
 * the Play Games bind and the order. It also serves the user-center and customer-service pages
 * that the static config names. Started in-process by the tests and by the start; no payment is
 * ever taken here.
 */
package brasaria.server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_PlatformServer {

	private static HttpServer mServer;
	private static Properties mCfg;

	/** playerId → palmTokenId, for the players bound so far. */
	private static final HashMap<String, String> mBound = new HashMap<>();
	private static long mOrderNo;

	/** Starts the server once per process, reading the app's static config. */
	public static synchronized void start(Context context) throws IOException {
		if (mServer != null) {
			return;
		}
		mCfg = new Properties();
		InputStream in = context.getAssets().open(Brasaria_Statics.CFG_FILE);
		mCfg.load(in);
		in.close();
		URI uri = URI.create(mCfg.getProperty("initUserUrl"));
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(Brasaria_Statics.USER_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String answer;
				try {
					answer = DK_CreateSecret.EncryptByDESFromStringKey(answer(readForm(exchange)).toString(), mCfg.getProperty("secretKey"));
				} catch (Exception e) {
					answer = null;
				}
				send(exchange, answer == null ? 500 : 200, "text/plain", answer == null ? "" : answer);
			}
		});
		HttpHandler page = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
						+ exchange.getRequestURI().getPath() + "</p><p>" + (query == null ? "" : query.replace("&", "&amp;").replace("<", "&lt;")) + "</p></body></html>");
			}
		};
		server.createContext(URI.create(mCfg.getProperty("userCenterUrl")).getPath(), page);
		server.createContext(URI.create(mCfg.getProperty("serviceQuestionUrl")).getPath(), page);
		server.start();
		mServer = server;
	}

	private static HashMap<String, String> readForm(HttpExchange exchange) throws IOException {
		HashMap<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JSONObject answer(HashMap<String, String> form) throws Exception {
		JSONObject request;
		try {
			if (!mCfg.getProperty("secretDK").equals(form.get("dk"))) {
				return fail("1002", "unknown dk");
			}
			request = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(form.get("jsonStr"), mCfg.getProperty("secretKey")));
		} catch (Exception e) {
			return fail("1002", "request can't be read");
		}
		JSONObject params = request.optJSONObject("thirdParams");
		switch (request.optString("interfaceId")) {
		case "0001": // login check
			String googleId = params == null ? "" : params.optString("Id");
			if (googleId.isEmpty() || params.optString("idToken").isEmpty()) {
				return fail("1003", "account not verified");
			}
			return ok("login check ok").put("userId", params.optString("platformId") + "_" + googleId).put("tokenId", UUID.randomUUID().toString());
		case "0068": // Play Games bind
			String playerId = params == null ? "" : params.optString("playerId");
			JSONObject extendInfo = new JSONObject().put("palmTokenId", "");
			if (playerId.isEmpty()) {
				return fail("1001", "no playerId");
			}
			synchronized (mBound) {
				int isBind = mBound.containsKey(playerId) ? 1 : 0;
				if (isBind == 0) {
					mBound.put(playerId, UUID.randomUUID().toString());
				}
				return ok("bind ok").put("isBind", isBind).put("extendInfo", extendInfo.put("palmTokenId", mBound.get(playerId)));
			}
		case "0101": // order
			double price;
			try {
				price = Double.parseDouble(request.optString("price"));
			} catch (NumberFormatException e) {
				price = 0;
			}
			if (request.optString("propId").isEmpty() || !(price > 0)) {
				return fail("2001", "bad order");
			}
			synchronized (mBound) {
				mOrderNo++;
				return ok("order ok").put("ssid", System.currentTimeMillis() + String.format("%06d", mOrderNo)).put("pbid", "pb" + mOrderNo);
			}
		default:
			return fail("1002", "unknown interface");
		}
	}

	private static JSONObject ok(String desc) throws Exception {
		return new JSONObject().put("status", "0").put("reset", "1000").put("desc", desc);
	}

	private static JSONObject fail(String reset, String desc) throws Exception {
		return new JSONObject().put("status", "1").put("reset", reset).put("desc", desc);
	}
}
