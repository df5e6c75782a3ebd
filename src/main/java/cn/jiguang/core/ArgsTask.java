package cn.jiguang.core;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.notify.NotificationReporter;

/**
 * Reports the notification switch state for the scene given as the event's first argument (event 65).
 */
class ArgsTask extends SafeRunnable {
    private final ChannelInfo owner;
    private final Object[] params;

    ArgsTask(ChannelInfo owner, Object[] params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void runTask() {
        NotificationReporter.report(JCoreManager.getAppContext(null), ((Integer) params[0]).intValue());
    }
}
