/* Stand-in for the Alipay SDK's EnvUtils: the stand-in has only the online environment. */
package com.alipay.sdk.app;

public class EnvUtils {
    public static String geEnv() {
        return "ONLINE";
    }
}
