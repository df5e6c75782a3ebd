/*
 * Module implementation with no state of its own, created only through AppModuleHolder.
 */
package com.umeng.message.proguard;

public final class AppModule implements ModuleInterface {
    private AppModule() {
    }

    AppModule(byte b) {
        this();
    }
}
