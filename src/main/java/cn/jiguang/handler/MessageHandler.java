/*
 * Runs scheduled tasks on the scheduler's looper, finding each one by the message's what code in
 * the scheduler's shared task map. After a run, the task's type decides whether it repeats, stays
 * registered or is dropped. Exceptions from the lookup or from the task are logged and never reach
 * the looper.
 */
package cn.jiguang.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.dispatch.ConnectionKeeper;
import cn.jiguang.filelog.Logger2;

class MessageHandler extends Handler {

    final TaskScheduler scheduler;

    public MessageHandler(TaskScheduler scheduler,
                          Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        String msgTag = Hbec65465._se_v1("").intern();
        try {
            // A message whose task was cancelled finds no entry and is only logged.
            ScheduledTask task = (ScheduledTask) scheduler.tasks.get(msg.what);
            if (task != null) {
                task.execute(msg);
                // type 1 重复执行；type 3 保留任务但不重发；其余执行后移除
                if (task.type == 1) {
                    // The backoff value is multiplied by 1000 to give milliseconds, so a backoff
                    // of 30 re-posts the same code after 30000 ms.
                    long delay = ConnectionKeeper.getInstance().getBackoffDelay() * 1000;
                    sendEmptyMessageDelayed(msg.what, delay);
                } else if (task.type != 3) {
                    // Integer.valueOf boxes the code to match the Integer keys the scheduler puts
                    // in the map.
                    scheduler.tasks.remove(Integer.valueOf(msg.what));
                }
            } else {
                Logger2.warn(msgTag, Hbec65465._se_v1("").intern() + msg.what);
            }
        } catch (Throwable e) {
            common.util.text.helper.StringHelper.logError(Hbec65465._se_v1("").intern(), e, msgTag);
        }
    }

}
