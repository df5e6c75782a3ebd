/*
 * Queues Runnables and runs them in batches: post appends to a shared list and sends message code
 * 1 to a handler on the main looper, either at once or after 100 ms. The handler answers by
 * calling runPending, which takes the whole queue at once and runs each task in posting order.
 * Several posts made before the message is handled are drained together. The drain also removes
 * any code-1 messages still waiting, since they would find nothing left to run.
 */
package cn.jiguang.params;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import java.util.Iterator;
import java.util.LinkedList;

class MainThreadDispatcher {

    /**
     * Volatile so the double-checked creation in ensureHandler hands a fully built handler to
     * other threads.
     */
    private static volatile Handler mainHandler;
    private static final Object queueLock = new Object();
    /**
     * Raw list of Runnables, read and written only while holding queueLock.
     */
    private static final LinkedList pendingTasks = new LinkedList();
    private static boolean delayEnabled = true;
    /**
     * Held for a whole drain so two drains never run tasks at the same time; queueLock is released
     * before tasks run, so a post made from inside a task just waits for the next drain.
     */
    private static final Object drainLock = new Object();

    public static void post(Runnable runnable, boolean delayed) {
        try {
            Handler handler = ensureHandler();
            if (handler != null) {
                synchronized (queueLock) {
                    pendingTasks.add(runnable);
                    if (delayed && delayEnabled) {
                        handler.sendEmptyMessageDelayed(1, 100L);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        } catch (Throwable e) {
            String format = StringDecoder._se_v1("").intern();
            String tag = StringHelper.formatTag(format);
            StringHelper.logThrowable(e, tag, "");
        }
    }

    private static Handler ensureHandler() {
        if (mainHandler == null) {
            synchronized (queueLock) {
                if (mainHandler == null) {
                    Looper looper = Looper.getMainLooper();
                    mainHandler = new MainThreadHandler(looper);
                }
            }
        }
        return mainHandler;
    }

    static void runPending() {
        try {
            System.currentTimeMillis();
            synchronized (drainLock) {
                LinkedList snapshot;
                synchronized (queueLock) {
                    LinkedList queue = pendingTasks;
                    // Copying and clearing under the lock lets the tasks run without blocking
                    // post.
                    snapshot = (LinkedList) queue.clone();
                    queue.clear();
                    Handler handler = ensureHandler();
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                }
                int size = snapshot.size();
                if (size > 0) {
                    Iterator iterator = snapshot.iterator();
                    while (iterator.hasNext()) {
                        Runnable item = (Runnable) iterator.next();
                        // A task that throws ends the loop in the catch below; later tasks in this
                        // snapshot are not run.
                        item.run();
                    }
                }
            }
        } catch (Throwable e) {
            String tag = StringDecoder._se_v1("").intern();
            String source = StringHelper.formatTag(StringDecoder._se_v1("").intern());
            StringHelper.logThrowable(e, source, tag);
        }
    }
}
