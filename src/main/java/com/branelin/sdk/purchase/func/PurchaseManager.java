/*
 * Runs the SDK's purchase flow: the item catalog, payment launch, consuming purchases, and server
 * polling for purchased and subscription items. init registers a login listener and keeps a single
 * PollHandler. After login, the listener picks pay channels from the distributor config, consumes
 * leftover unconsumed purchases and starts polling if a listener was set before login. Each poll
 * fetches both item kinds, compares them with keyed caches and passes changes to the registered
 * callbacks. The delay between polls grows by 15 s per successful fetch, up to 180 s. Certain
 * pay-channel status events set it back to 1 s.
 */
package com.branelin.sdk.purchase.func;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.ThreadUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.ConsumePurchaseTask;
import com.branelin.sdk.commond.task.GetCatalogTask;
import com.branelin.sdk.commond.task.GetPurchasedItemsTask;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.SavedAccount;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.purchase.ali.AliPayChannel;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayChannel;
import com.branelin.sdk.purchase.google.GooglePayChannel;
import com.branelin.sdk.purchase.oppo.OppoPay;
import com.branelin.sdk.purchase.vivo.VivoPay;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that holds the catalog, the query caches and the polling state. Its
 * fields are shared by the login listener, the public query methods and PollHandler without
 * locking, except for the catalog rebuild.
 */
public class PurchaseManager {

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches
     * InstanceHolder. That lazy start needs no locking.
     */
    private static class InstanceHolder {
        /**
         * The suppression is needed because the static singleton keeps the Context passed to init
         * for the life of the process.
         */
        @SuppressLint("StaticFieldLeak")
        static PurchaseManager instance = new PurchaseManager();
    }

    public static PurchaseManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Makes init run only once. destroy never clears it, so init after destroy returns at once and
     * does not register the login listener again.
     */
    private boolean initialized;
    private Context context;

    /**
     * Set by either listener setter and never cleared. resetPolling only reschedules a poll while
     * this is true, so pay-status resets before any listener exists only change the interval.
     */
    private boolean listening;

    /**
     * Created in init and bound to the Looper of the thread that calls init. It stays null until
     * init has run.
     */
    private PollHandler pollHandler;
    /**
     * Delay in ms before the next poll. It starts at 1000, increasePollInterval raises it, and
     * startPolling and resetPolling set it back to 1000.
     */
    private int pollIntervalMs = 1000; // 查询轮询间隔ms
    /**
     * Makes startPolling a one-shot. It stays true after the first listener setter, so the second
     * setter only swaps its callback.
     */
    private boolean pollingStarted;

    /**
     * Set when polling is requested before login. The login listener then fills characterId and
     * posts the first poll.
     */
    private boolean waitingForLogin;
    /**
     * The character both listeners poll for. It is also the fallback in
     * fetchPurchasedItemsFromServer when a caller passes a blank id.
     */
    private String characterId;
    private BranelinSDKUnconsumedItemUpdatedCallback unconsumedItemCallback;
    private BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemCallback;
    /**
     * Catalog in server order. itemIdToIndex maps each item ID to its position in this list, and
     * fetchPriceList rebuilds both together so they stay aligned.
     */
    private List<BranelinSDKPaymentItemDetails> paymentItemDetails = new ArrayList<>();
    private Map<String, Integer> itemIdToIndex = new HashMap<>();
    /**
     * Unconsumed purchases keyed by sdkOrderID. Polling adds new keys, while updateUnconsumedCache
     * replaces the whole map with items whose consumeState is 0.
     */
    private Map<String, BranelinSDKPurchasedItem> unconsumedItemCache = new HashMap<>();
    /**
     * Last seen state of each subscription, keyed by sdkOrderID. Polling compares against it to
     * report only new or changed subscriptions.
     */
    private Map<String, BranelinSDKSubscriptionItem> subscriptionItemCache = new HashMap<>();

    /**
     * Time of the last call to each query, used for throttling. They start at 0, so the first call
     * sees a gap far above 30 s and always goes to the server.
     */
    private long lastPaymentDetailsFetchTime;
    private long lastUnconsumedFetchTime;
    private long lastPurchasedFetchTime;
    private long lastSubscriptionFetchTime;
    /**
     * Lists from the most recent server fetch, returned for throttled calls. They are null until
     * the first successful fetch.
     */
    private List<BranelinSDKPurchasedItem> purchasedItemsCache;
    private List<BranelinSDKSubscriptionItem> subscriptionItemsCache;
    /**
     * Throttle window of 30,000 ms shared by the catalog, unconsumed, purchased and subscription
     * queries.
     */
    private static final int FETCH_INTERVAL_MS = 30 * 1000; // fetch间隔ms

    private CommonLoginManager.LoginStateListener loginListener = new CommonLoginManager.LoginStateListener() {
        // Removes itself first, so it runs once per registration. It then initializes the pay
        // channels, loads the catalog if it is empty, consumes leftover purchases and starts
        // deferred polling.
        @Override
        public void onChanged() {
            CommonLoginManager.getInstance().removeListener(this);
            // The default is an empty string, so a missing distributor matches no case and leaves
            // both managers null. No channel is initialized.
            String distributor = SdkInfoConfig.getValueOrDefault(SdkInfoConfig.ConfigKey.KEY_DISTRIBUTOR, context, "");
            LogUtil.d("SDK login finished---distributor：" + distributor);
            PayManager payManager = null;
            PayManager secondPayManager = null;
            // Only the CHN_ANDROID case sets a second manager, giving two channels for that
            // distributor.
            switch (distributor) {
                case "GOOGLE_PLAY":
                    payManager = GooglePayChannel.getInstance();
                    break;
                case "CHN_ANDROID":
                    payManager = AliPayChannel.getInstance();
                    secondPayManager = WeChatPayManager.getInstance();
                    break;
                case "OPPO":
                    payManager = OppoPay.getInstance();
                    break;
                case "VIVO":
                    payManager = VivoPay.getInstance();
                    break;
            }
            if (payManager != null) {
                // During channel init only status 104 is acted on, and it restarts polling at a 1
                // s interval. Init errors are ignored.
                payManager.init(context, new PayManager.PayCallback() {
                    @Override
                    public void onPayStatus(int status) {
                        switch (status) {
                            case 104:
                                LogUtil.d(distributor + "支付模块初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                                resetPolling();
                                break;
                        }
                    }

                    @Override
                    public void onPayError(int status, BranelinSDKError error) {
                    }
                });
            }
            if (secondPayManager != null) {
                secondPayManager.init(context, new PayManager.PayCallback() {
                    @Override
                    public void onPayStatus(int status) {
                        switch (status) {
                            case 104:
                                LogUtil.d(distributor + "支付模块2初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                                resetPolling();
                                break;
                        }
                    }

                    @Override
                    public void onPayError(int status, BranelinSDKError error) {
                    }
                });
            }

            // Only fetches when the catalog is empty. The throttle in fetchPaymentItemDetails also
            // lets an empty catalog through to the server.
            if (paymentItemDetails.size() == 0) {
                fetchPaymentItemDetails(null, null);
            }
            // Consumes every purchase still unconsumed at login. Within 30 s of an earlier
            // unconsumed query this gets the cached map instead of fresh server data.
            getUnconsumedItems(characterId, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                @Override
                public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                    for (BranelinSDKPurchasedItem item : branelinSDKPurchasedItems) {
                        consumePurchasedItem(item.getSdkOrderID());
                    }
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {

                }
            });

            // Polling was requested before login. The first poll is posted after pollIntervalMs,
            // which startPolling set to 1000.
            if (waitingForLogin) {
                if (StringUtil.isBlank(characterId)) {
                    SavedAccount account = CommonLoginManager.getInstance().getCurrentAccount();
                    characterId = account.getGameAccountId();
                }
                waitingForLogin = false;
                pollHandler.sendEmptyMessageDelayed(0, pollIntervalMs);
            }
        }
    };

    private PurchaseManager() {
    }

    /**
     * Must be called before the other methods, because they use context and pollHandler. It also
     * needs a thread with a Looper, since the Handler constructor binds to the calling thread.
     * Later calls are ignored.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }

        initialized = true;
        this.context = context;
        pollHandler = new PollHandler(this);

        // An already logged-in session loads the catalog here directly, skipping the throttle.
        // Otherwise the login listener loads it.
        if (isLoggedIn()) {
            fetchPriceList(null, null);
        }
        CommonLoginManager.getInstance().addListener(loginListener);
        PaymentListManager.getInstance().initPaymentList(context);
        BranelinSDKEvents.logSDKInfo("SDK_paymentInit", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Unregisters the login listener and drops pending polls. An in-flight fetch can still call
     * scheduleNextPoll and post a new poll.
     */
    public void destroy() {
        CommonLoginManager.getInstance().removeListener(loginListener);
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Looks up the catalog position through itemIdToIndex. The itemId must be in the loaded
     * catalog, because the lookup result is unboxed to int. A null list entry yields the literal
     * text null.
     */
    public String getItemDisplayName(String itemId) {
        String displayName;

        int index = this.itemIdToIndex.get(itemId);
        BranelinSDKPaymentItemDetails item = this.paymentItemDetails.get(index);
        if (item!= null){
            displayName = item.getDisplayName();
        } else {
            displayName = "null";
        }

        return displayName;
    }

    /**
     * Clearing the cache makes the next poll treat every current unconsumed purchase as new. They
     * are all reported unless they carry a pending-consume marker.
     */
    public void setUnconsumedItemListener(String characterId, BranelinSDKUnconsumedItemUpdatedCallback callback) {
        updateCharacterId(characterId);
        listening = true;
        unconsumedItemCallback = callback;
        unconsumedItemCache.clear();
        startPolling();
        BranelinSDKEvents.logSDKInfo("SDK_setUnconsumedItemUpdatedListener",
                new HashMap(){{ put("characterID", characterId); }},
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Clearing the cache makes every subscription returned by the next poll count as new. The full
     * list is reported once.
     */
    public void setSubscriptionItemListener(String characterId, BranelinSDKSubscriptionItemUpdatedCallback callback) {
        updateCharacterId(characterId);
        listening = true;
        subscriptionItemCallback = callback;
        subscriptionItemCache.clear();
        startPolling();
        BranelinSDKEvents.logSDKInfo("SDK_setSubscriptionItemUpdatedListener",
                new HashMap(){{ put("characterID", characterId); }},
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Restore always goes through GooglePayChannel, whatever the distributor. Success resets
     * polling to 1 s so restored subscriptions show up soon through the subscription listener.
     */
    public void restoreSubscriptions(final RestoreSubscriptionListener listener) {
        if (!isLoggedIn() && listener != null) {
            listener.restoreFailed(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeSDKNotLoggedIn)
                    .setMessage("SDKIsNotLoggedIn")
                    .setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN)
                    .build());
            return;
        }
        GooglePayChannel.getInstance().restore(context, new GooglePayChannel.RestoreCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.restoreSuccess();
                }
                LogUtil.d("订阅恢复成功---重置轮询时间");
                resetPolling();
            }

            @Override
            public void onFailure(BranelinSDKError error) {
                if (listener != null) {
                    listener.restoreFailed(error);
                }
            }
        });
    }

    /**
     * The timestamp is updated before the check, so even cached calls extend the window. With
     * calls at 0 s, 20 s and 40 s, the second sees 20 s and the third also sees 20 s (40 − 20), so
     * both use the cache. The one at 0 s reached the server.
     */
    public void fetchPaymentItemDetails(final String[] itemIds, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        long now = System.currentTimeMillis();
        long fetchTime = now - lastPaymentDetailsFetchTime;

        lastPaymentDetailsFetchTime = now;
        // Strict less-than: a gap of exactly 30,000 ms goes to the server. An empty catalog always
        // goes to the server.
        if (fetchTime < FETCH_INTERVAL_MS && this.paymentItemDetails.size() > 0) {
            if (callback != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(selectPaymentItems(itemIds));
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_paymentItemDetailsFetchFrequently", new BranelinSDKModuleInfo("sdk", "purchase"));
        } else {
            fetchPriceList(itemIds, callback);
        }
        BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentItemDetailsCalled", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Logged out, it returns without calling the callback. Like the other item queries it measures
     * from the previous call. A gap of exactly 30,000 ms or less gives the cached unconsumed map,
     * and only a longer gap goes to the server.
     */
    public void getUnconsumedItems(final String characterId, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        if (!isLoggedIn()) return;
        long now = System.currentTimeMillis();
        long fetchTime = now - lastUnconsumedFetchTime;
        lastUnconsumedFetchTime = now;
        if (fetchTime > FETCH_INTERVAL_MS) {
            // Goes through getPurchasedItems, which has its own 30 s throttle. That may return
            // purchasedItemsCache, which is null before any fetch, leaving the unconsumed cache as
            // it was.
            getPurchasedItems(characterId, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                @Override
                public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                    if (callback != null) {
                        // The cache is refreshed only when a callback was passed, so a null
                        // callback leaves it unchanged even after a server fetch. This code
                        // already runs on the main thread because fetchPurchasedItemsFromServer
                        // posts there.
                        updateUnconsumedCache(branelinSDKPurchasedItems);
                        // A copy of the map values, so later cache changes do not alter the list
                        // the caller got.
                        callback.success(new ArrayList<>(unconsumedItemCache.values()));
                    }
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    if (callback != null) {
                        callback.failure(branelinSDKError);
                    }
                }
            });
        } else {
            if (callback != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(new ArrayList<>(unconsumedItemCache.values()));
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_unconsumedItemsReturnCache",
                    new HashMap(){{ put("characterID", characterId); }},
                    new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    /**
     * A blank characterId falls back to the current account's game account ID for the server call.
     * Logged out, the callback is never called.
     */
    public void getPurchasedItems(String characterId, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        if (!isLoggedIn()) return;
        SavedAccount account = CommonLoginManager.getInstance().getCurrentAccount();
        long now = System.currentTimeMillis();
        long fetchTime = now - lastPurchasedFetchTime;
        lastPurchasedFetchTime = now;
        if (fetchTime > FETCH_INTERVAL_MS) {
            fetchPurchasedItemsFromServer(StringUtil.isBlank(characterId) ? account.getGameAccountId() : characterId, callback, null);
        } else {
            LogUtil.d("Pull purchased items from the cache");
            if (callback != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared cache list itself, which is null when no fetch has ever
                        // succeeded.
                        callback.success(purchasedItemsCache);
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_purchasedItemsReturnCache",
                    new HashMap(){{ put("characterID", characterId); }},
                    new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    /**
     * Passes only the subscription callback to fetchPurchasedItemsFromServer, whose onError
     * notifies only purchasedCallback. A failed fetch therefore never reaches this callback.
     */
    public void getSubscriptionItems(String characterId, final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback) {
        if (!isLoggedIn()) return;
        SavedAccount account = CommonLoginManager.getInstance().getCurrentAccount();
        long now = System.currentTimeMillis();
        long fetchTime = now - lastSubscriptionFetchTime;
        lastSubscriptionFetchTime = now;
        if (fetchTime > FETCH_INTERVAL_MS) {
            fetchPurchasedItemsFromServer(StringUtil.isBlank(characterId) ? account.getGameAccountId() : characterId, null, callback);
        } else {
            LogUtil.d("Pull subscription items from the cache");
            if (callback != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared cache list, which is null when no fetch has ever succeeded.
                        callback.success(subscriptionItemsCache);
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemsReturnCache",
                    new HashMap(){{ put("characterID", characterId); }},
                    new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    /**
     * Before the server call, the order ID is saved as a preference entry under its own key.
     * Polling skips reporting unconsumed items that have this entry, so an order being consumed is
     * not handed back to the listener.
     */
    public void consumePurchasedItem(final String sdkOrderId) {
        if (!isLoggedIn()) return;
        PreferencesUtil.putString(context, sdkOrderId, sdkOrderId);
        new ConsumePurchaseTask().consume(sdkOrderId, new ConsumePurchaseTask.ConsumeListener() {
            @Override
            public void onSuccess() {
                BranelinSDKEvents.logSDKInfo("SDK_consumePurchasedSuc",
                        new HashMap(){{ put("sdkOrderId", sdkOrderId);}},
                        new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("SDK consumed success");
                // The entry is removed only on success. After an error it stays, and polling keeps
                // leaving that order out of the listener updates.
                PreferencesUtil.removeKey(context, sdkOrderId);
                // A null characterId makes the fetch use this.characterId. The result rebuilds
                // unconsumedItemCache without the consumed order.
                fetchPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                        LogUtil.d("Update unconsumed item cache success");
                        updateUnconsumedCache(branelinSDKPurchasedItems);
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {

                    }
                }, null);
            }

            @Override
            public void onError(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_consumePurchasedFail",
                        new HashMap(){{ put("sdkOrderId", sdkOrderId);}},
                        error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("SDK consumed fail：" + error.toString());
            }
        });
        // Logged right after the asynchronous consume call starts, so it can appear after the
        // success or failure event.
        BranelinSDKEvents.logSDKInfo("SDK_willConsumePurchasedItem",
                new HashMap(){{ put("sdkOrderId", sdkOrderId); }},
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Check order matters: the purchase-disabled config fails with error 10051, a logged-out
     * session returns silently, and a blank itemID throws IllegalArgumentException. Missing
     * character ID and region are filled in next, and then the item must be in the catalog. After
     * that the payment list UI is shown and the chosen method goes to a pay channel.
     */
    public void startPayment(
            final BranelinSDKPaymentInfo paymentInfo,
            final BranelinSDKPaymentCallback callback) {
        if (SdkInfoConfig.getBoolean(SdkInfoConfig.ConfigKey.KEY_DISABLE_PURCHASE, false, context)) {
            if (callback != null) {
                callback.paymentFailed(paymentInfo,
                        BranelinSDKError.newBuilder(10051)
                                .setMessage("SDKNotAllowedPayment")
                                .setDomain("SDKErrorDomainSDKClient")
                                .build()
                );
            }
            return;
        }
        if (!isLoggedIn()) return;

        if (StringUtil.isBlank(paymentInfo.getItemID())) {
            throw new IllegalArgumentException("BranelinSDKPaymentInfo.itemID must be set");
        }

        if (StringUtil.isBlank(paymentInfo.getCharacterID())) {
            // A blank character ID is replaced by the current account's game account ID. That
            // account is non-null because isLoggedIn passed above.
            paymentInfo.setCharacterID(CommonLoginManager.getInstance().getCurrentAccount().getGameAccountId());
        }

        if (StringUtil.isBlank(paymentInfo.getRegion())) {
            // Region falls back to the country of the device's primary locale. API 24 and up read
            // it from the locale list, older versions from the single locale field.
            paymentInfo.setRegion(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? context.getResources().getConfiguration().getLocales().get(0).getCountry()
                    : context.getResources().getConfiguration().locale.getCountry());
        }

        // The catalog must already be loaded. An item ID missing from itemIdToIndex, including any
        // ID before the first catalog fetch, fails with error 10051.
        if (!itemIdToIndex.containsKey(paymentInfo.getItemID())) {
            if (callback != null) {
                callback.paymentFailed(
                        paymentInfo,
                        BranelinSDKError.newBuilder(10051)
                                .setMessage("item id illegal!")
                                .setDomain("SDKErrorDomainSDKClient")
                                .build());
            }
            return;
        }

        final int index = itemIdToIndex.get(paymentInfo.getItemID());
        final BranelinSDKPaymentItemDetails paymentItemDetails = this.paymentItemDetails.get(index);
        // A null catalog entry only logs, and the callback is never called in that case.
        if (paymentItemDetails != null) {
            PaymentListManager.getInstance().showPaymentListUI(context, paymentItemDetails, paymentInfo,
                    new PaymentListManager.PaymentListCallback() {
                        @Override
                        public void onPaymentList(boolean success, BranelinSDKError error) {
                            // On success nothing else happens here; the flow goes on in
                            // onPaymentMethods once a method is chosen.
                            if (success) {
                                LogUtil.d("Get payment list success");
                            } else {
                                if (callback != null) {
                                    callback.paymentFailed(paymentInfo, error);
                                }
                            }
                        }

                        @Override
                        public void onPaymentMethods(final String sdkOrderID, BranelinSDKPaymentMethods branelinSDKPayment) {
                            LogUtil.d("Payment types：" + branelinSDKPayment.getType());

                            // A blank storeItemId falls back to the SDK item ID, which becomes the
                            // product ID passed to the channel.
                            final String storeItemId = branelinSDKPayment.getStoreItemId();
                            BranelinPayInfo payInfo = new BranelinPayInfo(StringUtil.isBlank(storeItemId)?
                                    paymentInfo.getItemID() : storeItemId,
                                    sdkOrderID, branelinSDKPayment.getPayload(), String.valueOf(branelinSDKPayment.getPrice()),
                                    branelinSDKPayment.getCurrency(), paymentInfo.getRegion());
                            final String channelName;
                            PayManager payManager = null;

                            // Maps the chosen method type to a channel. Both web types share
                            // ChnH5PayChannel. An unknown type leaves channelName and payManager
                            // null.
                            switch (branelinSDKPayment.getType()) {
                                case "GOOGLE_PLAY_STORE":
                                    LogUtil.d("Check google pay");
                                    channelName = "GooglePay";
                                    payManager = GooglePayChannel.getInstance();
                                    break;
                                case "ALI_PAY":
                                    LogUtil.d("Check ali pay");
                                    channelName = "AliPay";
                                    payManager = AliPayChannel.getInstance();
                                    break;
                                case "WECHAT_PAY":
                                    LogUtil.d("Check wechat pay");
                                    channelName = "WeChatPay";
                                    payManager = WeChatPayManager.getInstance();
                                    break;
                                case "OPPO_PAY":
                                    LogUtil.d("Check oppo pay");
                                    channelName = "OppoPay";
                                    payManager = OppoPay.getInstance();
                                    break;
                                case "VIVO_PAY":
                                    LogUtil.d("Check vivo pay");
                                    channelName = "VivoPay";
                                    payManager = VivoPay.getInstance();
                                    break;
                                case "WEB_WECHAT_PAY":
                                case "WEB_ALI_PAY":
                                    LogUtil.d("Check chn h5 pay");
                                    channelName = "ChnH5Pay";
                                    payManager = ChnH5PayChannel.getInstance();
                                    break;
                                default:
                                    channelName = null;
                            }

                            // A catalog item of type "1" is passed as consumable, and every other
                            // type as non-consumable.
                            launchPaymentChannel(payManager, channelName, payInfo,
                                    paymentItemDetails.getType().equals("1"), paymentInfo, callback, sdkOrderID);

                            // The AppsFlyer purchase event is recorded when the channel is
                            // launched, before its outcome is known. Its values come from the
                            // catalog entry, not from paymentInfo.
                            Map<String, Object> eventValue = new HashMap<>();
                            eventValue.put("af_content_type", paymentItemDetails.getType().equals("1") ? "consume" : "subs");
                            eventValue.put("af_content_id", paymentItemDetails.getItemID());
                            eventValue.put("af_content", paymentItemDetails.getDisplayName());
                            eventValue.put("af_currency", paymentItemDetails.getCurrency());
                            eventValue.put("af_quantity", 1);
                            eventValue.put("af_price", paymentItemDetails.getPrice());
                            eventValue.put("af_order_id", sdkOrderID);
                            AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
                        }
                    });
        } else {
            LogUtil.e("itemId is not exist");
        }
        // Logged for every call that passes the catalog lookup, including a null entry. It can
        // come before the UI callbacks, since showPaymentListUI returns without waiting for them.
        BranelinSDKEvents.logSDKInfo("SDK_startPaymentCalled",
                new HashMap() {{
                    put("itemID", paymentInfo.getItemID());
                    put("cpOrderId", paymentInfo.getCpOrderID());
                    put("price", paymentInfo.getPrice());
                    put("currency", paymentInfo.getCurrency());
                    put("characterName", paymentInfo.getCharacterName());
                    put("characterID", paymentInfo.getCharacterID());
                    put("serverName", paymentInfo.getServerName());
                    put("serverID", paymentInfo.getServerID());
                }},
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Both listener setters share one characterId. A different value only logs an error, and the
     * latest call wins.
     */
    private void updateCharacterId(String characterId) {
        if (this.characterId != null && !this.characterId.equals(characterId)) {
            LogUtil.e("characterID in SubscriptionItemUpdatedListener and UnconsumedItemUpdatedListener are not the same");
        }
        this.characterId = characterId;
    }

    /**
     * Login is judged only by whether CommonLoginManager has a current account.
     */
    private boolean isLoggedIn() {
        SavedAccount account = CommonLoginManager.getInstance().getCurrentAccount();
        return account != null;
    }

    /**
     * Returns catalog items in the order of the given IDs, and each ID must be present in
     * itemIdToIndex because the lookup is unboxed to int. Null IDs return the live internal list
     * rather than a copy, so a later catalog rebuild changes what the caller holds.
     */
    private List<BranelinSDKPaymentItemDetails> selectPaymentItems(String[] itemIds) {
        if (itemIds != null) {
            List<BranelinSDKPaymentItemDetails> list = new ArrayList<>();
            for (String itemId : itemIds) {
                int index = itemIdToIndex.get(itemId);
                BranelinSDKPaymentItemDetails item = this.paymentItemDetails.get(index);
                if (item != null) list.add(item);
            }
            return list;
        } else {
            return paymentItemDetails;
        }
    }

    /**
     * Replaces the map with only the items whose consumeState is 0, keyed by sdkOrderID. A null
     * list returns early and leaves the old contents.
     */
    private void updateUnconsumedCache(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
        if (branelinSDKPurchasedItems == null) return;
        unconsumedItemCache.clear();
        for (BranelinSDKPurchasedItem item : branelinSDKPurchasedItems) {
            if (item.getConsumeState() == 0) {
                unconsumedItemCache.put(item.getSdkOrderID(), item);
            }
        }
    }

    /**
     * Always goes to the server. On success it rebuilds the catalog list and the ID index, then
     * passes the requested subset to the callback on the main thread.
     */
    private void fetchPriceList(
            final String[] itemIds,
            final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        LogUtil.d("Pull the price list from the server");
        new GetCatalogTask().getCatalog(new GetCatalogTask.CatalogListener() {
            @Override
            public void onCatalog(List<BranelinSDKPaymentItemDetails> paymentItems) {
                LogUtil.d("Get the price list success：" + paymentItems);
                BranelinSDKEvents.logSDKInfo("SDK_getCatalogSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                // The rebuild holds the BranelinSDKPaymentManager class lock. Readers elsewhere in
                // this class do not take it.
                synchronized (BranelinSDKPaymentManager.class) {
                    paymentItemDetails.clear();
                    itemIdToIndex.clear();
                    int index = 0;
                    // Positions follow server order. A repeated itemID keeps both list entries,
                    // but the map points to the last one: for [A, B, A] the map ends as A→2, B→1.
                    for (BranelinSDKPaymentItemDetails item : paymentItems) {
                        paymentItemDetails.add(item);
                        itemIdToIndex.put(item.getItemID(), index);
                        index ++;
                    }
                    if (callback != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs later on the main thread, so it selects from whatever
                                // catalog exists at that time.
                                callback.success(selectPaymentItems(itemIds));
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_getCatalogFail",
                        new HashMap(){{ put("itemIDs", itemIds); }},
                        error, new BranelinSDKModuleInfo("sdk", "purchase"));
                if (callback != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // TODO 拉取price list失败的error处理，是不是需要重新拉取
                            callback.failure(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * One server call returns both consumable and subscription items, each through its own
     * listener method. A blank characterId falls back to this.characterId, which is what the poll
     * and post-consume refreshes use.
     */
    private void fetchPurchasedItemsFromServer(final String characterId, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> purchasedCallback,
                                               final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> subscriptionCallback) {
        LogUtil.d("Pull purchased items from the server");
        new GetPurchasedItemsTask().getPurchasedItems(StringUtil.isBlank(characterId)?this.characterId:characterId, new GetPurchasedItemsTask.PurchasedItemsListener() {

            // The shared cache is replaced before the callback is posted, so throttled calls made
            // after this return the new list.
            @Override
            public void onPurchasedItems(final List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onConsumableSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                purchasedItemsCache = branelinSDKPurchasedItems;
                if (purchasedCallback != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            purchasedCallback.success(branelinSDKPurchasedItems);
                        }
                    });
                }
            }

            // Replaces the subscription cache the same way. It runs on the thread the task calls
            // back on; only the callback is moved to the main thread.
            @Override
            public void onSubscriptions(final List<BranelinSDKSubscriptionItem> branelinSDKSubscriptionItems) {
                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onSubscriptionSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                subscriptionItemsCache = branelinSDKSubscriptionItems;
                if (subscriptionCallback != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            subscriptionCallback.success(branelinSDKSubscriptionItems);
                        }
                    });
                }
            }

            // Only purchasedCallback hears about the failure; subscriptionCallback gets no failure
            // call. The caches keep their previous lists.
            @Override
            public void onError(final BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_getPurchasedItemsFail",
                        new HashMap(){{ put("characterID", StringUtil.isBlank(characterId) ? PurchaseManager.this.characterId : characterId);}},
                        error, new BranelinSDKModuleInfo("sdk", "purchase"));
                if (purchasedCallback != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // TODO getPurchasedItems 调用失败的error处理逻辑
                            purchasedCallback.failure(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs one poll per message. It holds the manager through a WeakReference and keeps two
     * per-cycle flags, because the fetch answers through two separate callbacks.
     */
    private static class PollHandler extends Handler {
        private WeakReference<PurchaseManager> managerRef;
        PollHandler(PurchaseManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        /**
         * Both flags are cleared when each poll starts. backoffPending lets the interval grow at
         * most once per cycle, and pollScheduled lets only one next poll be posted, whichever
         * callback finishes first.
         */
        boolean backoffPending;
        boolean pollScheduled;

        void scheduleBackoff() {
            if (!backoffPending) {
                backoffPending = true;
                managerRef.get().increasePollInterval();
            }
        }

        /**
         * Uses the interval at the moment of the call. On success, scheduleBackoff runs first, so
         * the next delay already includes the increase. If a failure callback gets here first, the
         * old interval is used and the later success cannot post again.
         */
        void scheduleNextPoll() {
            if (!pollScheduled) {
                pollScheduled = true;
                managerRef.get().pollHandler.sendEmptyMessageDelayed(0, managerRef.get().pollIntervalMs);
            }
        }

        /**
         * Each message starts one fetch whose callbacks report changes and then post the next
         * poll. That keeps a chain of at most one pending message per cycle.
         */
        @Override
        public void handleMessage(Message msg) {
            backoffPending = false;
            pollScheduled = false;

            super.handleMessage(msg);
            final PurchaseManager manager = managerRef.get();
            if (manager == null) return;
            manager.fetchPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                // Lengthens the interval, then finds unconsumed purchases. It calls the listener
                // only when at least one order ID is new to the cache and the report list is not
                // empty.
                @Override
                public void success(final List<BranelinSDKPurchasedItem> purchasedItems) {
                    LogUtil.d("轮询中，已购消耗型商品拉取成功：" + purchasedItems);
                    scheduleBackoff();

                    List<BranelinSDKPurchasedItem> purchasedItemsList = new ArrayList<>();
                    boolean hasNewItems = false;
                    // Only consumeState 0 counts. New IDs go into the cache. Every unconsumed item
                    // without a pending-consume preference entry goes into the report, including
                    // ones already seen. Example: with X cached, a poll returning unconsumed X and
                    // Y sets hasNewItems and reports [X, Y].
                    for (BranelinSDKPurchasedItem item : purchasedItems) {
                        if (item.getConsumeState() == 0) {
                            if (!manager.unconsumedItemCache.containsKey(item.getSdkOrderID())) {
                                manager.unconsumedItemCache.put(item.getSdkOrderID(), item);
                                hasNewItems = true;
                            }
                            if (StringUtil.isBlank(PreferencesUtil.getString(manager.context, item.getSdkOrderID()))) {
                                purchasedItemsList.add(item);
                            }
                        }
                    }
                    LogUtil.d("已购未消耗商品缓存：" + manager.unconsumedItemCache);
                    // Polling never removes keys from the cache. An order that disappears from the
                    // server stays cached until updateUnconsumedCache rebuilds the map.
                    if (manager.unconsumedItemCallback != null && hasNewItems && purchasedItemsList.size() > 0) {
                        // TODO 判断一下是不是已经返回过的商品，再决定要不要转发给接口使用者
                        manager.unconsumedItemCallback.unconsumedItemUpdated(purchasedItemsList);
                        BranelinSDKEvents.logSDKInfo("SDK_unconsumedItemUpdatedWillCallback",
                                new HashMap(){{
                                    List<String> sdkOrderIds = new ArrayList<>();
                                    for (BranelinSDKPurchasedItem item : purchasedItemsList) {
                                        sdkOrderIds.add(item.getSdkOrderID());
                                    }
                                    put("sdkOrderID", sdkOrderIds);
                                }},
                                new BranelinSDKModuleInfo("sdk", "purchase"));
                    }

                    // Posted after the listener call, so a slow listener pushes back the next
                    // poll.
                    scheduleNextPoll();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    LogUtil.e("轮询中，已购消耗型商品拉取失败" + error.toString());
                    scheduleNextPoll();
                }
            }, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
                // A new order ID, or a change to an existing one's valid time, invalid time or
                // state, updates the cache and goes into the report. Unchanged entries hit
                // continue, which also skips setting hasNewItems.
                @Override
                public void success(List<BranelinSDKSubscriptionItem> subscriptionItems) {
                    LogUtil.d("轮询中，已购订阅型商品拉取成功：" + subscriptionItems);
                    scheduleBackoff();
                    List<BranelinSDKSubscriptionItem> subscriptionList = new ArrayList<>();
                    boolean hasNewItems = false;
                    for (BranelinSDKSubscriptionItem item : subscriptionItems) {
                        if (!manager.subscriptionItemCache.containsKey(item.getSdkOrderID())) {
                            // 过去没有的新item
                            manager.subscriptionItemCache.put(item.getSdkOrderID(), item);
                            subscriptionList.add(item);
                        } else {
                            // 过去有缓存的item
                            BranelinSDKSubscriptionItem lastItem = manager.subscriptionItemCache.get(item.getSdkOrderID());
                            // lastItem can only be null if a null value was stored under that key.
                            // It is then treated as unchanged.
                            if (lastItem != null) {
                                // 判断一下订阅信息是否发生变化
                                if (lastItem.getValidTime() != item.getValidTime() ||
                                        lastItem.getInvalidTime() != item.getInvalidTime() ||
                                        lastItem.getState() != item.getState()) {
                                    // 覆盖
                                    manager.subscriptionItemCache.put(item.getSdkOrderID(), item);
                                    subscriptionList.add(item);
                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        }
                        hasNewItems = true;
                    }
                    LogUtil.d("已购订阅商品缓存：" + manager.subscriptionItemCache + "  flag:" + hasNewItems + " update items:" + subscriptionList);

                    // The listener gets only what changed since the last poll, not the full
                    // subscription list.
                    if (manager.subscriptionItemCallback != null && hasNewItems) {
                        manager.subscriptionItemCallback.subscriptionItemUpdated(subscriptionList);
                        BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemUpdatedWillCallback",
                                new HashMap(){{
                                    List<String> sdkOrderIds = new ArrayList<>();
                                    for (BranelinSDKSubscriptionItem item : subscriptionList) {
                                        sdkOrderIds.add(item.getSdkOrderID());
                                    }
                                    put("sdkOrderID", sdkOrderIds);
                                }},
                                new BranelinSDKModuleInfo("sdk", "purchase"));
                    }

                    scheduleNextPoll();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    LogUtil.e("轮询中，已购订阅型商品拉取失败" + error.toString());
                    scheduleNextPoll();
                }
            });
        }
    }

    /**
     * One-shot per singleton. It drops any pending poll, sets the interval back to 1 s, and either
     * polls at once when logged in or leaves the first poll to the login listener. pollingStarted
     * is set in both branches.
     */
    private void startPolling() {
        if (pollingStarted) return;
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        pollIntervalMs = 1000;
        if (isLoggedIn()) {
            LogUtil.d("The SDK is logged in, query polling is turned on, and it is queried immediately.");
            // A blank characterId takes the current account's game account ID, so the server fetch
            // always has an ID.
            if (StringUtil.isBlank(characterId)) {
                SavedAccount account = CommonLoginManager.getInstance().getCurrentAccount();
                characterId = account.getGameAccountId();
            }
            pollHandler.sendEmptyMessage(0);
        } else {
            LogUtil.d("The SDK is not logged in, waiting for login to open query polling");
            waitingForLogin = true;
        }
        pollingStarted = true;
    }

    /**
     * Adds 15,000 ms and caps the total at 180,000 ms. From 1000, twelve increases give 181,000,
     * which is capped to 180,000. That cap is reached on the twelfth successful poll.
     */
    private void increasePollInterval() {
        pollIntervalMs += (15 * 1000);
        if (pollIntervalMs > (180 * 1000)) {
            pollIntervalMs = 180 * 1000;
        }
    }

    /**
     * Interval back to 1 s. While a listener is active, the pending poll is dropped and a new one
     * is posted 1 s from now. The new message clears pollScheduled when it runs.
     */
    public void resetPolling() {
        pollIntervalMs = 1000;
        if (listening) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler.sendEmptyMessageDelayed(0, pollIntervalMs);
        }
    }

    /**
     * Starts the payment on the given channel and turns its status codes into player callbacks,
     * which are posted to the main thread, and into polling resets. Codes not listed in the
     * switches are ignored.
     */
    private void launchPaymentChannel(final PayManager payManager,
                                      final String channelName,
                                      BranelinPayInfo payInfo,
                                      boolean consumable,
                                      final BranelinSDKPaymentInfo paymentInfo,
                                      final BranelinSDKPaymentCallback callback,
                                      final String sdkOrderId) {
        payManager.pay(context, payInfo, consumable,
                new PayManager.PayCallback() {
                    // status codes reported by the pay channel
                    @Override
                    public void onPayStatus(int status) {
                        // Status 104 and 107 always reset polling. 106 reports processing and
                        // resets only for the OppoPay channel.
                        switch (status) {
                            case 104:
                                LogUtil.d("CP调用支付接口，并且SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                                resetPolling();
                                break;
                            case 106:
                                if (callback != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentProcessing(paymentInfo);
                                        }
                                    });
                                }
                                if (channelName.equals("OppoPay")) {
                                    resetPolling();
                                }
                                break;
                            case 107:
                                LogUtil.d("H5加载成功，重置轮询间隔时间为1s，且重新加长");
                                resetPolling();
                                break;
                        }
                    }

                    @Override
                    public void onPayError(int status, final BranelinSDKError error) {
                        // Failure is reported for 100, 101, 105, 107 and 108, and processing for
                        // 102 and 103. Only 100, 102 and 107 also log an event, and 100 and 102
                        // name it after the channel.
                        switch (status) {
                            case 100:
                                if (callback != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentFailed(paymentInfo, error);
                                        }
                                    });
                                }
                                // The event name is the channel name plus a fixed suffix, so each
                                // channel gets its own init-failure event.
                                BranelinSDKEvents.logSDKError(channelName + "ApiInitFail",
                                        new HashMap(){{ put("sdkOrderID", sdkOrderId);}},
                                        error,
                                        new BranelinSDKModuleInfo("sdk", "purchase"));
                                break;
                            case 101:
                                if (callback != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentFailed(paymentInfo, error);
                                        }
                                    });
                                }
                                break;
                            case 102:
                                if (callback != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentProcessing(paymentInfo);
                                        }
                                    });
                                }
                                // Code 102 reports processing instead of failure, so the order is
                                // left for polling to settle.
                                BranelinSDKEvents.logSDKInfo(channelName + "LaunchFailOrOvertime",
                                        new HashMap(){{ put("sdkOrderID", sdkOrderId);}},
                                        new BranelinSDKModuleInfo("sdk", "purchase"));
                                break;
                            case 103:
                                if (callback != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentProcessing(paymentInfo);
                                        }
                                    });
                                }
                                break;
                            case 105:
                                if (callback != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentFailed(paymentInfo, error);
                                        }
                                    });
                                }
                                break;
                            case 107:
                                if (callback != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentFailed(paymentInfo, error);
                                        }
                                    });
                                }
                                // Unlike the other logged codes, this event name is fixed and does
                                // not include the channel name.
                                BranelinSDKEvents.logSDKError("GoogleQueryProductFail",
                                        new HashMap(){{ put("sdkOrderID", sdkOrderId);}},
                                        error,
                                        new BranelinSDKModuleInfo("sdk", "purchase"));
                                break;
                            case 108:
                                if (callback != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentFailed(paymentInfo, error);
                                        }
                                    });
                                }
                                break;
                        }
                    }
                });
    }
}
