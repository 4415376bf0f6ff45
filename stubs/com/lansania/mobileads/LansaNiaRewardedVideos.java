/*
 * Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): the game-entry face of rewarded videos. The fork
 * hands loads and listeners to JDRewardManager and shows the unit AdMasterManager picks for the entry.
 */
package com.lansania.mobileads;

import com.galvono.AdMasterManager;
import com.galvono.LManager;
import com.lansania.common.MediationSettings;

public class LansaNiaRewardedVideos {
    public static void setGameRewardedVideoListener(LansaNiaRewardedVideoListener listener) {
        JDRewardManager.setGameVideoListener(listener);
    }

    public static void loadRewardedVideo(String entry, LansaNiaRewardedVideoManager.RequestParameters parameters,
                                         MediationSettings... settings) {
        JDRewardManager.loadRewardedVideo(entry, parameters, settings);
    }

    public static boolean hasRewardedVideo(String entry) {
        return LansaNiaRewardedVideoManager.hasVideo(AdMasterManager.getSuitableAdUnit(entry, LManager.AD_TYPE_VIDEO));
    }

    /** Shows the entry's unit, noting which entry it plays for; with no unit the entry gets a playback error. */
    public static void showRewardedVideo(String entry) {
        String adUnitId = AdMasterManager.getSuitableAdUnit(entry, LManager.AD_TYPE_VIDEO);
        if (adUnitId.isEmpty()) {
            adUnitId = entry;
        } else {
            AdMasterManager.setTempValue(adUnitId, entry);
        }
        LansaNiaRewardedVideoManager.showVideo(adUnitId);
    }
}
