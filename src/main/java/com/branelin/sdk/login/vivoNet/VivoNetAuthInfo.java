/*
 * Holds the authToken and user id from the VivoUnionSDK login callback. getToken returns authToken
 * and getId returns the id kept in ssoid. toJson sends authToken together with the class-wide
 * appId, and returns null when authToken is null or empty.
 */
package com.branelin.sdk.login.vivoNet;

import com.branelin.sdk.login.LoginAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoNetAuthInfo extends LoginAccount {

    /**
     * Static and shared by every instance, so setAppId must run before toJson for the intended
     * value to appear in the payload, and a later call changes it for all accounts.
     */
    static String appId = "";

    String authToken;
    String ssoid;

    @Override
    public Object getToken() {
        return getAuthToken();
    }

    public static void setAppId(String appId1){
        appId = appId1;
    }

    public static String getAppId(){
        return appId;
    }

    public VivoNetAuthInfo(String authToken, String  ssoid) {
        this.authToken = authToken;
        this.ssoid = ssoid;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.VIVO_NET;
    }

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public JSONObject toJson() {
        if (authToken == null || authToken.length() <= 0)
            return null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authtoken",authToken);
            jsonObject.put("appId",appId);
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
        return AuthTypes.VIVO_NET_AUTH;
    }
}
