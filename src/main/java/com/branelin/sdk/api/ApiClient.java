package com.branelin.sdk.api;

/**
 * 统计日志的上报与服务器时间地址，位于 api_host 之下
 */
public class ApiClient {
    public static String getPostUrl() {
        return com.branelin.sdk.net.ApiClient.getApiHost() + "clientlog/client_log";
    }

    public static String getTimeUrl() {
        return com.branelin.sdk.net.ApiClient.getApiHost() + "time";
    }
}
