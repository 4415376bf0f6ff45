package com.branelin.sdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.base.billing.IabHelper;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.SavedAccount;
import com.branelin.sdk.purchase.func.PurchaseManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.GameServer;
import server.PurchaseRoutes;
import testutil.Wait;

import static org.robolectric.Shadows.shadowOf;

/**
 * The payment tests' world: the stand-in server, the game's activity, a payment manager started afresh
 * for each test (it is a process-wide singleton) and a device account logged in.
 */
public abstract class PaymentTestBase {
    protected final BranelinSDKPaymentManager payment = BranelinSDKPaymentManager.getInstance();
    protected GameServer server;
    protected Activity game;

    @Before
    public void startGame() throws Exception {
        server = GameServer.start();
        server.distributor = "GOOGLE_PLAY";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        restartGame();
    }

    @After
    public void unpaid() {
        IabHelper.setPaidForTest(false);
        PayTask.setPaidForTest(false);
        IWXAPI.setPaidForTest(false);
        GameCenterSDK.setPaidForTest(false);
        VivoUnionSDK.setPaidForTest(false);
    }

    /** The game starts again: a new payment manager inits, the player logs in and the catalog is there. */
    protected void restartGame() throws Exception {
        PurchaseManager.getInstance().destroy();
        Constructor<PurchaseManager> constructor = PurchaseManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PurchaseManager fresh = constructor.newInstance();
        set(Class.forName(PurchaseManager.class.getName() + "$InstanceHolder").getDeclaredField("instance"), null, fresh);
        set(BranelinSDKPaymentManager.class.getDeclaredField("delegate"), payment, fresh);
        payment.SDKPaymentInit(game);
        final Object[] account = {null};
        CommonLoginManager.getInstance().loginDefault(game, new CommonLoginManager.LoginCallback() {
            public void onSuccess(SavedAccount savedAccount) { account[0] = savedAccount; }
            public void onFail(BranelinSDKError error) { account[0] = error; }
            public void onCancel() { account[0] = "cancelled"; }
        });
        until(() -> account[0] != null);
        if (!(account[0] instanceof SavedAccount)) {
            throw new AssertionError("login: " + account[0]);
        }
        fetch(payment::fetchPaymentItemDetails, (String[]) null);
    }

    private static void set(Field field, Object owner, Object value) throws Exception {
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Waits while the main looper runs and its clock moves on (half a second a turn), so delayed work comes due. */
    protected static void until(BooleanSupplier condition) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    protected interface Fetch<K, T> {
        void fetch(K key, BranelinSDKCallback<T> callback);
    }

    /** Calls a fetch job and returns its answer: the result, or the error. */
    protected static <K, T> Object fetch(Fetch<K, T> job, K key) {
        final Object[] answer = {null};
        job.fetch(key, new BranelinSDKCallback<T>() {
            public void success(T result) { answer[0] = result; }
            public void failure(BranelinSDKError error) { answer[0] = error; }
        });
        until(() -> answer[0] != null);
        return answer[0];
    }

    /** Starts a payment for the item; the callbacks the game gets are added to {@code got}. */
    protected BranelinSDKPaymentInfo pay(String itemId, final List<String> got) {
        BranelinSDKPaymentInfo info = new BranelinSDKPaymentInfo(itemId, "cp-" + itemId, 0, null, "hero", null, "s1", "Server 1");
        payment.startPayment(info, new BranelinSDKPaymentCallback() {
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) { got.add("processing " + paymentInfo.getSdkOrderID()); }
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) { got.add("failed " + error.getClientCode()); }
        });
        return info;
    }

    /** Plays the system's part: opens the activity the SDK last asked for. */
    @SuppressWarnings("unchecked")
    protected Activity launch() throws Exception {
        final Intent[] next = {null};
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup().get();
    }

    protected void playStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(game.getPackageManager()).installPackage(store);
    }

    /** Buys the item on Google Play with the billing stand-in paying, and waits until the server has validated it. */
    protected BranelinSDKPaymentInfo buyOnGooglePlay(String itemId, List<String> got) throws Exception {
        playStore();
        IabHelper.setPaidForTest(true);
        final BranelinSDKPaymentInfo info = pay(itemId, got);
        launch();
        until(() -> info.getSdkOrderID() != null && order(info.getSdkOrderID()).purchaseTime > 0);
        return info;
    }

    protected PurchaseRoutes.Order order(String id) {
        for (PurchaseRoutes.Order order : server.purchases.orders) {
            if (order.id.equals(id)) {
                return order;
            }
        }
        throw new AssertionError("no order " + id);
    }
}
