/*
 * Holds the token and ssoid returned by the GameCenterSDK login and exposes them through the
 * LoginAccount contract. getId returns the ssoid. toJson packs both values into a JSON object, or
 * yields null when the token is null or empty.
 */
package com.branelin.sdk.login.oppoNet;

import com.base.util.LogUtil;
import com.branelin.sdk.login.LoginAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoNetAuthInfo extends LoginAccount {

    String token;
    String ssoid;

    @Override
    public Object getToken() {
        // Delegates to getToken3, so both getters return the same string, which OppoNetLoginTask
        // URL-encodes before building this object.
        return getToken3();
    }

    public OppoNetAuthInfo(String token, String  ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }




    @Override
    public LoginAccount.AccountType getAccountType() {
        return AccountType.OPPO_NET ;
    }

    public String getToken3() {
        return token;
    }

    @Override
    public JSONObject toJson() {
        if (token == null || token.length() <= 0)
            return null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("ssoid", ssoid);
            LogUtil.e("oppo："+ ssoid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getId() {
        return ssoid;
    }

    @Override
    public String getAuthType() {
        return AuthTypes.OPPO_NET_AUTH;
    }
}
