/*
 * Analytics-only entry point: onCreate stores a Context that init later uses, and setImeiData
 * reads the same Context. initSDK gets the puid, keeps the context, sets request headers, then
 * waits for the device fingerprint before adding the idfa header, starting JMData and logging an
 * "sdk_init" event with the distributor. The remaining methods forward lifecycle and custom events
 * to JMData.
 */
package com.branelin;

import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.base.device.FingerInfo;
import com.base.id.Puid;
import com.seldaria.jmdata.JMData;
import com.base.log.config.ApplicationContextHolder;
import com.seldaria.jmdata.config.JMConfiguration;
import com.base.network.HeaderManager;

import java.util.HashMap;
import java.util.Map;

public class BranelinAnalysisSDK implements IPublic {
    public static Context mContext;

    /**
     * Needs onCreate first; without a stored Context it logs an error and does nothing.
     */
    public static void init(String distributor, String cpid, String appid) {
        if (mContext == null) {
            Log.e("BranelinAnalysisSDK", "Init Error---Context is null");
            return;
        }
        initSDK(mContext, distributor, cpid, appid);
    }

    public static void initSDK(Context context, String distributor, String cpid, String appid) {
        String puid = Puid.getPuid(context);
        Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK" + "---" + "Puid" + ":" + puid);

        ApplicationContextHolder.holdContext(context);
        HeaderManager.getInstance().init(context, cpid + "_" + appid);
        HeaderManager.getInstance().putHeader("sdk_version", "1.6.10");
        // JMData is initialized only inside this callback, so events logged before the fingerprint
        // completes reach JMData before its init has run.
        FingerInfo.getFinger(context).complete(context, new FingerInfo.CompleteListener() {
            @Override
            public void onFinish(FingerInfo finger) {
                // dynamic device info
                HeaderManager.getInstance().putHeader("idfa", finger.getIdfa());

                // Init data log
                JMData.init(context, JMConfiguration.init(cpid, appid)
                        .setPostUrl("https://analytics-log.example/clientlog/qingci_client_log")
                        .setTimeUrl("https://analytics-log.example/time").setPostMaskKey("YOUR_POST_MASK_KEY")
                        .setPUID(puid));
                Log.d("BranelinAnalysisSDK", "sdk init finish");


                // Sent right after JMData.init in the same callback, so it is the first event this
                // class logs.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("distributor", distributor);
                JMData.onEvent("sdk_init", params);
            }
        });
    }

    public static void onCreate(Context activity) {
        mContext = activity;
    }


    public static void onResume() {
        JMData.onResume();
    }

    public static void onPause() {
        JMData.onPause();
    }


    public static void logCustomEvent(String adNwName, Map params) {
        Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK" + "---" + "logCustomEvent" + ":" + adNwName);
        JMData.onEvent(adNwName, params);
    }

    /**
     * Uses the Context stored by onCreate, so onCreate must run first.
     */
    public static void setImeiData(String imei) {

        FingerInfo.getFinger(mContext).setImei(imei);
        Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK" + "---" + "logSetImeiSuccess");
        JMData.onEvent("set_imei_success", null);
    }

    /**
     * Packs the six values into one map under fixed keys; note "AdEntrance" is capitalized unlike
     * the others, and the backend receives the keys exactly as written.
     */
    public static void logStartPlayAd(String adSource, String adType, String adPlacementId, String adUnitId, String adEntrance, double placementPrice) {

        Log.i("BranelinAnalysisSDK", "BranelinAnalysisSDK" + "---" + "logStartPlayAd" + ":" + adSource + "--" + adType + "--" + adPlacementId + "--" + adUnitId + "--" + adEntrance + "--" + placementPrice);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("adSource", adSource);
        paramsMap.put("adType", adType);
        paramsMap.put("adPlacementId", adPlacementId);
        paramsMap.put("adUnitId", adUnitId);
        paramsMap.put("AdEntrance", adEntrance);
        paramsMap.put("placementPrice", placementPrice);

        JMData.onEvent("ToponStartPlayAd", paramsMap);

    }
}
