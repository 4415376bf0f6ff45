/*
 * Exposes the SDK's init, login, account linking, ads, payments, subscriptions, analytics events,
 * local push and install-attribution calls as static methods for the Cocos game layer. Quick
 * queries return their answer directly. Every asynchronous SDK callback instead becomes a named
 * event plus a string payload, sent back through LansaNia. Payloads are JSON strings built by the
 * private converters here, or the literal "success" for init and restore. The only shared state is
 * the Activity in mActivity, which the SDK calls receive and which must be set from outside before
 * they run.
 */
package com.mopub;

import android.app.Activity;
import android.util.Log;

import com.base.IPublic;
import com.base.util.JsonUtil;
import com.base.util.LogUtil;
import com.lansania.common.LansaNia;
import com.branelin.BraneLinSDK;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.BranelinSDKInitProvider;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.push.BranelinSDKLocalMsg;
import com.branelin.sdk.push.BranelinSDKPushManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so one Activity and one set of registered SDK listeners serve the whole
 * process. The event name strings passed to callBackToCocos form the contract with the Cocos side
 * and must match its handler names exactly, including odd spellings and suffixes.
 */
public class MopubCocosPlugin implements IPublic {
    /***
     * cocos 回调前缀
     ***/
    private final static String COCOS_CLASS = "window.get_mopub_callback().";

    /**
     * 是否开启调试模式
     */
    private static boolean isDebug = false;
    /**
     * Passed to the SDK by init, login, linkGoogle, openJoinChatGroup, openRatingView,
     * addLocalNotification and getAppDistributor. No method in this class assigns it, so the
     * embedding code has to set it before any of those run.
     */
    public static Activity mActivity;

    /**
     * 调试模式
     */
    public static void showDebugLog(boolean debug) {
        isDebug = debug;
    }

    public static Activity getActivity() {
        // Returns the shared reference as is, which stays null until the embedding code assigns
        // mActivity.
        return mActivity;
    }

    /**
     * 初始化SDK参数
     */
    public static void init(String gameContentVersion) {
        Log.i("LManager", "CocosPlugin-init-gameContentVersion:" + gameContentVersion);

        // A null or empty version becomes "0", so the configuration never receives an empty value;
        // for example, init("") configures the SDK with "0".
        if (gameContentVersion == null || gameContentVersion.length() == 0) {
            gameContentVersion = "0";
        }

        // The result arrives asynchronously. Success emits sdkInitSuccess with the payload
        // "success". Failure emits sdkInitFailed with the error JSON from BranelinSDKErrorToJson.
        BranelinSDKCore.getInstance().SDKInit(mActivity, new BranelinSDKConfiguration(gameContentVersion), new BranelinSDKCallback<BranelinSDKInitResult>() {
            @Override
            public void success(BranelinSDKInitResult result) {
                // Every callback in this class routes the same way: it uses the plugin listener
                // registered on LansaNia when there is one, and otherwise falls back to the static
                // callBackToCocos2dx. The event name and payload are the same on both paths.
                Log.i("LManager", "MopubCocosPlugin-init-success");
                //初始化成功
                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("sdkInitSuccess","success");
                }else {
                    LansaNia.callBackToCocos2dx("sdkInitSuccess","success");
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                Log.i("LManager", "MopubCocosPlugin-init-failure");
                //初始化失败
                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("sdkInitFailed", BranelinSDKErrorToJson(error));
                }else {
                    LansaNia.callBackToCocos2dx("sdkInitFailed",BranelinSDKErrorToJson(error));
                }
            }
        });
        // Runs right after SDKInit is invoked, without waiting for either init callback, and
        // passes false as the second argument.
        LansaNia.init(mActivity, false);
    }

    /***
     * mopub 登录方法
     ***/
    public static void login(){
        Log.i("LManager", "Plugin-login");
        // Logs in with account type Unknow. Success sends sdkLoginSuccess with the access token
        // serialized by AccessTokenToJsonStr. Failure sends sdkLoginFailed with the error JSON.
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            //登录成功
            @Override
            public void success(BranelinSDKLoginResult result) {

                if (LansaNia.getCocosPluginListener() != null){
                    // If the result carries a null token, the converter's first getter throws and
                    // catches the exception, so the payload becomes an empty string instead of
                    // JSON.
                    LansaNia.getCocosPluginListener().callBackToCocos("sdkLoginSuccess",AccessTokenToJsonStr(result.getAccessToken()));
                }else{
                    LansaNia.callBackToCocos2dx("sdkLoginSuccess",AccessTokenToJsonStr(result.getAccessToken()));
                }
            }

            //登录失败
            @Override
            public void failure(BranelinSDKError error) {
                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("sdkLoginFailed", BranelinSDKErrorToJson(error));
                }else{
                    LansaNia.callBackToCocos2dx("sdkLoginFailed", BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    /***
     * 获取当前登录令牌的Json
     ***/
    public static String currentAccessToken() {

        // Returns synchronously. If the SDK reports a null current token, the converter's first
        // getter throws inside its try and this returns "".
        return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
    }

    /**
     * 调用google登录
     */
    public static void linkGoogle() {
        Log.i("LManager", "linkGoogle");
        // The try only covers exceptions thrown while the call is being started. Errors the SDK
        // reports later arrive through failure and are not logged here.
        try {
            // Although this path runs the Google Play priority login, both events are named
            // GameCenter. The Cocos handlers must listen for sdkLinkGameCenterSuccess and
            // sdkLinkGameCenterFailed.
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(mActivity, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    if (LansaNia.getCocosPluginListener() != null) {
                        LansaNia.getCocosPluginListener().callBackToCocos("sdkLinkGameCenterSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                    } else {
                        LansaNia.callBackToCocos2dx("sdkLinkGameCenterSuccess",AccessTokenToJsonStr(result.getAccessToken()));
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    if (LansaNia.getCocosPluginListener() != null) {
                        LansaNia.getCocosPluginListener().callBackToCocos("sdkLinkGameCenterFailed", BranelinSDKErrorToJson(error));
                    } else {
                        LansaNia.callBackToCocos2dx("sdkLinkGameCenterFailed",BranelinSDKErrorToJson(error));
                    }
                }
            });
        }catch (Exception e){
            Log.i("LManager", "linkGoogle-e1");
            e.printStackTrace();
        }
    }

    /***
     *sdkaccessToken转Json 给cocos
     ***/
    private static String AccessTokenToJsonStr(BranelinSDKAccessToken accessToken) {

        try {
            // Output shape: accountID, sessionToken, an optional MopubSdkLinkedAccount code array,
            // then lastLoginTimestamp. For example, a token linked to a device and Google gives
            // "MopubSdkLinkedAccount":[1,3].
            JSONObject result = new JSONObject();

            result.put("accountID",accessToken.getAccountID());
            result.put("sessionToken",accessToken.getSessionToken());

            BranelinSDKLinkedAccount linkedAccount = accessToken.getLinkedAccount();

            // With no linked account object, the MopubSdkLinkedAccount key is left out entirely
            // rather than sent as an empty array.
            if (linkedAccount != null) {
                BranelinSDKThirdPartyAccount device = linkedAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount google = linkedAccount.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount unknow = linkedAccount.getAccountWithType(BranelinSDKAccountType.Unknow);

                // Codes are appended in the fixed order device, Google, unknown, so a token linked
                // to all three yields [1,3,0]. The Cocos side must read 1 as device, 3 as Google
                // and 0 as Unknow.
                JSONArray SdkLinkedAccount = new JSONArray();

                if (device != null) {
                    SdkLinkedAccount.put(1);
                }

                if (google != null) {
                    SdkLinkedAccount.put(3);
                }

                if (unknow != null) {
                    SdkLinkedAccount.put(0);
                }

                // The key is added only when at least one lookup matched, so readers must treat a
                // missing key the same as no links.
                if (SdkLinkedAccount.length() != 0) {
                    result.put("MopubSdkLinkedAccount",SdkLinkedAccount);
                }
            }
            result.put("lastLoginTimestamp",accessToken.getLastLoginTimestamp());
            LogUtil.e("currentToken"+result.toString());
            return result.toString();

        }catch(Exception e){
            e.printStackTrace();
        }

        // Reached only when a getter or put threw, for example for a null token. Callers then
        // forward "" as the payload unchanged.
        return  "";
    }

    /***
     *sdkError转Json 给cocos
     ***/
    private static String BranelinSDKErrorToJson(BranelinSDKError sdkError) {

        // The object is created outside the try, so if a later put throws, the fields already
        // added are still returned instead of being lost.
        JSONObject SDKErrorDictionary = new JSONObject();

        try {
            SDKErrorDictionary.put("errorDomain", sdkError.getErrorDomain());
            SDKErrorDictionary.put("domainCode", sdkError.getDomainCode());
            String domainMessage;
            // The domain message is expected to be JSON holding a state object with a msg string.
            // For example, {"state":{"msg":"expired"}} yields "expired".
            try {
                JSONObject state = (new JSONObject(sdkError.getDomainMessage())).getJSONObject("state");
                domainMessage = state.getString("msg");
            } catch (Exception parseError) {
                // Plain text, a missing state or msg, or a null message all land here. The field
                // then holds the four-letter string "null", not a JSON null, so Cocos must compare
                // against that text.
                domainMessage = "null";
                Log.e("LManager", "BranelinSDKError---domainMessage---isNotJson:" + parseError);
            }

            SDKErrorDictionary.put("domainMessage", domainMessage);
            SDKErrorDictionary.put("clientCode", sdkError.getClientCode());
            SDKErrorDictionary.put("clientMessage", sdkError.getClientMessage());
            // A null exception becomes an empty string, so the exception key is present whenever
            // the earlier puts succeeded.
            SDKErrorDictionary.put("exception", sdkError.getException() != null ? sdkError.getException().toString():"");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return SDKErrorDictionary.toString();
    }

    /**
     *调用广告视频缓存状态的方法
     */
    public static boolean hasRewardedVideo(String entrance){
        // Answers synchronously with the SDK's cache state for this entrance string, so game code
        // can check before calling showVideoAd with the same entrance.
        return BraneLinSDK.hasRewardedVideo(entrance);
    }

    /**
     *调用插屏缓存状态的方法
     */
    public static boolean hasInterstitial(String entrance){
        // Same synchronous check as hasRewardedVideo, but for interstitials, keyed by the same
        // kind of entrance string.
        return BraneLinSDK.hasInterstitial(entrance);
    }

    /**
     *播放广告视频
     */
    public static void showVideoAd(String entrance){
      // Fire and forget: this class routes no show, close or reward event back to Cocos for ads.
      BraneLinSDK.showVideoAd(entrance);
    }

    /**
     *播放插屏广告
     */
    public static void showInterstitialAd(String entrance){
        BraneLinSDK.showInterstitialAd(entrance);
    }

    /**
     *播放Banner
     */
    public static void showBanner(int refreshTimeMS){
        // The interval is passed through unchanged, with no range check or conversion here.
        BraneLinSDK.showBanner(refreshTimeMS);
    }

    /**
     *隐藏Banner
     */
    public static void dismissBanner(){
        BraneLinSDK.dismissBanner();
    }

    /**
     *设置未消耗商品更新回调
     */
    public static void setUnconsumedItemUpdatedListener(){
        // Registers a standing callback. Every later unconsumed-item change is pushed as
        // unconsumedItemUpdated with a JSON array, and each call to this method hands the SDK a
        // new callback object.
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> list) {
                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("unconsumedItemUpdated", purchasedItemListToJsonStr(list));
                }else{
                    LansaNia.callBackToCocos2dx("unconsumedItemUpdated",purchasedItemListToJsonStr(list));
                }
            }
        });
    }

    /***
     * List<sdkPurchasedItem>转String 给cocos
     * @param list
     * @return
     ***/
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> list) {

        try {

            // Each item becomes an object with itemID, sdkOrderID, purchaseTimeMS, consumeTimeMS
            // and consumeState, in list order. An empty list yields "[]", while a null list throws
            // inside the try and yields "".
            JSONArray purchasedItems = new JSONArray();

            for(BranelinSDKPurchasedItem purchasedItem:list){

                JSONObject item = new JSONObject();
                item.put("itemID",purchasedItem.getItemID());
                item.put("sdkOrderID",purchasedItem.getSdkOrderID());
                // The time keys end in MS, but they receive the SDK's purchase and consume date
                // values without any conversion.
                item.put("purchaseTimeMS",purchasedItem.getPurchaseDate());
                item.put("consumeTimeMS",purchasedItem.getConsumeDate());
                item.put("consumeState",purchasedItem.getConsumeState());

                purchasedItems.put(item);
            }

            LogUtil.e("unconsumedItemUpdated："+purchasedItems.toString());


            return purchasedItems.toString();

        }catch (Exception e){
            e.printStackTrace();
        }

        return  "";
    }

    /**
     * 获取商品的信息
     */
    public static void fetchPaymentItemDetails(){
        // Success sends fetchPaymentItemDetailsSuccess with an array of product details. Failure
        // sends fetchPaymentItemDetailsFailed with the error JSON.
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> list) {

                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("fetchPaymentItemDetailsSuccess", paymentItemDetailsListToJsonStr(list));
                }else{
                    LansaNia.callBackToCocos2dx("fetchPaymentItemDetailsSuccess",paymentItemDetailsListToJsonStr(list));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(error));
                }else{
                    LansaNia.callBackToCocos2dx("fetchPaymentItemDetailsFailed",BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    /***
     * List<sdkPaymentItemDetails>转String 给cocos
     * @param list
     * @return
     ***/
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> list) {

        try {

            // Builds one object per product with itemID, displayName, price, currency,
            // formattedPrice and type. A null list gives "" through the catch, and an empty list
            // gives "[]".
            JSONArray detailsArray = new JSONArray();

            for(BranelinSDKPaymentItemDetails paymentItemDetail:list){
                //商品的信息
                JSONObject payment = new JSONObject();
                payment.put("itemID",paymentItemDetail.getItemID());
                payment.put("displayName",paymentItemDetail.getDisplayName());
                payment.put("price",paymentItemDetail.getPrice());
                payment.put("currency",paymentItemDetail.getCurrency());
                payment.put("formattedPrice",paymentItemDetail.getFormattedPrice());
                payment.put("type",paymentItemDetail.getType());
                detailsArray.put(payment);

            }
            return detailsArray.toString();

        }catch (Exception e){
            e.printStackTrace();
        }
        return  "";
    }

    /**
     *调用支付方法
     */
  public static void startPayment(String itemId, String cpOrderId, String characterName, String characterId, String serverName, String serverId){

      // The info object receives 0 and null in its third and fourth positions. It also takes
      // serverId before serverName, the reverse of this method's own parameter order, so keep that
      // order when editing either side.
      BranelinSDKPaymentInfo createPayInfo = new BranelinSDKPaymentInfo(itemId, cpOrderId, 0, null, characterName,characterId, serverId,serverName);

      // Only paymentProcessing and paymentFailed are forwarded to Cocos from this callback, each
      // with the payment info it reports.
      BranelinSDKPaymentManager.getInstance().startPayment(createPayInfo, new BranelinSDKPaymentCallback() {

          @Override
          public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
              if (LansaNia.getCocosPluginListener() != null) {
                  LansaNia.getCocosPluginListener().callBackToCocos("paymentProcessing", paymentInfoToJsonStr(paymentInfo));
              }else{
                  LansaNia.callBackToCocos2dx("paymentProcessing",paymentInfoToJsonStr(paymentInfo));
              }

          }

          @Override
          public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
              if (LansaNia.getCocosPluginListener() != null) {
                  // The failure payload wraps both the error and the payment info, so Cocos can
                  // match the failure to its cpOrderID.
                  LansaNia.getCocosPluginListener().callBackToCocos("paymentFailed", BranelinSDKErrorWithExtraDataToJson(paymentInfo,error));
              }else{
                  LansaNia.callBackToCocos2dx("paymentFailed",BranelinSDKErrorWithExtraDataToJson(paymentInfo,error));
              }
          }

      });
    }

    /***
     * sdkPaymentInfo转String 给cocos
     * @param paymentInfo
     * @return
     ***/
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo paymentInfo) {

        try {

            // Mirrors the nine payment fields Cocos reads. Note the mixed casing: cpOrderID and
            // characterID here, against the itemId and characterId parameters of startPayment.
            JSONObject payInfo = new JSONObject();

            payInfo.put("itemID",paymentInfo.getItemID());
            payInfo.put("cpOrderID",paymentInfo.getCpOrderID());
            payInfo.put("sdkOrderID",paymentInfo.getSdkOrderID());
            payInfo.put("price",paymentInfo.getPrice());
            payInfo.put("currency",paymentInfo.getCurrency());
            payInfo.put("characterName",paymentInfo.getCharacterName());
            payInfo.put("characterID",paymentInfo.getCharacterID());
            payInfo.put("serverName",paymentInfo.getServerName());
            payInfo.put("serverID",paymentInfo.getServerID());

            return payInfo.toString();

        }catch (Exception e){
            // Unlike the other converters, this returns "" straight from the catch without
            // logging. A null paymentInfo ends up here.
            return  "";
        }
    }

    /***
     * sdkError+sdkPaymentInfo转Json 给cocos
     * @param paymentInfo
     * @param sdkError
     * @return
     ***/
    private static String BranelinSDKErrorWithExtraDataToJson(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError sdkError) {

        // Result shape is {"MopubSDKError":{...},"paymentInfo":{...}}. Each part is parsed back
        // from its string, so it nests as an object and not as a quoted string.
        JSONObject errorInfo = new JSONObject();

        try {
            errorInfo.put("MopubSDKError",new JSONObject(BranelinSDKErrorToJson(sdkError)));
            // If paymentInfoToJsonStr returned "", parsing it throws and the catch swallows the
            // error. The result then carries only the MopubSDKError key, since that put already
            // succeeded.
            errorInfo.put("paymentInfo",new JSONObject(paymentInfoToJsonStr(paymentInfo)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorInfo.toString();
    }


    /**
     * 获取未消耗的已购商品
     */
    public static void fetchUnconsumedPurchasedItems(){
        // The success event is named fetchUnconsumedPurchasedItems. Failure uses
        // fetchUnconsumedPurchasedItemFailedDelegate, with singular Item.
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> list) {
                if (LansaNia.getCocosPluginListener() != null) {
                    LansaNia.getCocosPluginListener().callBackToCocos("fetchUnconsumedPurchasedItems", unconsumedPurchasedItemsToJsonStr(list));
                }else{
                    LansaNia.callBackToCocos2dx("fetchUnconsumedPurchasedItems",unconsumedPurchasedItemsToJsonStr(list));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (LansaNia.getCocosPluginListener() != null) {
                    LansaNia.getCocosPluginListener().callBackToCocos("fetchUnconsumedPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
                }else{
                    LansaNia.callBackToCocos2dx("fetchUnconsumedPurchasedItemFailedDelegate",BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    /***
     * List<sdkPurchasedItem>转String 给cocos
     * @param list
     * @return
     ***/
    private static String unconsumedPurchasedItemsToJsonStr(List<BranelinSDKPurchasedItem> list) {

        try {

            // Same shape and null or empty handling as purchasedItemListToJsonStr; only the log
            // label differs. Any change to the item keys has to be made in both.
            JSONArray purchasedItems = new JSONArray();

            for(BranelinSDKPurchasedItem purchasedItem:list){

                JSONObject item = new JSONObject();
                item.put("itemID",purchasedItem.getItemID());
                item.put("sdkOrderID",purchasedItem.getSdkOrderID());
                item.put("purchaseTimeMS",purchasedItem.getPurchaseDate());
                item.put("consumeTimeMS",purchasedItem.getConsumeDate());
                item.put("consumeState",purchasedItem.getConsumeState());

                purchasedItems.put(item);
            }

            LogUtil.e("unconsumedPurchasedItems："+purchasedItems.toString());


            return purchasedItems.toString();

        }catch (Exception e){
            e.printStackTrace();
        }

        return  "";
    }

    /**
     * 获取所有已购买的商品
     */
    public static void fetchAllPurchasedItems(){
        // Serializes with unconsumedPurchasedItemsToJsonStr, so the payload has the same five keys
        // as the unconsumed list, and the log line reads unconsumedPurchasedItems for this call
        // too.
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> list) {
                if (LansaNia.getCocosPluginListener() != null) {
                    LansaNia.getCocosPluginListener().callBackToCocos("fetchAllPurchasedItems", unconsumedPurchasedItemsToJsonStr(list));
                }else{
                    LansaNia.callBackToCocos2dx("fetchAllPurchasedItems",unconsumedPurchasedItemsToJsonStr(list));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (LansaNia.getCocosPluginListener() != null) {
                    LansaNia.getCocosPluginListener().callBackToCocos("fetchAllPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
                }else{
                    LansaNia.callBackToCocos2dx("fetchAllPurchasedItemFailedDelegate",BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    /**
     * 消耗未消耗的商品
     */
    public static void consumePurchase(String sdkOrderID){
        // Takes the sdkOrderID from a purchased-item payload and passes it on unchanged. This
        // class routes no completion event for it.
        BranelinSDKPaymentManager.getInstance().consumePurchase(sdkOrderID);

    }

    /**
     * 恢复订阅
     */
    public static void restoreSubscription(){
        // Success sends restoreSubscriptionSuccess with the payload "success". Failure sends
        // restoreSubscriptionFailed with the error JSON.
        BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("restoreSubscriptionSuccess","success");
                }else{
                    LansaNia.callBackToCocos2dx("restoreSubscriptionSuccess","success");
                }

            }

                @Override
                public void restoreFailed(BranelinSDKError error) {
                if (LansaNia.getCocosPluginListener() != null) {
                    LansaNia.getCocosPluginListener().callBackToCocos("restoreSubscriptionFailed", BranelinSDKErrorToJson(error));
                }else{
                    LansaNia.callBackToCocos2dx("restoreSubscriptionFailed",BranelinSDKErrorToJson(error));
                }
            }
        });

    }

    /**
     * 设置订阅回调方法
     */
    public static void  setSubscriptionIntemUpdatedlistener(){
        // Standing listener for subscription changes. Each update list is converted by
        // subscriptionItemListToJsonStr and sent as subscriptionItemUpdated.
        BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> list) {
                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("subscriptionItemUpdated", subscriptionItemListToJsonStr(list));
                }else{
                    LansaNia.callBackToCocos2dx("subscriptionItemUpdated",subscriptionItemListToJsonStr(list));
                }

            }
        });

    }

    /***
     * List<sdkSubscriptionItem>转String 给cocos
     * @param list
     * @return
     ***/
    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> list) {

        try {

            // Each subscription becomes an object with itemID, sdkOrderID, validTimeMS,
            // invalidTimeMS and state. subscriptionPurchasedItemsToJsonStr produces the same keys,
            // so keep both in step.
            JSONArray SubscriptionItems = new JSONArray();

            for (BranelinSDKSubscriptionItem subscriptionItem : list) {

                JSONObject item = new JSONObject();
                item.put("itemID", subscriptionItem.getItemID());
                item.put("sdkOrderID", subscriptionItem.getSdkOrderID());
                item.put("validTimeMS", subscriptionItem.getValidTime());
                item.put("invalidTimeMS", subscriptionItem.getInvalidTime());
                item.put("state", subscriptionItem.getState());

                SubscriptionItems.put(item);
            }

            LogUtil.e("subscriptionItemUpdated："+SubscriptionItems.toString());


            return SubscriptionItems.toString();

        } catch (Exception e) {
        e.printStackTrace();
    }

        return  "";
    }

    /**
     * 获取所有已购买的订阅商品
     */
    public static void fetchAllPurchasedSubscriptionItems(){
        // The failure event ends in ItemsFailedDelegate, plural, unlike the singular Item in the
        // purchased-item fetch failures.
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void success(List<BranelinSDKSubscriptionItem> list) {
                if (LansaNia.getCocosPluginListener() != null) {
                    LansaNia.getCocosPluginListener().callBackToCocos("fetchAllPurchasedSubscriptionItems", subscriptionPurchasedItemsToJsonStr(list));
                }else{
                    LansaNia.callBackToCocos2dx("fetchAllPurchasedSubscriptionItems",subscriptionPurchasedItemsToJsonStr(list));
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (LansaNia.getCocosPluginListener() != null) {
                    LansaNia.getCocosPluginListener().callBackToCocos("fetchAllPurchasedSubscriptionItemsFailedDelegate", BranelinSDKErrorToJson(error));
                }else{
                    LansaNia.callBackToCocos2dx("fetchAllPurchasedSubscriptionItemsFailedDelegate",BranelinSDKErrorToJson(error));
                }
            }
        });
    }

    /***
     * List<sdkSubscriptionItem>转String 给cocos
     * @param list
     * @return
     ***/
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> list) {

        try {

            // Same keys as subscriptionItemListToJsonStr. A null list falls into the catch and
            // returns "", and an empty list returns "[]".
            JSONArray subscriptionItems = new JSONArray();

            for(BranelinSDKSubscriptionItem item:list){

                JSONObject subscriptionItem = new JSONObject();
                subscriptionItem.put("itemID",item.getItemID());
                subscriptionItem.put("sdkOrderID",item.getSdkOrderID());
                subscriptionItem.put("validTimeMS",item.getValidTime());
                subscriptionItem.put("invalidTimeMS",item.getInvalidTime());
                subscriptionItem.put("state",item.getState());

                subscriptionItems.put(subscriptionItem);
            }

            LogUtil.e("subscriptionPurchasedItems："+subscriptionItems.toString());


            return subscriptionItems.toString();

        }catch (Exception e){
            e.printStackTrace();
        }

        return  "";
    }

    /**
     * 用户在游戏内触发的自定义事件
     */
      public static void logCustomEvent(String eventName,String eventData){

                Log.e("LManager", "logCustomEvent:" + eventName+" "+eventData);

        // eventData is turned into a raw Map by JsonUtil.parseKeyAndValueToMap. The parsed map is
        // logged and then handed to the SDK with the event name unchanged.
        Map data = JsonUtil.parseKeyAndValueToMap(eventData);
        Log.e("LManager", "data:" + data);
            BranelinSDKEvents.logCustomEvent(eventName,data);

      }

    /**
     * 提交用户的简要信息
     */
    public static void logPlayerInfo(String playerName, String playerId, int playerLevel, String serverName,String serverId){
        // Arguments are forwarded in the same order, with playerLevel kept as an int and no
        // validation.
        BranelinSDKEvents.logPlayerInfo(playerName,playerId,playerLevel,serverName,serverId);
    }

    /**
     * 开始游戏关卡
     */
    public static void logStartLevel(String levelID){
        // The level, skin and ad-entrance loggers below are plain pass-throughs with no checks.
        // logUnlockLevel takes a level name, while the other level calls take an ID.
        BranelinSDKEvents.logStartLevel(levelID);
    }

    /**
     * 结束游戏关卡
     */
    public static void logFinishLevel(String levelID){
        BranelinSDKEvents.logFinishLevel(levelID);
    }
    /**
     * 解锁游戏关卡
     */
    public static void logUnlockLevel(String levelName){
        BranelinSDKEvents.logUnlockLevel(levelName);
    }

    /**
     * 跳过游戏关卡
     */
    public static void logSkipLevel(String levelID){
        BranelinSDKEvents.logSkipLevel(levelID);
    }

    /**
     * 记录使用的皮肤
     */
    public static void logSkinUsed(String skinUsed){
        BranelinSDKEvents.logSkinUsed(skinUsed);
    }

    /**
     * 记录展示广告的入口
     */
    public static void logAdEntrancePresent(String entranceName){
        BranelinSDKEvents.logAdEntrancePresent(entranceName);
    }

    /**
     * 获取游戏控制参数
     */
    public static void getInGameOnlineParams(){
      // Every onlineParamsUpdate call the SDK makes is sent as inGameOnlineParams, with the map
      // flattened into a JSON object.
      BraneLinSDK.getInGameOnlineParams(new LansaNia.InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> params) {
                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("inGameOnlineParams", mapParamsToJson(params));
                }else{
                    LansaNia.callBackToCocos2dx("inGameOnlineParams",mapParamsToJson(params));
                }
            }
        });
    }

    /**
     * Copies each entry as a string key and value; for example, a map holding a=1 gives {"a":"1"}.
     * An entry with a null value is dropped by put. A null map, or a null key, throws; the
     * exception is logged, and the entries added so far are returned, which is "{}" for a null or
     * empty map.
     */
    private static String mapParamsToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e("LManager", "MopubUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }
        return json.toString();

    }

    /**
     * 加入粉丝群
     */
    public static boolean openJoinChatGroup(){
        // Returns the SDK's boolean straight to the caller; no event is routed back for this call.
        return BranelinSDKCore.getInstance().openJoinChatGroup(mActivity);
    }

    /**
     *打开评分
     */
      public static boolean openRatingView(){
        // Same pattern as openJoinChatGroup: the shared Activity goes in, and the SDK's boolean
        // comes straight back.
        return BranelinSDKCore.getInstance().openRatingView(mActivity);
    }

    /**
     *添加本地推送
     */
    public static boolean addLocalNotification(String title,String content,String time,String soundName,String index){
          // All five values are strings passed through unchanged, including time and index. The
          // boolean comes directly from addLocalNotification.
          BranelinSDKLocalMsg localMsg = new BranelinSDKLocalMsg(title,content,time,soundName,index);
        return BranelinSDKPushManager.getInstance().addLocalNotification(mActivity,localMsg);

    }

    /**
     *获取安装转化参数
     */
    public static void getAFInstallConversionData(){
        // Installs a listener on BranelinSDKInitProvider. When conversion data loads, it is sent
        // as aFInstallConversionData with the map flattened by mapParamsToJson.
        BranelinSDKInitProvider.setListener(new BranelinSDKInitProvider.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> params) {
                if (LansaNia.getCocosPluginListener() != null){
                    LansaNia.getCocosPluginListener().callBackToCocos("aFInstallConversionData", mapParamsToJson(params));
                }else{
                    LansaNia.callBackToCocos2dx("aFInstallConversionData",mapParamsToJson(params));
                }
            }

        });
    }

    /**
     *获取渠道参数
     */
    public static String getAppDistributor(){
        // Synchronous lookup using the shared Activity; returns whatever the provider reports.
        return BranelinSDKInitProvider.getAppDistributor(mActivity);
    }

}
