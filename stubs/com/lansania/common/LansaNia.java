/*
 * Stand-in for the LansaNia ad-mediation SDK (a MoPub fork patched for this SDK): start-up, lifecycle, the
 * in-game online params and the engine callbacks. Start-up fetches the AB setting (the online params) of
 * the ads key from the SDK server, then starts the ad stack: LManager.setUpLogger, then AdMasterManager.
 */
package com.lansania.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.util.ThreadUtil;
import com.branelin.BranelinSDKNativeAdListener;
import com.galvono.AdMasterManager;
import com.galvono.LManager;
import com.lansania.common.util.Json;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.mobileads.LansaNiaInterstitial;
import com.lansania.mobileads.LansaNiaRewardedVideoListener;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.nativeads.LansaNiaNative;
import com.unity3d.player.UnityPlayer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

public class LansaNia {
    static final String AB_SETTING_PATH = "ads/ab_setting";
    static final String UNITY_GAME_OBJECT = "LansaNiaManager";

    public interface AdsEventInterface {
        void onEvent(String eventId, Map<String, Object> map);
    }

    public interface InGameOnlineParamsListener {
        void onlineParamsUpdate(Map<String, String> params);
    }

    /** A Cocos host's own route for callbacks; without one they are evaluated through the JS bridge. */
    public interface CocosPluginListener {
        void callBackToCocos(String event, String data);
    }

    private static boolean started;
    private static Map<String, String> onlineParams;
    private static InGameOnlineParamsListener onlineParamsListener;
    private static CocosPluginListener cocosPluginListener;

    /** Runs once per process: later calls (the SDK makes several) change nothing. */
    public static synchronized void getAbSettingFromServer(final String adsKey, final String puid, final Context context) {
        if (started) {
            return;
        }
        started = true;
        ThreadUtil.runInBackground(() -> {
            Map<String, String> params = null;
            try {
                JSONObject body = new JSONObject().put("ads_key", adsKey).put("puid", puid);
                params = Json.jsonStringToMap(AdMasterManager.post(AdMasterManager.apiHost(context) + AB_SETTING_PATH, body)
                        .getJSONObject("online_params").toString());
            } catch (Exception e) {
                Log.e("LansaNia", "getAbSettingFromServer failed: " + e);
            }
            final Map<String, String> fetched = params;
            ThreadUtil.runOnMainThread(() -> {
                onlineParams = fetched;
                deliverOnlineParams();
                LManager.setUpLogger(context, puid, adsKey);
            });
        });
    }

    public static void setInGameOnlineParamsListener(InGameOnlineParamsListener listener) {
        onlineParamsListener = listener;
        deliverOnlineParams();
    }

    private static void deliverOnlineParams() {
        if (onlineParams != null && onlineParamsListener != null) {
            onlineParamsListener.onlineParamsUpdate(onlineParams);
        }
    }

    /** The stand-in network needs no Activity: init and the lifecycle calls have nothing to do. */
    public static void init(Activity activity, boolean flag) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean canCollectPersonalInformation() {
        return true;
    }

    public static void callBackToCocos2dx(String event, String data) {
        Cocos2dxJavascriptJavaBridge.evalString("window.get_mopub_callback()." + event + "(" + JSONObject.quote(data) + ")");
    }

    public static CocosPluginListener getCocosPluginListener() {
        return cocosPluginListener;
    }

    public static void setCocosPluginListener(CocosPluginListener listener) {
        cocosPluginListener = listener;
    }

    public static void setCocosAdsCallBack() {
        forwardAdCallbacks(new AdCallbacks(false));
    }

    public static void setUnityAdsCallBack() {
        forwardAdCallbacks(new AdCallbacks(true));
    }

    private static void forwardAdCallbacks(AdCallbacks callbacks) {
        LansaNiaRewardedVideos.setGameRewardedVideoListener(callbacks);
        LansaNiaInterstitial.setGameInterstitialListener(callbacks);
        LansaNiaNative.setGameNativeListener(callbacks);
    }

    /** Sends each ad callback, named after its method, with the game entry to Unity or to Cocos. */
    private static class AdCallbacks implements LansaNiaRewardedVideoListener,
            LansaNiaInterstitial.InterstitialAdListener, BranelinSDKNativeAdListener {
        private final boolean unity;

        AdCallbacks(boolean unity) {
            this.unity = unity;
        }

        private void send(String event, String entry) {
            if (unity) {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, event, entry);
            } else if (cocosPluginListener != null) {
                cocosPluginListener.callBackToCocos(event, entry);
            } else {
                callBackToCocos2dx(event, entry);
            }
        }

        public void onRewardedVideoLoadSuccess(String entry) {
            send("onRewardedVideoLoadSuccess", entry);
        }

        public void onRewardedVideoLoadFailure(String entry, LansaNiaErrorCode errorCode) {
            send("onRewardedVideoLoadFailure", entry);
        }

        public void onRewardedVideoStarted(String entry) {
            send("onRewardedVideoStarted", entry);
        }

        public void onRewardedVideoPlaybackError(String entry, LansaNiaErrorCode errorCode) {
            send("onRewardedVideoPlaybackError", entry);
        }

        public void onRewardedVideoClicked(String entry) {
            send("onRewardedVideoClicked", entry);
        }

        public void onRewardedVideoClosed(String entry) {
            send("onRewardedVideoClosed", entry);
        }

        public void onRewardedVideoCompleted(Set<String> entries, LansaNiaReward reward) {
            for (String entry : entries) {
                send("onRewardedVideoCompleted", entry);
            }
        }

        public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
            send("onInterstitialLoaded", interstitial.getCurrentTryToShowGameEntry());
        }

        public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {
            send("onInterstitialFailed", interstitial.getCurrentTryToShowGameEntry());
        }

        public void onInterstitialShown(LansaNiaInterstitial interstitial) {
            send("onInterstitialShown", interstitial.getCurrentTryToShowGameEntry());
        }

        public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
            send("onInterstitialClicked", interstitial.getCurrentTryToShowGameEntry());
        }

        public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
            send("onInterstitialDismissed", interstitial.getCurrentTryToShowGameEntry());
        }

        public void onNativeAdDidShown(String entry) {
            send("onNativeAdDidShown", entry);
        }

        public void onNativeAdClicked(String entry) {
            send("onNativeAdClicked", entry);
        }

        public void onNativeAdDismissed(String entry) {
            send("onNativeAdDismissed", entry);
        }
    }
}
