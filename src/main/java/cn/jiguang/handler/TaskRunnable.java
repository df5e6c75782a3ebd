package cn.jiguang.handler;

import android.os.Message;

/** A scheduled task that is told only which timer id fired. */
public abstract class TaskRunnable extends ScheduledTask {

    @Override
    public void handleMessage(Message msg) {
        handleTimeout(msg.what);
    }

    public abstract void handleTimeout(int timerId);
}
