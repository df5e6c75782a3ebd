package com.umeng.message.proguard;

/** The push module's entry in the common SDK's action registry (UMConfigure.registerActionInfo). */
final class s {
    final String module = "push";

    @Override
    public String toString() {
        return module;
    }
}
