/*
 * Carries one SDK error as a required client code plus an optional client message, domain, domain
 * code, domain message and Throwable. The constructor is private, so instances come only through
 * newBuilder(code) and ErrorBuilder. Each builder setter writes straight into the single instance
 * that builder created and returns the builder for chaining. build() hands back that same
 * instance, and toString() renders every field on one line.
 */
package com.branelin.core.info;

import com.base.IPublic;

import java.util.Locale;

/**
 * 描述：SDK错误返回数据类
 */
public class BranelinSDKError implements IPublic {

    private String errorDomain; // 错误产生的域
    /**
     * Stays 0 unless a domain-code setter is called, so 0 cannot be told apart from "not set".
     */
    private int domainCode; // Domain错误码
    private String domainMessage; // Domain错误信息
    private int clientCode; // SDK错误码
    private String clientMessage; // SDK错误信息
    /**
     * When this is non-null, toString prints it in place of domainMessage.
     */
    private Throwable exception; // 异常错误

    /**
     * Only ErrorBuilder, nested in this class, can call this. Every other field starts as null or
     * 0.
     */
    private BranelinSDKError(int code) {
        this.clientCode = code;
    }

    /**
     * 获取错误产生的域
     */
    public String getErrorDomain() {
        return errorDomain;
    }

    /**
     *  获取Domain错误码
     */
    public int getDomainCode() {
        return domainCode;
    }

    /**
     *  获取Domain错误信息
     */
    public String getDomainMessage() {
        return domainMessage;
    }

    /**
     *  获取错误码
     */
    public int getClientCode() {
        return clientCode;
    }

    /**
     *  获取错误信息
     */
    public String getClientMessage() {
        return clientMessage;
    }

    /**
     *  获取异常错误
     */
    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        // The last slot shows the exception's toString when one is present, else domainMessage,
        // and null strings print as "null". Example: code 10012 with client message "timeout" and
        // nothing else set gives "Error: timeout (code: 10012, domain: null, domainCode: 0,
        // domainMsg: null)".
        String desc = String.format(Locale.getDefault(),
                "Error: %s (code: %d, domain: %s, domainCode: %d, domainMsg: %s)",
                this.clientMessage,
                this.clientCode,
                this.errorDomain,
                this.domainCode,
                this.exception != null ? this.exception.toString() : this.domainMessage);
        return desc;
    }

    /**
     * Each call makes a fresh builder and so a fresh error, with code stored as the client code.
     */
    public static ErrorBuilder newBuilder(int code) {
        return new ErrorBuilder(code);
    }

    public static class ErrorBuilder
    {
        /**
         * Holds the one instance this builder fills. Setters mutate it in place, and build()
         * returns it without copying.
         */
        BranelinSDKError error = null;

        public ErrorBuilder(int code) {
            this.error = new BranelinSDKError(code);
        }

        public ErrorBuilder setClientMessage(String clientMessage) {
            this.error.clientMessage = clientMessage;
            return this;
        }

        public ErrorBuilder setDomainCode(int domainCode) {
            this.error.domainCode = domainCode;
            return this;
        }

        public ErrorBuilder setDomainMessage(String domainMessage) {
            this.error.domainMessage = domainMessage;
            return this;
        }

        public ErrorBuilder setException(Throwable exception) {
            this.error.exception = exception;
            return this;
        }

        public ErrorBuilder setErrorDomain(String errorDomain) {
            this.error.errorDomain = errorDomain;
            return this;
        }

        // Other setter names used by callers: the first message goes to the client message, a later one to the domain message
        public ErrorBuilder setMessage(String message) { return error.clientMessage == null ? setClientMessage(message) : setDomainMessage(message); }
        /**
         * This goes through setMessage. The first call fills clientMessage if it is still null;
         * once a client message exists, by any setter, every later call overwrites domainMessage
         * instead.
         */
        public ErrorBuilder message(String message) { return setMessage(message); }
        public ErrorBuilder clientMessage(String message) { return setClientMessage(message); }
        /**
         * Each alias below only forwards to one base setter. setErrorName, setName, setDesc and
         * subCode(String) all fill clientMessage, while setSubCode(int) fills domainCode.
         */
        public ErrorBuilder setErrorName(String name) { return setClientMessage(name); }
        public ErrorBuilder setErrorMessage(String message) { return setClientMessage(message); }
        public ErrorBuilder setName(String name) { return setClientMessage(name); }
        public ErrorBuilder setDesc(String desc) { return setClientMessage(desc); }
        public ErrorBuilder subCode(String name) { return setClientMessage(name); }
        /**
         * These five go straight to setDomainMessage, so unlike setMessage they overwrite the
         * domain message whatever the client message holds.
         */
        public ErrorBuilder detail(String message) { return setDomainMessage(message); }
        public ErrorBuilder description(String message) { return setDomainMessage(message); }
        public ErrorBuilder setExtraInfo(String message) { return setDomainMessage(message); }
        public ErrorBuilder serverMessage(String message) { return setDomainMessage(message); }
        public ErrorBuilder setThirdPartyMessage(String message) { return setDomainMessage(message); }
        /**
         * These four all write domainCode, so the last call made wins.
         */
        public ErrorBuilder setSubCode(int code) { return setDomainCode(code); }
        public ErrorBuilder setResponseCode(int code) { return setDomainCode(code); }
        public ErrorBuilder serverCode(int code) { return setDomainCode(code); }
        public ErrorBuilder setThirdPartyCode(int code) { return setDomainCode(code); }
        public ErrorBuilder setDomain(String domain) { return setErrorDomain(domain); }
        public ErrorBuilder domain(String domain) { return setErrorDomain(domain); }
        public ErrorBuilder errorDomain(String domain) { return setErrorDomain(domain); }
        /**
         * These four all write the exception field, which toString then shows instead of
         * domainMessage.
         */
        public ErrorBuilder setCause(Throwable cause) { return setException(cause); }
        public ErrorBuilder cause(Throwable cause) { return setException(cause); }
        public ErrorBuilder requestError(Throwable cause) { return setException(cause); }
        public ErrorBuilder httpError(Throwable cause) { return setException(cause); }

        /**
         * Returns the builder's own instance, not a copy, so a later setter call on this builder
         * also changes an error already returned.
         */
        public BranelinSDKError build() {
            return this.error;
        }
    }

    /**
     * Three labels for errorDomain. setErrorDomain accepts any string, so nothing restricts a
     * domain to these values.
     */
    public static class ErrorDomains {
        public static final String CLIENT_DOMAIN = "SDKErrorDomainSDKClient";
        public static final String SYSTEM_DOMAIN = "SDKErrorDomainSDKSystem";
        public static final String SERVER_DOMAIN = "SDKErrorDomainSDKServer";
    }
}
