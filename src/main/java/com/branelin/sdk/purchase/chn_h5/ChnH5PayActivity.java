package com.branelin.sdk.purchase.chn_h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.ThreadUtil;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentParamsRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.func.PayManager;

import java.util.HashMap;
import java.util.Map;

/**
 * H5支付页面：拉取支付参数后打开微信H5的 mweb_url 或支付宝的 form，微信/支付宝链接交给对应App
 */
public class ChnH5PayActivity extends Activity {
    private static PayManager.PayCallback payCallback;
    private WebView webView;

    public static void start(Context context, BranelinPayInfo payInfo, PayManager.PayCallback callback) {
        payCallback = callback;
        context.startActivity(new Intent(context, ChnH5PayActivity.class).putExtra("payInfo", payInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PayManager.PayCallback callback = payCallback;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPayStatus(107);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    callback.onPayError(108, BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeH5LoadError).setMessage("H5PayLoadError")
                            .setMessage(String.valueOf(error.getDescription())).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                    finish();
                }
            }
        });
        setContentView(webView);
        BranelinPayInfo payInfo = getIntent().getParcelableExtra("payInfo");
        new PaymentParamsRequest().requestPaymentParams(new PaymentParamsRequest.PaymentParamsCallback() {
            @Override
            public void onSuccess(final BranelinSDKPaymentParams params) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtil.isBlank(params.getMweb_url())) {
                            webView.loadDataWithBaseURL(null, params.getForm(), "text/html", "utf-8", null);
                        } else {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Referer", params.getReferer_domain());
                            webView.loadUrl(params.getMweb_url(), headers);
                        }
                    }
                });
            }

            @Override
            public void onError(BranelinSDKError error) {
                callback.onPayError(101, error);
                finish();
            }
        }, payInfo.getSdkOrderId(), payInfo.getUserId(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getExtraInfo());
    }
}
