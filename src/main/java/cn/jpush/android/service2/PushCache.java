/*
 * Stores local notifications in a persistent cache database and schedules their delivery on the
 * main thread through a single shared instance. addNotification writes or overwrites a record and,
 * if it is due within five minutes, posts a RecordRetryRunnable through scheduleTask;
 * rescheduleUpcoming does the same for records returned by queryRange. processPending sends each
 * record returned by queryRecords to the push service through notifyService and then rewrites it.
 * The methods that touch the database are synchronized on the instance, and the two cursor-based
 * passes also hold the database's acquire/release pair.
 */
package cn.jpush.android.service2;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;

/**
 * 本地推送缓存
 */
public class PushCache {
    private static final Object lock = new Object();
    private static volatile PushCache instance = null;
    // 五分钟内到期的通知才立即调度
    private static final long FIVE_MINS = 5 * 60 * 1000;
    /**
     * Bound to the main looper, so every scheduled runnable runs on the UI thread.
     */
    private Handler handler = null;
    /**
     * Context from the first getInstance call; later calls' contexts are ignored here, and this
     * one is what clearNotificationById receives.
     */
    Context context = null;
    private String packageName = "";

    private PushCache(Context context) {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        packageName = context.getPackageName();
    }

    public static PushCache getInstance(Context context) {
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Double-checked locking: the volatile field makes the unlocked first check see a fully
        // built instance, and the locked second check stops two threads from both constructing
        // one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PushCache(context);
                }
            }
        }
        return instance;
    }

    private synchronized void scheduleTask(long recordId, long delay, int type) {
        Logger.d("", StringDecoder._se_v1("").intern());
        if (handler != null) {
            RecordRetryRunnable r = new RecordRetryRunnable(this, recordId);
            // A delay of zero or less, as for a broadcast time already past, is posted to run as
            // soon as the main looper is free.
            if (delay <= 0) {
                Logger.d("", "");
                handler.post(r);
            } else {
                Logger.d("", StringDecoder._se_v1("").intern() + delay);
                handler.postDelayed(r, delay);
            }
        }
    }

    final synchronized void processPending(Context context) {

        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        CacheDatabase database = CacheDatabase.getInstance(context);

        // If the database cannot be acquired, the pass is skipped entirely; release is reached
        // only through the finally block below, so it pairs with a successful acquire.
        if (!database.acquire(false)) {
            Logger.e("", StringDecoder._se_v1("").intern());
            return;
        }

        CacheEntry pending = null;

        Cursor cursor = null;
        try {
            cursor = database.queryRecords(1,
                    System.currentTimeMillis());
            if (cursor.moveToFirst()) {
                do {
                    pending = CacheDatabase.readEntry(cursor);
                    if (pending != null) {
                        notifyService(context, pending.getContent());
                        // The record is rewritten with 0 in the position where addNotification
                        // stores 1, keeping its content and times.
                        database.updateEntry(pending.getRecordId(), 0, 0, 0, pending
                                        .getContent(), pending.getCreateTime(),
                                pending.getSendTime());
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Any failure stops the loop, but the finally block still closes the cursor and
            // releases the database.
            Logger.ww(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.release(false);
        }
    }

    /**
     * 标记 PushCache 收到一条消息，并放入缓存
     */
    public synchronized void addNotification(Context context,
                                             JPushLocalNotification notification) {
        Logger.dd(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        long msgId = notification.getNotificationId();
        long nowtime = System.currentTimeMillis();
        // Negative when the broadcast time has already passed.
        long delay = notification.getBroadcastTime() - nowtime;
        if (CachePrefs.logRegisterState(context)) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        // put into persistant storage
        try {
            CacheDatabase database = CacheDatabase.getInstance(context);
            // An existing record with the same id is overwritten rather than duplicated, so adding
            // the same notification twice leaves one record.
            if (database.findEntry(msgId, 0) != null) {
                database.updateEntry(msgId, 1, 0, 0,
                        notification.toJSON(), notification.getBroadcastTime(), nowtime);
            } else {
                database.insertEntry(msgId, 1, 0, 0,
                        notification.toJSON(), notification.getBroadcastTime(), nowtime);
            }
        } catch (Exception ex) {
            // A storage failure is only logged; scheduling below still happens.
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ex.getMessage());
        }

        // 如果延迟小于五分钟，则立即调度
        if (delay < FIVE_MINS) {
            // Uses the notification id as the record id, matching the id the record was stored
            // under.
            scheduleTask(notification.getNotificationId(), delay, 0);
        }
    }

    public void notifyService(Context context, String action) {
        String tag = StringDecoder._se_v1("").intern();
        Logger.d(tag, StringDecoder._se_v1("").intern());
        Bundle bundle = new Bundle();
        // The action string is passed to the service as the only value in the bundle.
        bundle.putString(StringDecoder._se_v1("").intern(), action);
        JCoreHelper.runActionWithService(context,
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), bundle);
        Logger.d(tag, StringDecoder._se_v1("").intern());
    }

    /**
     * @return true if a message was removed
     */
    public synchronized boolean removeNotification(Context context,
                                                   long notificationId) {
        Logger.dd(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        // Only the low 32 bits of the id are kept, so lookup, deletion and clearing all use the
        // narrowed value.
        long nId = (int) notificationId;

        CacheEntry entry = null;
        try {
            CacheDatabase database = CacheDatabase.getInstance(context);
            entry = database.findEntry(nId, 0);
            if (entry != null) {
                Logger.d(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + entry.getType());
                database.deleteEntry(nId);
                JPushInterface.clearNotificationById(this.context, (int) nId);
                // True only after the record is deleted and its displayed notification cleared; a
                // missing record or an exception returns false.
                return true;
            }
        } catch (Exception ex) {
            Logger.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + ex.getMessage());
        }

        return false;
    }

    public synchronized void clearAll(Context context) {
        Logger.dd(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        CacheDatabase database = CacheDatabase.getInstance(context);
        // Clears the displayed notification for each stored id; the database records themselves
        // are not deleted here.
        int[] rids = database.queryIds();
        if (rids != null && rids.length > 0) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            for (int r : rids) {
                JPushInterface.clearNotificationById(this.context, r);
            }
        }
    }


    /**
     * 查询需要在5分钟内处理的通知，并重新进行调度。
     */
    public synchronized void rescheduleUpcoming(Context context) {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        CacheDatabase database = CacheDatabase.getInstance(context);

        if (!database.acquire(false)) {
            Logger.e("", StringDecoder._se_v1("").intern());
            return;
        }

        CacheEntry pending = null;
        Cursor cursor = null;
        try {
            long nowtime = System.currentTimeMillis();

            cursor = database.queryRange(nowtime, FIVE_MINS);

            if (cursor.moveToFirst()) {
                do {
                    pending = CacheDatabase.readEntry(cursor);
                    if (pending != null) {
                        // The delay is counted from the record's create time, so a time already
                        // past posts the runnable immediately.
                        long delay = pending.getCreateTime() - nowtime;
                        scheduleTask(pending.getRecordId(), delay, 0);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.release(false);
        }
    }

    public void runInFuture(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        Logger.d(tag, StringDecoder._se_v1("").intern());
        // The task receives this instance and the given context and runs on JCore's executor, not
        // under this object's lock.
        PushCacheTask r = new PushCacheTask(this, StringDecoder._se_v1("").intern(), context);
        JCoreHelper.futureExecutor(context, tag, r);
    }
}
