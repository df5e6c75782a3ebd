/*
 * Base Runnable that installs a per-instance uncaught-exception handler on the running thread,
 * calls the subclass's execute, then clears the handler. The handler reports event 93 through
 * JCoreManager and logs the tag, thread name, thread id and exception.
 */
package cn.jpush.android.validate;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.helper.Logger;

import common.util.text.helper.StringHelper;

/**
 * 崩溃安全任务基类
 */
public abstract class CrashSafeTask implements Runnable {

    protected String tag;

    private Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            JCoreManager.onEvent(null, Hbec65465._se_v1("").intern(), 93, null, null, t, e);
            String logMessage = StringHelper.newStringBuilder(Hbec65465._se_v1("").intern())
                    .append(tag).append(Hbec65465._se_v1("").intern())
                    .append(t != null ? t.getName() : "")
                    .append(Hbec65465._se_v1("").intern())
                    .append(t != null ? t.getId() : "")
                    .append(Hbec65465._se_v1("").intern())
                    .append(e)
                    .toString();
            Logger.e(Hbec65465._se_v1("").intern(), logMessage);
        }
    };

    protected CrashSafeTask() {
    }

    protected CrashSafeTask(String tag) {
        this.tag = tag;
    }

    public abstract void execute();

    @Override
    public void run() {
        Thread.currentThread().setUncaughtExceptionHandler(uncaughtHandler);

        execute();

        // Reached only when execute returns normally; an exception escaping execute leaves the
        // handler installed, so it receives that exception.
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }
}
