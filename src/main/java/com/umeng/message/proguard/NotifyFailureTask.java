/*
 * Main-thread notification of a failed run: it passes the channel type and error message to the
 * executor's listener. The listener is read when the task runs, so nothing is sent if it is null.
 */
package com.umeng.message.proguard;

final class NotifyFailureTask implements Runnable {
    final String message;

    final TaskExecutor2 executor;

    NotifyFailureTask(TaskExecutor2 taskExecutor2, String str) {
        this.executor = taskExecutor2;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TaskExecutor2 taskExecutor2 = this.executor;
        Dispatcher dispatcher = taskExecutor2.listener;
        if (dispatcher != null) {
            dispatcher.dispatchError(taskExecutor2.type, this.message);
        }
    }
}
