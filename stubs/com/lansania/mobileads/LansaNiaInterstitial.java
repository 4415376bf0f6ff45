/*
 * Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): an interstitial of one ad unit, plus the fork's
 * game-entry statics that show the unit AdMasterManager picks through JDInterstitalManager. Every load fills;
 * every show is shown then dismissed, each reported to LManager's play hooks.
 */
package com.lansania.mobileads;

import android.app.Activity;

import com.galvono.AdMasterManager;
import com.galvono.LManager;
import com.lansania.network.AdResponse;

public class LansaNiaInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(LansaNiaInterstitial interstitial);

        void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode);

        void onInterstitialShown(LansaNiaInterstitial interstitial);

        void onInterstitialClicked(LansaNiaInterstitial interstitial);

        void onInterstitialDismissed(LansaNiaInterstitial interstitial);
    }

    public static class InterstitialView {
        private final String adUnitId;
        final AdViewController mAdViewController = new AdViewController();

        InterstitialView(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }
    }

    public static InterstitialAdListener globalInterstitialListener;
    public final InterstitialView mInterstitialView;
    private InterstitialAdListener listener;
    private String currentTryToShowGameEntry;
    private boolean ready;

    public LansaNiaInterstitial(Activity activity, String adUnitId) {
        mInterstitialView = new InterstitialView(adUnitId);
    }

    public static void setGameInterstitialListener(InterstitialAdListener listener) {
        globalInterstitialListener = listener;
    }

    public static boolean hasInterstitial(String entry) {
        LansaNiaInterstitial interstitial = JDInterstitalManager.cacheMap.get(
                AdMasterManager.getSuitableAdUnit(entry, LManager.AD_TYPE_INSERT));
        return interstitial != null && interstitial.isReady();
    }

    public static void ShowInterstitial(String entry) {
        JDInterstitalManager.showTargetAdunit(entry, AdMasterManager.getSuitableAdUnit(entry, LManager.AD_TYPE_INSERT));
    }

    /** Sets the listener and registers it for the game entry this instance was made with. */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
        JDInterstitalManager.CacheListenerToMap(mInterstitialView.getAdUnitId(), listener);
    }

    public void setInterstitialAdListenerButNotCacheToMap(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Marks an instance the manager owns; the stand-in treats both kinds alike. */
    public void setInsideObject(boolean insideObject) {
    }

    public String getCurrentTryToShowGameEntry() {
        return currentTryToShowGameEntry;
    }

    public void setCurrentTryToShowGameEntry(String entry) {
        currentTryToShowGameEntry = entry;
    }

    public void load() {
        loadInManager();
    }

    public void loadInManager() {
        AdResponse.load(LManager.AD_TYPE_INSERT, mInterstitialView.getAdUnitId(), response -> {
            mInterstitialView.mAdViewController.mAdResponse = response;
            ready = true;
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        return showInManager();
    }

    public boolean showInManager() {
        if (!ready) {
            return false;
        }
        ready = false;
        String adUnitId = mInterstitialView.getAdUnitId();
        AdResponse response = mInterstitialView.mAdViewController.mAdResponse;
        LManager.LansaniaStartPlayAd(LManager.AD_TYPE_INSERT, adUnitId, currentTryToShowGameEntry, response);
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
        LManager.closePlayAd(LManager.AD_TYPE_INSERT, adUnitId, currentTryToShowGameEntry, response);
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        JDInterstitalManager.cacheListenerMap.remove(mInterstitialView.getAdUnitId(), listener);
        listener = null;
        ready = false;
    }
}
