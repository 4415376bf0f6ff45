/*
 * Stand-in for the JSON helper of the LansaNia ad-mediation SDK (com.lansania.common.util.Json),
 * which cannot be had here: a map of strings written as a JSON object text.
 */
package com.lansania.common.util;

import org.json.JSONObject;

import java.util.Map;

public class Json {
    public static String mapToJsonString(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
