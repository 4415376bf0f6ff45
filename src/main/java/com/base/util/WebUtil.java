package com.base.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Signs SDK server messages: SHA-256 over the sorted fields (nested objects and JSON-object strings
 * taken field by field, every "sign" left out) followed by the secret.
 */
public class WebUtil {
    private static final String SIGN = "sign";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /** Adds the request's "sign" field in place. */
    public static void encryptSHA256(JSONObject json) {
        try {
            json.put(SIGN, encryptSHA256ReturnSign(json, "secret", APP_SECRET));
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static String encryptSHA256ReturnSign(JSONObject json, String key, String secret) {
        return sha256(canonical(json) + "&" + key + "=" + secret);
    }

    private static String canonical(JSONObject json) {
        List<String> keys = new ArrayList<String>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!SIGN.equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(canonicalValue(json.opt(key)));
        }
        return sb.toString();
    }

    private static String canonicalValue(Object value) {
        if (value instanceof JSONObject) {
            return "{" + canonical((JSONObject) value) + "}";
        }
        if (value instanceof String && ((String) value).trim().startsWith("{")) {
            try {
                return "{" + canonical(new JSONObject((String) value)) + "}";
            } catch (Exception e) {
                return (String) value;
            }
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < array.length(); i++) {
                sb.append(i > 0 ? "," : "").append(canonicalValue(array.opt(i)));
            }
            return sb.append(']').toString();
        }
        return String.valueOf(value);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
