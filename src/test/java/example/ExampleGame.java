package example;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.branelin.BraneLinInterstitial;
import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BraneLinSDK;
import com.branelin.BranelinAnalysisSDK;
import com.branelin.BranelinSDKNativeAdListener;
import com.galvono.AdMasterManager;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.BranelinSDKInitProvider;
import com.lansania.common.LansaNia;
import com.mopub.MopubCocosPlugin;
import com.mopub.v2.UnityPlayerActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import server.GameServer;
import testutil.GoogleSignInScreen;
import testutil.Wait;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host game's part, run by the README's run command: it starts the stand-in server and calls the
 * SDK as a game would, printing one line per callback and per event the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    private static final Map<String, String> cocos = new ConcurrentHashMap<String, String>();
    private static int seen;

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    /** Waits for one of the named Cocos callbacks and returns its data. */
    private static String await(String... names) {
        Wait.until(() -> Arrays.stream(names).anyMatch(cocos::containsKey));
        return Arrays.stream(names).filter(cocos::containsKey).map(cocos::get).findFirst().get();
    }

    /** Waits until each named analytics event has reached the server since the last call, and prints them. */
    private static void arrived(GameServer server, String... names) {
        List<String> wanted = Arrays.asList(names);
        Wait.until(() -> server.events().stream().skip(seen).map(e -> e.optString("ev")).collect(Collectors.toSet()).containsAll(wanted));
        List<JSONObject> events = server.events();
        events.stream().skip(seen).filter(e -> wanted.contains(e.optString("ev"))).forEach(e -> print("event arrived: " + e.optString("ev") + " " + e));
        seen = events.size();
    }

    /** The first log line that mentions the text. */
    private static String logged(String text) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).map(l -> l.msg).findFirst().orElse("-");
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameServer server = GameServer.start();

        // the app process starts the SDK's init provider: appInit points JMData at api_host
        Robolectric.buildContentProvider(BranelinSDKInitProvider.class).create();
        // analytics: BranelinAnalysisSDK joins the JMData the start-up made
        BranelinAnalysisSDK.onCreate(context);
        BranelinAnalysisSDK.init("google", "cp1", "game1");
        BranelinAnalysisSDK.onResume();
        Map<String, String> params = new HashMap<String, String>();
        params.put("stage", "1-1");
        BranelinAnalysisSDK.logCustomEvent("stage_clear", params);
        BranelinAnalysisSDK.logStartPlayAd("lansania", "rewarded", "p1", "u1", "revive", 0.02);
        BranelinAnalysisSDK.setImeiData("867530900000001");
        BranelinAnalysisSDK.onPause();
        arrived(server, "game_launch_client", "sdk_init", "stage_clear", "ToponStartPlayAd", "set_imei_success", "session");
        // Unity's launcher activity opens
        ActivityController<UnityPlayerActivity> unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ads(unity.get(), server);
        cocosGame(unity.get(), server);
        javaGame(unity.get());
        payments(unity.get());
        cocosPayments();
        close(unity, server);
    }

    /** As Cocos JS would, the game sets the plugin's activity and listener and calls it. */
    private static void cocosGame(Activity activity, GameServer server) {
        MopubCocosPlugin.mActivity = activity;
        MopubCocosPlugin.showDebugLog(true);
        print("getActivity: " + MopubCocosPlugin.getActivity().getLocalClassName());
        LansaNia.setCocosPluginListener((event, data) -> {
            print("cocos " + event + ": " + data);
            cocos.put(event, data);
        });
        MopubCocosPlugin.init("1.0.3");
        await("sdkInitSuccess", "sdkInitFailed");
        MopubCocosPlugin.login();
        await("sdkLoginSuccess", "sdkLoginFailed");
        print("currentAccessToken: " + MopubCocosPlugin.currentAccessToken());
        MopubCocosPlugin.linkGoogle();
        await("sdkLinkGameCenterSuccess", "sdkLinkGameCenterFailed");
        print("getAppDistributor: " + MopubCocosPlugin.getAppDistributor());
        MopubCocosPlugin.getAFInstallConversionData();
        print("getAFInstallConversionData: listening (the data comes when AppsFlyer has install attribution)");
        print("openJoinChatGroup: " + MopubCocosPlugin.openJoinChatGroup() + ", opens " + shadowOf(activity).getNextStartedActivity().getData());
        print("openRatingView: " + MopubCocosPlugin.openRatingView() + ", opens " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        String inOneHour = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        print("addLocalNotification: " + MopubCocosPlugin.addLocalNotification("Energy full", "Come back and play", inOneHour, "", "1")
                + ", alarm at " + new Date(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getTriggerAtMs()));
        // ads: the SDK init sent their callbacks to Cocos
        Wait.until(() -> MopubCocosPlugin.hasRewardedVideo("revive") && MopubCocosPlugin.hasInterstitial("level_end"));
        print("hasRewardedVideo revive and hasInterstitial level_end: ready");
        MopubCocosPlugin.showVideoAd("revive");
        MopubCocosPlugin.showInterstitialAd("level_end");
        MopubCocosPlugin.showBanner(0);
        MopubCocosPlugin.dismissBanner();
        print("banner shown and dismissed (banners report to the log server only)");
        MopubCocosPlugin.logCustomEvent("shop_open", "{\"tab\":\"gems\"}");
        MopubCocosPlugin.logPlayerInfo("Hero", "role-42", 12, "Server 1", "s1");
        MopubCocosPlugin.logStartLevel("1-2");
        MopubCocosPlugin.logFinishLevel("1-2");
        MopubCocosPlugin.logUnlockLevel("1-3");
        MopubCocosPlugin.logSkipLevel("1-3");
        MopubCocosPlugin.logSkinUsed("knight");
        MopubCocosPlugin.logAdEntrancePresent("revive");
        arrived(server, "shop_open", "playerInfoUpload", "ingame_startLevel", "ingame_finishLevel", "ingame_unlockLevel",
                "ingame_skipLevel", "ingame_skinUsed", "ingame_adEntrancePresent");
        MopubCocosPlugin.getInGameOnlineParams();
        await("inGameOnlineParams");
    }

    /** A Java game's account calls, each printed at its callback; the Google sign-in screen is played by GoogleSignInScreen. */
    private static void javaGame(Activity activity) {
        BranelinSDKCore core = BranelinSDKCore.getInstance();
        core.onActivityStart(activity); // a Java game's activity passes its start on (Unity's does not)
        BranelinSDKLoginManager logins = BranelinSDKLoginManager.getInstance();
        List<String> done = new CopyOnWriteArrayList<String>();
        logins.autoLoginAndLink(activity, callback("autoLoginAndLink", done, ExampleGame::account));
        Wait.until(() -> done.contains("autoLoginAndLink"));
        logins.linkGooglePlayGame(activity, callback("linkGooglePlayGame", done, r -> "linked"));
        GoogleSignInScreen.answer(activity, "g-1001", "google-id-token-1001");
        Wait.until(() -> done.contains("linkGooglePlayGame"));
        logins.fetchCurrentLinkedAccount(activity, callback("fetchCurrentLinkedAccount", done, r -> "device "
                + r.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Device).getId() + ", google "
                + r.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Google).getId()));
        logins.loginWithGooglePlayGame(activity, new LoginWithGooglePlayGameRequest(false), callback("loginWithGooglePlayGame", done, ExampleGame::account));
        GoogleSignInScreen.answer(activity, "g-1001", "google-id-token-1001");
        Wait.until(() -> done.contains("loginWithGooglePlayGame"));
        logins.loginWithDevice(activity, new LoginWithDeviceRequest(false), callback("loginWithDevice", done, ExampleGame::account));
        Wait.until(() -> done.contains("loginWithDevice"));
        logins.loginWithOppoNet(activity, new LoginWithOppoNetRequest(true), callback("loginWithOppoNet", done, ExampleGame::account));
        Wait.until(() -> done.contains("loginWithOppoNet"));
        print("lastLoginType: " + logins.lastLoginType(activity));
        core.setGameUserID(activity, "role-42");
        print("setGameUserID: role-42");
        core.onRoleLoaded(new BranelinSDKRoleInfo(activity, "role-42", "Hero", "12", "s1", "Server 1", "chapter 3", null));
        core.exitGame(activity, callback("exitGame", done, r -> r));
        Wait.until(() -> done.contains("exitGame"));
        print("onRoleLoaded: " + logged("onRoleLoaded"));
        BranelinSDKEvents.logCustomAFEvent("af_level_achieved", Map.of("af_level", 12));
        print("logCustomAFEvent: " + logged("af_level_achieved"));
    }

    private static String account(BranelinSDKLoginResult result) {
        return "account " + result.getAccessToken().getAccountID();
    }

    private static <T> BranelinSDKCallback<T> callback(String job, List<String> done, Function<T, String> describe) {
        return new BranelinSDKCallback<T>() {
            public void success(T result) { print(job + ": " + describe.apply(result)); done.add(job); }
            public void failure(BranelinSDKError error) { print(job + " failed: " + error); done.add(job); }
        };
    }

    /** Ads as a Java game's test build shows them, each callback printed with its game entry. */
    private static void ads(Activity activity, GameServer server) {
        Context context = activity.getApplicationContext();
        // the test build: the ads' debug logs, the ad test host under api_host, the older ad model, the player's id in ad events
        BraneLinSDK.DB();
        BraneLinSDK.PL();
        BraneLinSDK.showUpltvDebugView(context);
        BraneLinSDK.resetAdsHost(true);
        BraneLinSDK.RP(AdMasterManager.apiHost(context));
        BraneLinSDK.resetAdsModelVer();
        BraneLinSDK.setUserId("player-7");
        BraneLinSDK.setUserID("player-7");
        BraneLinSDK.initSDK(context, "cp1", "game1");
        BraneLinSDK.initSDK(context, "cp1", "game1", BranelinSDKCore.getPuid()); // the ads start once
        Wait.until(() -> BraneLinSDK.hasRewardedVideo("double_gold") && BraneLinSDK.hasInterstitial("level_end"));
        print("ads ready: rule " + AdMasterManager.ruleName + ", road " + AdMasterManager.roadName + " (" + BraneLinSDK.getABMedia(AdMasterManager.roadName)
                + "), model " + AdMasterManager.adModelName + ", upltv entry " + BraneLinSDK.getUPltvGameEntry());
        BraneLinSDK.setSoomlaTag("whale");
        print("setSoomlaTag: " + logged("setSoomlaTag"));
        BraneLinSDK.setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String entry) { print("rewarded video loaded: " + entry); }
            public void onRewardedVideoLoadFailure(String entry, int code, String msg) { print("rewarded video load failed: " + entry + " " + code + " " + msg); }
            public void onRewardedVideoStarted(String entry) { print("rewarded video started: " + entry); }
            public void onRewardedVideoPlaybackError(String entry, int code, String msg) { print("rewarded video error: " + entry + " " + msg); }
            public void onRewardedVideoCompleted(String entry) { print("rewarded video completed, reward the player: " + entry); }
            public void onRewardedVideoClicked(String entry) { print("rewarded video clicked: " + entry); }
            public void onRewardedVideoClosed(String entry) { print("rewarded video closed: " + entry); }
        });
        BraneLinSDK.setInterstitialListener(new BraneLinInterstitial.BraneLinInterstitialAdListener() {
            public void onInterstitialLoaded(String entry) { print("interstitial loaded: " + entry); }
            public void onInterstitialFailed(String entry, int code, String msg) { print("interstitial failed: " + entry + " " + msg); }
            public void onInterstitialShown(String entry) { print("interstitial shown: " + entry); }
            public void onInterstitialClicked(String entry) { print("interstitial clicked: " + entry); }
            public void onInterstitialDismissed(String entry) { print("interstitial dismissed: " + entry); }
        });
        for (String entry : new String[] {"revive", "double_gold", "no_such_entry"}) {
            BraneLinSDK.loadRewardedVideo(entry);
        }
        BraneLinSDK.showVideoAd("revive");
        BraneLinSDK.showVideoAd("double_gold", activity);
        BraneLinSDK.showInterstitialAd("level_end");
        Wait.until(() -> BraneLinSDK.hasInterstitial("pause"));
        BraneLinSDK.showInterstitialAd("pause", activity, activity.findViewById(android.R.id.content));

        BraneLinSDK.setNativeListener(new BranelinSDKNativeAdListener() {
            public void onNativeAdDidShown(String entry) { print("native ad shown: " + entry); }
            public void onNativeAdClicked(String entry) { print("native ad clicked: " + entry); }
            public void onNativeAdDismissed(String entry) { print("native ad dismissed: " + entry); }
        });
        print("hasNativeAd home: " + BraneLinSDK.hasNativeAd("home"));
        BraneLinSDK.showNativeAdFixed("home", 1, 8f);
        BraneLinSDK.closeNativeAd("home");
        BraneLinSDK.showBanner("banner", activity, activity.findViewById(android.R.id.content));
        print("banner placed in " + BraneLinSDK.getShowEntryActivity("banner", "banner").getLocalClassName()
                + ", " + BraneLinSDK.getShowEntryViewGroup("banner", "banner").getClass().getSimpleName());
        BraneLinSDK.showBanner(0);
        BraneLinSDK.dismissBanner();
        Wait.until(() -> server.events().stream().filter(e -> "banner".equals(e.optString("adType"))).count() >= 2);
        server.events().stream().filter(e -> "banner".equals(e.optString("adType")))
                .forEach(e -> print("banner event arrived: " + e.optString("ev") + ", uid " + e.optString("uid") + ", model " + e.optString("adModelName")));
        BraneLinSDK.getInGameOnlineParams(params -> print("online params: " + params));
    }

    /** Plays the system's part: opens the activity the SDK asks for next. */
    @SuppressWarnings("unchecked")
    private static void openStartedActivity() throws Exception {
        final Intent[] next = {null};
        Wait.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup();
    }

    private static String items(List<?> items) {
        StringBuilder text = new StringBuilder(items == null ? "none" : items.size() + " item(s)");
        for (Object item : items == null ? new ArrayList<Object>() : items) {
            text.append(item instanceof BranelinSDKPurchasedItem ? " " + ((BranelinSDKPurchasedItem) item).getSdkOrderID() + " "
                    + ((BranelinSDKPurchasedItem) item).getItemID() + " consumeState=" + ((BranelinSDKPurchasedItem) item).getConsumeState()
                    : " " + ((BranelinSDKSubscriptionItem) item).getSdkOrderID() + " " + ((BranelinSDKSubscriptionItem) item).getItemID()
                    + " state=" + ((BranelinSDKSubscriptionItem) item).getState());
        }
        return text.toString();
    }

    /** A Java game's payment calls after the SDK init and login above, on a device with the Play Store; the stand-ins answer unpaid. */
    private static void payments(Activity game) throws Exception {
        final List<String> done = new CopyOnWriteArrayList<String>();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(game.getPackageManager()).installPackage(playStore);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // activities the earlier calls opened
        }
        final BranelinSDKPaymentManager payment = BranelinSDKPaymentManager.getInstance();
        payment.setUnconsumedItemUpdatedListener(null, list -> print("unconsumed items updated: " + items(list)));
        payment.setSubscriptionItemUpdatedListener(null, list -> print("subscription items updated: " + items(list)));
        print("update listeners set");
        payment.fetchPaymentItemDetails(null, callback("fetchPaymentItemDetails", done, list -> {
            StringBuilder text = new StringBuilder();
            for (BranelinSDKPaymentItemDetails item : list) {
                text.append(item.getItemID()).append(" \"").append(item.getDisplayName()).append("\" ").append(item.getFormattedPrice())
                        .append(" type ").append(item.getType()).append("; ");
            }
            return text.toString();
        }));
        Wait.until(() -> done.contains("fetchPaymentItemDetails"));
        final BranelinSDKPaymentInfo info = new BranelinSDKPaymentInfo("gem_100", "cp-order-1", 0, null, "Hero", null, "s1", "Server 1");
        payment.startPayment(info, new BranelinSDKPaymentCallback() {
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) { print("payment processing: " + paymentInfo); done.add("pay"); }
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
                print("payment failed: " + paymentInfo.getSdkOrderID() + " " + error);
                done.add("pay");
            }
        });
        openStartedActivity();
        Wait.until(() -> done.contains("pay"));
        payment.fetchUnconsumedPurchasedItems(null, callback("fetchUnconsumedPurchasedItems", done, ExampleGame::items));
        payment.fetchAllPurchasedItems(null, callback("fetchAllPurchasedItems", done, ExampleGame::items));
        payment.fetchAllPurchasedSubscriptionItems(null, callback("fetchAllPurchasedSubscriptionItems", done, ExampleGame::items));
        Wait.until(() -> done.containsAll(Arrays.asList("fetchUnconsumedPurchasedItems", "fetchAllPurchasedItems", "fetchAllPurchasedSubscriptionItems")));
        payment.consumePurchase(info.getSdkOrderID());
        print("consumePurchase asked for " + info.getSdkOrderID() + " (no callback; the server consumes paid orders only)");
        payment.restoreSubscription(new RestoreSubscriptionListener() {
            public void restoreSuccess() { print("subscriptions restored"); done.add("restore"); }
            public void restoreFailed(BranelinSDKError error) { print("restore failed: " + error); done.add("restore"); }
        });
        openStartedActivity();
        Wait.until(() -> done.contains("restore"));
    }

    /** The same payment calls from Cocos, each answered through the Cocos listener; the stand-ins answer unpaid. */
    private static void cocosPayments() throws Exception {
        MopubCocosPlugin.setUnconsumedItemUpdatedListener();
        MopubCocosPlugin.setSubscriptionIntemUpdatedlistener();
        MopubCocosPlugin.fetchPaymentItemDetails();
        await("fetchPaymentItemDetailsSuccess", "fetchPaymentItemDetailsFailed");
        MopubCocosPlugin.startPayment("gem_100", "cp-order-2", "Hero", "role-42", "Server 1", "s1");
        openStartedActivity();
        String failed = await("paymentFailed");
        MopubCocosPlugin.fetchUnconsumedPurchasedItems();
        MopubCocosPlugin.fetchAllPurchasedItems();
        MopubCocosPlugin.fetchAllPurchasedSubscriptionItems();
        await("fetchUnconsumedPurchasedItems", "fetchUnconsumedPurchasedItemFailedDelegate");
        await("fetchAllPurchasedItems", "fetchAllPurchasedItemFailedDelegate");
        await("fetchAllPurchasedSubscriptionItems", "fetchAllPurchasedSubscriptionItemsFailedDelegate");
        String order = new JSONObject(failed).getJSONObject("paymentInfo").getString("sdkOrderID");
        MopubCocosPlugin.consumePurchase(order);
        print("cocos consumePurchase asked for " + order);
        MopubCocosPlugin.restoreSubscription();
        openStartedActivity();
        await("restoreSubscriptionSuccess", "restoreSubscriptionFailed");
    }

    /** The player turns the phone, backs out and the game closes; Unity's activity passes its pause and destroy on itself. */
    private static void close(ActivityController<UnityPlayerActivity> unity, GameServer server) {
        BranelinSDKCore core = BranelinSDKCore.getInstance();
        core.onConfigurationChanged(unity.get(), unity.get().getResources().getConfiguration());
        core.onActivityBackPressed(unity.get());
        unity.pause();
        core.onActivityStop(unity.get());
        unity.stop().destroy();
        BranelinSDKPaymentManager.getInstance().destroy();
        arrived(server, "session");
        print("game closed");
    }
}
