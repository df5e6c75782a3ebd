package cn.jiguang.config2;

import android.os.Handler;
import android.os.Looper;

import cn.jiguang.report.Session;

/**
 * Posts to the main thread's looper; the session is the crash handler's current one.
 */
class DefaultScheduler implements Scheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void schedule(Runnable task) {
        handler.post(task);
    }

    @Override
    public Session getSession() {
        return CrashHandler.getInstance().sessions.currentSession();
    }
}
