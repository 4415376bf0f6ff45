package com.branelin.sdk.purchase;

import android.os.Looper;
import android.os.SystemClock;

import com.base.billing.IabHelper;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.ConsumePurchaseTask;
import com.branelin.sdk.commond.task.GetPurchasedItemsTask;
import com.branelin.sdk.commond.task.GooglePayReceiptValidator;
import com.branelin.sdk.purchase.func.PurchaseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's payment jobs through BranelinSDKPaymentManager, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends PaymentTestBase {

    @SuppressWarnings("unchecked")
    private static List<String> ids(Object items) {
        List<String> ids = new ArrayList<String>();
        for (Object item : (List<Object>) items) {
            ids.add(item instanceof BranelinSDKPurchasedItem ? ((BranelinSDKPurchasedItem) item).getSdkOrderID()
                    : item instanceof BranelinSDKSubscriptionItem ? ((BranelinSDKSubscriptionItem) item).getSdkOrderID()
                    : ((BranelinSDKPaymentItemDetails) item).getItemID());
        }
        return ids;
    }

    @Test
    public void itemDetailsComeFromTheServerCatalogAndTheGameCanNameThem() {
        List<?> all = (List<?>) fetch(payment::fetchPaymentItemDetails, (String[]) null);
        assertTrue(ids(all).containsAll(Arrays.asList("gem_100", "vip_month")));
        List<?> named = (List<?>) fetch(payment::fetchPaymentItemDetails, new String[]{"vip_month"});
        BranelinSDKPaymentItemDetails vip = (BranelinSDKPaymentItemDetails) named.get(0);
        assertEquals(1, named.size());
        assertEquals(Arrays.asList("VIP Month", 499L, "USD", "$4.99", "2"),
                Arrays.asList(vip.getDisplayName(), vip.getPrice(), vip.getCurrency(), vip.getFormattedPrice(), vip.getType()));
    }

    /** Unpaid stand-ins: the Google purchase is cancelled, the OPPO pay fails (processing); an unknown item fails. */
    @Test
    public void anUnpaidPaymentFailsOrIsProcessing() throws Exception {
        List<String> got = new CopyOnWriteArrayList<String>();
        playStore();
        pay("gem_100", got);
        launch();
        until(() -> !got.isEmpty());
        server.distributor = "OPPO";
        BranelinSDKPaymentInfo oppo = pay("gem_100", got);
        launch();
        pay("no_such_item", got);
        until(() -> got.size() == 3);
        got.sort(null);
        assertEquals(Arrays.asList("failed 10051", "failed 2", "processing " + oppo.getSdkOrderID()), got);
    }

    @Test
    public void purchasesAreFetchedReportedAndConsumed() throws Exception {
        final List<BranelinSDKPurchasedItem> reported = new CopyOnWriteArrayList<BranelinSDKPurchasedItem>();
        payment.setUnconsumedItemUpdatedListener(null, reported::addAll);
        final String gem = buyOnGooglePlay("gem_100", new ArrayList<String>()).getSdkOrderID();
        until(() -> ids(reported).contains(gem));
        assertTrue(ids(fetch(payment::fetchUnconsumedPurchasedItems, null)).contains(gem));
        List<?> all = (List<?>) fetch(payment::fetchAllPurchasedItems, null);
        BranelinSDKPurchasedItem item = (BranelinSDKPurchasedItem) all.get(ids(all).indexOf(gem));
        assertEquals(Arrays.asList("gem_100", 0), Arrays.asList(item.getItemID(), item.getConsumeState()));
        assertTrue(item.getPurchaseDate() > 0);
        payment.consumePurchase(gem);
        until(() -> order(gem).consumeTime > 0 && !ids(fetch(payment::fetchUnconsumedPurchasedItems, null)).contains(gem));
    }

    @Test
    public void subscriptionsAreReportedFetchedAndRestored() throws Exception {
        final List<BranelinSDKSubscriptionItem> reported = new CopyOnWriteArrayList<BranelinSDKSubscriptionItem>();
        payment.setSubscriptionItemUpdatedListener(null, reported::addAll);
        final String vip = buyOnGooglePlay("vip_month", new ArrayList<String>()).getSdkOrderID();
        until(() -> ids(reported).contains(vip));
        List<?> subscriptions = (List<?>) fetch(payment::fetchAllPurchasedSubscriptionItems, null);
        BranelinSDKSubscriptionItem item = (BranelinSDKSubscriptionItem) subscriptions.get(ids(subscriptions).indexOf(vip));
        assertEquals(Arrays.asList("vip_month", 1), Arrays.asList(item.getItemID(), item.getState()));
        assertTrue(item.getValidTime() < item.getInvalidTime());

        final List<String> got = new CopyOnWriteArrayList<String>();
        RestoreSubscriptionListener restore = new RestoreSubscriptionListener() {
            public void restoreSuccess() { got.add("restored"); }
            public void restoreFailed(BranelinSDKError error) { got.add("failed " + error.getClientCode()); }
        };
        int validations = count("validateGooglePlayReceipt");
        payment.restoreSubscription(restore);
        launch();
        until(() -> got.size() == 1 && count("validateGooglePlayReceipt") > validations);
        shadowOf(game.getPackageManager()).removePackage("com.android.vending");
        payment.restoreSubscription(restore);
        launch();
        assertEquals(Arrays.asList("restored", "failed 10035"), got);
    }

    /** A Google purchase whose validation failed stays with Google; at the next start and login, init validates it. */
    @Test
    public void paymentInitValidatesWhatGooglePlayStillOwesAfterLogin() throws Exception {
        final GameServer.Handler[] real = {null};
        real[0] = server.route("validateGooglePlayReceipt", request -> GameServer.envelope(4007, "store busy", null));
        List<String> got = new CopyOnWriteArrayList<String>();
        BranelinSDKPaymentInfo info;
        try {
            playStore();
            IabHelper.setPaidForTest(true);
            info = pay("gem_100", got);
            launch();
            until(() -> got.size() == 1);
        } finally {
            server.route("validateGooglePlayReceipt", real[0]);
        }
        final String gem = info.getSdkOrderID();
        assertEquals(Arrays.asList("processing " + gem), got);
        assertEquals(0, order(gem).purchaseTime);
        restartGame();
        until(() -> order(gem).purchaseTime > 0);
        payment.consumePurchase(gem);
        until(() -> order(gem).consumeTime > 0);
    }

    private int count(String path) {
        int n = 0;
        for (GameServer.Request request : server.requests()) {
            n += request.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** Validators ask again on 1022 at most twice; consume asks again until the server takes it. */
    @Test
    public void code1022IsRetried() throws Exception {
        final String[] outcome = {null};
        final GameServer.Handler[] real = {null, null};
        final int[] consumes = {0};
        real[0] = server.route("validateGooglePlayReceipt", request -> GameServer.envelope(1022, "retry", null));
        real[1] = server.route("consume", request -> ++consumes[0] < 3 ? GameServer.envelope(1022, "retry", null) : GameServer.envelope(0, "ok", null));
        try {
            int before = count("validateGooglePlayReceipt");
            new GooglePayReceiptValidator().validate(new GooglePayReceiptValidator.GooglePayCallback() {
                public void onSuccess() { outcome[0] = "validated"; }
                public void onError(BranelinSDKError error) { outcome[0] = "error " + error.getClientCode(); }
            }, "{}", "signature");
            until(() -> outcome[0] != null);
            assertEquals("error 10014", outcome[0]);
            assertEquals(3, count("validateGooglePlayReceipt") - before);
            new ConsumePurchaseTask().consume("SDK-X", new ConsumePurchaseTask.ConsumeListener() {
                public void onSuccess() { outcome[0] = "consumed"; }
                public void onError(BranelinSDKError error) { outcome[0] = "error"; }
            });
            until(() -> outcome[0].equals("consumed"));
            assertEquals(3, consumes[0]);
        } finally {
            server.route("validateGooglePlayReceipt", real[0]);
            server.route("consume", real[1]);
        }
    }

    /** The poll runs at once, then 15 s later each time up to 180 s; a validated payment sets it back to 1 s. */
    @Test
    public void pollingSlowsDownAndResets() {
        payment.setUnconsumedItemUpdatedListener(null, items -> { });
        for (int poll = 1; poll <= 13; poll++) {
            final long interval = Math.min(1000 + 15000L * poll, 180000);
            Wait.until(() -> nextPollIn() == interval);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(interval));
        }
        PurchaseManager.getInstance().resetPolling();
        assertEquals(1000, nextPollIn());
    }

    private static long nextPollIn() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    /** A purchased-items answer whose sign does not match its content is refused. */
    @Test
    public void aPurchasedItemsAnswerWithABadSignIsRefused() throws Exception {
        final GameServer.Handler[] real = {null};
        real[0] = server.route("getPurchasedItems", request -> {
            JSONObject answer = new JSONObject(real[0].handle(request));
            answer.getJSONObject("data").put("sign", "forged");
            return answer.toString();
        });
        final BranelinSDKError[] error = {null};
        try {
            new GetPurchasedItemsTask().getPurchasedItems(null, new GetPurchasedItemsTask.PurchasedItemsListener() {
                public void onPurchasedItems(List<BranelinSDKPurchasedItem> items) { }
                public void onSubscriptions(List<BranelinSDKSubscriptionItem> items) { }
                public void onError(BranelinSDKError failure) { error[0] = failure; }
            });
            until(() -> error[0] != null);
            assertEquals(Arrays.asList(10012, "getPurchasedItemsCheckSignError"), Arrays.asList(error[0].getClientCode(), error[0].getClientMessage()));
        } finally {
            server.route("getPurchasedItems", real[0]);
        }
    }
}
