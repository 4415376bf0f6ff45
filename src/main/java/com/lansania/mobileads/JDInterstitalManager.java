/*
 * Keeps one LansaNiaInterstitial per ad unit ID in cacheMap, created and loaded by
 * LoadInterstitial and shown by showTargetAdunit, which first tags it with the requesting game
 * entry. Every interstitial created here reports to the shared dispatchListener, which reads that
 * tag back and forwards shown, clicked and dismissed events to the global listener and to the
 * listener that CacheListenerToMap stored under the same entry. Dismissal also updates daily show
 * counters in AdMasterManager. A game entry's listener is reached only when the same string is
 * passed to both CacheListenerToMap and showTargetAdunit.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.util.Log;

import com.lansania.common.util.ReflectionTarget;
import com.galvono.AdMasterManager;
import com.galvono.LManager;

import java.util.HashMap;

public class JDInterstitalManager {
    /**
     * One listener is shared by every interstitial created here and routes events by the game
     * entry recorded on the interstitial, not by ad unit, so several game entries can use the same
     * unit. Load success and failure are dropped here and reach no game-entry listener.
     */
    private static LansaNiaInterstitial.InterstitialAdListener dispatchListener = new LansaNiaInterstitial.InterstitialAdListener() {
        @Override
        public final void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
        }

        @Override
        public final void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {
        }

        @Override
        public final void onInterstitialShown(LansaNiaInterstitial interstitial) {
            // A null or empty entry means no per-entry listener can be chosen, so only the global
            // listener is told and an error is logged.
            String gameEntry = interstitial.getCurrentTryToShowGameEntry();
            if (gameEntry != null && gameEntry.length() > 0) {
                if (LansaNiaInterstitial.globalInterstitialListener != null) {
                    LansaNiaInterstitial.globalInterstitialListener.onInterstitialShown(interstitial);
                }
                // The containsKey check guards the get, so an entry with no stored listener simply
                // gets no per-entry callback.
                if (cacheListenerMap.containsKey(gameEntry)) {
                    cacheListenerMap.get(gameEntry).onInterstitialShown(interstitial);
                }
            } else {
                if(LansaNiaInterstitial.globalInterstitialListener != null)
                {
                    LansaNiaInterstitial.globalInterstitialListener.onInterstitialShown(interstitial);
                }
                LManager.elog("can't not fing onInterstitialShown null");
            }
        }

        @Override
        public final void onInterstitialClicked(LansaNiaInterstitial interstitial) {
            String gameEntry = interstitial.getCurrentTryToShowGameEntry();
            if (gameEntry != null && gameEntry.length() > 0) {
                if (LansaNiaInterstitial.globalInterstitialListener != null) {
                    LansaNiaInterstitial.globalInterstitialListener.onInterstitialClicked(interstitial);
                }
                if (cacheListenerMap.containsKey(gameEntry)) {
                    cacheListenerMap.get(gameEntry).onInterstitialClicked(interstitial);
                }
            } else {
                if(LansaNiaInterstitial.globalInterstitialListener != null)
                {
                    LansaNiaInterstitial.globalInterstitialListener.onInterstitialClicked(interstitial);
                }
                LManager.elog("can't not fing onInterstitialClicked null");
            }
        }

        @Override
        public final void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
            //每天展示计数
            if (AdMasterManager.interstitialStrategyEnabled) {
                // Updated only while the strategy flag is on, and on dismissal rather than on
                // show, so an ad that is shown but never dismissed adds nothing to the global
                // "ins" count or the timestamp.
                AdMasterManager.lastInterstitialDismissTime = System.currentTimeMillis();

                //全局插屏每日展示计数
                AdMasterManager.addDailyShowCount("ins", null);
            }
            // The per-network count is added whether or not the strategy flag is on, and is
            // skipped when the view controller or its ad response is absent.
            AdViewController viewController = interstitial.mInterstitialView.mAdViewController;
            if (viewController != null && viewController.mAdResponse != null) {
                String networkType = viewController.mAdResponse.getNetworkType();
                Log.d("LManager", "JDInterstitialManager---插屏结束:" + networkType + "次数加1");
                /// 当前广告源的每日插屏计数
                AdMasterManager.addDailyShowCount("ins", networkType);
            }

            // The counters are updated before any listener runs, so a listener that reads the
            // daily counts during dismissal already sees this show included.
            String gameEntry = interstitial.getCurrentTryToShowGameEntry();
            if (gameEntry != null && gameEntry.length() > 0) {
                if (LansaNiaInterstitial.globalInterstitialListener != null) {
                    LansaNiaInterstitial.globalInterstitialListener.onInterstitialDismissed(interstitial);
                }
                if (cacheListenerMap.containsKey(gameEntry)) {
                    cacheListenerMap.get(gameEntry).onInterstitialDismissed(interstitial);
                }
            } else {
                if(LansaNiaInterstitial.globalInterstitialListener != null)
                {
                    LansaNiaInterstitial.globalInterstitialListener.onInterstitialDismissed(interstitial);
                }
                LManager.elog("can't not fing onInterstitialDismissed null");
            }
        }
    };

    private static HashMap<String, LansaNiaInterstitial> interstitialMap = new HashMap<>();
    /**
     * Maps ad unit ID to interstitial; filled only by LoadInterstitial and read by
     * showTargetAdunit. It is public and non-final, so the methods below recreate it if it has
     * been set to null.
     */
    public static HashMap<String, LansaNiaInterstitial> cacheMap = new HashMap<>();
    /**
     * Maps game entry to listener; written by CacheListenerToMap and read by dispatchListener.
     */
    public static HashMap<String, LansaNiaInterstitial.InterstitialAdListener> cacheListenerMap = new HashMap<>();


    /**
     * Reuses the interstitial already cached for this ad unit, so the activity is used only on the
     * first call for a given ID and later calls keep the original instance. The dispatch listener
     * is set again and a load is started on every call.
     */
    @ReflectionTarget
    public static void LoadInterstitial(String adunitID, Activity activity) {
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }
        LansaNiaInterstitial interstitial = null;
        if (cacheMap.containsKey(adunitID)) {
            interstitial = cacheMap.get(adunitID);
        } else {
            interstitial = new LansaNiaInterstitial(activity, adunitID);
            interstitial.setInsideObject(true);
            cacheMap.put(adunitID, interstitial);
        }
        // jd 插屏 先只传不缓存 回调监听器 都只走下面的
        // 统一回调分发监听器
        interstitial.setInterstitialAdListenerButNotCacheToMap(dispatchListener);
        interstitial.loadInManager();
    }
    /**
     * Returns false for an empty ad unit, a null map, an unknown ID or a null cached value;
     * otherwise it returns the result of showInManager. Example: after LoadInterstitial("unitA",
     * a), showTargetAdunit("level_end", "unitA") tags unitA's interstitial with "level_end", and
     * its dismissal then reaches the listener stored under "level_end".
     */
    public static boolean showTargetAdunit(String gameentry, String adunitID)
    {
        LManager.elog("showTargetAdunit:gameEntry:"+gameentry+"--adunitID:"+adunitID);
        if(adunitID == null || adunitID.length() == 0)
        {
            return false;
        }
        if(cacheMap == null)
        {
            LManager.elog("showTargetAdunit:gameEntry:"+gameentry+"--adunitID:"+adunitID+"--cacheMap is null return");
            return false;
        }
        if(cacheMap.containsKey(adunitID))
        {
            LansaNiaInterstitial interstitial = cacheMap.get(adunitID);
            if(interstitial != null) {
                // Must come before showInManager so that callbacks fired while showing can already
                // find the entry.
                interstitial.setCurrentTryToShowGameEntry(gameentry);
                return interstitial.showInManager();
            }
            else {
                LManager.elog("showTargetAdunit:gameEntry:"+gameentry+"--adunitID:"+adunitID+"--cacheMap not contain LansaNiaInterstitial adunitId:"+adunitID);
                return false;
            }
        }
        else
        {
            LManager.elog("showTargetAdunit:gameEntry:"+gameentry+"--adunitID:"+adunitID+"--cacheMap not contain adunitId:"+adunitID);
            return false;
        }
    }
    /**
     * Ignores a null listener or a null or empty entry without any log; a repeat call for the same
     * entry replaces the earlier listener.
     */
    public static void CacheListenerToMap(String gameentry, LansaNiaInterstitial.InterstitialAdListener listener)
    {
        if(cacheListenerMap == null)
        {
            cacheListenerMap = new HashMap<>();
        }
        if(listener!= null && gameentry != null && gameentry.length() != 0) {
            cacheListenerMap.put(gameentry,listener);
        }
    }

}
