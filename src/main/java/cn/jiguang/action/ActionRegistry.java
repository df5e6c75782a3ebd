package cn.jiguang.action;

import apkmanager.stringen.v1.Hbec65465;

import java.util.HashMap;
import java.util.Map;

class ActionRegistry {
    private static final Map handlers;

    static {
        handlers = new HashMap();
        WakeUpAction wakeUpAction = new WakeUpAction();
        handlers.put(Hbec65465._se_v1("").intern(), wakeUpAction);
        RemoteSwitchAction remoteSwitchAction = new RemoteSwitchAction();
        handlers.put(Hbec65465._se_v1("").intern(), remoteSwitchAction);
        handlers.put(Hbec65465._se_v1("").intern(), new ReportAction());
        handlers.put(Hbec65465._se_v1("").intern(), new ConfigRequestAction());
        handlers.put(Hbec65465._se_v1("").intern(), new ConfigCacheAction());
        handlers.put(Hbec65465._se_v1("").intern(), new ComponentAction());
        handlers.put(Hbec65465._se_v1("").intern(), new ConfigSyncAction());
        handlers.put(Hbec65465._se_v1("").intern(), new ReportSwitchAction());
        handlers.put(Hbec65465._se_v1("").intern(), new ReportManagerAction());
    }

    public static ActionHandler getHandler(String action) {
        return (ActionHandler) handlers.get(action);
    }
}
