package cn.jiguang.dispatch;

import android.content.Context;

import cn.jiguang.bridge.PushManager;

/**
 * Sets the keep-alive alarm through PushManager, at the connection keeper's retry delay.
 */
public class AlarmHelper {
    private static final AlarmHelper INSTANCE = new AlarmHelper();
    private Context context;
    private boolean enabled;

    public static AlarmHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void schedule(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
        PushManager.scheduleAlarm(context, enabled, ConnectionKeeper.getInstance().getRetryDelay() * 1000L);
    }

    // The delay has changed: the alarm set last is set again with it.
    public synchronized void reset() {
        if (context != null) {
            schedule(context, enabled);
        }
    }
}
