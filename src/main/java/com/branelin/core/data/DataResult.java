/*
 * Supplies a JSON payload and its parameter map, which ResultDispatcher reads together.
 */
package com.branelin.core.data;

import java.util.Map;

import org.json.JSONObject;

public interface DataResult {

    JSONObject getJsonData();

    Map<String, Object> getParams();
}
