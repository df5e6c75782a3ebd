/*
 * Handler on a fresh looper thread from TaskRunner.createLooper that forwards delayed Callables to
 * the pool when their time comes.
 */
package cn.jiguang.session;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.log.Logger;
import common.util.text.helper.StringHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

class TaskHandler extends Handler {
    private final ExecutorService executor;

    TaskHandler(ExecutorService exec) {
        super(TaskRunner.createLooper());
        executor = exec;
    }

    @Override
    public void handleMessage(Message msg) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            // msg.obj must be a Callable; after pool shutdown the task is dropped with a warning,
            // and errors such as a wrong obj type are only logged.
            if (!executor.isShutdown()) {
                executor.submit((Callable) msg.obj);
            } else {
                Logger.warn(tag, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), e, tag);
        }
    }
}
