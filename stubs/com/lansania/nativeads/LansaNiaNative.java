/*
 * Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): native ads by game entry. The network fills
 * every entry that is not already showing one; shows and closes reach LManager's play hooks and the
 * game's native listener.
 */
package com.lansania.nativeads;

import com.branelin.BranelinSDKNativeAdListener;
import com.galvono.LManager;
import com.lansania.network.AdResponse;

import java.util.HashMap;
import java.util.Map;

public class LansaNiaNative {
    private static final Map<String, AdResponse> showing = new HashMap<String, AdResponse>();
    private static BranelinSDKNativeAdListener gameListener;

    public static void setGameNativeListener(BranelinSDKNativeAdListener listener) {
        gameListener = listener;
    }

    public static boolean hasNativeAd(String entry) {
        return !showing.containsKey(entry);
    }

    public static void showNativeAdFixed(String entry, int rowIndex, float padding) {
        if (!hasNativeAd(entry)) {
            return;
        }
        AdResponse response = new AdResponse(entry);
        showing.put(entry, response);
        LManager.LansaniaStartPlayAd(LManager.AD_TYPE_NATIVE, entry, entry, response);
        if (gameListener != null) {
            gameListener.onNativeAdDidShown(entry);
        }
    }

    public static void closeNativeAd(String entry) {
        AdResponse response = showing.remove(entry);
        if (response != null) {
            LManager.closePlayAd(LManager.AD_TYPE_NATIVE, entry, entry, response);
            if (gameListener != null) {
                gameListener.onNativeAdDismissed(entry);
            }
        }
    }
}
