/*
 * The status code and message of a reply. The code starts at -1, so RequestExecutor.isSuccess
 * treats the state as failed until the code is set to 0. toJson puts both values under the keys
 * code and msg.
 */
package com.branelin.sdk.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultState {
	int code = -1;
	String msg = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String toString() {
		return toJson().toString();
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
