package com.branelin.sdk.net.http;

/**
 * 一次未执行的接口请求
 */
public interface ApiCall<T> {
    /** 同步执行请求 */
    ApiResponse<T> execute() throws Exception;

    /** 得到一个相同请求的新的、未执行的调用 */
    ApiCall<T> copy();

    /** 在后台执行，结束时回调一次 onResponse 或 onFailure */
    void enqueue(Callback<T> callback);
}
