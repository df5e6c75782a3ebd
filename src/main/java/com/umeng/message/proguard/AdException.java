package com.umeng.message.proguard;

/** An ad that cannot be loaded or shown; the message is the reason. */
public final class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
