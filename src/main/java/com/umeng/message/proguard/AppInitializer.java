package com.umeng.message.proguard;

/**
 * Starts the message side once the application is known (AppContext.init, reached from PushAgent):
 * the screen-state and proxy receivers, the in-app config listeners and the in-app manager.
 */
final class AppInitializer {
    static void init() {
        ScreenState.register();
        BroadcastRegistrar.register();
        CommonUtils.c();
        InAppManager.getInstance().init(AppContext.getApplication());
    }
}
