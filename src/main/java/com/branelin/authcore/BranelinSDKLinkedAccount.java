/*
 * Holds the third-party accounts tied to a login. onGetData rebuilds them from the "link_accounts"
 * array of a JSON object, and getAccountWithType searches them by type.
 */
package com.branelin.authcore;

import com.base.IPublic;
import com.branelin.core.data.DataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKLinkedAccount implements IPublic, DataListener {
    List<BranelinSDKThirdPartyAccount> accounts = new ArrayList<>();

    /**
     * Scans the list in order and compares types with ==, returning the first match; a null type
     * or no match gives null.
     */
    public BranelinSDKThirdPartyAccount getAccountWithType(BranelinSDKAccountType type) {
        if (type == null || accounts == null)
            return null;
        for (BranelinSDKThirdPartyAccount a : accounts) {
            if (a.getType() == type)
                return a;
        }
        return null;
    }

    @Override
    public void onGetData(JSONObject jo, Map<String, Object> map) {
        if (jo == null)
            return;
        JSONArray array = jo.optJSONArray("link_accounts");
        List<BranelinSDKThirdPartyAccount> list = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                Object item = array.opt(i);
                // Entries that are not JSON objects are skipped, and a missing "type" or "id"
                // becomes an empty string before parsing.
                if (item != null && item instanceof JSONObject) {
                    BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();
                    JSONObject accountJSONData = (JSONObject) item;
                    account.type = BranelinSDKAccountType.parse(accountJSONData.optString("type", ""));
                    account.id = accountJSONData.optString("id", "");
                    list.add(account);
                }
            }
        }
        // The list is replaced, not merged, so with no array present the result is empty.
        accounts = list;
    }
}
