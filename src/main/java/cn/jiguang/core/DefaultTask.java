package cn.jiguang.core;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.notify.NotificationReporter;

/**
 * The scene check that a posted notification triggers (event 118): reports the notification switch
 * state when it changed.
 */
class DefaultTask extends SafeRunnable {
    private final ChannelInfo owner;

    DefaultTask(ChannelInfo owner) {
        this.owner = owner;
    }

    @Override
    public void runTask() {
        NotificationReporter.report(JCoreManager.getAppContext(null), 0);
    }
}
