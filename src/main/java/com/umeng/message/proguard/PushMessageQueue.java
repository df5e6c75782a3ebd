/*
 * A first-in, first-out queue of PushMessageHolder objects shared by the whole process through one
 * lazily created instance. Every operation locks the same list, so adds, polls, lookups and
 * removals from different threads never interleave.
 */
package com.umeng.message.proguard;

import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import java.util.Iterator;
import java.util.LinkedList;

public class PushMessageQueue {

    private final LinkedList queue = new LinkedList();
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PushMessageQueue instance ;

    private PushMessageQueue()
    {
    }

    public static PushMessageQueue getInstance() {
        if (instance == null) {
            synchronized (PushMessageQueue.class) {
                if (instance == null) {
                    instance = new PushMessageQueue();
                }

            }
        }
        return instance;
    }

    public final void add(PushMessageHolder holder) {
        synchronized (this.queue) {

            // Appending at the tail while poll takes from the head keeps arrival order.
            this.queue.addLast(holder);
        }
    }

    public final int size() {
        synchronized (this.queue) {

            return this.queue.size();
        }
    }

    public final PushMessageHolder poll() {
        synchronized (this.queue) {
            // Returns null when the queue is empty rather than throwing.
            return (PushMessageHolder) this.queue.pollFirst();
        }
    }

    /**
     * Scans in queue order and returns the first holder whose message id equals msgId, comparing
     * with TextUtils.equals, so null matches null. Holders without a message are skipped, and the
     * match stays in the queue. For example, with A("1") and B("2") queued, "2" returns B.
     */
    public final PushMessageHolder findByMsgId(String msgId) {
        synchronized (this.queue) {
            Iterator iterator = this.queue.iterator();

            PushMessageHolder holder;
            UMessage message;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                holder = (PushMessageHolder) iterator.next();
                message = holder.uMessage;
            } while (message == null || !TextUtils.equals(msgId, message.getMsgId()));

            return holder;
        }
    }

    public final void remove(PushMessageHolder pushMessageHolder) {
        synchronized (this.queue) {
            // Removes the first element equal to the given holder, and does nothing if it is
            // absent.
            this.queue.remove(pushMessageHolder);
        }
    }
}
