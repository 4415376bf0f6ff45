/*
 * Wraps a saved account as a token that exposes its account ID, session token, last login time and
 * linked third-party accounts. The fields are set only in onGetData. parse creates an empty token
 * and passes it, with the account, to ResultDispatcher.dispatchData as the listener.
 * currentAccessToken runs parse on the account store's current account.
 */
package com.branelin.authcore;

import com.base.IPublic;
import com.branelin.core.data.DataListener;
import com.branelin.core.data.ResultDispatcher;
import com.branelin.sdk.login.account.AccountStore;
import com.branelin.sdk.login.account.SavedAccount;

import java.util.Map;

import org.json.JSONObject;

public class BranelinSDKAccessToken implements IPublic, DataListener {
    String accountID;
    String sessionToken;
    BranelinSDKLinkedAccount linkedAccount;
    String lastLoginTimestamp;

    /**
     * Private, so instances come only from parse.
     */
    private BranelinSDKAccessToken() {
    }

    /**
     * Returns null when the store has no current account, because parse maps a null account to
     * null.
     */
    public static BranelinSDKAccessToken currentAccessToken() {
        SavedAccount account = AccountStore.getInstance(null).getCurrentAccount();
        return parse(account);
    }

    public static BranelinSDKAccessToken parse(SavedAccount account) {
        if (account == null) {
            return null;
        }
        BranelinSDKAccessToken token = new BranelinSDKAccessToken();
        ResultDispatcher.dispatchData(token, account);
        return token;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }

    public String getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    @Override
    public void onGetData(JSONObject jo, Map<String, Object> cache) {
        if (jo == null)
            return;
        // Each optString falls back to the field's prior value, so a missing key leaves that field
        // unchanged.
        accountID = jo.optString("game_account_id", accountID);
        sessionToken = jo.optString("session_token", sessionToken);
        lastLoginTimestamp = jo.optString("last_login_time", lastLoginTimestamp);
        // A fresh linked-account holder is built on every call and reads "link_accounts" from this
        // same JSON object.
        linkedAccount = new BranelinSDKLinkedAccount();
        linkedAccount.onGetData(jo, cache);
    }
}
