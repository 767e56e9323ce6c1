// Stand-in for the Oppo (NearMe) OAuth user info, read from the user-info JSON.
package com.nearme.oauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public String id;

	public UserInfo(String json) throws JSONException {
		id = new JSONObject(json).getString("id");
	}
}
