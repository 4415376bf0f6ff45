package com.branelin.sdk.net.http;

import java.io.IOException;

/**
 * 接口的HTTP应答：2xx时 body 为解析后的结果，否则为空，错误文本见 getErrorBody()
 */
public class ApiResponse<T> {
    private final int code;
    private final T body;
    private final String errorText;

    public ApiResponse(int code, T body, String errorText) {
        this.code = code;
        this.body = body;
        this.errorText = errorText;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public T body() {
        return body;
    }

    public T getBody() {
        return body;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public Throwable error() {
        return isSuccessful() ? null : new IOException("HTTP " + code + " " + errorText);
    }

    public String getErrorMessage() {
        return isSuccessful() ? null : "HTTP " + code + " " + errorText;
    }

    public ErrorBody getErrorBody() {
        return new ErrorBody();
    }

    public class ErrorBody {
        public String string() throws IOException {
            return errorText;
        }
    }
}
