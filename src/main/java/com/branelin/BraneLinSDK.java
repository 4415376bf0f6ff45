/*
 * Forwards a game's ad and analytics calls to the LansaNia ad classes, LManager, AdMasterManager
 * and JMData through static methods. initSDK sets request headers, starts JMData, routes ad events
 * to JMData and requests A/B settings, so it should run before any show or has call. Show calls
 * first record the caller's Activity and ViewGroup in static maps under an "entry_adType" key,
 * then run the actual show on the main thread. The game's listeners sit in static fields and are
 * wrapped in adapters that turn library objects into entry strings and int/string error pairs. The
 * static useUpltv flag turns the has, show and lifecycle calls into no-ops.
 */
package com.branelin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.base.IPublic;
import com.base.device.FingerInfo;
import com.seldaria.jmdata.JMData;
import com.seldaria.jmdata.config.JMConfiguration;
import com.base.network.HeaderManager;
import com.lansania.common.LansaNia;
import com.lansania.common.LansaNiaReward;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.mobileads.LansaNiaInterstitial;
import com.lansania.mobileads.LansaNiaRewardedVideoListener;
import com.lansania.mobileads.LansaNiaRewardedVideoManager;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.mobileads.JDBannerManager;
import com.lansania.nativeads.LansaNiaNative;
import com.galvono.LManager;
import com.galvono.AdMasterManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BraneLinSDK implements IPublic {

    /**
     * Captured once in the static initializer, so isOnMainThread is a plain reference comparison
     * and the handler always posts to the main looper.
     */
    private static Thread mainThread;
    private static Handler mainHandler;

    static {
        mainThread = Looper.getMainLooper().getThread();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * True only when called on the thread that owns the main Looper.
     */
    public static boolean isOnMainThread() {
        return mainThread == Thread.currentThread();
    }

    /**
     * Runs the action at once when already on the main thread, so its effects are visible before
     * this returns; from any other thread it is queued and runs later.
     */
    public static void runOnMainThread(Runnable action) {
        if (isOnMainThread()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * Always posts, even from the main thread, so the action never runs before this method
     * returns.
     */
    public static void runOnMainThread(Runnable action, long delayMillis) {
        mainHandler.postDelayed(action, delayMillis);
    }

    public static boolean hasTagResult = false;

    /**
     * Read from LManager.SdkVersion when the class is initialized and only used in log lines here.
     */
    public static String InterFaceSDKVersion = LManager.SdkVersion;
    /**
     * When true, the interstitial methods log each call and its result.
     */
    public static boolean db;

    /**
     * Turns on AdMasterManager.debugEnabled only; the db field above is left unchanged.
     */
    public static void DB() {
        AdMasterManager.debugEnabled = true;
    }

    public static void setUserId(String uid) {
        LManager.setUserId(uid);
    }

    /**
     * Maps a media code to a label: null or "" gives "isNull", "A" gives "branelin", "B" gives
     * "upltv", and any other code such as "C" comes back unchanged.
     */
    public static String getABMedia(String str) {
        if (str== null || str.length()<= 0) return "isNull";
        if (str.equals("A")) {
            return "branelin";
        }else if (str.equals("B")) {
            return "upltv";
        }else {
            return str;
        }
    }

    public static boolean isHaiwai = true;
    /**
     * When true, hasRewardedVideo and hasInterstitial return false, shows and lifecycle forwarding
     * are skipped, and nothing reaches LansaNia.
     */
    public static boolean useUpltv = false;
    /**
     * The puid used for headers and JMData comes from com.base.id.Puid, while the puid sent with
     * the A/B request comes from LManager.getPuid. initAdsLog already requests A/B settings
     * through initAds with the same "cpsid_appid" key, so this call sends the request a second
     * time. With cpsid "12" and appid "34" the key is "12_34".
     */
    public static void initSDK(Context pContext, String cpsid, String appid) {

        String puid = com.base.id.Puid.getPuid(pContext);
        Log.e("LManager", "puid from com.seldaria.jmdata.id.Puid.getPuid:" + puid);
        initAdsLog(pContext, cpsid, appid, puid);
        Log.i("BraneLinSDK", "initSDK without puid" + "--" +
                        "InterFaceSDKVersion" + ":" + InterFaceSDKVersion);
        String puidStr = com.galvono.LManager.getPuid(pContext);

        LansaNia.getAbSettingFromServer(cpsid + "_" + appid, puidStr, pContext);
    }

    public static void initSDK(Context pContext, String cpsid, String appid, String puid) {
        // Injected before anything else so that LManager uses the caller's puid rather than
        // deriving one.
        com.galvono.LManager.injectPuid(puid);
        Log.i("LManager", "initSDK" + " " +
                "with" + " " + "puid:" + puid + "--" + "InterFaceSDKVersion" + ":" + InterFaceSDKVersion);
        initAdsLog(pContext, cpsid, appid, puid);
        LansaNia.getAbSettingFromServer(cpsid + "_" + appid, puid, pContext);
    }

    /**
     * Sets the shared HeaderManager headers first and starts JMData before initAds, so ad events
     * forwarded to JMData.onEvent arrive after JMData.init.
     */
    public static void initAdsLog(Context context, String cpsid, String appid, String puid) {
        Log.i("LManager", "JinitAdsLog" + "--" + "cpid" + ":" + cpsid + "---" + "gameid" + ":" + appid);
        // dynamic device info
        HeaderManager.getInstance().init(context, cpsid + "_" + appid);
        // Both version headers are fixed at "1" regardless of InterFaceSDKVersion.
        HeaderManager.getInstance().putHeader("sdk_version", Integer.toString(1));
        HeaderManager.getInstance().putHeader("cp_content_version", "1");
        HeaderManager.getInstance().putHeader("device-id", puid);

        // The fingerprint completes asynchronously, so requests sent before onFinish carry no idfa
        // header; it is added only when the value exists and is not the literal "NULL".
        FingerInfo.getFinger(context).complete(context, new FingerInfo.CompleteListener() {
            @Override
            public void onFinish(FingerInfo finger) {
                if (finger != null && finger.getIdfa() != null && !finger.getIdfa().equals("NULL")) {
                    HeaderManager.getInstance().putHeader("idfa", finger.getIdfa());
                }
            }
        });

        // JMData gets the same cpsid, appid and puid that were put into the headers above.
        JMData.init(context, JMConfiguration.init(cpsid, appid)
                .setPostUrl("https://light-client-log.sdk.example/clientlog/light_client_log")
                .setTimeUrl("https://light-client-log.sdk.example/time").setPostMaskKey("YOUR_POST_MASK_KEY")
                .setPUID(puid));
        Log.i("LManager", "JinitAdsLog" + "--" + "cpid" + ":" + cpsid + "---" + "gameid" + ":" + appid);

        // Every ad event raised through LManager is passed on unchanged to JMData.onEvent.
        initAds(context, cpsid + "_" + appid, puid, new LansaNia.AdsEventInterface() {
            @Override
            public void onEvent(String eventId, Map<String, Object> map) {
                JMData.onEvent(eventId, map);
            }
        });
        Log.i("LManager", "JMData init success");

    }

    /**
     * Injects the puid and installs the event interface before logging and requesting A/B
     * settings, so callbacks raised by that request already reach pAdsEventInterface.
     */
    public static void initAds(Context pMainActivity, String adsKey, String puid, final LansaNia.AdsEventInterface
            pAdsEventInterface) {

        com.galvono.LManager.injectPuid(puid);

        // Only static field assignments happen here; the catch logs and continues, and the A/B
        // request below still runs.
        try {
            com.galvono.LManager.sendEventBySDk = true;
            com.galvono.LManager.mAdsEventInterface = pAdsEventInterface;
        } catch (Exception e) {
            Log.e("LManager", "Can't not init log");
            e.printStackTrace();
        }
        // pMainActivity must be non-null because its package name is read here.
        com.galvono.LManager.ilog("BraneLinSDK" + "---" + "initAds" + " " + "with" + " " + "puid:" + puid + "--" + "InterFaceSDKVersion" + ":" + InterFaceSDKVersion + "--" + "pn" + ":" + pMainActivity.getPackageName());

        LansaNia.getAbSettingFromServer(adsKey, puid, pMainActivity);

    }

    public static void showUpltvDebugView(Context context) {

    }

    /**
     * Passed straight to AdMasterManager; it has no effect on the JMData endpoints configured in
     * initAdsLog.
     */
    public static void resetAdsHost(boolean pUseDebugHost) {
        AdMasterManager.useDebugHost(pUseDebugHost);
    }

    public static void resetAdsModelVer() {
        AdMasterManager.useLegacyApiVersion();
    }

    /**
     * Stores the given URL in AdMasterManager.localConfig as is, without checking it.
     */
    public static void RP(String pHostUrl) {
        AdMasterManager.localConfig = pHostUrl;
    }

    /**
     * Only sets AdMasterManager.statusDumpEnabled.
     */
    public static void PL() {
        AdMasterManager.statusDumpEnabled = true;
    }

    /**
     * Unlike setUserId, rejects null or empty ids with an error log and writes LManager.currentUid
     * directly instead of calling LManager.setUserId.
     */
    public static void setUserID(String pUserID) {
        if (pUserID == null || pUserID.length() <= 0) {
            Log.e("LManager", "setUserID params is null");
            return;
        }
        Log.i("LManager", "set uid:" + pUserID);
        com.galvono.LManager.currentUid = pUserID;
    }


    public static String upltvShowingEntry = "";

    /**
     * Returns "unkonw" when no entry has been stored, otherwise the stored entry string.
     */
    public static String getUPltvGameEntry() {
        if (upltvShowingEntry == null || upltvShowingEntry.length() == 0) {
            return "unkonw";
        }
        return upltvShowingEntry;
    }

    /**
     * Static so the adapter closures always read the most recently set game listener; setting null
     * silences callbacks without removing the adapter.
     */
    private static BraneLinRewardedVideoListener mBraneLinRewardedVideoListener = null;
    private static BraneLinInterstitial.BraneLinInterstitialAdListener mBraneLinInterstitialAdListener = null;

    /**
     * Looks the tracing class up by name so no compile-time dependency is needed; a missing class,
     * method or failed call is caught and logged, and the single tag is wrapped in a one-element
     * list.
     */
    public static void setSoomlaTag(String pTag) {
        try {
            List<String> tags = new ArrayList<String>();
            tags.add(pTag);
            Class SoomlaTraceback = Class.forName("com.soomla.traceback.SoomlaTraceback");
            Method getInstance = SoomlaTraceback.getMethod("getInstance");
            Method addTags = SoomlaTraceback.getMethod("addTags", List.class);
            addTags.invoke(getInstance.invoke(SoomlaTraceback), tags);
            Log.i("LManager", "setSoomlaTag--finish:" + pTag);
        } catch (Exception e) {
            Log.e("LManager", "setSoomlaTag--Error:" + e.getMessage());

        }
    }

    public static void loadRewardedVideo(String entry) {
        // Each load uses the same fixed request parameters; only the entry varies.
        LansaNiaRewardedVideoManager.RequestParameters parameters = new LansaNiaRewardedVideoManager.RequestParameters("", "", null, "sample_app_customer_id");
        LansaNiaRewardedVideos.loadRewardedVideo(entry, parameters);
    }

    /**
     * Returns false when useUpltv is set, and also when the library throws, so a failure looks the
     * same as no ad.
     */
    public static boolean hasRewardedVideo(final String entry) {
        if (useUpltv) {
            return false;
        }
        boolean re = false;
        try {
            re = LansaNiaRewardedVideos.hasRewardedVideo(entry);
        } catch (Exception e) {

        }
        return re;
    }

    public static void showVideoAd(final String entry) {
        showVideoAd(entry, null);
    }

    /**
     * The Activity is stored before the show is posted, so the show code can read it back via
     * getShowEntryActivity with the same entry and video type. A null activity overwrites any
     * earlier one for this entry.
     */
    public static void showVideoAd(final String entry, final Activity activity) {
        addShowEntryActivity(entry, LManager.AD_TYPE_VIDEO, activity);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!useUpltv) {
                    LansaNiaRewardedVideos.showRewardedVideo(entry);
                }
            }
        });
    }

    /**
     * Registers both containers under the interstitial type before posting, then shows on the main
     * thread.
     */
    public static void showInterstitialAd(final String entry, final Activity activity, final ViewGroup viewGroup) {
        if (db) {
            Log.i("LManager", "game call showInterstitialAd entry:" + entry);
        }
        addShowEntryActivity(entry, LManager.AD_TYPE_INSERT, activity);
        addShowEntryViewGroup(entry, LManager.AD_TYPE_INSERT, viewGroup);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!useUpltv) {
                    LansaNiaInterstitial.ShowInterstitial(entry);
                }
            }
        });
    }

    public static void showInterstitialAd(String entry) {
        showInterstitialAd(entry, null, null);
    }

    /**
     * Library exceptions are swallowed and reported as false; with db set both the call and its
     * result are logged.
     */
    public static boolean hasInterstitial(String entry) {
        if (db) {
            Log.i("LManager", "game call hasInterstitial:" + entry);
        }
        if (useUpltv) {
            return false;
        }
        boolean re = false;
        try {
            re = LansaNiaInterstitial.hasInterstitial(entry);
        } catch (Exception e) {

        }
        if (db) {
            Log.i("LManager", "game call hasInterstitial entry:" + entry + "--result:" + re);
        }
        return re;
    }

    public static boolean hasNativeAd(String adentry) {
        return LansaNiaNative.hasNativeAd(adentry);
    }

    /**
     * Forwards rowIndex and padding unchanged; no layout checks happen here.
     */
    public static void showNativeAdFixed(String adentry, int rowIndex, float padding) {

        LansaNiaNative.showNativeAdFixed(adentry, rowIndex, padding);
    }

    public static void closeNativeAd(String adentry) {
        LansaNiaNative.closeNativeAd(adentry);
    }

    public static void setNativeListener(BranelinSDKNativeAdListener listener) {
        LansaNiaNative.setGameNativeListener(listener);
    }

    /**
     * Shows by banner type through JDBannerManager, whereas the entry overload below only records
     * containers and shows nothing.
     */
    public static void showBanner(int pBannerType) {
        JDBannerManager.showBanner(pBannerType);
    }

    /**
     * Only stores the Activity and ViewGroup under the banner key for later lookup; it does not
     * trigger a banner itself.
     */
    public static void showBanner(String entry, final Activity activity, final ViewGroup viewGroup) {
        com.branelin.BraneLinSDK.addShowEntryActivity(entry, LManager.AD_TYPE_BANNER, activity);
        com.branelin.BraneLinSDK.addShowEntryViewGroup(entry, LManager.AD_TYPE_BANNER, viewGroup);
    }

    public static void dismissBanner() {
        JDBannerManager.dismissBanner();
    }


    public static void setInterstitialListener(final BraneLinInterstitial.BraneLinInterstitialAdListener pBraneLinInterstitialAdListener) {
        mBraneLinInterstitialAdListener = pBraneLinInterstitialAdListener;
        // A new adapter is installed on every call; each callback reports the entry via
        // getCurrentTryToShowGameEntry, and any exception from the game listener or from reading
        // the entry is swallowed so it never propagates into the ad library.
        LansaNiaInterstitial.setGameInterstitialListener(new LansaNiaInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(LansaNiaInterstitial lansaNiaInterstitial) {
                try {
                    if (mBraneLinInterstitialAdListener != null) {
                        mBraneLinInterstitialAdListener.onInterstitialLoaded(lansaNiaInterstitial.getCurrentTryToShowGameEntry());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialFailed(LansaNiaInterstitial lansaNiaInterstitial, LansaNiaErrorCode lansaNiaErrorCode) {
                try {
                    if (mBraneLinInterstitialAdListener != null) {
                        // Errors are flattened into the int code plus the error code's toString.
                        mBraneLinInterstitialAdListener.onInterstitialFailed(lansaNiaInterstitial.getCurrentTryToShowGameEntry(), lansaNiaErrorCode.getIntCode(), lansaNiaErrorCode.toString());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialShown(LansaNiaInterstitial lansaNiaInterstitial) {
                try {
                    if (mBraneLinInterstitialAdListener != null) {
                        mBraneLinInterstitialAdListener.onInterstitialShown(lansaNiaInterstitial.getCurrentTryToShowGameEntry());
                    }
                } catch (Exception e) {

                }


            }

            @Override
            public void onInterstitialClicked(LansaNiaInterstitial lansaNiaInterstitial) {
                try {
                    if (mBraneLinInterstitialAdListener != null) {
                        mBraneLinInterstitialAdListener.onInterstitialClicked(lansaNiaInterstitial.getCurrentTryToShowGameEntry());
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onInterstitialDismissed(LansaNiaInterstitial lansaNiaInterstitial) {
                try {
                    if (mBraneLinInterstitialAdListener != null) {
                        mBraneLinInterstitialAdListener.onInterstitialDismissed(lansaNiaInterstitial.getCurrentTryToShowGameEntry());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public static void setRewardedVideoListener(final BraneLinRewardedVideoListener pBraneLinRewardedVideoListener) {
        mBraneLinRewardedVideoListener = pBraneLinRewardedVideoListener;
        // Installs a fresh adapter on each call; entries are passed through as given, and errors
        // are split into int code and text as for interstitials.
        LansaNiaRewardedVideos.setGameRewardedVideoListener(new LansaNiaRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String entry) {
                try {
                    if (mBraneLinRewardedVideoListener != null) {
                        mBraneLinRewardedVideoListener.onRewardedVideoLoadSuccess(entry);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String entry, @NonNull LansaNiaErrorCode errorCode) {
                try {
                    if (mBraneLinRewardedVideoListener != null) {
                        mBraneLinRewardedVideoListener.onRewardedVideoLoadFailure(entry, errorCode.getIntCode(), errorCode.toString());
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onRewardedVideoStarted(@NonNull String entry) {
                try {
                    if (mBraneLinRewardedVideoListener != null) {
                        mBraneLinRewardedVideoListener.onRewardedVideoStarted(entry);
                    } else {
                        // Only this callback logs when no game listener is set; the others return
                        // silently.
                        Log.e("LManager", "onRewardedVideoStarted" + "--" + "Error lis null");
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String entry, @NonNull LansaNiaErrorCode errorCode) {
                try {
                    if (mBraneLinRewardedVideoListener != null) {
                        mBraneLinRewardedVideoListener.onRewardedVideoPlaybackError(entry, errorCode.getIntCode(),errorCode.toString());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String entry) {
                try {
                    if (mBraneLinRewardedVideoListener != null) {
                        mBraneLinRewardedVideoListener.onRewardedVideoClicked(entry);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String entry) {
                try {
                    if (mBraneLinRewardedVideoListener != null) {
                        mBraneLinRewardedVideoListener.onRewardedVideoClosed(entry);
                    }
                } catch (Exception e) {

                }
            }

            // One completion can cover several entries; the game listener gets one
            // onRewardedVideoCompleted per entry, and the inner try lets the remaining entries be
            // reported even if one call throws.
            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> entry,
                                                 @NonNull LansaNiaReward entryData) {
                try {
                    if (mBraneLinRewardedVideoListener != null) {
                        for (String adentry : entry) {
                            try {
                                mBraneLinRewardedVideoListener.onRewardedVideoCompleted(adentry);
                            } catch (Exception e) {

                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Keyed by getAdMapKeyString; weak references let an Activity or ViewGroup be
     * garbage-collected while still registered, so a later lookup may yield null.
     */
    public static HashMap<String, LansaNiaInterstitial> mapInterstitial = new HashMap<>();
    public static HashMap<String, WeakReference<Activity>> mapAdsActivityContainer = new HashMap<String, WeakReference<Activity>>();
    public static HashMap<String, WeakReference<ViewGroup>> mapAdsViewGroupContainer = new HashMap<String, WeakReference<ViewGroup>>();

    /**
     * A null Activity stores a null value rather than removing the key, replacing any reference
     * previously stored for this entry and type.
     */
    public static void addShowEntryActivity(String entry, String adType, Activity mActivity) {
        if (mActivity == null) {
            Log.e("LManager", "addShowEntryActivity---mActivity is null ");
            if (mapAdsActivityContainer != null) {
                mapAdsActivityContainer.put(getAdMapKeyString(entry, adType), null);
            }
        } else {
            Log.e("LManager", "addShowEntryActivity---mActivity: " + mActivity.getLocalClassName());

            WeakReference<Activity> activityWeakReference = new WeakReference<>(mActivity);
            if (mapAdsActivityContainer != null) {
                mapAdsActivityContainer.put(getAdMapKeyString(entry, adType), activityWeakReference);
            }
        }

    }

    /**
     * Returns null when the key is absent or the Activity has been collected; a key stored with a
     * null value makes the get(key).get() chain throw, which the catch logs and turns into null.
     */
    public static Activity getShowEntryActivity(String entry, String adType) {
        try {
            String key = getAdMapKeyString(entry, adType);
            if (mapAdsActivityContainer != null && mapAdsActivityContainer.size() != 0) {
                if (mapAdsActivityContainer.containsKey(key)) {
                    return mapAdsActivityContainer.get(key).get();
                }
            }
        } catch (Exception e) {
            Log.e("LManager", "getShowEntryActivity--error");
            e.printStackTrace();
        }
        return null;
    }

    public static void addShowEntryViewGroup(String entry, String adType, ViewGroup mViewGroup) {
        if (mViewGroup == null) {
            Log.e("LManager", "addShowEntryViewGroup---mViewGroup is null ");
            if (mapAdsViewGroupContainer != null) {
                mapAdsViewGroupContainer.put(getAdMapKeyString(entry, adType), null);
            }
        } else {
            WeakReference<ViewGroup> viewGroupWeakReference = new WeakReference<>(mViewGroup);
            if (mapAdsViewGroupContainer != null) {
                mapAdsViewGroupContainer.put(getAdMapKeyString(entry, adType), viewGroupWeakReference);
            }
        }

    }

    /**
     * Same lookup rules as getShowEntryActivity, except a thrown exception returns null without
     * logging.
     */
    public static ViewGroup getShowEntryViewGroup(String entry, String adType) {
        try {
            String key = getAdMapKeyString(entry, adType);
            if (mapAdsViewGroupContainer != null && mapAdsViewGroupContainer.size() != 0) {
                if (mapAdsViewGroupContainer.containsKey(key)) {
                    return mapAdsViewGroupContainer.get(key).get();
                }
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Joins entry and ad type with an underscore, so entry "level_end" and type "X" give
     * "level_end_X"; an entry that already contains underscores can produce the same key as a
     * different entry/type pair.
     */
    public static String getAdMapKeyString(String entry, String adType) {
        String result = entry + "_" + adType;
        Log.i("LManager", "getAdMapKeyString:" + result);
        return result;
    }

    /**
     * Each lifecycle hook is forwarded to LansaNia only when useUpltv is false.
     */
    public static void onPause(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onPause(activity);
        }
    }

    public static void onStart(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onStart(activity);
        }
    }

    public static void onStop(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onStop(activity);
        }
    }

    public static void onResume(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onResume(activity);
        }
    }

    public static void onDestroy(@NonNull Activity activity) {
        if (!useUpltv) {
            LansaNia.onDestroy(activity);
        }

    }

    /**
     * Only registers the listener with LansaNia; the parameters arrive through its callbacks, not
     * as a return value.
     */
    public static void getInGameOnlineParams(final LansaNia.InGameOnlineParamsListener pListener) {
        LansaNia.setInGameOnlineParamsListener(pListener);
    }

    public static AbTagListener mOnGetAbTagListener = null;


    public interface AbTagListener {
    }
}
