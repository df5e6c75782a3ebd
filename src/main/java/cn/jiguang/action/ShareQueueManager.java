/*
 * Buffers calls per tag and later delivers them in order, through either ContentResolver.call on a
 * given authority or an IDataShare service. enqueue checks the extras, wraps the call in a
 * ShareAction and offers it to the tag's bounded queue; call2 and dispatch drain that queue one
 * action at a time. When a delivery fails, the failed action is placed first in a fresh queue,
 * followed by every action still waiting, so a later drain retries from the same point.
 */
package cn.jiguang.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringCipher;

import cn.jiguang.android.IDataShare;
import cn.jiguang.filelog.Logger2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ShareQueueManager {
    private final ConcurrentHashMap queues = new ConcurrentHashMap();

    private static volatile ShareQueueManager instance;

    private ShareQueueManager() {
    }

    public static ShareQueueManager getInstance() {
        if (instance == null) {
            synchronized (ShareQueueManager.class) {
                if (instance == null) {
                    instance = new ShareQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Double-checked creation under the map's lock keeps one queue per tag, and each queue holds
     * at most 1000 actions.
     */
    private LinkedBlockingQueue getQueue(String tag) {
        LinkedBlockingQueue queue = (LinkedBlockingQueue) this.queues.get(tag);
        if (queue == null) {
            synchronized (this.queues) {
                queue = (LinkedBlockingQueue) this.queues.get(tag);
                if (queue == null) {
                    queue = new LinkedBlockingQueue(1000);
                    this.queues.put(tag, queue);
                }
            }
        }
        return queue;
    }

    // puts the failed action back in front of the actions still waiting
    private void requeue(ShareAction shareAction, String tag) {
        try {
            LinkedBlockingQueue oldQueue = getQueue(tag);
            if (oldQueue != null) {
                LinkedBlockingQueue newQueue = new LinkedBlockingQueue(1000);
                // The do-while adds the failed action before polling, so it lands at the head,
                // followed by the remaining actions in their old order; the new queue then
                // replaces the old one for the tag.
                do {
                    newQueue.offer(shareAction);
                    shareAction = (ShareAction) oldQueue.poll();
                } while (shareAction != null);
                this.queues.put(tag, newQueue);
                return;
            }
        } catch (Exception e) {
            String message = StringCipher._se_v1("").intern() + e.getMessage();
            Logger2.error(StringCipher._se_v1("").intern(), message);
        }
    }

    /**
     * Unlike getQueue, this returns null for an unknown tag instead of creating a queue, so
     * draining a tag that was never enqueued does nothing.
     */
    private ShareAction pollAction(String tag) {
        try {
            LinkedBlockingQueue queue = (LinkedBlockingQueue) this.queues.get(tag);
            if (queue == null) {
                return null;
            }
            return (ShareAction) queue.poll();
        } catch (Exception e) {
            String message = StringCipher._se_v1("").intern() + e.getMessage();
            Logger2.warn(StringCipher._se_v1("").intern(), message);
        }
        return null;
    }

    /**
     * Sends each queued action for the tag through the ContentResolver. It returns the Bundle of
     * the last call, or null when the inputs are null, the queue is empty or any call fails.
     */
    public synchronized Bundle call2(Context context, Uri authority, String tag) {
        if ((context == null) || (tag == null)) {
            Logger2.warn("", "");
            return null;
        }
        try {
            ShareAction action = pollAction(tag);
            Bundle bundle = null;
            while (action != null) {
                try {
                    Logger2.debug(StringCipher._se_v1("").intern(),
                            StringCipher._se_v1("").intern() + BundleUtils.getPrimaryId(action.getExtras())
                            + StringCipher._se_v1("").intern() + authority
                            + StringCipher._se_v1("").intern() + action.getMethod()
                            + StringCipher._se_v1("").intern() + action.getArg());
                    bundle = context.getContentResolver().call(authority, action.getMethod(), action.getArg(), action.getExtras());

                    // The next action is polled only after the call succeeds, so when an exception
                    // occurs the current action is the one requeued.
                    action = pollAction(tag);
                } catch (Exception e) {
                    Logger2.warn("", StringCipher._se_v1("").intern() + e.getMessage());

                    requeue(action, tag);

                    // Rethrown to the outer catch, which logs it and makes the method return null;
                    // the rest of the actions stay queued for a later drain.
                    throw e;
                }
            }
            return bundle;
        } catch (Exception e) {
            Logger2.error("", StringCipher._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    /**
     * Drains the queue the same way as call2 but through the IDataShare service; a RemoteException
     * requeues the current action and propagates to the caller.
     */
    public synchronized void dispatch(IDataShare service, String tag) throws RemoteException {
        if ((service == null) || (tag == null)) {
            Logger2.warn("", "");
            return;
        }
        ShareAction action = pollAction(tag);
        while (action != null) {
            try {
                Logger2.debug(StringCipher._se_v1("").intern(),
                        StringCipher._se_v1("").intern() + BundleUtils.getPrimaryId(action.getExtras())
                        + StringCipher._se_v1("").intern() + action.getMethod()
                        + StringCipher._se_v1("").intern() + action.getArg());
                service.onAction(action.getMethod(), action.getArg(), action.getExtras());
                action = pollAction(tag);
            } catch (RemoteException e) {
                Logger2.warn(StringCipher._se_v1("").intern(),
                        StringCipher._se_v1("").intern() + e.getMessage());

                requeue(action, tag);

                throw e;
            }
        }
    }

    /**
     * Returns false for invalid extras or tag, for a full queue of 1000 actions, or on any
     * exception; it returns true only when the action was queued.
     */
    public synchronized boolean enqueue(Context context, String method, String arg, Bundle extras, String tag) {
        try {
            Logger2.debug(StringCipher._se_v1("").intern(),
                    StringCipher._se_v1("").intern() + method
                    + StringCipher._se_v1("").intern() + arg
                    + StringCipher._se_v1("").intern() + tag);
            if (!isValid(extras, tag)) {
                return false;
            }
            ShareAction action = new ShareAction(context, method, arg, extras, tag);

            LinkedBlockingQueue queue = getQueue(tag);
            boolean offered = queue.offer(action);
            if (!offered) {
                Logger2.warn(StringCipher._se_v1("").intern(),
                        StringCipher._se_v1("").intern() + queue.size());
            }
            return offered;
        } catch (Exception e) {
            Logger2.warn(StringCipher._se_v1("").intern(),
                    StringCipher._se_v1("").intern() + e.getMessage());
        }
        return false;
    }

    /**
     * Valid only when both arguments are non-null and extras contains one fixed required key;
     * anything else is rejected before a ShareAction is built.
     */
    public boolean isValid(Bundle extras, String tag) {
        if ((extras == null) || (tag == null)) {
            return false;
        }
        if (!extras.containsKey(StringCipher._se_v1("").intern())) {
            Logger2.warn(StringCipher._se_v1("").intern(), StringCipher._se_v1("").intern());
            return false;
        }
        return true;
    }
}
