package com.umeng.message.proguard;

/**
 * Main-thread notification of a successful run: it passes the channel type and result callback to
 * the executor's listener. The listener is read when the task runs, so nothing is sent if it is
 * null.
 */
final class NotifySuccessTask implements Runnable {
    final AdShowCallback result;

    final TaskExecutor2 executor;

    final ChannelType type;

    NotifySuccessTask(TaskExecutor2 taskExecutor2, ChannelType channelType, AdShowCallback callback) {
        this.executor = taskExecutor2;
        this.type = channelType;
        this.result = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Dispatcher dispatcher = this.executor.listener;
        if (dispatcher != null) {
            dispatcher.dispatch(this.type, this.result);
        }
    }
}
