package cn.jiguang.handler;

import android.os.Message;

/** A task that TaskScheduler keeps under a message id: type 1 repeats, type 3 stays, others run once. */
public abstract class ScheduledTask {
    long delay;
    int type;

    void execute(Message msg) {
        handleMessage(msg);
    }

    public abstract void handleMessage(Message msg);
}
