/*
 * Turns a Throwable into a report code and message: getErrorCode returns an h's own code, 10001
 * for a SocketTimeoutException and 10000 otherwise, while getErrorMessage prefers the throwable's
 * own non-empty message over decoded fallback text.
 */
package com.alibaba.sdk.android.httpdns.dispatch;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.sdk.android.httpdns.h;

import java.net.SocketTimeoutException;

public class ErrorUtils {

    public static int getDefaultCode() {
        return 0;
    }

    public static String getErrorMessage(Throwable t) {
        if (t != null && !TextUtils.isEmpty(t.getMessage())) {
            return t.getMessage();
        } else {
            if (t instanceof SocketTimeoutException) {
                return StringDecoder._se_v1("").intern();
            }
            return StringDecoder._se_v1("").intern();
        }
    }

    public static int getErrorCode(Throwable throwable) {
        if (throwable instanceof h) {
            return ((h) throwable).getErrorCode();
        }
        if (throwable instanceof SocketTimeoutException) {
            return 10001;
        }
        return 10000;
    }
}
