/*
 * Schedules tasks by message code on a dedicated handler thread. start2 must run first: it creates
 * the thread and the MessageHandler, and until then each scheduling, query and cancel call returns
 * without effect. Scheduling stores the task in the shared tasks map under its code, sets its
 * type, replaces any pending message with that code and posts a delayed one. MessageHandler later
 * reads the map and uses the type to repeat or drop the task.
 */
package cn.jiguang.handler;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;

import java.util.concurrent.ConcurrentHashMap;

public class TaskScheduler {

    private Handler handler;

    private HandlerThread workerThread;

    private boolean started = false;

    /**
     * Maps message code to ScheduledTask; callers write it from their own threads while
     * MessageHandler reads and prunes it on the worker thread, so it needs to be concurrent.
     */
    ConcurrentHashMap tasks = new ConcurrentHashMap();

    public static TaskScheduler getInstance() {
        return SingletonHolder.instance;
    }

    TaskScheduler() {
    }

    /**
     * Keeps one pending message per code: an existing one is removed before the new post, so
     * rescheduling restarts the delay instead of queuing a second run.
     */
    private void scheduleTask(int taskType, int messageType, long delayMillis, ScheduledTask task) {
        if (handler == null) {
            return;
        }
        task.delay = delayMillis;
        task.type = taskType;
        tasks.put(messageType, task);
        if (handler.hasMessages(messageType)) {
            String msg = Hbec65465._se_v1("").intern() + messageType;
            Logger2.warn(Hbec65465._se_v1("").intern(), msg);
            handler.removeMessages(messageType);
        }
        handler.sendEmptyMessageDelayed(messageType, delayMillis);
    }

    /**
     * 调度周期任务（type 为 1），每次执行后重新发送
     */
    public void schedule(int messageType, long delayMillis, ScheduledTask task) {
        scheduleTask(1, messageType, delayMillis, task);
    }

    /**
     * The lock and the started flag let setup run at most once; a null context returns without
     * setting started, so a later call can try again.
     */
    public synchronized void start2(Context context) {
        if (started) {
            return;
        } else if (context == null) {
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        } else {
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        }
        try {
            // Reuses a live worker thread and builds a new one only if none exists or it has died.
            if (workerThread == null || !workerThread.isAlive()) {
                workerThread = new HandlerThread(Hbec65465._se_v1("").intern()) {
                    @Override
                    public void run() {
                        try {
                            // A runtime exception escaping the looper is logged instead of
                            // crashing the process, and the thread then ends.
                            super.run();
                        } catch (RuntimeException e) {
                            String msg = Hbec65465._se_v1("").intern() + e + Hbec65465._se_v1("").intern() + Thread.currentThread().getName() + Hbec65465._se_v1("").intern() + Thread.currentThread().getId();
                            Logger2.error(Hbec65465._se_v1("").intern(), msg);
                        }
                    }
                };
                workerThread.start();
            }
            // getLooper blocks until the thread's looper is ready; if it returns null, the handler
            // falls back to the main looper.
            handler = new MessageHandler(TaskScheduler.this,
                    workerThread.getLooper() == null ? Looper.getMainLooper() : workerThread.getLooper());
        } catch (Exception e) {
            // Any setup failure still yields a handler on the main looper, so started becomes true
            // and tasks run on the main thread.
            handler = new MessageHandler(TaskScheduler.this, Looper.getMainLooper());
        }
        started = true;
    }

    /**
     * 判断是否有该类型的任务
     */
    public boolean hasTask(int TaskType) {
        if (handler == null) {
            return false;
        }
        // Checks pending messages rather than the map, so a type 3 task that has already run and
        // is still registered reports false.
        return handler.hasMessages(TaskType);
    }

    public void cancelTask(int TaskType) {
        if (handler == null) {
            return;
        }
        // Removing the map entry too means a message already taken off the queue finds no task and
        // is only logged.
        tasks.remove(TaskType);
        handler.removeMessages(TaskType);
    }

    /**
     * 调度一次性任务（type 为 2），执行后移除
     */
    public void rescheduleTask(int messageType, long delayMillis, ScheduledTask task) {
        if (handler == null) {
            return;
        }
        // Type 2 tells MessageHandler to drop the task after one run; unlike schedule, this path
        // leaves the task's delay field unchanged.
        task.type = 2;
        tasks.put(messageType, task);
        if (handler.hasMessages(messageType)) {
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + messageType);
            handler.removeMessages(messageType);
        } else {
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + messageType);
        }
        handler.sendEmptyMessageDelayed(messageType, delayMillis);
    }

}
