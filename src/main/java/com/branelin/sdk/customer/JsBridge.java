/*
 * WebView calls getSDKInfo on a background thread, so the bridge posts to the main thread before
 * notifying the listener.
 */
package com.branelin.sdk.customer;

import android.webkit.JavascriptInterface;

import com.base.util.ThreadUtil;

public class JsBridge {
    private SdkInfoListener listener;

    public JsBridge(SdkInfoListener listener){
        this.listener = listener;
    }

    @JavascriptInterface
    public void getSDKInfo() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.notifySdkInfo();
            }
        });
    }

}
