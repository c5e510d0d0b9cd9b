package com.brilavan.ad.common;

/**
 * Why an open or a load failed: the host's code and message, and the ad network's own code and
 * message where it gave one.
 */
public class ADError {
    private final String code;
    private final String msg;
    private final String errorCode;
    private final String errorMsg;

    public ADError(String code, String msg, String errorCode, String errorMsg) {
        this.code = code;
        this.msg = msg;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "ADError{code=" + code + ", msg=" + msg + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
