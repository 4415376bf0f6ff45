package com.seldaria.jmdata.exception;

public class ApiException extends Exception {
    private final String detail;

    public ApiException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public static ApiException getJsonException(String message, String detail) {
        return new ApiException(message, detail);
    }

    public String getDetail() {
        return detail;
    }
}
