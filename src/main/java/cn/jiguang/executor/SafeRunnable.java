/*
 * A base for tasks that install an uncaught exception handler on whichever thread runs them. run
 * sets the handler, calls the subclass's runTask, then clears it. The handler passes the failure
 * to CrashHandler and logs the task name with the thread's name and id.
 */
package cn.jiguang.executor;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.config2.CrashHandler;
import cn.jiguang.filelog.Logger2;

public abstract class SafeRunnable implements Runnable {
    protected String taskName;

    private Thread.UncaughtExceptionHandler uncaughtHandler;

    protected SafeRunnable() {
        uncaughtHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                CrashHandler.getInstance().handleUncaught(t, e);
                Logger2.error("", Hbec65465._se_v1("").intern() + taskName + Hbec65465._se_v1("").intern() + (t != null ? t.getName() : "") + Hbec65465._se_v1("").intern() + (t != null ? t.getId() : "") + "" + e);
            }
        };
    }

    protected SafeRunnable(String taskName) {
        this.taskName = taskName;
        uncaughtHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                CrashHandler.getInstance().handleUncaught(t, e);
                Logger2.error("", Hbec65465._se_v1("").intern() + SafeRunnable.this.taskName + Hbec65465._se_v1("").intern() + (t != null ? t.getName() : "") + Hbec65465._se_v1("").intern() + (t != null ? t.getId() : "") + "" + e);
            }
        };
    }

    public abstract void runTask();

    @Override
    public void run() {
        // Pool threads are reused, so the handler is set per run rather than when the thread is
        // created.
        Thread.currentThread().setUncaughtExceptionHandler(uncaughtHandler);
        runTask();
        // This is skipped if runTask throws, so the handler stays installed while the exception
        // leaves run and can then fire.
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }
}
