// Stand-in for the Facebook SDK 3.x GraphObject: a Graph API answer around its JSON object.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	public Object getProperty(String propertyName) {
		return json.opt(propertyName);
	}
}
