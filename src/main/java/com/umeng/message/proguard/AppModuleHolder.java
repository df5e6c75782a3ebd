/*
 * Holds the single shared AppModule, built once when the class loads.
 */
package com.umeng.message.proguard;

public final class AppModuleHolder {
    private static final AppModule INSTANCE = new AppModule((byte) 0);

    public static AppModule getInstance() {
        return INSTANCE;
    }
}
