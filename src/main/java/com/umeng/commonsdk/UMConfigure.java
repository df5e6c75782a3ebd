package com.umeng.commonsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The common SDK's switches: debug logging and the action infos the modules register. */
public class UMConfigure {
    private static volatile boolean debugLog = false;
    private static final List<Object> actionInfos = new CopyOnWriteArrayList<>();

    /** The business types a module tags itself with. */
    public enum BS_TYPE {
        APP,
        PUSH
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    /** Keeps a module's action info for the common SDK. */
    public static void registerActionInfo(Object actionInfo) {
        if (actionInfo != null && !actionInfos.contains(actionInfo)) {
            actionInfos.add(actionInfo);
        }
    }
}
