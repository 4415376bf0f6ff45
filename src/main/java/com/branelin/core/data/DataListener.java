/*
 * Callback contract that receives a JSON payload together with its parameter map.
 */
package com.branelin.core.data;

import java.util.Map;

import org.json.JSONObject;

public interface DataListener {
    void onGetData(JSONObject data, Map<String, Object> params);
}
