/*
 * Main-looper handler for MainThreadDispatcher: on message code 1 it wraps runPending in a
 * SafeRunnable and hands it to ExecutorManager under a decoded task name.
 */
package cn.jiguang.params;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.executor.SafeRunnable;

class MainThreadHandler extends Handler {

    MainThreadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 1) {
            SafeRunnable task = new SafeRunnable() {
                @Override
                public void runTask() {
                    MainThreadDispatcher.runPending();
                }
            };
            String taskName = StringDecoder._se_v1("").intern();
            ExecutorManager.execute(taskName, task);
        }
    }
}
