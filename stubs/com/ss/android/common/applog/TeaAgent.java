/* Stand-in for the ByteDance applog's TeaAgent: there is no applog service to start here. */
package com.ss.android.common.applog;

public class TeaAgent {
    public static void init(TeaConfig config) {
    }
}
