package com.umeng.message.proguard;

/** Starts the message side's system hooks once the application is known (from AppContext.init). */
final class AppInitializer {
    static void init() {
        ScreenState.register();
    }
}
