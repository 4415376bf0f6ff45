/*
 * Runs one Google Play billing session on an Activity, in one of three modes chosen by the
 * constructor. The modes are a startup pass that validates each owned purchase and consumes the
 * in-app ones, a restore pass that sends subscriptions for validation, and a purchase of payInfo's
 * item. onActivityCreate sets up IabHelper and queries inventory, and inventoryListener then picks
 * the mode's path. That path goes through server receipt validation and consumption, and for a
 * purchase also through the payment-params fetch and launchPurchase. Progress between the async
 * callbacks lives in shared fields: purchasedSkus, inventory, receiptIndex and the mode flags.
 * Paths end by calling finishCallback.onFinish, and errors go to payCallback or restoreCallback.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.billing.IabHelper;
import com.base.billing.IabResult;
import com.base.billing.Inventory;
import com.base.billing.Purchase;
import com.base.util.LogUtil;
import com.base.util.ThreadUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.GooglePayReceiptValidator;
import com.branelin.sdk.commond.task.PaymentParamsRequest;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PayManager;
import com.branelin.sdk.purchase.func.PaymentChannel;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GooglePayModule implements PaymentChannel {
    /**
     * Request code given to both the in-app and the subscription purchase flows.
     */
    private static final int REQUEST_CODE_PURCHASE = 10001;
    private Activity activity;
    private PaymentChannel.PayActivityCallback finishCallback;
    private IabHelper iabHelper;
    private boolean inAppPurchase;
    private boolean initializing;
    private Inventory inventory;
    private PayManager.PayCallback payCallback;
    private BranelinPayInfo payInfo;
    private GooglePayChannel.RestoreCallback restoreCallback;
    private boolean restoreMode;
    private Timer timeoutTimer;
    /**
     * Set by the timeout task in onActivityResult. purchaseListener clears it and only finishes,
     * so a result arriving after error 102 was reported is dropped.
     */
    private boolean purchaseTimedOut = false;
    /**
     * True while an unconsumed in-app copy of the item being bought is validated and consumed.
     * consumeListener then clears it and starts the purchase instead of finishing.
     */
    private boolean consumeBeforePurchase = false;
    /**
     * When set, consumeListener keeps walking purchasedSkus after each consumption instead of
     * ending the session.
     */
    private boolean validatingOtherReceipts = false;
    /**
     * Next position in purchasedSkus to validate. It is incremented as each receipt is taken and
     * compared with the list size to stop the walk.
     */
    private int receiptIndex = 0;
    /**
     * SKUs with owned purchases from the last successful inventory query. It is null until that
     * query succeeds.
     */
    private List<String> purchasedSkus = null;
    /**
     * Handles the inventory result for all three modes. The flags are checked in this order:
     * restore, then startup, then purchase.
     */
    private IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override // com.base.billing.IabHelper.QueryInventoryFinishedListener
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtil.d("Query inventory finished.");
            // The helper has been torn down, so nothing more can run and the session just ends.
            if (GooglePayModule.this.iabHelper == null) {
                GooglePayModule.this.finishCallback.onFinish();
                return;
            }
            if (result.isFailure()) {
                LogUtil.e("Query inventory fail---errorCode:" + result.getResponse() + " msg:" + result.getMessage());
                // Both callbacks are checked because restore sessions have no payCallback and
                // other sessions have no restoreCallback.
                if (GooglePayModule.this.restoreMode) {
                    GooglePayModule.this.restoreCallback.onFailure(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGetInventoryInfoError).setDesc("googlePayIsNotSupported").setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).setMessage(result.getMessage()).setSubCode(result.getResponse()).setException(new Exception("Google Play is not supported")).build());
                }
                if (GooglePayModule.this.payCallback != null) {
                    GooglePayModule.this.payCallback.onPayError(GooglePayChannel.GOOGLE_ERROR_CODE, BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGetInventoryInfoError).setDesc("getGoogleInventoryInfoError").setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).setMessage(result.getMessage()).setSubCode(result.getResponse()).build());
                }
                GooglePayModule.this.finishCallback.onFinish();
                return;
            }
            LogUtil.d("Query inventory was successful.");
            List allPurchaseSku = inventory.getAllPurchaseSku();
            LogUtil.d("Google Purchased unconsumed and subscribed items：" + allPurchaseSku);
            GooglePayModule.this.purchasedSkus = allPurchaseSku;
            GooglePayModule.this.inventory = inventory;
            // In restore mode each subscription receipt is sent for validation, but the
            // validations are not awaited. Success is reported and the session finished right
            // after they start, and in-app items are left alone.
            if (GooglePayModule.this.restoreMode) {
                Iterator it = allPurchaseSku.iterator();
                while (it.hasNext()) {
                    Purchase purchase = inventory.getPurchase((String) it.next());
                    if (purchase.getItemType().equals("subs")) {
                        new GooglePayReceiptValidator().validate(new GooglePayReceiptValidator.GooglePayCallback() {
                            @Override // com.branelin.sdk.commond.task.GooglePayReceiptValidator.GooglePayCallback
                            public void onSuccess() {
                                LogUtil.d("恢复订阅中---验证票据成功");
                            }

                            @Override // com.branelin.sdk.commond.task.GooglePayReceiptValidator.GooglePayCallback
                            public void onError(BranelinSDKError error) {
                                LogUtil.e("恢复订阅中---验证票据失败：" + error.toString());
                            }
                        }, purchase.getOriginalJson(), purchase.getSignature());
                    }
                }
                GooglePayModule.this.restoreCallback.onSuccess();
                GooglePayModule.this.finishCallback.onFinish();
            } else if (GooglePayModule.this.initializing) {
                if (allPurchaseSku.size() <= 0) {
                    GooglePayModule.this.finishCallback.onFinish();
                    return;
                }
                LogUtil.d("GooglePayModule---init---queuing validate receipt");
                GooglePayModule.this.validatingOtherReceipts = true;
                GooglePayModule.this.validateReceipt(inventory.getPurchase((String) allPurchaseSku.get(GooglePayModule.this.receiptIndex++)));
            } else if (inventory.getSkuDetails(GooglePayModule.this.payInfo.getItemId()) == null) {
                LogUtil.e("The itemId(" + GooglePayModule.this.payInfo.getItemId() + ") does not exist in Google Console.");
                if (GooglePayModule.this.payCallback != null) {
                    GooglePayModule.this.payCallback.onPayError(GooglePayChannel.GOOGLE_ERROR_CODE, BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGetInventoryInfoError).setDesc("getGoogleInventoryInfoError").setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).setMessage("The itemId does not exist in Google Console.").build());
                }
                GooglePayModule.this.finishCallback.onFinish();
            } else {
                Purchase purchase2 = inventory.getPurchase(GooglePayModule.this.payInfo.getItemId());
                // With no owned copy of the item, fetch payment params and then launch the
                // purchase.
                if (purchase2 == null) {
                    LogUtil.d("Pull the payment params and validate other receipts after the consumption is successful");
                    GooglePayModule.this.validatingOtherReceipts = true;
                    GooglePayModule.this.onPaymentParamsFetch();
                } else if (purchase2.getItemType().equals("inapp")) {
                    LogUtil.d("The item to be purchased is not consumed, and begins validate receipt.");
                    GooglePayModule.this.consumeBeforePurchase = true;
                    GooglePayModule.this.receiptIndex++;
                    GooglePayModule.this.validateReceipt(inventory.getPurchase(GooglePayModule.this.payInfo.getItemId()));
                    BranelinSDKEvents.logSDKInfo("SDK_PurchasedNoBeConsumed", new HashMap() {
                        {
                            put("sdkOrderID", GooglePayModule.this.payInfo.getSdkOrderId());
                        }
                    }, new BranelinSDKModuleInfo("sdk", "purchase"));
                } else {
                    // An owned subscription takes the same path as having no purchase.
                    LogUtil.d("Pull the payment params and validate other receipts after the consumption is successful");
                    GooglePayModule.this.validatingOtherReceipts = true;
                    GooglePayModule.this.onPaymentParamsFetch();
                }
            }
        }
    };
    /**
     * Gets the purchase flow result once onActivityResult has passed it to IabHelper. The timer is
     * cancelled first so the timeout cannot fire after a result has arrived.
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override // com.base.billing.IabHelper.OnIabPurchaseFinishedListener
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtil.d("Purchase finished.");
            BranelinSDKEvents.logSDKInfo("GooglePayPurchaseFinished", new HashMap() {
                {
                    put("sdkOrderID", GooglePayModule.this.payInfo.getSdkOrderId());
                    put("payResult", result.toString());
                }
            }, new BranelinSDKModuleInfo("sdk", "purchase"));
            GooglePayModule.this.timeoutTimer.cancel();
            // The timeout already reported error 102, so this late result is ignored and the flag
            // reset.
            if (GooglePayModule.this.purchaseTimedOut) {
                GooglePayModule.this.purchaseTimedOut = false;
                GooglePayModule.this.finishCallback.onFinish();
            } else if (GooglePayModule.this.iabHelper == null) {
                GooglePayModule.this.finishCallback.onFinish();
            } else if (result.isFailure()) {
                LogUtil.e("Purchase fail---errorCode：" + result.getResponse() + " msg：" + result.getMessage());
                PayManager.PayCallback payCallback = GooglePayModule.this.payCallback;
                int response = result.getResponse();
                // Response -1005 maps to code 105 with a user-cancel error. Any other failure maps
                // to 102 with a null error object.
                payCallback.onPayError(response == -1005 ? 105 : 102, result.getResponse() == -1005 ? BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled).setDesc("User cancel google pay").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).setSubCode(result.getResponse()).setMessage(result.getMessage()).build() : null);
                GooglePayModule.this.finishCallback.onFinish();
            } else {
                LogUtil.d("Purchase successful---PURCHASE_DATA:" + purchase.getOriginalJson());
                // A successful purchase still needs server validation before it is consumed or
                // reported.
                GooglePayModule.this.validateReceipt(purchase);
            }
        }
    };
    /**
     * Decides what follows a consumption. A pending purchase goes first, then an ongoing receipt
     * walk, and otherwise the session ends.
     */
    private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override // com.base.billing.IabHelper.OnConsumeFinishedListener
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.d("Consume finished");
            if (result.isSuccess()) {
                LogUtil.d("Consume success");
                if (GooglePayModule.this.consumeBeforePurchase) {
                    GooglePayModule.this.consumeBeforePurchase = false;
                    LogUtil.d("Finishing the consumption of old items and starting a new purchase");
                    GooglePayModule.this.onPaymentParamsFetch();
                } else if (GooglePayModule.this.validatingOtherReceipts) {
                    LogUtil.d("InApp---validate other receipts");
                    // An empty list ends the walk. For example, with three SKUs and receiptIndex
                    // 1, this validates index 1 and moves to 2. After that one, 3 is not below 3,
                    // so the flag is cleared and the session ends.
                    if (GooglePayModule.this.purchasedSkus.size() <= 0) {
                        LogUtil.d("InApp---No other receipts need to be validated to exit directly");
                        GooglePayModule.this.finishCallback.onFinish();
                    } else if (GooglePayModule.this.receiptIndex < GooglePayModule.this.purchasedSkus.size()) {
                        GooglePayModule.this.validateReceipt(GooglePayModule.this.inventory.getPurchase((String) GooglePayModule.this.purchasedSkus.get(GooglePayModule.this.receiptIndex++)));
                    } else {
                        GooglePayModule.this.validatingOtherReceipts = false;
                        GooglePayModule.this.finishCallback.onFinish();
                    }
                } else {
                    GooglePayModule.this.finishCallback.onFinish();
                }
                // This is logged after the next step has already started. payInfo is null in a
                // startup session, hence the empty order id.
                BranelinSDKEvents.logSDKInfo("GoogleConsumePurchasedItemSuc", new HashMap() {
                    {
                        String sdkOrderId;
                        if (GooglePayModule.this.payInfo != null) {
                            sdkOrderId = GooglePayModule.this.payInfo.getSdkOrderId();
                        } else {
                            sdkOrderId = "";
                        }
                        put("sdkOrderID", sdkOrderId);
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
            } else {
                BranelinSDKEvents.logSDKError("GoogleConsumePurchasedItemFailed", new HashMap() {
                    {
                        String sdkOrderId;
                        if (GooglePayModule.this.payInfo != null) {
                            sdkOrderId = GooglePayModule.this.payInfo.getSdkOrderId();
                        } else {
                            sdkOrderId = "";
                        }
                        put("sdkOrderID", sdkOrderId);
                    }
                }, BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePayConsumeFail).setDesc("consumePurchasedFail").setSubCode(result.getResponse()).setMessage(result.getMessage()).setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build(), new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("Consume fail---errorCode：" + result.getResponse() + " msg：" + result.getMessage());
                // A failed consumption ends the session, dropping any remaining receipt walk or
                // pending purchase.
                GooglePayModule.this.finishCallback.onFinish();
            }
        }
    };

    /**
     * Used for purchase and startup sessions. initializing selects the startup pass, and
     * inAppPurchase chooses in-app over subscription queries and flows.
     */
    GooglePayModule(BranelinPayInfo payInfo, boolean inAppPurchase, PaymentChannel.PayActivityCallback finishCallback, boolean initializing, PayManager.PayCallback payCallback) {
        this.payInfo = payInfo;
        this.inAppPurchase = inAppPurchase;
        this.initializing = initializing;
        this.finishCallback = finishCallback;
        this.payCallback = payCallback;
    }

    /**
     * Used for restore sessions. Setting initializing makes setup query the full inventory, and
     * restoreMode then picks the restore branch. payInfo and payCallback stay null.
     */
    GooglePayModule(PaymentChannel.PayActivityCallback finishCallback, GooglePayChannel.RestoreCallback restoreCallback) {
        this.finishCallback = finishCallback;
        this.restoreCallback = restoreCallback;
        this.initializing = true;
        this.restoreMode = true;
    }

    @Override // com.branelin.sdk.purchase.func.PaymentChannel
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.timeoutTimer = new Timer();
        // The public key comes from SDK config and defaults to an empty string when unset.
        this.iabHelper = new IabHelper(activity, SdkInfoConfig.getValueOrDefault(SdkInfoConfig.ConfigKey.KEY_GOOGLE_PLAY_PUBLIC_KEY, activity, ""));
        this.iabHelper.enableDebugLogging(false);
        this.iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override // com.base.billing.IabHelper.OnIabSetupFinishedListener
            public void onIabSetupFinished(IabResult result) {
                // A setup failure reports code 100, or a restore failure, and ends the session.
                if (!result.isSuccess()) {
                    LogUtil.e("Google Iab setup fail---errorCode:" + result.getResponse() + " msg:" + result.getMessage());
                    if (GooglePayModule.this.restoreMode) {
                        GooglePayModule.this.restoreCallback.onFailure(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePayInitError).setDesc("googlePayIsNotSupported").setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).setMessage(result.getMessage()).setSubCode(result.getResponse()).setException(new Exception("Google Play is not supported")).build());
                    }
                    if (GooglePayModule.this.payCallback != null) {
                        GooglePayModule.this.payCallback.onPayError(100, BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePayInitError).setDesc("googlePayIsNotSupported").setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).setMessage(result.getMessage()).setSubCode(result.getResponse()).setException(new Exception("Google Play is not supported")).build());
                    }
                    GooglePayModule.this.finishCallback.onFinish();
                    return;
                }
                if (GooglePayModule.this.iabHelper == null) {
                    GooglePayModule.this.finishCallback.onFinish();
                    return;
                }
                try {
                    if (GooglePayModule.this.initializing) {
                        GooglePayModule.this.iabHelper.queryInventoryAsync(GooglePayModule.this.inventoryListener);
                    } else if (GooglePayModule.this.inAppPurchase) {
                        GooglePayModule.this.iabHelper.queryInventoryAsync(true, new ArrayList<String>() {
                            {
                                add(GooglePayModule.this.payInfo.getItemId());
                            }
                        }, null, GooglePayModule.this.inventoryListener);
                    } else {
                        GooglePayModule.this.iabHelper.queryInventoryAsync(true, null, new ArrayList<String>() {
                            {
                                add(GooglePayModule.this.payInfo.getItemId());
                            }
                        }, GooglePayModule.this.inventoryListener);
                    }
                } catch (IabHelper.IabAsyncInProgressException exception) {
                    GooglePayModule.this.finishCallback.onFinish();
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override // com.branelin.sdk.purchase.func.PaymentChannel
    public void onActivityDestroy(Activity activity) {
        this.timeoutTimer.cancel();
        try {
            if (this.iabHelper != null) {
                this.iabHelper.dispose();
            }
        } catch (Exception e) {
            LogUtil.e("IabHelper dispose fail：" + e.getMessage());
        }
    }

    @Override // com.branelin.sdk.purchase.func.PaymentChannel
    public void onActivityPause(Activity activity) {
    }

    @Override // com.branelin.sdk.purchase.func.PaymentChannel
    public void onActivityResume(Activity activity) {
    }

    @Override // com.branelin.sdk.purchase.func.PaymentChannel
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        TimerTask task = new TimerTask() {
            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                GooglePayModule.this.purchaseTimedOut = true;
                LogUtil.d("发起购买回调超时");
                GooglePayModule.this.payCallback.onPayError(102, null);
            }
        };
        this.timeoutTimer.schedule(task, 180000L);
        LogUtil.d("GoogleNativePayment---onActivityResult---Normal payment process");
        BranelinSDKEvents.logSDKInfo("GooglePay_onActivityResultCall", new HashMap() {
            {
                put("sdkOrderID", GooglePayModule.this.payInfo.getSdkOrderId());
            }
        }, new BranelinSDKModuleInfo("sdk", "purchase"));
        // IabHelper parses the result and calls purchaseListener.
        this.iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override // com.branelin.sdk.purchase.func.PaymentChannel
    public void onPaymentParamsFetch() {
        new PaymentParamsRequest().requestPaymentParams(new PaymentParamsRequest.PaymentParamsCallback() {
            @Override // com.branelin.sdk.commond.task.PaymentParamsRequest.PaymentParamsCallback
            public void onSuccess(BranelinSDKPaymentParams params) {
                LogUtil.d("Pull the payment parameter successfully, initiate payment.");
                GooglePayModule.this.launchPurchase(GooglePayModule.this.payInfo.getItemId(), params.getDeveloperPayload());
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {
                    {
                        put("sdkOrderID", GooglePayModule.this.payInfo.getSdkOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override // com.branelin.sdk.commond.task.PaymentParamsRequest.PaymentParamsCallback
            public void onError(BranelinSDKError error) {
                if (GooglePayModule.this.payCallback != null) {
                    GooglePayModule.this.payCallback.onPayError(101, error);
                }
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {
                    {
                        put("sdkOrderID", GooglePayModule.this.payInfo.getSdkOrderId());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                GooglePayModule.this.finishCallback.onFinish();
            }
        }, this.payInfo.getSdkOrderId(), this.payInfo.getUserId(), this.payInfo.getPrice(), this.payInfo.getCurrency(), this.payInfo.getExtraInfo());
    }

    /**
     * Sends the purchase JSON and signature for server validation and reports status 104 on
     * success. It then moves the session on: in-app items are consumed on the main thread, and
     * subscriptions go straight to the next receipt in purchasedSkus.
     */
    private void validateReceipt(final Purchase purchase) {
        LogUtil.d("Start validation：" + purchase.getOriginalJson());
        new GooglePayReceiptValidator().validate(new GooglePayReceiptValidator.GooglePayCallback() {
            @Override // com.branelin.sdk.commond.task.GooglePayReceiptValidator.GooglePayCallback
            public void onSuccess() {
                BranelinSDKEvents.logSDKInfo("SDK_validateGooglePayReceiptSuccess", new HashMap() {
                    {
                        put("itemID", purchase.getSku());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
                if (GooglePayModule.this.payCallback != null) {
                    LogUtil.d("onValidateGooglePayReceiptSuccess");
                    GooglePayModule.this.payCallback.onPayStatus(104);
                }
                if (purchase.getItemType().equals("inapp")) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            LogUtil.d("onValidateGooglePayReceiptSuccess---Initiate consumption");
                            GooglePayModule.this.consumePurchase(purchase);
                        }
                    });
                    // Status 106 is reported only for an item just bought in a purchase session,
                    // and only once consumption has been posted, not when it has finished.
                    if (!GooglePayModule.this.initializing && !GooglePayModule.this.consumeBeforePurchase) {
                        GooglePayModule.this.payCallback.onPayStatus(106);
                    }
                } else {
                    LogUtil.d("Subscription---validate other receipts");
                    // Subscriptions need no consumption, so the walk over purchasedSkus continues
                    // here instead of in consumeListener.
                    if (GooglePayModule.this.purchasedSkus.size() <= 0) {
                        LogUtil.d("Subscription---No other receipts need to be validated to exit directly");
                        GooglePayModule.this.finishCallback.onFinish();
                    } else if (GooglePayModule.this.receiptIndex < GooglePayModule.this.purchasedSkus.size()) {
                        GooglePayModule.this.validateReceipt(GooglePayModule.this.inventory.getPurchase((String) GooglePayModule.this.purchasedSkus.get(GooglePayModule.this.receiptIndex++)));
                    } else {
                        GooglePayModule.this.validatingOtherReceipts = false;
                        GooglePayModule.this.finishCallback.onFinish();
                    }
                }
            }

            @Override // com.branelin.sdk.commond.task.GooglePayReceiptValidator.GooglePayCallback
            public void onError(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateGooglePayReceiptFail", new HashMap() {
                    {
                        put("itemID", purchase.getSku());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("validation failed：" + error.toString());
                // Startup sessions report nothing on failure, and any failure ends the remaining
                // walk.
                if (!GooglePayModule.this.initializing) {
                    GooglePayModule.this.payCallback.onPayError(103, error);
                }
                GooglePayModule.this.finishCallback.onFinish();
            }
        }, purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Opens the Play purchase UI for itemId with the server's developer payload. The result comes
     * back through onActivityResult and purchaseListener. If another async operation is running,
     * only the stack trace is printed and no callback runs.
     */
    private void launchPurchase(final String itemId, final String developerPayload) {
        try {
            if (this.inAppPurchase) {
                this.iabHelper.launchPurchaseFlow(this.activity, itemId, developerPayload, REQUEST_CODE_PURCHASE, this.purchaseListener);
            } else {
                this.iabHelper.launchSubscriptionPurchaseFlow(this.activity, itemId, REQUEST_CODE_PURCHASE, this.purchaseListener, developerPayload);
            }
            BranelinSDKEvents.logSDKInfo("GoogleLaunchPurchaseFlow", new HashMap() {
                {
                    put("itemID", itemId);
                    put("sdkOrderID", GooglePayModule.this.payInfo.getSdkOrderId());
                }
            }, new BranelinSDKModuleInfo("sdk", "purchase"));
        } catch (IabHelper.IabAsyncInProgressException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Consumes an in-app purchase asynchronously, and consumeListener decides what follows.
     * Without a helper nothing happens. If another operation is in progress, consumption does not
     * start and consumeListener is never called.
     */
    private void consumePurchase(Purchase purchase) {
        if (this.iabHelper != null) {
            try {
                this.iabHelper.consumeAsync(purchase, this.consumeListener);
            } catch (IabHelper.IabAsyncInProgressException exception) {
                exception.printStackTrace();
            }
            BranelinSDKEvents.logSDKInfo("GoogleConsumePurchasedItemRequest", new HashMap() {
                {
                    String sdkOrderId;
                    if (GooglePayModule.this.payInfo != null) {
                        sdkOrderId = GooglePayModule.this.payInfo.getSdkOrderId();
                    } else {
                        sdkOrderId = "";
                    }
                    put("sdkOrderID", sdkOrderId);
                }
            }, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }
}
