package example;

import android.content.Context;

import com.branelin.BraneLinInterstitial;
import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BraneLinSDK;
import com.branelin.BranelinAnalysisSDK;
import com.branelin.BranelinSDKNativeAdListener;
import com.galvono.AdMasterManager;
import com.seldaria.jmdata.JMData;
import com.seldaria.jmdata.config.JMConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.GameServer;
import testutil.Wait;

/**
 * The host game's part, run by the README's run command: it starts the stand-in server and calls the
 * SDK as a game would, printing one line per callback and per event the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        GameServer server = GameServer.start();

        // analytics: the start-up points JMData at the server first; BranelinAnalysisSDK then joins it
        JMData.init(context, JMConfiguration.init("cp1", "game1")
                .setPostUrl(GameServer.HOST + GameServer.EVENT_PATH).setTimeUrl(GameServer.HOST + GameServer.TIME_PATH));
        BranelinAnalysisSDK.onCreate(context);
        BranelinAnalysisSDK.init("google", "cp1", "game1");
        BranelinAnalysisSDK.onResume();
        Map<String, String> params = new HashMap<String, String>();
        params.put("stage", "1-1");
        BranelinAnalysisSDK.logCustomEvent("stage_clear", params);
        BranelinAnalysisSDK.logStartPlayAd("lansania", "rewarded", "p1", "u1", "revive", 0.02);
        BranelinAnalysisSDK.setImeiData("867530900000001");
        BranelinAnalysisSDK.onPause();
        Wait.until(() -> server.events().size() >= 5);
        for (JSONObject event : server.events()) {
            print("event arrived: " + event.optString("ev") + " " + event);
        }
        ads(context, server);
    }

    /** Ads as a Java game shows them, each callback printed with its game entry. */
    private static void ads(Context context, GameServer server) {
        BraneLinSDK.initSDK(context, "cp1", "game1");
        Wait.until(() -> BraneLinSDK.hasRewardedVideo("double_gold") && BraneLinSDK.hasInterstitial("level_end"));
        print("ads ready: rule " + AdMasterManager.ruleName + ", road " + AdMasterManager.roadName);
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
        BraneLinSDK.showVideoAd("double_gold");
        BraneLinSDK.showInterstitialAd("level_end");
        Wait.until(() -> BraneLinSDK.hasInterstitial("pause"));
        BraneLinSDK.showInterstitialAd("pause");

        BraneLinSDK.setNativeListener(new BranelinSDKNativeAdListener() {
            public void onNativeAdDidShown(String entry) { print("native ad shown: " + entry); }
            public void onNativeAdClicked(String entry) { print("native ad clicked: " + entry); }
            public void onNativeAdDismissed(String entry) { print("native ad dismissed: " + entry); }
        });
        BraneLinSDK.showNativeAdFixed("home", 1, 8f);
        BraneLinSDK.closeNativeAd("home");
        BraneLinSDK.showBanner(0);
        BraneLinSDK.dismissBanner();
        Wait.until(() -> server.events().stream().filter(e -> "banner".equals(e.optString("adType"))).count() >= 2);
        server.events().stream().filter(e -> "banner".equals(e.optString("adType")))
                .forEach(e -> print("banner event arrived: " + e.optString("ev")));
        BraneLinSDK.getInGameOnlineParams(params -> print("online params: " + params));
    }
}
