package com.branelin.sdk.purchase;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.base.billing.IabHelper;
import com.branelin.sdk.purchase.ali.AliPayActivity;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayActivity;
import com.branelin.sdk.purchase.google.GooglePayActivity;
import com.branelin.sdk.purchase.oppo.OppoPayActivity;
import com.branelin.sdk.purchase.vivo.VivoPayActivity;
import com.branelin.sdk.purchase.wechat.WeChatPayActivity;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each payment method the server can offer, paid through its channel's stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PaymentChannelsTest extends PaymentTestBase {
    private static final List<String> CHN = Arrays.asList("ALI_PAY", "WECHAT_PAY", "WEB_WECHAT_PAY", "WEB_ALI_PAY");
    private final String method;
    private final Class<? extends Activity> page;

    public PaymentChannelsTest(String method, Class<? extends Activity> page) {
        this.method = method;
        this.page = page;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> methods() {
        return Arrays.asList(new Object[][]{{"GOOGLE_PLAY_STORE", GooglePayActivity.class}, {"ALI_PAY", AliPayActivity.class},
                {"WECHAT_PAY", WeChatPayActivity.class}, {"OPPO_PAY", OppoPayActivity.class}, {"VIVO_PAY", VivoPayActivity.class},
                {"WEB_WECHAT_PAY", ChnH5PayActivity.class}, {"WEB_ALI_PAY", ChnH5PayActivity.class}});
    }

    /**
     * The method (offered alone, or chosen among the CHN ones) opens its channel's page; the stand-in pays; the server
     * learns of it (validation, OPPO's notice, or the H5 cashier); the poll reports the item, and the game consumes it.
     */
    @Test
    public void paidPurchaseIsReportedAndConsumed() throws Exception {
        server.distributor = CHN.contains(method) ? "CHN_ANDROID" : method.startsWith("GOOGLE") ? "GOOGLE_PLAY" : method.substring(0, 4);
        playStore();
        IabHelper.setPaidForTest(true);
        PayTask.setPaidForTest(true);
        IWXAPI.setPaidForTest(true);
        GameCenterSDK.setPaidForTest(true);
        VivoUnionSDK.setPaidForTest(true);
        final List<BranelinSDKPurchasedItem> reported = new CopyOnWriteArrayList<BranelinSDKPurchasedItem>();
        payment.setUnconsumedItemUpdatedListener(null, reported::addAll);
        List<String> got = new ArrayList<String>();
        final BranelinSDKPaymentInfo info = pay("gem_100", got);
        if (CHN.contains(method)) {
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(CHN.indexOf(method));
        }
        Activity opened = launch();
        assertEquals(page, opened.getClass());
        if (method.equals("WECHAT_PAY")) {
            launch();
        } else if (method.startsWith("WEB_")) {
            final WebView web = (WebView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
            final ShadowWebView shadow = shadowOf(web);
            until(() -> shadow.getLastLoadedUrl() != null || shadow.getLastLoadDataWithBaseURL() != null);
            String cashier = shadow.getLastLoadedUrl();
            if (cashier == null) {
                Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(shadow.getLastLoadDataWithBaseURL().data);
                assertTrue(action.find());
                cashier = action.group(1);
            } else {
                assertEquals(GameServer.HOST, shadow.getLastAdditionalHttpHeaders().get("Referer"));
            }
            shadow.getWebViewClient().onPageFinished(web, cashier);
            HttpURLConnection paying = (HttpURLConnection) new URL(cashier).openConnection();
            paying.setRequestMethod("POST");
            assertEquals(200, paying.getResponseCode());
        }
        until(() -> reported.stream().anyMatch(item -> item.getSdkOrderID().equals(info.getSdkOrderID())));
        payment.consumePurchase(info.getSdkOrderID());
        until(() -> order(info.getSdkOrderID()).consumeTime > 0);
        assertTrue(got.toString(), got.isEmpty() || got.equals(Arrays.asList("processing " + info.getSdkOrderID())));
    }
}
