/*
 * Stores an on/off flag through ClassNameCache after first obtaining the ManagerHolder instance,
 * whose return value is discarded.
 */
package com.umeng.message.proguard;

public final class SdkSwitch {
    public static void setEnabled(boolean enabled) {
        ManagerHolder.getInstance();
        ClassNameCache.getInstance().saveBoolean(enabled);
    }
}
