package com.alibaba.sdk.android.httpdns;

// a lookup failure that carries its own error code
public class h extends Exception {
    private final int errorCode;

    public h(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
