package bogdan.zombitap.scenes;

import java.io.File;
import java.nio.file.Files;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.shape.RectangularShape;
import org.json.JSONArray;
import org.json.JSONObject;


import bogdan.zombitap.Host;

/** Steps the Facebook tests share: a fresh launch logged in from the main menu, the graph file, request cards. */
class FacebookSteps {
	static final String FRIENDS = "{\"id\":\"101\",\"name\":\"Ann\",\"scores\":{\"1\":40,\"2\":35}},"
			+ "{\"id\":\"102\",\"name\":\"Bob\",\"scores\":{\"1\":5}}";

	/** A graph of user uid with Ann and Bob and the given requests (JSON objects, comma separated). */
	static String graph(String uid, String requests) {
		return "{\"user\":{\"id\":\"" + uid + "\",\"name\":\"Me\"},\"friends\":[" + FRIENDS + "],\"requests\":[" + requests + "]}";
	}

	static String request(String id, String from, String requestType, String type) {
		return "{\"id\":\"" + id + "\",\"from\":{\"id\":\"" + from + "\",\"name\":\"F" + from + "\"},\"message\":\"m\",\"data\":"
				+ JSONObject.quote("{\"requestType\":\"" + requestType + "\",\"type\":\"" + type + "\",\"keylevel\":\"16\",\"title\":\"T\"}") + "}";
	}

	/** Launches with no session from an earlier test and the once-per-process screens armed again. */
	static Host launch(String graph) throws Exception {
		Host.loggedOut();
		MainScene.firstEntry = true;
		LevelSelectScene.showTicketScreen = false;
		return Host.launch(graph);
	}

	static Host login(String graph) throws Exception {
		Host h = launch(graph);
		h.tapArea("facebookButton");
		h.idle(3);
		return h;
	}

	static JSONObject graphFile() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("facebook.graph")).toPath()), "UTF-8"));
	}

	/** Adds a request to the graph file, as a friend sending one. */
	static void addRequest(String request) throws Exception {
		JSONObject g = graphFile();
		g.getJSONArray("requests").put(new JSONObject(request));
		File f = new File(System.getProperty("facebook.graph"));
		long before = f.lastModified();
		Files.write(f.toPath(), g.toString().getBytes("UTF-8"));
		f.setLastModified(before + 2000);
	}

	static String ids(JSONArray a) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length(); i++)
			sb.append(a.getJSONObject(i).getString("id")).append(' ');
		return sb.toString().trim();
	}

	/**
	 * Taps the action button (or the x) of the i-th card of the requests inbox. The cards are drawn
	 * through a mask, so they are found by their touch areas.
	 */
	static void tapCard(Host h, int i, boolean x) {
		Scene scene = h.activity.getEngine().getScene();
		IEntity layer = null;
		for (ITouchArea a : scene.getTouchAreasInDispatchOrder()) {
			IEntity p = ((IEntity) a).getParent();
			if (p != null && p.getParent() != null && p.getParent().getParent() == null)
				layer = p.getParent();
		}
		IEntity card = layer.getChildByIndex(i);
		RectangularShape b = (RectangularShape) card.getChildByIndex(card.getChildCount() - (x ? 2 : 1));
		float[] c = b.convertLocalToSceneCoordinates(b.getWidth() / 2, b.getHeight() / 2);
		float k = h.activity.findViewById(bogdan.zombitap.R.id.surfaceView).getWidth() / (float) h.activity.getCameraWidth();
		h.tap((c[0] - h.activity.getCamera().getXMin()) * k, (c[1] - h.activity.getCamera().getYMin()) * k);
		h.idle(2.5);
	}

	/** The x of the text on screen, or NaN. */
	static float textX(Host h, String text) {
		float[] c = h.find("text ", "\"" + text + "\"");
		return c == null ? Float.NaN : c[0];
	}
}
