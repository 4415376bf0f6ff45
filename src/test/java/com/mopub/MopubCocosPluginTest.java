package com.mopub;

import com.branelin.sdk.BranelinSDKInitProvider;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.purchase.PaymentTestBase;
import com.galvono.LManager;
import com.lansania.common.LansaNia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the Cocos plugin adds: each job's result reaches Cocos under its callback name with its JSON. */
@RunWith(RobolectricTestRunner.class)
public class MopubCocosPluginTest extends PaymentTestBase {
    private final List<String> cocos = new CopyOnWriteArrayList<String>();

    /** The app process starts (the game's sdkinfo.res is read, the init provider runs) before the game and its login. */
    @Before
    @Override
    public void startGame() throws Exception {
        SdkInfoConfig.isConfigComplete(RuntimeEnvironment.getApplication());
        Robolectric.buildContentProvider(BranelinSDKInitProvider.class).create();
        super.startGame();
        MopubCocosPlugin.mActivity = game;
        LansaNia.setCocosPluginListener((event, data) -> cocos.add(event + " " + data));
    }

    /** Waits for the named Cocos callback whose data holds the text, and returns the data. */
    private String got(String callback, String text) {
        final String[] data = {null};
        until(() -> (data[0] = cocos.stream().filter(c -> c.startsWith(callback + " ") && c.contains(text)).findFirst()
                .map(c -> c.substring(callback.length() + 1)).orElse(null)) != null);
        return data[0];
    }

    /** The item of the order in the JSON list of the callback, as "itemID state". */
    private String item(String callback, String order) throws Exception {
        JSONArray items = new JSONArray(got(callback, order));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (order.equals(item.getString("sdkOrderID"))) {
                return item.getString("itemID") + " " + item.opt(item.has("state") ? "state" : "consumeState");
            }
        }
        throw new AssertionError(order);
    }

    @Test
    public void itemDetailsAndAnUnpaidPaymentReachCocosAsJson() throws Exception {
        MopubCocosPlugin.fetchPaymentItemDetails();
        assertEquals("{\"itemID\":\"gem_100\",\"displayName\":\"100 Gems\",\"price\":99,\"currency\":\"USD\",\"formattedPrice\":\"$0.99\",\"type\":\"1\"}",
                new JSONArray(got("fetchPaymentItemDetailsSuccess", "gem_100")).getJSONObject(0).toString());
        playStore();
        MopubCocosPlugin.startPayment("gem_100", "cp-1", "Hero", "c1", "Server 1", "s1");
        launch();
        JSONObject failed = new JSONObject(got("paymentFailed", "cp-1"));
        assertEquals(Arrays.asList(2, "User cancel google pay"), Arrays.asList(failed.getJSONObject("MopubSDKError").getInt("clientCode"),
                failed.getJSONObject("MopubSDKError").getString("clientMessage")));
        JSONObject info = failed.getJSONObject("paymentInfo");
        assertEquals("gem_100", order((String) info.remove("sdkOrderID")).item.getString("id"));
        assertEquals("{\"itemID\":\"gem_100\",\"cpOrderID\":\"cp-1\",\"price\":\"0\",\"characterName\":\"Hero\",\"characterID\":\"c1\","
                + "\"serverName\":\"Server 1\",\"serverID\":\"s1\"}", info.toString());
    }

    @Test
    public void purchasesAndRestoreReachCocosUnderTheirNames() throws Exception {
        MopubCocosPlugin.setUnconsumedItemUpdatedListener();
        MopubCocosPlugin.setSubscriptionIntemUpdatedlistener();
        String gem = buyOnGooglePlay("gem_100", new ArrayList<String>()).getSdkOrderID();
        String vip = buyOnGooglePlay("vip_month", new ArrayList<String>()).getSdkOrderID();
        assertEquals(Arrays.asList("gem_100 0", "vip_month 1"), Arrays.asList(item("unconsumedItemUpdated", gem), item("subscriptionItemUpdated", vip)));
        MopubCocosPlugin.fetchUnconsumedPurchasedItems();
        MopubCocosPlugin.fetchAllPurchasedItems();
        MopubCocosPlugin.fetchAllPurchasedSubscriptionItems();
        assertEquals(Arrays.asList("gem_100 0", "gem_100 0", "vip_month 1"), Arrays.asList(item("fetchUnconsumedPurchasedItems", gem),
                item("fetchAllPurchasedItems", gem), item("fetchAllPurchasedSubscriptionItems", vip)));
        MopubCocosPlugin.restoreSubscription();
        launch();
        assertEquals("success", got("restoreSubscriptionSuccess", ""));
    }

    @Test
    public void adShowsAndOnlineParamsReachCocosAndACustomEventsJsonReachesTheServer() throws Exception {
        Field initDone = CmdSdkinit.class.getDeclaredField("hadinitSucceed");
        initDone.setAccessible(true);
        initDone.set(null, false);
        MopubCocosPlugin.init("1.0");
        got("sdkInitSuccess", "");
        until(() -> MopubCocosPlugin.hasRewardedVideo("revive") && MopubCocosPlugin.hasInterstitial("level_end"));
        int from = cocos.size();
        MopubCocosPlugin.showVideoAd("revive");
        MopubCocosPlugin.showInterstitialAd("level_end");
        assertEquals(Arrays.asList("onRewardedVideoStarted revive", "onRewardedVideoCompleted revive", "onRewardedVideoClosed revive",
                "onInterstitialShown level_end", "onInterstitialDismissed level_end"), cocos.subList(from, cocos.size()));
        MopubCocosPlugin.getInGameOnlineParams();
        assertEquals(LManager.cgi, new JSONObject(got("inGameOnlineParams", "")).getString("ads_key"));
        MopubCocosPlugin.logCustomEvent("shop_open", "{\"tab\":\"gems\",\"count\":3}");
        until(() -> server.events().stream().anyMatch(e -> "shop_open".equals(e.optString("ev")) && "gems".equals(e.optString("tab"))
                && "3".equals(e.opt("count"))));
        until(() -> MopubCocosPlugin.hasRewardedVideo("revive") && MopubCocosPlugin.hasInterstitial("level_end"));
    }
}
