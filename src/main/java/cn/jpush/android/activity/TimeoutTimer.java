package cn.jpush.android.activity;

import java.util.Timer;

/** The timer that waits for an in-app message's target, on a daemon thread of its own. */
public class TimeoutTimer extends Timer {
    public TimeoutTimer() {
        super(true);
    }
}
