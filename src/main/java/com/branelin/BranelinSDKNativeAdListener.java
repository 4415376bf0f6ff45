package com.branelin;

import com.base.IPublic;

/**
 * Each callback receives the ad entry string, so one listener can serve several entries.
 */
public interface BranelinSDKNativeAdListener extends IPublic {
    /* *
     *The event callback of native ad showing completed.
     */
    void onNativeAdDidShown(String entry);

    /* *
     *The native ad clicked.
     */
    void onNativeAdClicked(String entry);

    /* *
     *The ad will dismiss.
     */
    void onNativeAdDismissed(String entry);

}
