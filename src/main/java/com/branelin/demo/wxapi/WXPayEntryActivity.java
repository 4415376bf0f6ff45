/*
 * Receives the WeChat SDK's callbacks for this app and turns a payment response into a call on the
 * callback held by the WeChatPayManager singleton, then closes itself.
 */
package com.branelin.demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.util.LogUtil;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private static final boolean debug = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is bound to WeChatPayManager.APP_ID and given the launching intent, which the
        // SDK parses and reports back through onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, WeChatPayManager.APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused with a fresh intent, getIntent is updated and the new intent
        // is dispatched the same way.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d("onPayFinish, errCode = " + baseResp.errCode + " " + baseResp.transaction + "  " + baseResp.openId + "  " + baseResp.errStr);
        WeChatPayManager.WeChatPayCallback callback = WeChatPayManager.getInstance().weChatPayCallback;
        // type 5 is a pay response
        if (baseResp.getType() == 5 && callback != null) {
            // errCode 0 maps to success, -1 to failure with errStr and -2 to cancel. Any other
            // code, response type or a missing callback notifies no one.
            switch (baseResp.errCode) {
                case 0:
                    callback.onWeChatPaySuccess();
                    break;
                case -1:
                    callback.onWeChatPayFailure(baseResp.errStr);
                    break;
                case -2:
                    callback.onWeChatPayCancel();
                    break;
            }
        }

        // Finishes on every response, whether or not a callback ran.
        finish();
    }
}
