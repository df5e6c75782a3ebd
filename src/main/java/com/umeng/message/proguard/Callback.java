/*
 * Callback that receives a popup's message and whether showing it succeeded.
 */
package com.umeng.message.proguard;

public abstract class Callback {
    public abstract void onResult(MessageEntry message, boolean success);
}
