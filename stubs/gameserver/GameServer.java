// Stand-in for the game's server (zombi-srv-side/endpoint.php) and for graph.facebook.com's picture URL, answered from LocalGraph.
package gameserver;

import com.facebook.LocalGraph;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST https://.../zombi-srv-side/endpoint.php, form fields action, sid, token (a live token of the Facebook
 * stand-in, else 403):
 * action=get_map_info: {"uid":"100","friends":[{"uid":"101","lid":3,"score":40,"name":"Ann"},...]},
 * one row per friend per level of their graph scores plus the player's own rows saved for sid;
 * action=save_scores, scores=[{"lid":1,"score":40},...,{"lid":0,"score":S,"wave":W}]: keeps the
 * best score (and wave) per level. GET http://.../UID/picture: a square PNG in a colour of the uid, with its URL as its "Source" text.
 * Started from inside the test's class loader (it shares LocalGraph with the Facebook stand-in).
 * TLS uses the JVM's default context: the key in javax.net.ssl.keyStore, which the build makes.
 */
public final class GameServer {
	private static HttpServer server;
	private static HttpsServer secure;
	/** uid + "/" + sid -> lid -> {score, wave} */
	private static final Map<String, Map<Integer, int[]>> saved = new HashMap<>();

	private GameServer() {
	}

	/** Listens where the host names that the game calls point (jdk.net.hosts.file). */
	public static synchronized void start(int port, int securePort) throws IOException {
		if (server != null)
			return;
		InetAddress host = InetAddress.getByName("game-server.example");
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", GameServer::picture);
		server.start();
		secure = HttpsServer.create(new InetSocketAddress(host, securePort), 0);
		try {
			secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		secure.createContext("/zombi-srv-side/endpoint.php", GameServer::endpoint);
		secure.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			secure.stop(0);
		}
		server = null;
	}

	private static void endpoint(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String uid = LocalGraph.userForToken(form.get("token"));
		if (uid == null) {
			reply(ex, 403, "text/plain", "invalid token".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String key = uid + "/" + form.getOrDefault("sid", "1");
		try {
			String answer;
			if ("get_map_info".equals(form.get("action")))
				answer = mapInfo(uid, key);
			else if ("save_scores".equals(form.get("action")))
				answer = saveScores(key, new JSONArray(form.get("scores")));
			else
				answer = null;
			if (answer == null)
				reply(ex, 400, "text/plain", "unknown action".getBytes(StandardCharsets.UTF_8));
			else
				reply(ex, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | RuntimeException e) {
			reply(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String mapInfo(String uid, String key) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray friends = LocalGraph.friends();
		for (int i = 0; i < friends.length(); i++) {
			JSONObject f = friends.getJSONObject(i);
			JSONObject scores = f.optJSONObject("scores");
			if (scores == null)
				continue;
			for (java.util.Iterator<String> it = scores.keys(); it.hasNext();) {
				String lid = it.next();
				rows.put(new JSONObject().put("uid", f.getString("id")).put("lid", Integer.parseInt(lid)).put("score", scores.getInt(lid)).put("name", f.optString("name")));
			}
		}
		synchronized (saved) {
			for (Map.Entry<Integer, int[]> e : saved.getOrDefault(key, new TreeMap<>()).entrySet()) {
				JSONObject row = new JSONObject().put("uid", uid).put("lid", e.getKey()).put("score", e.getValue()[0]).put("name", LocalGraph.userName());
				if (e.getValue()[1] > 0)
					row.put("wave", e.getValue()[1]);
				rows.put(row);
			}
		}
		return new JSONObject().put("uid", uid).put("friends", rows).toString();
	}

	private static String saveScores(String key, JSONArray scores) throws JSONException {
		synchronized (saved) {
			Map<Integer, int[]> mine = saved.computeIfAbsent(key, k -> new TreeMap<>());
			for (int i = 0; i < scores.length(); i++) {
				JSONObject s = scores.getJSONObject(i);
				int[] best = mine.computeIfAbsent(s.getInt("lid"), k -> new int[2]);
				best[0] = Math.max(best[0], s.getInt("score"));
				best[1] = Math.max(best[1], s.optInt("wave"));
			}
		}
		return new JSONObject().put("result", "ok").toString();
	}

	private static void picture(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().split("/");
		// Any query, such as type or size, is ignored, and every valid path gets a generated PNG
		// with status 200, whereas graph.facebook.com's picture URL answers with a redirect to the
		// profile image.
		if (parts.length == 3 && parts[2].equals("picture") && !parts[1].isEmpty())
			reply(ex, 200, "image/png", png(parts[1].hashCode() | 0x404040, 50, ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath()));
		else
			reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** A size x size PNG of one RGB colour; its "Source" text tells where it came from. */
	static byte[] png(int rgb, int size, String source) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < size; y++) {
				z.write(0);
				for (int x = 0; x < size; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(d, "IHDR", header.toByteArray());
		chunk(d, "tEXt", ("Source\0" + source).getBytes(StandardCharsets.ISO_8859_1));
		chunk(d, "IDAT", pixels.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
