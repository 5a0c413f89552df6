// Stand-in for the Facebook Graph API: the local graph that the Facebook SDK stand-in and the game's server stand-in answer from.
package com.facebook;

import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The graph is a JSON file named by the system property {@code facebook.graph} (no property or no
 * file: the default user, no friends, no requests). Shape:
 * <pre>
 * {"user":{"id":"100","name":"Me"},
 *  "friends":[{"id":"101","name":"Ann","scores":{"1":40,"2":35}}],
 *  "requests":[{"id":"r1","from":{"id":"101","name":"Ann"},"message":"Please help",
 *               "data":"{\"requestType\":\"send\",\"type\":\"life\",\"title\":\"Send\"}"}],
 *  "sent":[...], "feed":[...]}
 * </pre>
 * "friends[].scores" maps a level id (lid, 0 = carnage) to the friend's best score; the game server
 * stand-in reports them. "requests" are the app requests sent to the user; the game reads from.id,
 * from.name, id, message and data (a JSON string with requestType, type, title and for keys
 * keylevel). DELETE of a request id removes it; the request dialog appends what it sends to "sent",
 * the feed dialog what it posts to "feed". These changes are written back to the file.
 */
public final class LocalGraph {
	private static JSONObject graph;
	private static String loadedPath;
	private static long loadedStamp;
	private static final Map<String, String> tokens = new HashMap<>();
	private static int counter;

	private LocalGraph() {
	}

	private static JSONObject graph() {
		String path = System.getProperty("facebook.graph");
		File f = path == null ? null : new File(path);
		long stamp = f != null && f.isFile() ? f.lastModified() : -1;
		if (graph == null || !Objects.equals(path, loadedPath) || stamp != loadedStamp) {
			try {
				graph = stamp < 0 ? new JSONObject() : new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				if (!graph.has("user"))
					graph.put("user", new JSONObject().put("id", "100").put("name", "Me"));
				for (String k : new String[] { "friends", "requests", "sent", "feed" })
					if (!graph.has(k))
						graph.put(k, new JSONArray());
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("facebook.graph " + path + ": " + e.getMessage(), e);
			}
			loadedPath = path;
			loadedStamp = stamp;
		}
		return graph;
	}

	private static void save() throws JSONException {
		if (loadedPath == null)
			return;
		try {
			File f = new File(loadedPath);
			Files.write(f.toPath(), graph.toString(2).getBytes(StandardCharsets.UTF_8));
			loadedStamp = f.lastModified();
		} catch (IOException e) {
			throw new FacebookException("cannot write " + loadedPath + ": " + e.getMessage());
		}
	}

	private static JSONObject user() {
		return graph().optJSONObject("user");
	}

	public static synchronized String userId() {
		return user().optString("id");
	}

	public static synchronized String userName() {
		return user().optString("name");
	}

	/** A copy of the friends list. */
	public static synchronized JSONArray friends() {
		try {
			return new JSONArray(graph().getJSONArray("friends").toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static synchronized String issueToken() {
		String token = "LOCAL" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userId());
		return token;
	}

	static synchronized void revoke(String token) {
		tokens.remove(token);
	}

	/** The user id a live token was issued for, or null. */
	public static synchronized String userForToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** Answers a Graph API call; throws FacebookException as the Graph API reports an error. */
	static synchronized JSONObject answer(String path, HttpMethod method, Bundle params) throws JSONException {
		JSONObject g = graph();
		JSONArray requests = g.getJSONArray("requests");
		if (method == HttpMethod.GET && "me".equals(path))
			return new JSONObject(user().toString());
		if (method == HttpMethod.GET && "me/apprequests".equals(path)) {
			String fields = params.getString("fields");
			List<String> keep = fields == null ? null : Arrays.asList(fields.split(","));
			JSONArray data = new JSONArray();
			for (int i = 0; i < requests.length(); i++) {
				JSONObject r = new JSONObject(requests.getJSONObject(i).toString());
				if (!r.has("to"))
					r.put("to", new JSONObject(user().toString()));
				JSONObject out = new JSONObject().put("id", r.getString("id"));
				for (java.util.Iterator<String> it = r.keys(); it.hasNext();) {
					String k = it.next();
					if (keep == null || keep.contains(k))
						out.put(k, r.get(k));
				}
				data.put(out);
			}
			return new JSONObject().put("data", data);
		}
		if (method == HttpMethod.DELETE) {
			for (int i = 0; i < requests.length(); i++)
				if (path.equals(requests.getJSONObject(i).optString("id"))) {
					requests.remove(i);
					save();
					return new JSONObject().put("success", true);
				}
			throw new FacebookException("(#803) Some of the aliases you requested do not exist: " + path);
		}
		throw new FacebookException("(#2500) Unknown path components: /" + path);
	}

	/** Records an app request sent to friends; returns its id. */
	public static synchronized String send(List<String> to, Bundle params) throws JSONException {
		JSONArray friends = graph().getJSONArray("friends");
		JSONArray recipients = new JSONArray();
		for (String id : to) {
			JSONObject found = null;
			for (int i = 0; i < friends.length(); i++)
				if (id.equals(friends.getJSONObject(i).optString("id")))
					found = friends.getJSONObject(i);
			if (found == null)
				throw new FacebookException("(#200) Not a friend of the user: " + id);
			recipients.put(new JSONObject().put("id", id).put("name", found.optString("name")));
		}
		String id = "sent" + System.currentTimeMillis() + "_" + (++counter);
		JSONObject r = new JSONObject().put("id", id).put("from", new JSONObject(user().toString())).put("to", recipients);
		for (String k : new String[] { "title", "message", "data" })
			r.put(k, params.getString(k));
		graph().getJSONArray("sent").put(r);
		save();
		return id;
	}

	/** Posts to the user's wall with the feed dialog's parameters; returns the post's id. */
	public static synchronized String post(Bundle params) throws JSONException {
		String id = userId() + "_" + System.currentTimeMillis() + (++counter);
		JSONObject p = new JSONObject().put("id", id).put("from", new JSONObject(user().toString()));
		for (String k : params.keySet())
			p.put(k, String.valueOf(params.get(k)));
		graph().getJSONArray("feed").put(p);
		save();
		return id;
	}
}
