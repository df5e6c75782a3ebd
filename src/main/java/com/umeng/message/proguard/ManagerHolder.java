/*
 * Holds the single shared ManagerImpl, built once when the class loads.
 */
package com.umeng.message.proguard;

public final class ManagerHolder {
    private static final ManagerImpl INSTANCE = new ManagerImpl((byte) 0);

    public static ManagerImpl getInstance() {
        return INSTANCE;
    }
}
