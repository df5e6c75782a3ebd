package cn.jiguang.monitor;

import android.content.Context;

/**
 * The monitor switch that events 70 and 71 turn on and off.
 */
public class MonitorManager {
    private static final MonitorManager instance = new MonitorManager();
    private volatile boolean enabled = false;

    public static MonitorManager getInstance() {
        return instance;
    }

    public void enable(Context context) {
        enabled = true;
    }

    public void disable(Context context) {
        enabled = false;
    }
}
