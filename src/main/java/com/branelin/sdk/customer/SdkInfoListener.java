/*
 * Callback that JsBridge invokes on the main thread when page script requests SDK info.
 */
package com.branelin.sdk.customer;

public interface SdkInfoListener {

    void notifySdkInfo();
}
