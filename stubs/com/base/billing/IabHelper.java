/*
 * Stand-in for the Google Play in-app billing v3 helper (IabHelper). Setup succeeds when the Play Store
 * is installed on the device, else fails with 3 (billing unavailable). Every queried sku has details.
 * A purchase is cancelled by the user (-1005) unless a test calls setPaidForTest(true); then it succeeds
 * at once with the purchase JSON of the sku and payload passed in and its SHA-256 signature, and stays
 * owned, as on a Play account, until it is consumed.
 */
package com.base.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    private static boolean paidForTest;
    private final Context context;

    /** Tests only: makes the next purchases succeed (true) or be cancelled (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
        } catch (PackageManager.NameNotFoundException e) {
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus, QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        synchronized (owned) {
            inventory.purchases.putAll(owned);
        }
        if (querySkuDetails) {
            addDetails(inventory, moreItemSkus, "inapp");
            addDetails(inventory, moreSubsSkus, "subs");
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    private static void addDetails(Inventory inventory, List<String> skus, String itemType) {
        for (String sku : skus == null ? new ArrayList<String>() : skus) {
            inventory.skuDetails.put(sku, "{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"" + itemType + "\"}");
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, String payload, int requestCode, OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        purchase("inapp", sku, payload, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        purchase("subs", sku, payload, listener);
    }

    private void purchase(String itemType, String sku, String payload, OnIabPurchaseFinishedListener listener) {
        if (!paidForTest) {
            listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
            return;
        }
        try {
            long time = System.currentTimeMillis();
            String token = UUID.nameUUIDFromBytes((sku + payload + time).getBytes()).toString();
            String json = new JSONObject().put("orderId", "GPA." + token).put("packageName", context.getPackageName())
                    .put("productId", sku).put("purchaseTime", time).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", token).toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            Purchase purchase = new Purchase(itemType, sku, json, Base64.encodeToString(digest, Base64.NO_WRAP));
            synchronized (owned) {
                owned.put(sku, purchase);
            }
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(6, "Error: " + e), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        synchronized (owned) {
            owned.remove(purchase.getSku());
        }
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
    }

    /** The stand-in answers purchases at launch, so no activity result is waited for. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
