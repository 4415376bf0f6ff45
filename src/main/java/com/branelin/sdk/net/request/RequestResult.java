/*
 * Holds a server reply as a ResultState plus a raw data string that defaults to empty. toString
 * renders both as a JSON object with state and data keys.
 */
package com.branelin.sdk.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResult {
	ResultState state;
	String data = "";

	public ResultState getState() {
		return state;
	}

	public void setState(ResultState state) {
		this.state = state;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("state", state.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
