/*
 * Collects and reports ad-lifecycle analytics events for an ad mediation layer. Setup methods such
 * as setUpLogger, setUpBaseParams and initLog fill static fields: the context, app version,
 * signing-certificate hash and user ids. getBaseParamsMap copies those fields into a fresh map for
 * every event. Per-ad-unit static maps link the stages of one load: LansaniaStartLoadAd records
 * the start time, loading id and type and resets the waterfall count, deliverResponse and
 * deliverAdapterError add to them, and the success or failure report reads them back. Play reports
 * run start, finish, close, where finish sets a per-unit flag that close reads and then clears.
 */
package com.galvono;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.base.IPublic;
import com.base.device.FingerInfo;
import com.seldaria.jmdata.JMData;
import com.lansania.common.ClientMetadata;
import com.lansania.common.DefaultAdapterClasses;
import com.lansania.common.LansaNia;
import com.lansania.mobileads.LansaNiaError;
import com.lansania.network.AdResponse;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LManager
 *
 * @note 1. The entrance of the log manager
 */
public class LManager implements IPublic {
    /**
     * AD_TYPE_VIDEO is the one value the report methods test for. It swaps the entrance for
     * AdMasterManager.getTempValue(adUnit) in the play and click reports, and in
     * LansaniaFailLoadAd it adds the adapter failure list.
     */
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_INSERT = "interstitial";
    public static final String AD_TYPE_NATIVE = "native";
    public static final String AD_TYPE_VIDEO = "reward";

    public static Method onEvent = null;
    /**
     * Cached by initLog on its first successful lookup, so later calls skip the Class.forName
     * step.
     */
    public static Class classJMData = null;
    public static String TAG = "LManager";
    /**
     * Reported as SdkVersion in every event through getBaseParamsMap and returned by
     * getSdkVersion.
     */
    public static String SdkVersion = "2.5.2";
    /**
     * Both start at "1" and are overwritten from the installed package info by setUpBaseParams
     * (appVersionName also by initLog). Only appVersionName goes into event maps, as version.
     */
    public static String appVersionName = "1";
    public static String appVersionCode = "1";

    /**
     * currentPuid is replaced by setUpBaseParams only for a non-empty value, but injectPuid and
     * setCurrentPuid store anything. currentUid is added to every event map as uid when it is
     * non-empty.
     */
    public static String currentPuid = "";
    public static String currentUid = "";
    public static String pn;
    /**
     * Reported as isemu and emu in every event; this class only reads them, so they keep these
     * defaults unless assigned elsewhere.
     */
    public static int isemu = 0;
    public static String emuInfo = "unknow";
    /**
     * After getSh runs, holds the MD5 hex of the app's first signing certificate, or "error" if
     * that failed; reported as sn.
     */
    public static String sh = "unknow";
    /**
     * One-shot guard for getAdConfigFromServer, so AdMasterManager.init is attempted at most once
     * per process.
     */
    public static Boolean hadInit = false;
    public static String cgi = null;
    public static Context mContext = null;
    /**
     * Gates elog and ilog output. It is false by default, so those logs stay silent until
     * something sets it.
     */
    public static boolean showLoadingLog = false;
    public static Class aClassErawowPlaySDKManager = null;
    public static Method aMethodOnCustomEvent = null;
    /**
     * Reported as googleActive and googleClientVersion in every event; only read in this class.
     */
    static boolean googleserviceFlag = false;
    static String googleserviceVersion = "0";
    /**
     * Chooses the sendEvent route: true sends through mAdsEventInterface, false calls
     * JMData.onEvent directly. initLog resets it to false.
     */
    public static boolean sendEventBySDk = false;

    //获取当前版本号
    public static String getVersionCode(Context context) {
        // Defaults to "1" so a NameNotFoundException still yields a usable string.
        String version = "1";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int; concatenating an empty string turns it into decimal text,
            // e.g. 42 becomes "42".
            version = packInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Error-level log under TAG, written only while showLoadingLog is true.
     */
    public static void elog(String log) {
        try {
            if (showLoadingLog) {
                Log.e(TAG, log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Info-level counterpart of elog with the same showLoadingLog gate; oklog sends every piece
     * through here.
     */
    public static void ilog(String log) {
        try {
            if (showLoadingLog) {
                Log.i(TAG, log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 分批次获取打印log
     * @param {*} str
     * @return {*}
     */
    public static void oklog(String str) {
        try {
            // 每次打印长度
            int segmentSize = 4000;
            // 当前读取下标
            int start = 0;
            // 长度
            int length = str.length();
            // Splits the text at newlines and at most every 4000 characters, writing each piece
            // through ilog. For a 9000-character string with no newline, the inner loop prints
            // [0,4000), [4000,8000) and [8000,9000), then sets start to 9001 and the outer loop
            // ends.
            while (start < length) {
                // 获取下一个换行的下标
                int nextLineIndex = str.indexOf('\n', start);
                // 没有换行
                if (nextLineIndex == -1) {
                    nextLineIndex = length;
                }
                // 循环输出完
                while (true) {
                    // 当前加上长度的索引（规定最大读取长度）
                    int nowLen = Math.min(nextLineIndex, start + segmentSize);
                    // 打印字符串
                    ilog(str.substring(start, nowLen));
                    // 已到换行处，跳过换行继续读取
                    if (nowLen >= nextLineIndex) {
                        // Steps past the newline so it is never printed. For "a\n\nb" the pieces
                        // are "a", an empty string for the blank line, and "b".
                        start = nowLen + 1;
                        break;
                    }
                    // The line is longer than the segment size, so reading continues from the cut
                    // point without skipping a character.
                    start = nowLen;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Map<String, Object> getBaseParamsMap() {
        // A new map on each call, so callers can add event-specific keys without affecting other
        // events.
        Map<String, Object> tMap = new HashMap<String, Object>();
        tMap.put("SdkVersion", SdkVersion);
        tMap.put("os", "ANDROID");
        tMap.put("emu", getEmu());
        tMap.put("isemu", isemu());
        tMap.put("version", appVersionName);
        tMap.put("sn", sh);
        tMap.put("googleActive", googleserviceFlag);
        tMap.put("googleClientVersion", googleserviceVersion);
        // The three AdMasterManager names and the uid are added only when set, so an event map may
        // lack those keys.
        if (AdMasterManager.ruleName != null) {
            tMap.put("ruleName", AdMasterManager.ruleName);
        }
        if (AdMasterManager.roadName != null) {
            tMap.put("roadName", AdMasterManager.roadName);
        }
        if (AdMasterManager.adModelName != null) {
            tMap.put("adModelName", AdMasterManager.adModelName);
        }
        if (currentUid != null && currentUid.length() != 0) {
            tMap.put("uid", currentUid);
        }
        return tMap;

    }

    /**
     * Hashes the first signing certificate of the running package with MD5, stores the hex text in
     * sh and returns it. If getRawSignature gives null or an empty array, the indexing throws and
     * the catch stores "error" instead.
     */
    public static String getSh(Context activity) {
        try {

            String packagename = activity.getPackageName();
            Signature[] rawSignature = getRawSignature(activity, packagename);
            String stringSrc = getSignValidString(rawSignature[0].toByteArray());

            sh = stringSrc;
        } catch (Exception e) {
            sh = "error";
        }
        return sh;
    }

    /**
     * Returns the signatures of the named package. It returns null for a null or empty name, for a
     * package that is not found, or when the package info is null.
     */
    private static Signature[] getRawSignature(Context context, String packageName) {
        if ((packageName == null) || (packageName.length() == 0))
            return null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return packageInfo.signatures;
            }

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }

    /**
     * MD5 digest of the given bytes as lowercase hex; the 16 digest bytes always give a
     * 32-character string.
     */
    private static String getSignValidString(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(bytes);
        return toHexString(messageDigest.digest());
    }

    /**
     * Two lowercase hex digits per byte, or null for a null array.
     */
    public static String toHexString(byte[] contentInBytes) {
        if (contentInBytes == null) {
            return null;
        } else {
            StringBuilder result = new StringBuilder(contentInBytes.length * 2);

            for (int i = 0; i < contentInBytes.length; ++i) {
                // Masking with 255 reads the signed byte as 0 to 255, so byte -1 gives "ff".
                // Single-digit results are zero-padded, so 10 gives "0a" and every byte takes
                // exactly two characters.
                String hexString = Integer.toString(contentInBytes[i] & 255, 16);
                if (hexString.length() == 1) {
                    hexString = '0' + hexString;
                }

                result.append(hexString);
            }

            return result.toString();
        }
    }

    public static String getEmu() {
        return emuInfo;
    }

    public static int isemu() {
        return isemu;
    }


    /**
     * Base parameters plus adUnitId and adType, each only when non-empty; every ad report builds
     * its map through here.
     */
    public static Map<String, Object> getBaseParamsMapWithAdUnitAndAdtype(String adUnit, String adtype) {
        Map<String, Object> tMap = LManager.getBaseParamsMap();


        /*
         * 仅限传值 ：
         *
         * 1. adUnit
         * 2. adType
         * */

        if (adUnit != null && adUnit.length() > 0) {
            tMap.put("adUnitId", adUnit);
        }
        if (adtype != null && adtype.length() > 0) {
            tMap.put("adType", adtype);
        }
        return tMap;
    }


    public static String getSdkVersion() {
        return SdkVersion;
    }

    /**
     * Context stored by setUpBaseParams or initLog; null until one of them has run.
     */
    public static Context getContext() {
        return mContext;
    }

    public static boolean isSendEvenBySDK() {
        return sendEventBySDk;
    }

    /**
     * Ignores null or empty ids, unlike setCurrentUid, which stores any value.
     */
    public static void setUserId(String uid) {
        if (uid != null && uid.length() > 0) {
            currentUid = uid;
        }
    }

    /**
     * 设置log
     *
     * @param context 上下文
     * @param Puid    设备码
     * @param Version SDK 版本号
     * @param cgi     客户id
     */
    public static void setUpLogger(Context context, String Puid, String Version, String cgi) {
        // Joins the SDK version and client id with an underscore into the single cgi string, e.g.
        // version "2.0" and cgi "c1" become "2.0_c1". Any exception from setup or the config
        // request is logged and swallowed.
        try {
            setUpBaseParams(context, Puid, Version + "_" + cgi);

            getAdConfigFromServer(context);
        } catch (Exception e) {
            Log.e(TAG, "setUpLogger-Error:");
            e.printStackTrace();
        }
    }

    /**
     * 设置log
     *
     * @param context 上下文
     * @param Puid    设备码
     * @param cgi     客户id
     */
    public static void setUpLogger(Context context, String Puid, String cgi) {
        // Unlike the four-argument overload, exceptions thrown here are not caught and reach the
        // caller.
        setUpBaseParams(context, Puid, cgi);

        getAdConfigFromServer(context);
    }

    /**
     * 设置
     *
     * @param context 上下文
     * @param Puid    设备码
     * @param cgi     客户id
     */
    public static void setUpBaseParams(Context context, String Puid, String cgi) {

        try {
            // appVersionName keeps its previous value if the package lookup fails.
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // Fills sh; getSh already turns its own failures into the value "error".
            getSh(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appVersionCode = getVersionCode(context);

        Log.i(TAG, "setUpBaseParams-puid:" + Puid);
        if (context == null) {
            elog("setUpBaseParams-mContext:is null");

        } else {
            mContext = context;
            ilog("setUpBaseParams-mContext:not null");
        }
        // cgi is stored as given, null included, while Puid replaces currentPuid only when
        // non-empty.
        LManager.cgi = cgi;
        if (Puid != null && Puid.length() > 0) {
            currentPuid = Puid;
        }
        pn = context.getPackageName();

    }


    /**
     * 初始化appkey等
     */
    public static void getAdConfigFromServer(Context context) {

        // hadInit is set before calling AdMasterManager.init, so a failing init is logged and not
        // retried on a later call.
        if (hadInit == false) {
            hadInit = true;
            try {
                AdMasterManager.init(context);

            } catch (Exception e) {
                elog("classJDAdManager init error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the JMData FingerInfo class by reflection, constructs it with the context and calls
     * its getUid. Any failure along the way, such as a missing class, constructor or method or an
     * invocation error, returns "unknow".
     */
    public static String getPuid(Context con) {
        String puid = "unknow";
        try {
            Class uidManager = Class.forName("com.seldaria.jmdata.common.model.FingerInfo");
            Object localFingerInfo = uidManager.getConstructor(Context.class).newInstance(con);
            Method getUidMethod = uidManager.getMethod("getUid", Context.class);
            puid = (String) getUidMethod.invoke(localFingerInfo, con);
            Log.e("LManager", "getPuid From base:" + puid);
        } catch (Exception e) {
            Log.e("LManager", "getPuid--ERROR");
            return puid;
        }
        return puid;
    }


    /**
     * Overwrites currentPuid with any value, null included.
     */
    public static void injectPuid(String puid) {
        currentPuid = puid;
    }

    /**
     * 初始化jmdata
     */
    public static void initLog(String appId, String appkey, String puid, Context context) {
        try {

            // Configures and starts JMData entirely through reflection.
            // JMConfiguration.init(appId, appkey) builds a configuration, the upload host and an
            // optional PUID are set on it, and JMData.init(context, configuration) starts the
            // library. Any failure is logged through elog and swallowed, so callers cannot tell
            // whether JMData started.
            mContext = context;
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                appVersionName = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // After this, sendEvent calls JMData.onEvent directly instead of going through
            // mAdsEventInterface.
            sendEventBySDk = false;
            Class<?> configClass = Class.forName("com.seldaria.jmdata.config.JMConfiguration");
            Method localInitJMConfiguration = configClass.getMethod("init", String.class, String.class);
            // init is invoked as a static method, so Method.invoke ignores the receiver argument.
            // The return value is the configuration object that the following calls act on.
            Object localJMConfiguration = localInitJMConfiguration.invoke(configClass, appId, appkey);
            Method localSetAnalyticsUploadHost = configClass.getMethod("setAnalyticsUploadHost", String.class);
            localSetAnalyticsUploadHost.invoke(localJMConfiguration, "https://apigateway.example/prod/");
            // setPUID is looked up and called only when a non-empty puid is passed.
            if (puid != null && puid.length() > 0) {
                Method localSetPUID = configClass.getMethod("setPUID", String.class);
                localSetPUID.invoke(localJMConfiguration, puid);
            }
            if (classJMData == null) classJMData = Class.forName("com.seldaria.jmdata.JMData");
            Method localInit = classJMData.getMethod("init", Context.class, configClass);
            // Also a static call, so the configClass receiver is ignored; the configuration built
            // above is passed as the second argument.
            localInit.invoke(configClass, context, localJMConfiguration);

        } catch (Exception ex) {
            elog("Init--JMData---Error");
        }

    }


    /**
     * Maps an ad unit id to its ad type. LansaniaStartLoadAd fills it through setAduitType, and
     * getAdunitType reads it.
     */
    public static HashMap<String, String> map_adUnitType = new HashMap<>();

    public static void setAduitType(String adunit, String adtype) {
        if (map_adUnitType == null) {
            map_adUnitType = new HashMap<>();
        }
        map_adUnitType.put(adunit, adtype);

    }

    /**
     * Returns "unknow" for an ad unit never registered; a null type stored for a known unit comes
     * back as null.
     */
    public static String getAdunitType(String adunit) {
        String adtype = "unknow";
        try {
            if (map_adUnitType.containsKey(adunit)) {
                adtype = map_adUnitType.get(adunit);
            }
        } catch (Exception e) {

        }
        return adtype;
    }


    public static void setCurrentPuid(String puid) {

        LManager.currentPuid = puid;

    }

    public static void setCurrentUid(String uid) {

        LManager.currentUid = uid;

    }

    /**
     * Receives events while sendEventBySDk is true. If it is null in that mode, sendEvent drops
     * the event silently.
     */
    public static LansaNia.AdsEventInterface mAdsEventInterface = null;


    /*
     *初始调用jdAdManger显示loading通知初始化
     * */
    public static void LansaniaInit() {
        try {
            Log.i(TAG, "LansaniaInit");

            // Reports the start of mediation initialization with only the base parameters.
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubInit"), LManager.getBaseParamsMap());
        } catch (Exception e) {
            Log.i(TAG, "LansaniaInit===ERR");
        }
    }

    /*
     *初始调用jdAdManger初始化结束
     * */
    public static void LansaniaInitSucc() {
        try {
            // The advertising id from FingerInfo is only logged, not added to the event. A failure
            // while reading it also skips the event, since both share one try block.
            Log.i(TAG, "LansaniaInitSucc===idfa:" + FingerInfo.getFinger(mContext).getIdfa());
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubInitSucc"), LManager.getBaseParamsMap());
        } catch (Exception e) {
            Log.i(TAG, "LansaniaInitSucc===ERR");
        }
    }

    /**
     * Adds the pair only when key and value are both non-null and non-empty, so absent or blank
     * fields never appear in events. The raw Map type lets it write into the Map<String, Object>
     * event maps.
     */
    private static void CheckNotNullAndAddToMap(String key, String value, Map map) {
        if (key != null && value != null && key.length() > 0 && value.length() > 0) {
            map.put(key, value);
        }
    }

    /*
     * startplay
     * */
    public static void LansaniaStartPlayAd(String adtype, String adUnit, String adentry, AdResponse mAdResponse) {
        // Builds the play-start event from several sources. These are the base fields, ad unit and
        // type, network, placement, three prices parsed from the click-tracking URL, the entrance,
        // the placement price, the AdMasterManager cache status and any jmopub creative fields. It
        // then marks the unit as showing and sends the event. An exception outside the inner try
        // blocks, for example from a null adtype, skips the event entirely.
        try {
            String adEntrance;
            // For rewarded video the entrance comes from AdMasterManager.getTempValue rather than
            // from the adentry argument.
            if (adtype.equals(AD_TYPE_VIDEO)) {
                adEntrance = AdMasterManager.getTempValue(adUnit);
            } else {
                adEntrance = adentry;
            }
            Map<String, Object> tMap = getBaseParamsMapWithAdUnitAndAdtype(adUnit, adtype);

            String adSource = getNetworkType(mAdResponse);
            String adPlacementId = getPlacementId(mAdResponse);
            // Each price is the text between the encoded "key=" and the next encoded "&" in the
            // click-tracking URL, or null when absent, in which case the key is left out.
            String bidPrice = getPriceFromAdResponse(mAdResponse, BID_PRICE);
            String chargePrice = getPriceFromAdResponse(mAdResponse, CHARGE_PRICE);
            String ascPrice = getPriceFromAdResponse(mAdResponse, ASC_PRICE);

            CheckNotNullAndAddToMap("adSource", adSource, tMap);
            CheckNotNullAndAddToMap("adPlacementId", adPlacementId, tMap);
            CheckNotNullAndAddToMap("bidPrice", bidPrice, tMap);
            CheckNotNullAndAddToMap("chargePrice", chargePrice, tMap);
            CheckNotNullAndAddToMap("ascPrice", ascPrice, tMap);
            CheckNotNullAndAddToMap("AdEntrance", adEntrance, tMap);

            // The placement price and the cache status each have their own try block, so a failure
            // there drops only that key, not the event.
            try {
                tMap.put("placementPrice", AdMasterManager.getAdUnitPrice(adUnit));
            } catch (Exception e) {
                Log.e(TAG, "LansaniaStartPlayAd---ERROR");
                e.printStackTrace();
            }
            AddJMopubDataToMap(mAdResponse, tMap);
            try {
                Map<String, String> cacheStatus = AdMasterManager.getCacheStatus(adUnit, adentry, adtype);
                tMap.put("cacheStatus", cacheStatus);
                for (Map.Entry<String, String> item :
                        cacheStatus.entrySet()) {
                }
            } catch (Exception e) {
                Log.e(TAG, "LansaniaStartPlayAd---ERROR");
                e.printStackTrace();
            }
            try {
                // Status is updated before sending, with the same placement id as the one
                // reported.
                AdMasterManager.updateAdStatus(adUnit, AdStatus.AD_STATUS_SHOWING, getPlacementId(mAdResponse));
            } catch (Exception e) {
                elog("onRewardedVideoStarted---err---video");
            }
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubStartPlayAd"), tMap);


            Log.i(TAG, "LansaniaStartPlayAd-------AdEntrance==" + adEntrance + "===adType:" + adtype + "===adUnit:" + adUnit + "===adSource:" + getNetworkType(mAdResponse) + "======adPlacementId:" + getPlacementId(mAdResponse) + "===chargePrice:" + chargePrice


            );
        } catch (Exception e) {
            Log.i(TAG, "LansaniaStartPlayAd===ERR");
        }
    }


    /**
     * Single exit for every event. When isSendEvenBySDK is true it uses the registered callback,
     * otherwise JMData.onEvent; errors are logged with elog and not rethrown.
     */
    public static void sendEvent(String event, Map tmap) {
        try {
            if (isSendEvenBySDK()) {
                if (mAdsEventInterface != null) {
                    mAdsEventInterface.onEvent(event, tmap);
                }

            } else {
                JMData.onEvent(event, tmap);
            }
        } catch (Exception e) {
            elog("LManager sendEvent Error");
            e.printStackTrace();
        }

    }


    /*
     * finishPlay
     * */
    public static void LansaNiaFinishPlayAd(String adtype, String adUnit, String adentry, AdResponse mAdResponse) {
        // Marks the unit ready to click or close and sets its play-finished flag. It then reports
        // the finish event with the same price, network, placement and entrance fields as the
        // start event, plus MpPrice.
        try {
            if (adtype.equals(AD_TYPE_VIDEO)) {
                adentry = AdMasterManager.getTempValue(adUnit);
            }
            try {
                AdMasterManager.updateAdStatus(adUnit, AdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getPlacementId(mAdResponse));
            } catch (Exception e) {
                elog("ModifyAdsQueue---Error---onRewardedVideoCompleted");
            }
            // Must run before closePlayAd for the same unit, which reads this flag as isFinish and
            // then clears it.
            mark_video_play_finish(adUnit, true);
            Map<String, Object> tMap = getBaseParamsMapWithAdUnitAndAdtype(adUnit, adtype);

            String adSource = getNetworkType(mAdResponse);
            String adPlacementId = getPlacementId(mAdResponse);
            String MpPrice = getMpPrice(mAdResponse);
            String bidPrice = getPriceFromAdResponse(mAdResponse, BID_PRICE);
            String chargePrice = getPriceFromAdResponse(mAdResponse, CHARGE_PRICE);
            String ascPrice = getPriceFromAdResponse(mAdResponse, ASC_PRICE);
            CheckNotNullAndAddToMap("bidPrice", bidPrice, tMap);
            CheckNotNullAndAddToMap("chargePrice", chargePrice, tMap);
            CheckNotNullAndAddToMap("ascPrice", ascPrice, tMap);
            CheckNotNullAndAddToMap("adSource", adSource, tMap);
            CheckNotNullAndAddToMap("adPlacementId", adPlacementId, tMap);
            CheckNotNullAndAddToMap("MpPrice", MpPrice, tMap);
            CheckNotNullAndAddToMap("AdEntrance", adentry, tMap);
            AddJMopubDataToMap(mAdResponse, tMap);
            try {
                tMap.put("placementPrice", AdMasterManager.getAdUnitPrice(adUnit));
            } catch (Exception e) {
                elog("LansaniaFinishPlayAd--get place error");
            }
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubFinishPlayAd"), tMap);

            Log.i(TAG, "LansaniaFinishPlayAd-------AdEntrance==" + adentry + "===adType:" + adtype + "===adUnit:" + adUnit + "===adSource:" + getNetworkType(mAdResponse) + "===chargePrice:" + chargePrice + "===adPlacementId:" + getPlacementId(mAdResponse));
        } catch (Exception e) {
            Log.i(TAG, "LansaniaFinishPlayAd===ERR");
        }
    }


    /*
     * closePlay
     * */
    public static void closePlayAd(String adtype, String adUnit, String adentry, AdResponse mAdResponse) {
        // Reports the close event including isFinish. That value is true only when
        // LansaNiaFinishPlayAd ran for this unit since the last load start or close. It is false
        // once cleared, and null for a unit never marked.
        try {
            if (adtype.equals(AD_TYPE_VIDEO)) {
                adentry = AdMasterManager.getTempValue(adUnit);
            }
            try {
                AdMasterManager.updateAdStatus(adUnit, AdStatus.AD_STATUS_CLOSE_ADD, getPlacementId(mAdResponse));
            } catch (Exception e) {
                elog("ModifyAdsQueue---err---video");
            }
            Map<String, Object> tMap = getBaseParamsMapWithAdUnitAndAdtype(adUnit, adtype);

            String adSource = getNetworkType(mAdResponse);
            String adPlacementId = getPlacementId(mAdResponse);
            String MpPrice = getMpPrice(mAdResponse);
            Boolean isFinish = id_video_play_finish(adUnit);

            String bidPrice = getPriceFromAdResponse(mAdResponse, BID_PRICE);
            String chargePrice = getPriceFromAdResponse(mAdResponse, CHARGE_PRICE);
            String ascPrice = getPriceFromAdResponse(mAdResponse, ASC_PRICE);
            CheckNotNullAndAddToMap("bidPrice", bidPrice, tMap);
            CheckNotNullAndAddToMap("chargePrice", chargePrice, tMap);
            CheckNotNullAndAddToMap("ascPrice", ascPrice, tMap);
            CheckNotNullAndAddToMap("adSource", adSource, tMap);
            CheckNotNullAndAddToMap("adPlacementId", adPlacementId, tMap);
            CheckNotNullAndAddToMap("AdEntrance", adentry, tMap);
            CheckNotNullAndAddToMap("MpPrice", MpPrice, tMap);
            // Put directly rather than through CheckNotNullAndAddToMap, since the value is a
            // Boolean, possibly null.
            tMap.put("isFinish", isFinish);
            AddJMopubDataToMap(mAdResponse, tMap);
            try {
                tMap.put("placementPrice", AdMasterManager.getAdUnitPrice(adUnit));
            } catch (Exception e) {
                elog("closePlayAd--get place error");
            }
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubClosePlayAd"), tMap);

            Log.i(TAG, "LansaniaClosePlayAd-------AdEntrance==" + adentry + "===adType:" + adtype + "===adUnit:" + adUnit + "===adSource:" + getNetworkType(mAdResponse) + "===chargePrice:" + chargePrice + "===adPlacementId:" + getPlacementId(mAdResponse) + "===PlayFinish:" + isFinish);
            // Clears the flag after the event is sent, so the next play of this unit starts
            // unfinished; this step is skipped if anything above throws.
            mark_video_play_finish(adUnit, false);
        } catch (Exception e) {
            Log.i(TAG, "closePlayAd===ERR");
        }
    }


    /*
     * clickAD
     * */
    public static void LansaNiaClickAd(String adtype, String adUnit, String adentry, AdResponse mAdResponse) {
        // Reports a click with the same network, price, placement and entrance fields. The unit
        // status is set to the same ready-to-click-or-close value used on finish.
        try {

            if (adtype.equals(AD_TYPE_VIDEO)) {
                adentry = AdMasterManager.getTempValue(adUnit);
            }
            try {
                AdMasterManager.updateAdStatus(adUnit, AdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getPlacementId(mAdResponse));
            } catch (Exception e) {
                elog("LansaniaClickAd---err---video");
            }
            Map<String, Object> tMap = getBaseParamsMapWithAdUnitAndAdtype(adUnit, adtype);

            String adSource = getNetworkType(mAdResponse);
            String adPlacementId = getPlacementId(mAdResponse);
            String mpPrice = getMpPrice(mAdResponse);
            String bidPrice = getPriceFromAdResponse(mAdResponse, BID_PRICE);
            String chargePrice = getPriceFromAdResponse(mAdResponse, CHARGE_PRICE);
            String ascPrice = getPriceFromAdResponse(mAdResponse, ASC_PRICE);
            CheckNotNullAndAddToMap("bidPrice", bidPrice, tMap);
            CheckNotNullAndAddToMap("chargePrice", chargePrice, tMap);
            CheckNotNullAndAddToMap("ascPrice", ascPrice, tMap);
            CheckNotNullAndAddToMap("adSource", adSource, tMap);
            CheckNotNullAndAddToMap("MpPrice", mpPrice, tMap);
            CheckNotNullAndAddToMap("adPlacementId", adPlacementId, tMap);
            CheckNotNullAndAddToMap("AdEntrance", adentry, tMap);
            AddJMopubDataToMap(mAdResponse, tMap);
            try {
                tMap.put("placementPrice", AdMasterManager.getAdUnitPrice(adUnit));
            } catch (Exception e) {
                elog("LansaniaClickAd--get place error");
            }
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubClickAd"), tMap);
            Log.i(TAG, "LansaniaClickAd-------AdEntrance==" + adentry + "===adType:" + adtype + "===adUnit:" + adUnit + "===adSource:" + getNetworkType(mAdResponse) + "===chargePrice:" + chargePrice + "===adPlacementId:" + getPlacementId(mAdResponse));
        } catch (Exception e) {
            Log.i(TAG, "LansaniaClickAd===ERR");
        }
    }

    /**
     * Counts LansaniaStartLoadAd calls over the process lifetime. It is reported as adunitNumber
     * by LansaniaBatchLoadFinish and never reset in this class.
     */
    public static long totalLoad = 0;


    /*
     * loadad
     * */
    public static void LansaniaStartLoadAd(String adtype, String adUnit, String adLoadingId) {


        // Starts one load cycle for an ad unit. The status update has its own try, so a failure
        // there does not stop the bookkeeping below.
        try {
            AdMasterManager.updateAdStatus(adUnit, AdStatus.AD_STATUS_LOAD_ING, "");
        } catch (Exception e) {
            elog("LansaniaStartLoadAd---ModifyAdsQueue---err---video");
        }

        try {
            // Records, in order, the type, start timestamp, waterfall count reset, cleared play
            // flag and loading id. deliverResponse, deliverAdapterError and the net-return,
            // success and failure reports later read these per-unit entries, so this method must
            // run first for each load.
            setAduitType(adUnit, adtype);
            MarkAdUnit_TS_StartLoad(adUnit);
            reset_count_to_map_water_fall(adUnit);
            mark_video_play_finish(adUnit, false);
            // A second load for the same unit replaces the stored loading id, so later adapter
            // errors are filed under the new id.
            setCurrentNetworkRequestUUid(adUnit, adLoadingId);
            Map<String, Object> tMap = getBaseParamsMapWithAdUnitAndAdtype(adUnit, adtype);
            CheckNotNullAndAddToMap("adLoadingId", adLoadingId, tMap);
            totalLoad++;
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubStartLoadAd"), tMap);
            // Each %-Ns pads its value into a left-aligned column of N characters, keeping the log
            // lines aligned.
            Log.i(TAG, String.format("LansaniaStartLoadAd adType:%-15s adUnitId:%-25s adLoadingId%-25s:", adtype, adUnit, adLoadingId));


        } catch (Exception e) {
            Log.i(TAG, "LansaniaStartLoadAd===ERR");
        }

    }

    /*
     * net return
     * */


    public static void LansaniaNetReturnLoadAd(String adtype, String adUnit, List<AdResponse> allAdResponse) {
        // Reports the waterfall returned by the network request as "network-placement" strings,
        // e.g. [admob-123, facebook-456], joined by ArrayList.toString. A null or empty list gives
        // "[]", which is still non-empty and so is added.
        try {
            ArrayList lst_waterfall = new ArrayList<>();
            if (allAdResponse != null && allAdResponse.size() > 0) {
                for (AdResponse item : allAdResponse) {
                    lst_waterfall.add(getNetworkType(item) + "-" + getPlacementId(item));
                }
            }
            // The loading id stored by LansaniaStartLoadAd for this unit; null if none was stored,
            // in which case the key is omitted.
            String adLoadingId = getCurrentNetworkRequestUUid(adUnit);

            Map<String, Object> tMap = getBaseParamsMapWithAdUnitAndAdtype(adUnit, adtype);
            CheckNotNullAndAddToMap("adLoadingId", adLoadingId, tMap);
            CheckNotNullAndAddToMap("waterfall", lst_waterfall.toString(), tMap);
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubNetReturnLoadAd"), tMap);
            lst_waterfall.size();

        } catch (Exception e) {
            Log.i(TAG, "LansaniaNetReturnLoadAd--Err");
        }
    }


    /**
     * With a response, marks the unit loaded and reports load time, waterfall level, the winning
     * network-placement pair and adapter errors under the current loading id. With a null response
     * it marks the unit failed instead and sends nothing.
     */
    public static void LansaniaSuccLoadAd(String adtype, String adUnit, AdResponse mAdResponse) {
        try {
            if (mAdResponse != null) {


                try {
                    AdMasterManager.updateAdStatus(adUnit, AdStatus.AD_STATUS_LOAD_SUCCESS, getPlacementId(mAdResponse));
                } catch (Exception e) {
                    elog("LansaniaSuccLoadAd---ModifyAdsQueue---err---video");
                }

                // Milliseconds since MarkAdUnit_TS_StartLoad ran for this unit, or 0 if no start
                // was recorded.
                Long loadTime = GET_Time_COST(adUnit);
                // Number of deliverResponse calls for this unit since its load started.
                int waterFallLevel = get_count_in_map_water_fall(adUnit);
                String loadingSucc = getNetworkType(mAdResponse) + "-" + getPlacementId(mAdResponse);
                String adLoadingId = getCurrentNetworkRequestUUid(adUnit);

                Map<String, Object> tMap = getBaseParamsMapWithAdUnitAndAdtype(adUnit, adtype);
                CheckNotNullAndAddToMap("adLoadingId", adLoadingId, tMap);
                tMap.put("adSource", getNetworkType(mAdResponse));
                tMap.put("adLoadingId", adLoadingId);
                tMap.put("loadingTime", loadTime);
                tMap.put("waterfallLevel", waterFallLevel);
                tMap.put("loadingSucc", loadingSucc);
                AddJMopubDataToMap(mAdResponse, tMap);
                try {
                    tMap.put("placementPrice", AdMasterManager.getAdUnitPrice(adUnit));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The adapter error array that deliverAdapterError collected for this loading
                    // id; an empty JSONArray when none were recorded.
                    tMap.put("adapterFailure", getAdapterErrString(adLoadingId));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (adtype.equals(AD_TYPE_VIDEO)) {
                        tMap.put("adapterFailure", getAdapterErrString(adLoadingId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LManager.sendEvent(DefaultAdapterClasses.RHub("myhubSuccLoadAd"), tMap);
                Log.i(TAG, String.format("LansaniaSuccLoadAd adType:%-15s adSource:%-15s adUnitId:%-15s adLoadingId%-25s:", adtype, getNetworkType(mAdResponse), adUnit, adLoadingId));


            } else {
                Log.e(TAG, "LansaniaSuccLoadAd------------adUnit:" + adUnit + "----mAdResponse is null");
                if (adUnit != null && adUnit.length() != 0) {
                    AdMasterManager.updateAdStatus(adUnit, AdStatus.AD_STATUS_LOAD_FAIL, "");

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "LansaniaSuccLoadAd===ERR");
        }

    }

    /**
     * Marks the unit failed and reports load time, waterfall level, the error's toString as
     * reason, and the failing step.
     */
    public static void LansaniaFailLoadAd(String adtype, String adUnit, LansaNiaError errorcode, int errorStep) {
        try {
            AdMasterManager.updateAdStatus(adUnit, AdStatus.AD_STATUS_LOAD_FAIL, "");
        } catch (Exception e) {
            elog("ModifyAdsQueue---err---video");
        }
        try {
            Long loadTime = GET_Time_COST(adUnit);
            int waterFallLevel = get_count_in_map_water_fall(adUnit);

            String adLoadingId = getCurrentNetworkRequestUUid(adUnit);
            Map<String, Object> tMap = getBaseParamsMapWithAdUnitAndAdtype(adUnit, adtype);
            CheckNotNullAndAddToMap("adLoadingId", adLoadingId, tMap);
            tMap.put("adLoadingId", adLoadingId);
            tMap.put("loadingTime", loadTime);
            tMap.put("waterfallLevel", waterFallLevel);
            try {
                // A null errorcode only drops the reason key here, and the event is still sent.
                // The log line after sending then throws into the outer catch.
                tMap.put("reason", errorcode.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tMap.put("errorStep", errorStep);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (adtype.equals(AD_TYPE_VIDEO)) {
                    tMap.put("adapterFailure", getAdapterErrString(adLoadingId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubFailLoadAd"), tMap);
            // %-10d takes loadTime as a Long; GET_Time_COST returns 0 rather than null when no
            // start was recorded.
            Log.i(TAG, String.format("LansaniaFailLoadAd adType:%-15s adUnitId:%-15s adLoadingId:%-25s loadingTime:%-10d errcode:%-20s",
                    adtype, adUnit, adLoadingId, loadTime, errorcode.toString()));
        } catch (Exception e) {
            Log.i(TAG, "LansaniaFailLoadAd===ERR");
        }
    }

    private static boolean hadSendBatchLoadFinish = false;

    public static void LansaniaBatchLoadFinish() {
        try {
            // Sent at most once per process. The flag is set only after sendEvent returns, so an
            // exception before that point allows another attempt on the next call.
            if (hadSendBatchLoadFinish) {
                return;
            }
            long nowtime = System.currentTimeMillis();
            Map tMap = getBaseParamsMap();
            // Elapsed milliseconds measured against AdMasterManager.lastRefreshTime.
            long time = nowtime - AdMasterManager.lastRefreshTime;
            tMap.put("loadingTime", time);
            tMap.put("adunitNumber", totalLoad);
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubBatchLoadFinish"), tMap);
            hadSendBatchLoadFinish = true;
            Log.e(TAG, "LansaniaBatchLoadFinish----------totalLoad:" + totalLoad + "-----loadingTime:" + time);
        } catch (Exception e) {

            Log.i(TAG, "LansaniaBatchLoadFinish===ERR");
        }
    }


    /**
     * Reports a failed configuration fetch with the caller's reason text and useCache flag
     * alongside the base parameters.
     */
    public static void MediationGetConfigFailed(String str_reason, boolean useCache) {
        try {
            Map tMap = getBaseParamsMap();
            tMap.put("reason", str_reason);
            tMap.put("useCache", useCache);
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubGetConfigFailed"), tMap);
        } catch (Exception e) {
            Log.e(TAG, "LansaniaGetConfigFailed===ERR");
        }
    }


    public static void MediationGetConfigSucc() {
        try {
            Map tMap = getBaseParamsMap();
            LManager.sendEvent(DefaultAdapterClasses.RHub("myhubGetConfigSucc"), tMap);
        } catch (Exception e) {
            Log.e(TAG, "LansaniaGetConfigFailed===ERR");
        }
    }


    /*
     * mopub deliverResponse
     * */
    public static void deliverResponse(AdResponse mAdResponse) {
        // Called for each waterfall response; it increments the waterfall counter for the
        // response's ad unit. A null response makes both blocks throw, and that is only logged.
        try {
            elog("deliverResponse:" + mAdResponse.getNetworkType() + "__adunit id:" + mAdResponse.getAdUnitId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            add_count_to_map_water_fall(mAdResponse.getAdUnitId());
        } catch (Exception e) {
            Log.i(TAG, "deliverResponse===ERR");
        }
    }

    /*
     * mopub deliverAdapterError
     * */
    public static void deliverAdapterError(String adUnitId, JSONObject mAdapterFailure) {
        // Files an adapter failure object under the loading id currently stored for the ad unit,
        // so the success and failure reports can include every failure of that load. Without a
        // stored id the failure is only logged.
        try {
            elog("deliverAdapterError___adunitId:" + adUnitId + "___mAdapterFailure:" + mAdapterFailure);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String currentUuid = getCurrentNetworkRequestUUid(adUnitId);
            if (currentUuid != null && currentUuid.length() > 0) {
                addAdapterError(currentUuid, mAdapterFailure);
            } else {
                Log.i(TAG, "deliverResponse===ERR---2,null uuid");
            }
        } catch (Exception e) {
            Log.i(TAG, "deliverResponse===ERR");
        }
    }

    /**
     * Derives a readable placement id from the response's server extras, with keys chosen by the
     * name getNetworkType returns. Some networks join two extras with a hyphen, e.g. ironsource
     * with applicationKey "k" and instanceId "7" gives "k-7", and a missing extra appears as
     * "null" through string concatenation. Returns "adnull" for a null response, "error" on any
     * exception, and the custom event class name for an unlisted network.
     */
    public static String getPlacementId(AdResponse mAdResponse) {
        if (mAdResponse == null) {
            return "adnull";
        }
        String placementId = "unknow";
        try {
            String networkType = getNetworkType(mAdResponse);
            // For admob the extras key depends on the adapter class. Rewarded and native use
            // "adunit", interstitial and banner use "adUnitID", and any other admob class leaves
            // "unknow".
            if (networkType.equals("admob")) {
                if (mAdResponse.getCustomEventClassName().contains("GooglePlayServicesRewardedVideo")
                        || mAdResponse.getCustomEventClassName().contains("GooglePlayServicesNative")
                ) {
                    placementId = mAdResponse.getServerExtras().get("adunit");
                } else if (mAdResponse.getCustomEventClassName().contains("GooglePlayServicesInterstitial")
                        || mAdResponse.getCustomEventClassName().contains("GooglePlayServicesBanner")
                ) {
                    placementId = mAdResponse.getServerExtras().get("adUnitID");
                }

            } else if (networkType.equals("toutiao")) {
                placementId = mAdResponse.getServerExtras().get("codeid");
            } else if (networkType.equals("ironsource")) {
                String instanceId = mAdResponse.getServerExtras().get("instanceId");
                String applicationKey = mAdResponse.getServerExtras().get("applicationKey");
                placementId = applicationKey + "-" + instanceId;
            } else if (networkType.equals("facebook")) {
                placementId = mAdResponse.getServerExtras().get("placement_id");
            } else if (networkType.equals("applovin")) {
                placementId = mAdResponse.getServerExtras().get("zone_id");

            } else if (networkType.equals("adcolony")) {
                String appid = mAdResponse.getServerExtras().get("appId");
                String zoneId = mAdResponse.getServerExtras().get("zoneId");
                placementId = appid + "-" + zoneId;
            } else if (networkType.equals("vungle")) {
                String appid = mAdResponse.getServerExtras().get("appId");
                String pid = mAdResponse.getServerExtras().get("pid");
                placementId = appid + "-" + pid;
            } else if (networkType.equals("unity")) {
                String gameId = mAdResponse.getServerExtras().get("gameId");
                String zoneId = mAdResponse.getServerExtras().get("zoneId");
                placementId = gameId + "-" + zoneId;
            } else if (networkType.equals("xiaomi")) {
                String codeid = mAdResponse.getServerExtras().get("codeid");
                String appid = mAdResponse.getServerExtras().get("appid");
                placementId = codeid + "-" + appid;
            } else if (networkType.equals("mtg")) {
                // mtg, fyber and ks put the app id first, while xiaomi, gdt and baidu put the code
                // id first.
                String codeid = mAdResponse.getServerExtras().get("codeid");
                String appid = mAdResponse.getServerExtras().get("appid");
                placementId = appid + "-" + codeid;
            } else if (networkType.equals("gdt")) {
                String codeid = mAdResponse.getServerExtras().get("codeid");
                String appid = mAdResponse.getServerExtras().get("appid");
                placementId = codeid + "-" + appid;
            } else if (networkType.equals("baidu")) {
                String codeid = mAdResponse.getServerExtras().get("codeid");
                String appid = mAdResponse.getServerExtras().get("appid");
                placementId = codeid + "-" + appid;
            } else if (networkType.equals("tiktok")) {
                String appid = mAdResponse.getServerExtras().get("codeid");
                placementId = appid;
            } else if (networkType.equals("fyber")) {
                String codeid = mAdResponse.getServerExtras().get("spotid");
                String appid = mAdResponse.getServerExtras().get("appid");
                placementId = appid + "-" + codeid;
            } else if (networkType.equals("jmopub")) {
                String appid = mAdResponse.getServerExtras().get("placementId");
                placementId = appid;
            } else if (networkType.equals("ks")) {
                String appid = mAdResponse.getServerExtras().get("appid");
                String codeid = mAdResponse.getServerExtras().get("codeid");
                placementId = appid + "-" + codeid;
            } else if (networkType.equals("amazon")) {
                String appid = mAdResponse.getServerExtras().get("appkey");
                placementId = appid;
            } else {
                // Any network without its own branch, including marketplace and unknown names,
                // reports the adapter class name.
                placementId = mAdResponse.getCustomEventClassName();
            }
        } catch (Exception e) {
            return "error";
        }


        return placementId;
    }

    /**
     * Parameter names searched for in the click-tracking URL by getPriceFromAdResponse.
     */
    private static final String CHARGE_PRICE = "charge_price";
    private static final String BID_PRICE = "bid_price";
    private static final String ASC_PRICE = "asc_price";

    /**
     * Only for the jmopub network, copies the campaign, video and end-card ids and names from the
     * server extras into the event map, skipping null or empty ones.
     */
    private static void AddJMopubDataToMap(AdResponse mAdResponse, Map<String, Object> tMap) {
        String networkType = getNetworkType(mAdResponse);
        if (networkType.equals("jmopub")) {
            try {
                String encardId = mAdResponse.getServerExtras().get("encardId");
                String endcardName = mAdResponse.getServerExtras().get("endcardName");
                String videoId = mAdResponse.getServerExtras().get("videoId");
                String videoName = mAdResponse.getServerExtras().get("videoName");

                String campaignId = mAdResponse.getServerExtras().get("campaignId");
                String campaignName = mAdResponse.getServerExtras().get("campaignName");

                CheckNotNullAndAddToMap("encardId", encardId, tMap);
                CheckNotNullAndAddToMap("endcardName", endcardName, tMap);
                CheckNotNullAndAddToMap("videoId", videoId, tMap);
                CheckNotNullAndAddToMap("videoName", videoName, tMap);

                CheckNotNullAndAddToMap("campaignId", campaignId, tMap);
                CheckNotNullAndAddToMap("campaignName", campaignName, tMap);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Maps an adapter class name to a network name by substring search. Tests run in order and the
     * first match wins, so a name containing both "facebook" and "ks" yields "facebook". Most
     * tests use the lowercased name, but the two LansaNia tests are case-sensitive on the
     * original. Returns "unknow" when nothing matches.
     */
    public static String getNetworkTypeFromClassName(String classname) {
        String network_type = "unknow";
        String tClassName = classname.toLowerCase();
        if (tClassName.indexOf("ironsource") > 0) {
            network_type = "ironsource";
        } else if (tClassName.indexOf("facebook") > 0) {
            network_type = "facebook";
        } else if (tClassName.indexOf("googleplayservices") > 0) {
            network_type = "admob";
        } else if (tClassName.indexOf("vungle") > 0) {
            network_type = "vungle";
        } else if (tClassName.indexOf("applovin") > 0) {
            network_type = "applovin";
        } else if (tClassName.indexOf("adcolony") > 0) {
            network_type = "adcolony";
        } else if (tClassName.indexOf("chuanshanjia") > 0) {
            network_type = "toutiao";
        } else if (tClassName.indexOf("unity") > 0) {
            network_type = "unity";
        } else if (tClassName.indexOf("mintegral") > 0) {
            network_type = "mtg";
        } else if (tClassName.indexOf("xiaomi") > 0) {
            network_type = "xiaomi";
        } else if (tClassName.indexOf("gdt") > 0) {
            network_type = "gdt";
        } else if (tClassName.indexOf("baidu") > 0) {
            network_type = "baidu";
        } else if (tClassName.indexOf("tiktok") > 0) {
            network_type = "tiktok";
        } else if (tClassName.indexOf("fyber") > 0) {
            network_type = "fyber";
        } else if (classname.indexOf("LansaNiaRewardedVideo") > 0) {
            network_type = "jmopub";
        } else if (classname.indexOf("LansaNiaInterstitial") > 0) {
            network_type = "jmopub";
        } else if (tClassName.indexOf("ks") > 0) {
            network_type = "ks";
        } else if (tClassName.indexOf("amazon") > 0) {
            network_type = "amazon";
        }
        return network_type;
    }


    /**
     * Normalizes the response's raw network type to the short names used in events and by
     * getPlacementId. admob_native becomes admob, applovin_sdk becomes applovin, and unlisted
     * values pass through unchanged. Returns "adnull" for a null response and "error" if reading
     * the type throws, for example when it is null.
     */
    public static String getNetworkType(AdResponse mAdResponse) {

        if (mAdResponse == null) {
            return "adnull";
        }

        String adSource = "unknow";
        try {
            String networkType = mAdResponse.getNetworkType();
            // custom_native is resolved by class name. GooglePlayServices classes become admob and
            // the six listed Chuanshanjia classes become toutiao. Any other class name is returned
            // as is, and a null or empty one becomes "null_custom_native".
            if (networkType.equals("custom_native")) {
                adSource = mAdResponse.getCustomEventClassName();
                if (adSource != null && adSource.length() > 0) {
                    if (adSource.contains("mobileads.GooglePlayServices")) {
                        adSource = "admob";
                    } else if (
                            adSource.equals("com.mopub.mobileads.ChuanshanjiaPicInterstitial")
                                    || adSource.equals("com.mopub.mobileads.ChuanshanjiaInterstitial")
                                    || adSource.equals("com.mopub.mobileads.ChuanshanjiaRewardedVideo")

                    ) {
                        adSource = "toutiao";
                    } else if (
                            adSource.equals("com.bytedance.ChuanshanjiaPicInterstitial")
                                    || adSource.equals("com.bytedance.ChuanshanjiaInterstitial")
                                    || adSource.equals("com.bytedance.ChuanshanjiaRewardedVideo")
                    ) {
                        adSource = "toutiao";
                    }

                } else {
                    adSource = "null_custom_native";
                }
            } else if (networkType.equals("admob_native")) {
                adSource = "admob";
            } else if (networkType.equals("adcolony")) {
                adSource = "adcolony";
            } else if (networkType.equals("vungle")) {
                adSource = "vungle";
            } else if (networkType.equals("unity")) {
                adSource = "unity";
            } else if (networkType.equals("applovin_sdk")) {
                adSource = "applovin";
            } else if (networkType.equals("ironsource")) {
                adSource = "ironsource";
            } else if (networkType.equals("facebook")) {
                adSource = "facebook";
            } else if (networkType.equals("marketplace")) {
                adSource = "marketplace";
            } else if (networkType.equals("xiaomi")) {
                adSource = "xiaomi";
            } else if (networkType.equals("mtg")) {
                adSource = "mtg";
            } else if (networkType.equals("gdt")) {
                adSource = "gdt";
            } else if (networkType.equals("baidu")) {
                adSource = "baidu";
            } else if (networkType.equals("tiktok")) {
                adSource = "tiktok";
            } else if (networkType.equals("fyber")) {
                adSource = "fyber";
            } else if (networkType.equals("ks")) {
                adSource = "ks";
            } else if (networkType.equals("amazon")) {
                adSource = "amazon";
            } else {
                adSource = mAdResponse.getNetworkType();
            }
        } catch (Exception e) {
            return "error";
        }
        return adSource;

    }

    /**
     * Maps an ad unit id to the loading id of its current load. It is written at load start and
     * read by the net-return, success, failure and adapter-error paths.
     */
    static HashMap<String, String> map_network_request_uuid = new HashMap<>();

    public static void setCurrentNetworkRequestUUid(String adunit, String uuid) {
        if (map_network_request_uuid == null) {
            map_network_request_uuid = new HashMap<>();
        }
        map_network_request_uuid.put(adunit, uuid);

    }

    /**
     * Returns null for an unknown unit; the empty-string fallback is reached only if the lookup
     * throws.
     */
    public static String getCurrentNetworkRequestUUid(String adunit) {
        try {
            if (map_network_request_uuid == null) {
                map_network_request_uuid = new HashMap<>();
            }
            return map_network_request_uuid.get(adunit);
        } catch (Exception e) {
            Log.e(TAG, "getCurrentNetworkRequestUUid--Error");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps an ad unit id to the currentTimeMillis value at its last load start.
     */
    static HashMap<String, Long> map_adunit_ts_startLoad = new HashMap<>();

    public static void MarkAdUnit_TS_StartLoad(String adunit) {
        if (map_adunit_ts_startLoad == null) {
            map_adunit_ts_startLoad = new HashMap<>();
        }
        map_adunit_ts_startLoad.put(adunit, System.currentTimeMillis());

    }


    /**
     * Unboxing a missing start time throws, and the catch turns that into 0. Example: a start
     * recorded at 1000 ms and a call at 3500 ms return 2500.
     */
    public static Long GET_Time_COST(String adunit) {
        try {
            Long now = System.currentTimeMillis();
            Long start_time = map_adunit_ts_startLoad.get(adunit);
            return now - start_time;
        } catch (Exception e) {
        }
        return 0L;

    }


    /**
     * Maps an ad unit id to whether its current play reached finish. LansaNiaFinishPlayAd sets it
     * true; load start and close set it false.
     */
    static HashMap<String, Boolean> map_mark_video_play_finish = new HashMap<>();

    public static void mark_video_play_finish(String adunit, Boolean isFinish) {
        if (map_mark_video_play_finish == null) {
            map_mark_video_play_finish = new HashMap<>();
        }
        map_mark_video_play_finish.put(adunit, isFinish);

    }


    /**
     * Returns the stored flag as is, which is null rather than false for a unit never marked.
     */
    public static Boolean id_video_play_finish(String adunit) {
        Boolean isFinish = false;
        try {
            isFinish = map_mark_video_play_finish.get(adunit);
        } catch (Exception e) {
        }
        return isFinish;

    }


    /**
     * Maps an ad unit id to the number of waterfall responses delivered since its last load start.
     */
    static HashMap<String, Integer> map_water_fall = new HashMap<>();


    /**
     * A missing entry counts from zero, so the first call for a unit stores 1 and the third stores
     * 3.
     */
    public static void add_count_to_map_water_fall(String adunit) {
        try {
            if (map_water_fall == null) {
                map_water_fall = new HashMap<>();
            }
            Integer count = map_water_fall.get(adunit);
            if (count == null) {
                count = 0;
            }
            count = count + 1;
            map_water_fall.put(adunit, count);

        } catch (Exception e) {
            Log.i(TAG, "Err-add_count_to_map_water_fall");
        }

    }


    /**
     * Maps a loading id to the JSON array of adapter failures collected for that load. Entries are
     * never removed in this class, so the map gains one key for each load that had failures.
     */
    public static HashMap<String, JSONArray> mapAdapterError = new HashMap<>();

    /**
     * Appends to the existing array for the loading id, or creates the array on the first failure;
     * putting it back matters only in the new-array case.
     */
    public static void addAdapterError(String adloadid, JSONObject errobj) {
        try {
            if (mapAdapterError == null) {
                mapAdapterError = new HashMap<String, JSONArray>();
            }
            JSONArray alladptError;
            if (mapAdapterError.containsKey(adloadid)) {
                alladptError = mapAdapterError.get(adloadid);
            } else {
                alladptError = new JSONArray();
            }
            alladptError.put(errobj);
            mapAdapterError.put(adloadid, alladptError);
        } catch (Exception e) {
            Log.e(TAG, "addAdapterError---Error");
        }

    }


    /**
     * Returns the stored array object itself, so later appends under the same id also show in it.
     * An unknown id or a null map yields a new empty array.
     */
    public static JSONArray getAdapterErrString(String adloadid) {
        try {
            if (mapAdapterError != null) {
                JSONArray jsonArray = null;
                if (mapAdapterError.containsKey(adloadid)) {
                    jsonArray = mapAdapterError.get(adloadid);
                } else {
                    jsonArray = new JSONArray();
                }
                return jsonArray;
            }
        } catch (Exception e) {
            Log.e(TAG, "getAdapterErrString---ERROR");
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * 0 for an unknown unit or a null map, otherwise the count kept by
     * add_count_to_map_water_fall.
     */
    public static int get_count_in_map_water_fall(String adunit) {
        int count = 0;
        try {
            if (map_water_fall != null) {
                Integer tcount = map_water_fall.get(adunit);
                if (tcount == null) {
                    return 0;
                }
                return tcount;
            } else {
                Log.i(TAG, "Err-get_count_in_map_water_fall===is null");
            }
        } catch (Exception e) {
            Log.i(TAG, "Err-get_count_in_map_water_fall");
        }
        return count;
    }

    /**
     * Removing the key makes the next count for this unit start from zero again.
     */
    public static void reset_count_to_map_water_fall(String adunit) {
        try {
            if (map_water_fall != null) {
                map_water_fall.remove(adunit);
            }

        } catch (Exception e) {
            Log.i(TAG, "Err-get_count_in_map_water_fall");
        }

    }

    /**
     * get device id
     *
     * @return id
     */
    public static String getDeviceID() {
        // Reads the advertising identifier from the ClientMetadata singleton, passing
        // LansaNia.canCollectPersonalInformation() to getIdentifier. Returns null when there is no
        // metadata instance or any step throws.
        String deviceID = null;
        try {
            ClientMetadata cMetadata = ClientMetadata.getInstance();
            if (cMetadata == null) return deviceID;
            deviceID = cMetadata.getLansaNiaIdentifier().getAdvertisingInfo()
                    .getIdentifier(LansaNia.canCollectPersonalInformation());
        } catch (Exception e) {
            return deviceID;
        }
        return deviceID;
    }


    /**
     * Reads the click-tracking URL of the response and extracts the named price. Returns null for
     * a null response, an empty URL or no match.
     */
    public static String getPriceFromAdResponse(AdResponse mAdResponse, String code) {
        try {
            String tClickTrackingUrl = mAdResponse.getClickTrackingUrl();
            return getPriceFromAdResponse(tClickTrackingUrl, code);
        } catch (Exception e) {

        }
        return null;
    }

    public static String getPriceFromAdResponse(String clickTracker, String code) {
        if (clickTracker != null && clickTracker.length() > 0) {
            // Lazy match between the URL-encoded "key=" and the next encoded "&". For
            // "...bid_price%3D1.25%26..." the match is "bid_price%3D1.25%26", and the substring
            // runs from the 9-character key plus 3 to 3 before the end, giving "1.25". A value
            // with no following %26 is not found.
            String regex = code + "%3D(.*?)%26";
            Pattern pattern = Pattern.compile(regex);//加括号
            Matcher matcher = pattern.matcher(clickTracker);
            if (matcher.find()) {
                String cop = matcher.group(0);
                return cop.substring(code.length() + 3, cop.length() - 3);
            }
            return null;

        }
        return null;
    }


    public static String getMpPrice(AdResponse mAdResponse) {
        return null;
    }
}
