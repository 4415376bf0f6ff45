/* Stand-in for the ByteDance applog's TeaConfig: the app's applog settings. */
package com.ss.android.common.applog;

public class TeaConfig {
    TeaConfig() {
    }
}
