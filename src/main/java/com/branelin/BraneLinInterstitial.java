/*
 * Adapts a LansaNiaInterstitial ad to the app's own listener interface. The constructor creates
 * the inner ad for one entry, setLister bridges its five callbacks to a
 * BraneLinInterstitialAdListener, and load, isReady, show and destroy forward to the inner ad.
 * Each forwarded callback names its source by the inner view's ad unit id. isReady and show both
 * report false while BraneLinSDK.useUpltv is set, without consulting the inner ad.
 */
package com.branelin;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.base.IPublic;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.mobileads.LansaNiaInterstitial;

public class BraneLinInterstitial implements IPublic {

    public static String TAG = "BraneLinInterstitial";
    private LansaNiaInterstitial mInterstitial;
    private String mEntry;
    /**
     * Read afresh on every callback through the outer instance, so a null value turns all five
     * callbacks into no-ops.
     */
    private BraneLinInterstitialAdListener listener;

    public interface BraneLinInterstitialAdListener extends IPublic {

        void onInterstitialLoaded(String adNetworkName);

        void onInterstitialFailed(String adNetworkName, int code, String errorMsg);

        void onInterstitialShown(String adNetworkName);

        void onInterstitialClicked(String adNetworkName);

        void onInterstitialDismissed(String adNetworkName);
    }

    public BraneLinInterstitial(@NonNull Activity activity, @NonNull String entry) {
        mEntry = entry;
        mInterstitial = new LansaNiaInterstitial(activity, entry);
    }

    /**
     * Call setLister before this, since load outcomes are reported only through the adapter that
     * setLister installs.
     */
    public void load() {
        if (mInterstitial != null)
            mInterstitial.load();
    }

    /**
     * Each call installs a new adapter on the inner ad; any exception from the listener or from
     * reading the ad unit id is caught and dropped inside the callback, so it never reaches the
     * inner ad's caller.
     */
    public void setLister(BraneLinInterstitialAdListener listener) {
        this.listener = listener;
        mInterstitial.setInterstitialAdListener(new LansaNiaInterstitial.InterstitialAdListener() {
            @Override
            public final void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
                try {
                    if (BraneLinInterstitial.this.listener != null) {
                        BraneLinInterstitial.this.listener.onInterstitialLoaded(interstitial.mInterstitialView.getAdUnitId());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public final void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {
                try {
                    if (BraneLinInterstitial.this.listener != null) {
                        // The error arrives as its integer code, with its toString() text used as
                        // the message.
                        BraneLinInterstitial.this.listener.onInterstitialFailed(interstitial.mInterstitialView.getAdUnitId(), errorCode.getIntCode(), errorCode.toString());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public final void onInterstitialShown(LansaNiaInterstitial interstitial) {
                try {
                    if (BraneLinInterstitial.this.listener != null) {
                        BraneLinInterstitial.this.listener.onInterstitialShown(interstitial.mInterstitialView.getAdUnitId());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public final void onInterstitialClicked(LansaNiaInterstitial interstitial) {
                try {
                    if (BraneLinInterstitial.this.listener != null) {
                        BraneLinInterstitial.this.listener.onInterstitialClicked(interstitial.mInterstitialView.getAdUnitId());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public final void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
                try {
                    if (BraneLinInterstitial.this.listener != null) {
                        BraneLinInterstitial.this.listener.onInterstitialDismissed(interstitial.mInterstitialView.getAdUnitId());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void destroy() {
        if (mInterstitial != null)
            mInterstitial.destroy();
    }

    public boolean isReady() {
        // While this flag is set the wrapper never reports readiness, whatever the inner ad's
        // state.
        if (BraneLinSDK.useUpltv) {
            return false;
        }
        if (mInterstitial != null) {
            return mInterstitial.isReady();
        }
        return false;
    }

    public boolean show() {
        // Same gate as isReady: with the flag set nothing is shown and false is returned;
        // otherwise the inner ad's result is passed back.
        if (BraneLinSDK.useUpltv) {
            return false;
        }
        if (mInterstitial != null) {
            return mInterstitial.show();
        }
        return false;
    }

    public void showDebugView(Activity context) {
    }
}
