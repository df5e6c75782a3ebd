package cn.jiguang.core;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.report5.DeviceInfoReporter;

/**
 * Schedules the device info report after the delay given as the event's first argument (event 69).
 */
class ArgsTask2 extends SafeRunnable {
    private final ChannelInfo owner;
    private final Object[] params;

    ArgsTask2(ChannelInfo owner, Object[] params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void runTask() {
        DeviceInfoReporter.getInstance().scheduleReport(JCoreManager.getAppContext(null), ((Integer) params[0]).intValue());
    }
}
