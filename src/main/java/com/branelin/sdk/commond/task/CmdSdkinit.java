/*
 * Initializes the SDK once per process. It records the content version header, checks the config
 * file, and starts ads and the optional TeaAgent analytics. It then fetches online parameters from
 * the server and, unless purchases are disabled, starts payment setup. The task succeeds only when
 * the online-parameter request succeeds and ApkUpdateManager calls onProceed; that success sets a
 * static flag, so later runs finish immediately with the same "CmdSdkInitFinish" token. The
 * online-parameter path runs through FingerInfo completion, getNetworkParam and a retried POST,
 * then parses open_params into static fields on BranelinSDKCore and RatingActivity.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;
import android.text.TextUtils;

import com.base.device.FingerInfo;
import com.base.id.Puid;
import com.base.network.HeaderManager;
import com.base.util.LauncherUtil;
import com.base.util.LogUtil;
import com.base.util.WebUtil;
import com.lansania.common.LansaNia;
import com.mopub.MopubCocosPlugin;
import com.mopub.MopubUnityPlugin;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.branelin.BraneLinSDK;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.apkupdate.ApkUpdateManager;
import com.branelin.sdk.commond.command.ObjectMapTask;
import com.branelin.sdk.commond.command.TokenText;
import com.branelin.sdk.config.DeviceInfo;
import com.branelin.sdk.config.GameConfig;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.net.ApiClient;
import com.branelin.sdk.net.api.GetService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.rating.RatingActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdSdkinit extends AppinitDependentSingleTask<ObjectMapTask, TokenText> {

    /**
     * Shared by every instance and set only on the online-parameter success path; failures leave
     * it false, so a later run repeats the whole sequence.
     */
    static boolean hadinitSucceed = false;

    static boolean activeToutiao = false;


    @Override
    protected boolean onAppinitError(ObjectMapTask startInfo, BranelinSDKError error) {
        return false;
    }



    @Override
    protected void onAppinitFinish(ObjectMapTask startInfo, final TaskController finisher) {

        LogUtil.i("testLog CmdSdkInit start");

        LogUtil.e("Branelin SDK is debug mode:false");

        // After one success, any later run finishes here without touching config, ads or the
        // network again.
        if (hadinitSucceed) {
            finisher.finish(new TokenText(this.getTaskName()+"Finish"));
            return;
        }

        // The content version is parsed from the caller's params and sent as a header before the
        // config check, so the header is set even when that check fails.
        GameConfig.getInstance().parseContentVersion(startInfo.getParams());
        HeaderManager.getInstance().putHeader("cp_content_version", GameConfig.getInstance().getContentVersion());

        // The steps below read SdkInfoConfig values, so an incomplete config ends the task with a
        // client-domain SDKInitFailed named "SdkConfigFileError" before any SDK is started.
        if (!SdkInfoConfig.isConfigComplete(startInfo.getContext())) { //初始化的配置文件出错
            finisher.error(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeSDKInitFailed).setErrorName("SdkConfigFileError").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            return;
        }

        final Context context = startInfo.getContext();
        String lansania_gameId = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_GAMEID,context);
        // unity set to lansania sdk

        if (MopubUnityPlugin.mActivity != null) {
            // Each plugin's static mActivity is checked on its own, so when both are non-null both
            // LansaNia callbacks are set, and all of this happens before initAds.
            LansaNia.setUnityAdsCallBack();
        }
        if (MopubCocosPlugin.mActivity != null) {
            LansaNia.setCocosAdsCallBack();
        }

        // Ad events reported through the AdsEventInterface are forwarded unchanged to
        // BranelinSDKEvents as custom events.
        BraneLinSDK.initAds(context, lansania_gameId, Puid.getPuid(context), new LansaNia.AdsEventInterface() {
            @Override
            public void onEvent(String eventName, Map paramsMap) {
                BranelinSDKEvents.logCustomEvent(eventName,paramsMap);
            }
        });

        // 头条 TeaAgent 初始化
        try {
            String mobile_appid = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_TOUTIAO_MOBILE_APPID ,context);
            String channel = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_TOUTIAO_CHANNEL ,context);
            String app_name = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_TOUTIAO_APPNAME ,context);
            // TeaAgent starts only when all three config values are non-empty; a non-numeric app
            // id makes Integer.parseInt throw, and the catch below absorbs it so initialization
            // continues without TeaAgent.
            if (!TextUtils.isEmpty(mobile_appid) && !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(app_name)) {
                TeaAgent.init(TeaConfigBuilder.create(context).setAppName(app_name).setChannel(channel).setAid(Integer.parseInt(mobile_appid)).createTeaConfig());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The online-parameter request is asynchronous, and its callback alone decides whether
        // this task finishes or fails.
        initOnlineParam(startInfo.getContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                // The flag is set before the finish call, so any run started after that point
                // takes the early return.
                hadinitSucceed = true;
                LauncherUtil.onLauncher(context);
                finisher.finish(new TokenText(CmdSdkinit.this.getTaskName()+"Finish"));
            }

            @Override
            public void onError(BranelinSDKError error) {
                finisher.error(error);
            }
        });

        // Payment setup starts right after the online-parameter request is issued and does not
        // wait for its result; it is skipped only when KEY_DISABLE_PURCHASE is true, which
        // defaults to false.
        if (!SdkInfoConfig.getBoolean(SdkInfoConfig.ConfigKey.KEY_DISABLE_PURCHASE, false, startInfo.getContext())) {
            BranelinSDKPaymentManager.getInstance().SDKPaymentInit(context);
        }
    }


    /**
     * Carries the online-parameter outcome from initOnlineParam back to onAppinitFinish.
     */
    interface InitCallback {
        void onSuccess();
        void onError(BranelinSDKError error);
    }

    /**
     * initLoadingParameters
     */

    private void initOnlineParam(final Context context, final InitCallback callback) {
        // A start event is logged first, and the device fingerprint must complete before the
        // request body and headers are built.
        BranelinSDKEvents.logSDKInfo("BranelinSdkInitStart",new BranelinSDKModuleInfo("sdk","sdkinit"));

        FingerInfo.getFinger(context).complete(context, new FingerInfo.CompleteListener() {
            @Override
            public void onFinish(FingerInfo fingerInfo) {
                // The idfa header is added only for a real value: null, the literal "NULL" and the
                // placeholder "__IDFA__" are all skipped.
                if (fingerInfo != null && fingerInfo.getIdfa() != null && !fingerInfo.getIdfa().equals("NULL") && !fingerInfo.getIdfa().equals("__IDFA__")) {
                    HeaderManager.getInstance().putHeader("idfa", fingerInfo.getIdfa());
                }
                // getNetworkParam returns null only for a null context, and that ends the task
                // with a client-domain error named "getNetworkParamError".
                JSONObject networkParam = getNetworkParam(context);
                if (networkParam != null) {
                    LogUtil.d("testLognetworkParam:" + networkParam.toString());

                    // The body is the JSON rendered as a string and is sent with HeaderManager's
                    // current headers, which include cp_content_version and, when it was set,
                    // idfa; RequestExecutor receives the retry callback and the trailing 3.
                    RequestExecutor.getInstance().execute(ApiClient.getInstance().create(GetService.class).post(HeaderManager.getInstance().getHeadersMap(), networkParam.toString()), new RequestExecutor.RetryCallback<RequestResult>() {
                                @Override
                                public void onResponse(ApiCall<RequestResult> call, ApiResponse<RequestResult> response) {
                                    if (response.isSuccessful()) {
                                        // HTTP success alone is not enough: the body's state must
                                        // also pass RequestExecutor.isSuccess.
                                        if (RequestExecutor.isSuccess(response.body().getState())) {
                                            //success

                                            BranelinSDKEvents.logSDKInfo("BranelinSdkInitSucceed",new BranelinSDKModuleInfo("sdk","sdkinit"));

                                            // Task success is reported only through onProceed;
                                            // onUpdateAvailable does nothing here, so the task
                                            // finishes only if checkUpdate calls onProceed.
                                            ApkUpdateManager.getInstance().checkUpdate(context, response.body().getData(), new ApkUpdateManager.UpdateListener() {
                                                @Override
                                                public void onProceed() {
                                                    if (callback != null) {
                                                        callback.onSuccess();
                                                    }
                                                }

                                                @Override
                                                public void onUpdateAvailable() {

                                                }
                                            });

                                            // The open_params parsing runs after checkUpdate
                                            // returns, whether or not onProceed has fired; a
                                            // JSONException skips only the remaining fields, and
                                            // fields already assigned keep their new values.
                                            try {
                                                JSONObject dataJson = new JSONObject(response.body().getData());
                                                if (dataJson.has("open_params")) {
                                                    JSONObject openParams =  dataJson.getJSONObject("open_params");

                                                    if (openParams.has("social")) {
                                                        JSONObject social =  openParams.getJSONObject("social");
                                                        // optString yields an empty string when the key is
                                                        // absent, so the old URL is overwritten with ""
                                                        // rather than kept.
                                                        BranelinSDKCore.addChatGroupUrl = social.optString("addChatGroupUrl");
                                                    }else {
                                                        LogUtil.e("OpenParams no exit social:" + response.body().getData());
                                                    }

                                                    // 评分配置
                                                    if (openParams.has("askRating")) {
                                                        JSONObject openRatings =  openParams.getJSONObject("askRating");

                                                        if (openRatings.has("isEnableRating")) {
                                                            // Boolean.parseBoolean accepts only "true" in any
                                                            // case: a JSON true or "TRUE" enables rating, while
                                                            // "1" or "yes" disables it.
                                                            RatingActivity.isEnableRating = Boolean.parseBoolean(openRatings.optString("isEnableRating"));
                                                        }

                                                        if (openRatings.has("rating_pgk")) {
                                                            RatingActivity.ratingPackage = openRatings.optString("rating_pgk");
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            LogUtil.i("addChatGroupUrl:" + BranelinSDKCore.addChatGroupUrl);


                                        } else {
                                            //fail
                                            Map<String, String> allValues = new HashMap<String, String>();
                                            allValues.put("error","BranelinSdkInitFail");
                                            // A successful HTTP reply whose state fails is logged
                                            // and reported as ServerResponseError, with the HTTP
                                            // code as the sub code and the body's text as the
                                            // message.
                                            BranelinSDKEvents.logSDKError("BranelinSdkInitFail",allValues,BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).setErrorName("onLineParamNetworkError").setCause(new Exception("response not success state")).setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build(),new BranelinSDKModuleInfo("sdk","sdkinit"));

                                            if (callback != null) {
                                                callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).setErrorName("onLineParamNetworkError").setSubCode(response.code()).setMessage(response.body() == null ? "" : response.body().toString()).setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                            }
                                        }
                                    } else {
                                        //fail
                                        Map<String, String> allValues = new HashMap<String, String>();
                                        allValues.put("error","BranelinSdkInitFail");
                                        BranelinSDKEvents.logSDKError("BranelinSdkInitFail",allValues,BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).setErrorName("onLineParamNetworkError").setCause(new Exception("response not success")).setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build(),new BranelinSDKModuleInfo("sdk","sdkinit"));

                                        if (callback != null) {
                                            // A non-successful HTTP reply reaches the callback as
                                            // ServerRequestError, with an empty message when there
                                            // is no body.
                                            callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerRequestError).setErrorName("onLineParamNetworkError").setSubCode(response.code()).setMessage(response.body() == null ? "" : response.body().toString()).setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(ApiCall<RequestResult> call, Throwable t) {
                                    // Transport failures surface as NetWorkError with the
                                    // Throwable attached as the cause, both in the logged event
                                    // and in the callback.
                                    t.printStackTrace();
                                    Map<String, String> allValues = new HashMap<String, String>();
                                    allValues.put("error","BranelinSdkInitFail");
                                    BranelinSDKEvents.logSDKError("BranelinSdkInitFail",allValues,BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError).setErrorName("onLineParamNetworkError").setCause(t).setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build(),new BranelinSDKModuleInfo("sdk","sdkinit"));

                                    if (callback != null) {
                                        callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError).setErrorName("onLineParamNetworkError").setCause(t).setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                    }
                                }

                                @Override
                                public long getRetryDelay(int i) {
                                    // The same 5000 delay is returned for every retry index.
                                    return 5000L;
                                }

                                @Override
                                public void onRetry(ApiCall<RequestResult> call, Throwable t, int i) {

                                }
                            },

                            3);


                } else {
                    if (callback != null) {
                        callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeSDKInitFailed).setErrorName("getNetworkParamError").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                    }
                }
            }
        });
    }

    /**
     * Builds the request body from five keys, each put in its own try so that a failing key drops
     * only itself; a null context returns null instead.
     */
    private JSONObject getNetworkParam(Context context) {
        if (context == null)
            return null;
        JSONObject json = new JSONObject();
        try {
            json.put("device_info", DeviceInfo.getInstance().toJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("sdk_info", SdkInfoConfig.getModuleArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("package_info", GameConfig.getInstance().toJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("pub_info", SdkInfoConfig.getSdkPayload(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Seconds since the epoch: 1234567 ms becomes 1234 through integer division.
            json.put("timestamp", System.currentTimeMillis() / 1000L);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called last, so every key, the timestamp included, is already in the object it receives.
        WebUtil.encryptSHA256(json);
        return json;
    }

    @Override
    public String getTaskName() {
        return "CmdSdkInit";
    }
}
