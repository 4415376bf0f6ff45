package com.branelin;

import android.app.Activity;
import android.content.Context;

import com.galvono.AdMasterManager;
import com.galvono.LManager;
import com.lansania.common.LansaNia;
import com.seldaria.jmdata.JMData;
import com.seldaria.jmdata.config.JMConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AdRoutes;
import server.GameServer;
import testutil.Wait;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BraneLinSDKAdsTest {
    private final List<String> got = new ArrayList<String>();
    private GameServer server;

    @Before
    public void initSDK() {
        Context context = RuntimeEnvironment.getApplication();
        server = GameServer.start();
        JMData.init(context, JMConfiguration.init("cp1", "game1").setPostUrl(GameServer.HOST + GameServer.EVENT_PATH));
        BraneLinSDK.initSDK(context, "cp1", "game1");
        adsLoaded();
    }

    /** Shown units load again through posted work, which must run before the test's looper is dropped. */
    @After
    public void adsLoaded() {
        Wait.until(() -> BraneLinSDK.hasRewardedVideo("double_gold") && BraneLinSDK.hasInterstitial("level_end"));
    }

    private JSONObject lastAsked(String path) throws Exception {
        List<JSONObject> asked = new ArrayList<JSONObject>();
        for (GameServer.Request request : server.requests()) {
            if (request.path.startsWith(path)) {
                asked.add(request.json().put("count", asked.size() + 1));
            }
        }
        return asked.get(asked.size() - 1);
    }

    @Test
    public void initFetchesTheConfigurationOfTheAdsKeyAndPuidOnceAndTheSwitchesMoveIt() throws Exception {
        JSONObject asked = lastAsked(AdRoutes.CONFIG_PATH);
        assertEquals(LManager.cgi, asked.getString("ads_key"));
        String puid = lastAsked(AdRoutes.AB_SETTING_PATH).getString("puid");
        assertEquals(puid, asked.getString("puid"));
        assertNotEquals("unknow", puid);
        assertEquals("rule_" + LManager.cgi, AdMasterManager.ruleName);
        BraneLinSDK.initSDK(RuntimeEnvironment.getApplication(), "cp1", "game1");
        Wait.until(() -> true);
        assertEquals(2, lastAsked("ads/").getInt("count"));

        BraneLinSDK.resetAdsHost(true);
        BraneLinSDK.resetAdsModelVer();
        BraneLinSDK.RP(GameServer.HOST);
        AdMasterManager.init(RuntimeEnvironment.getApplication());
        Wait.until(() -> "model_v1".equals(AdMasterManager.adModelName));
        assertEquals(LManager.cgi, lastAsked(AdRoutes.DEBUG_CONFIG_PATH).getString("ads_key"));
        BraneLinSDK.resetAdsHost(false);
    }

    @Test
    public void rewardedVideoLoadsAndPlaysForTheEntryAndAnEntryWithoutUnitFails() {
        BraneLinSDK.setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String entry) { got.add("loaded " + entry); }
            public void onRewardedVideoLoadFailure(String entry, int code, String msg) { got.add("failed " + entry + " " + msg); }
            public void onRewardedVideoStarted(String entry) { got.add("started " + entry); }
            public void onRewardedVideoPlaybackError(String entry, int code, String msg) { got.add("error " + entry + " " + msg); }
            public void onRewardedVideoCompleted(String entry) { got.add("completed " + entry); }
            public void onRewardedVideoClicked(String entry) { got.add("clicked " + entry); }
            public void onRewardedVideoClosed(String entry) { got.add("closed " + entry); }
        });
        BraneLinSDK.loadRewardedVideo("revive");
        BraneLinSDK.loadRewardedVideo("no_such_entry");
        BraneLinSDK.showVideoAd("revive");
        BraneLinSDK.showVideoAd("no_such_entry");
        assertEquals(asList("loaded revive", "failed no_such_entry NO_FILL", "started revive", "completed revive",
                "closed revive", "error no_such_entry VIDEO_NOT_AVAILABLE"), got);
        assertEquals(null, AdMasterManager.getTempValue(LManager.cgi + "_rv_high"));
    }

    private BraneLinInterstitial.BraneLinInterstitialAdListener interstitialListener() {
        return new BraneLinInterstitial.BraneLinInterstitialAdListener() {
            public void onInterstitialLoaded(String name) { got.add("loaded " + name); }
            public void onInterstitialFailed(String name, int code, String msg) { got.add("failed " + name); }
            public void onInterstitialShown(String name) { got.add("shown " + name); }
            public void onInterstitialClicked(String name) { got.add("clicked " + name); }
            public void onInterstitialDismissed(String name) { got.add("dismissed " + name); }
        };
    }

    @Test
    public void interstitialShowsForTheEntryThenItsUnitLoadsAgain() {
        BraneLinSDK.setInterstitialListener(interstitialListener());
        BraneLinSDK.showInterstitialAd("level_end");
        assertFalse(BraneLinSDK.hasInterstitial("pause"));
        Wait.until(() -> BraneLinSDK.hasInterstitial("pause"));
        BraneLinSDK.showInterstitialAd("pause");
        assertEquals(asList("shown level_end", "dismissed level_end", "shown pause", "dismissed pause"), got);
    }

    @Test
    public void anInterstitialInstanceLoadsAndShowsItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BraneLinInterstitial interstitial = new BraneLinInterstitial(activity, "pause_menu");
        interstitial.setLister(interstitialListener());
        interstitial.load();
        Wait.until(interstitial::isReady);
        assertTrue(interstitial.show());
        assertFalse(interstitial.show());
        interstitial.destroy();
        assertEquals(asList("loaded pause_menu", "shown pause_menu", "dismissed pause_menu"), got);
    }

    @Test
    public void nativeAdAndBannerReachTheirListenersAndOnlineParamsArrive() {
        BraneLinSDK.setNativeListener(new BranelinSDKNativeAdListener() {
            public void onNativeAdDidShown(String entry) { got.add("native shown " + entry); }
            public void onNativeAdClicked(String entry) { got.add("native clicked " + entry); }
            public void onNativeAdDismissed(String entry) { got.add("native dismissed " + entry); }
        });
        LansaNia.AdsEventInterface analytics = LManager.mAdsEventInterface;
        LManager.mAdsEventInterface = (event, map) -> got.add(event + " " + map.get("adType") + " " + map.get("AdEntrance"));
        BraneLinSDK.showNativeAdFixed("home", 1, 8f);
        assertFalse(BraneLinSDK.hasNativeAd("home"));
        BraneLinSDK.closeNativeAd("home");
        BraneLinSDK.showBanner(0);
        BraneLinSDK.dismissBanner();
        LManager.mAdsEventInterface = analytics;
        BraneLinSDK.getInGameOnlineParams(params -> got.add("params " + params.get("ads_key")));
        assertEquals(asList("lansaniaStartPlayAd native home", "native shown home", "lansaniaClosePlayAd native home",
                "native dismissed home", "lansaniaStartPlayAd banner banner", "lansaniaClosePlayAd banner banner",
                "params " + LManager.cgi), got);
    }
}
