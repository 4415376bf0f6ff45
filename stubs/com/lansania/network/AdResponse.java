/*
 * Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): one answer of its ad network for an ad unit.
 * The stand-in network is LansaNia's own ("jmopub") and fills every load.
 */
package com.lansania.network;

import com.base.util.ThreadUtil;
import com.galvono.LManager;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class AdResponse {
    private final String adUnitId;

    public AdResponse(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad for the unit: reports the load to LManager's hooks and answers on the main thread. */
    public static void load(final String adType, final String adUnitId, final Consumer<AdResponse> filled) {
        LManager.LansaniaStartLoadAd(adType, adUnitId, UUID.randomUUID().toString());
        ThreadUtil.runOnMainThread(() -> {
            AdResponse response = new AdResponse(adUnitId);
            LManager.LansaniaNetReturnLoadAd(adType, adUnitId, Collections.singletonList(response));
            LManager.deliverResponse(response);
            filled.accept(response);
            LManager.LansaniaSuccLoadAd(adType, adUnitId, response);
        }, 0);
    }

    public String getNetworkType() {
        return "jmopub";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No custom event: the ad comes from the network itself. */
    public String getCustomEventClassName() {
        return null;
    }

    public Map<String, String> getServerExtras() {
        return Collections.singletonMap("placementId", adUnitId);
    }

    public String getClickTrackingUrl() {
        return null;
    }
}
