/*
 * Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): the fork's banner manager. The network fills
 * every banner; showing and dismissing it are reported to LManager's play hooks under the "banner" unit.
 */
package com.lansania.mobileads;

import com.galvono.LManager;
import com.lansania.network.AdResponse;

public class JDBannerManager {
    private static final String AD_UNIT = "banner";
    private static AdResponse showing;

    public static void showBanner(int bannerType) {
        if (showing == null) {
            showing = new AdResponse(AD_UNIT);
            LManager.LansaniaStartPlayAd(LManager.AD_TYPE_BANNER, AD_UNIT, AD_UNIT, showing);
        }
    }

    public static void dismissBanner() {
        if (showing != null) {
            LManager.closePlayAd(LManager.AD_TYPE_BANNER, AD_UNIT, AD_UNIT, showing);
            showing = null;
        }
    }
}
