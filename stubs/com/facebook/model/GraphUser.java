// Stand-in for the Facebook SDK 3.x GraphUser: the "me" answer.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}
}
