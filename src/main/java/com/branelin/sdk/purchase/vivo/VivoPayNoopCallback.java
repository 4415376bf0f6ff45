/*
 * Implements PayCallback with empty methods, for callers that must supply a callback but ignore
 * every payment result.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PayManager;

/**
 * 不做任何处理的支付回调
 */
public class VivoPayNoopCallback implements PayManager.PayCallback {

    @Override
    public void onPayStatus(int result) {

    }

    @Override
    public void onPayError(int result, BranelinSDKError error) {

    }
}
