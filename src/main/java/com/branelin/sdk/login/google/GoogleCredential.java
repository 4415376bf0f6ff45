/*
 * Wraps a Google sign-in account as a LoginAccount of the Google Play Games type. It exposes the
 * account id and ID token, and serialises the token as {"id_token": ...} for the login request.
 * Every accessor returns null rather than failing when no account is held.
 */
package com.branelin.sdk.login.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.branelin.sdk.login.LoginAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleCredential extends LoginAccount {
    /**
     * May be null when the sign-in flow produced no account, so every getter checks it before
     * dereferencing.
     */
    GoogleSignInAccount signInAccount = null;

    public GoogleCredential(GoogleSignInAccount signInAccount) {
        this.signInAccount = signInAccount;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.GOOGLE_PLAY_GAME;
    }

    public String getIdToken() {
        return signInAccount == null ? null : signInAccount.getIdToken();
    }

    @Override
    public JSONObject toJson() {
        if (signInAccount == null) {
            // With no account there is no token to send, so callers get null rather than an empty
            // object.
            return null;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("id_token", signInAccount.getIdToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String getId() {
        return signInAccount == null ? null : signInAccount.getId();
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }

    @Override
    public String getAuthType() {
        return AuthTypes.GOOGLE_PLAY_GAMES_AUTH;
    }

    @Override
    public Object getToken() {
        // The generic login path receives the same ID token that toJson sends.
        return getIdToken();
    }
}
