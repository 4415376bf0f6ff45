/*
 * Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): rewarded videos by ad unit. Every load fills;
 * every show plays to the end: started, completed, closed, each reported to LManager's play hooks.
 */
package com.lansania.mobileads;

import android.location.Location;

import com.galvono.LManager;
import com.lansania.common.LansaNiaReward;
import com.lansania.common.MediationSettings;
import com.lansania.network.AdResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LansaNiaRewardedVideoManager {
    private static final Map<String, AdResponse> loaded = new HashMap<String, AdResponse>();
    private static LansaNiaRewardedVideoListener videoListener;

    public static class RequestParameters {
        public RequestParameters(String keywords, String userDataKeywords, Location location, String customerId) {
        }
    }

    public static void setVideoListener(LansaNiaRewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void loadVideo(final String adUnitId, RequestParameters parameters, MediationSettings... settings) {
        AdResponse.load(LManager.AD_TYPE_VIDEO, adUnitId, response -> {
            loaded.put(adUnitId, response);
            if (videoListener != null) {
                videoListener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasVideo(String adUnitId) {
        return loaded.containsKey(adUnitId);
    }

    public static void showVideo(String adUnitId) {
        if (videoListener == null) {
            return;
        }
        AdResponse response = loaded.remove(adUnitId);
        if (response == null) {
            videoListener.onRewardedVideoPlaybackError(adUnitId, LansaNiaErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        LManager.LansaniaStartPlayAd(LManager.AD_TYPE_VIDEO, adUnitId, null, response);
        videoListener.onRewardedVideoStarted(adUnitId);
        LManager.LansaNiaFinishPlayAd(LManager.AD_TYPE_VIDEO, adUnitId, null, response);
        videoListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), LansaNiaReward.success("", 0));
        LManager.closePlayAd(LManager.AD_TYPE_VIDEO, adUnitId, null, response);
        videoListener.onRewardedVideoClosed(adUnitId);
    }
}
