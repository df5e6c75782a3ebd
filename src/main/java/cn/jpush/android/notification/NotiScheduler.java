/*
 * Keeps a queue of scheduled notification work in time order and stores it as a JSON array through
 * Sp. Each reschedule call loads the stored queue, merges in at most one new item, and passes
 * every entry through dispatchItem. dispatchItem shows due messages, cancels due notifications and
 * carries forward anything still in the future. The surviving queue is saved, and an alarm to
 * SchedulerReceiver is set for its earliest entry. Items flagged deferred are not written out;
 * they are held in memory and merged back in by the next load.
 */
package cn.jpush.android.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.service.SchedulerReceiver;
import cn.jpush.android.validate.DateUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;

public class NotiScheduler {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NotiScheduler instance;

    /**
     * The working queue. load replaces it on every call, and reschedule replaces it with the
     * entries that survive dispatch.
     */
    private LinkedList items;
    /**
     * Deferred items kept only in memory. They outlive load calls, which merge them back into
     * items. The list is created lazily by load, so save relies on load having run first.
     */
    private LinkedList pending;
    private final Comparator comparator = new ScheduleComparator(this);

    private NotiScheduler() {}

    public static NotiScheduler getInstance() {
        if (instance == null) {
            synchronized (NotiScheduler.class) {
                if (instance == null) {
                    instance = new NotiScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Decides the fate of one entry. Only what is added to target survives into the next queue;
     * any entry that returns without being added is dropped.
     */
    private static void dispatchItem(Context context, LinkedList target, long now, ScheduleItem item) {
        if (item == null) {
            return;
        }
        String tag = Hbec65465._se_v1("").intern();
        // Entries whose message carries this miscText value are dropped without showing or
        // cancelling anything.
        if (item.message != null && TextUtils.equals(item.message.miscText, Hbec65465._se_v1("").intern())) {
            Logger.d(tag, "");
            return;
        }
        // Items that are not due yet stay queued
        if (item.time > now) {
            target.add(item);
            return;
        }
        // A cancellation entry, built by the two-argument constructor, cancels the notification
        // whose id is in requestCode once it is due.
        if (!item.hasMessage) {
            Logger.d(tag, Hbec65465._se_v1("").intern() + item);
            PushNotificationHelper.cancelNotificationById(context, item.requestCode);
            return;
        }
        // A message that NotiRecords reports as cancelled is discarded rather than shown.
        if (item.message != null
                && NotiRecords.checkCancelled(context, item.message.msgId, item.message.sourceUrl, item.message.msgType)) {
            Logger.d(tag, "" + item + "");
            return;
        }
        long afterDismissTime = DateUtils.parseTime(item.message.dismissAction);
        int notificationId = PushNotificationHelper.getNotificationId(item.message);
        // A non-positive dismiss time means the message is shown with no follow-up. Example: with
        // the message due at 10:00 and now at 10:05, a dismiss time of 10:30 shows it and queues a
        // cancellation for 10:30 under its notification id. A dismiss time of 10:02 has already
        // passed, so the notification is cancelled instead.
        if (afterDismissTime > 0) {
            if (afterDismissTime > now) {
                // Show now and queue a later cancellation
                Logger.d(tag, Hbec65465._se_v1("").intern() + item);
                ScheduleTask.dispatch(context, item.message);
                target.add(new ScheduleItem(afterDismissTime, notificationId));
            } else {
                Logger.d(tag, Hbec65465._se_v1("").intern() + item);
                PushNotificationHelper.cancelNotificationById(context, notificationId);
            }
        } else {
            Logger.d(tag, Hbec65465._se_v1("").intern() + item);
            ScheduleTask.dispatch(context, item.message);
        }
    }

    private void setAlarm(Context context, ScheduleItem item) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            Logger.d(tag, Hbec65465._se_v1("").intern() + item);
            // The same target class, action and request code 1000 give the same PendingIntent on
            // every call. AlarmManager therefore replaces the earlier alarm rather than adding a
            // second one.
            final Intent intent = new Intent(context, SchedulerReceiver.class);
            intent.setAction(Hbec65465._se_v1("").intern());
            PendingIntent pending = PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager manager = (AlarmManager) context.getSystemService(Hbec65465._se_v1("").intern());
            if (manager != null) {
                // From KITKAT on, set() is inexact, so setWindow bounds delivery to a 300 ms
                // window after item.time. Older releases deliver set() exactly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    manager.setWindow(AlarmManager.RTC_WAKEUP, item.time, 300, pending);
                } else {
                    manager.set(AlarmManager.RTC_WAKEUP, item.time, pending);
                }
                Logger.d(tag, Hbec65465._se_v1("").intern() + DateUtils.getDateFormat(Hbec65465._se_v1("").intern()).format(new Date(item.time)));
            }
        } catch (Throwable e) {
            Logger.ww(tag, Hbec65465._se_v1("").intern() + e);
        }
    }

    /**
     * Rebuilds items from the stored JSON and discards the previous in-memory queue. One bad entry
     * stops parsing at that point, keeping only the entries read before it. Sorting happens only
     * when pending items were merged in.
     */
    public void load(Context context) {
        items = new LinkedList();
        if (pending == null) {
            pending = new LinkedList();
        }
        String cache = (String) Sp.get(context, Key.NotiSchedule());
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONArray array = new JSONArray(cache);
                for (int i = 0; i < array.length(); i++) {
                    items.add(new ScheduleItem(array.getJSONObject(i)));
                }
            } catch (Throwable ignored) {
            }
        }
        if (pending.size() > 0) {
            items.addAll(pending);
            pending.clear();
            Collections.sort(items, comparator);
        }
    }

    /**
     * item may be null, which just re-runs the stored queue. Synchronized so that concurrent calls
     * do not interleave load, dispatch and save on the shared lists.
     */
    public synchronized void reschedule(Context context, ScheduleItem item) {
        load(context);
        LinkedList target = new LinkedList();
        long now = System.currentTimeMillis();
        boolean hasItem = item != null;
        // Insert the new item in time order while walking the stored ones
        for (ScheduleItem current : (LinkedList<ScheduleItem>) items) {
            if (hasItem && current.time > item.time) {
                dispatchItem(context, target, now, item);
                hasItem = false;
            }
            dispatchItem(context, target, now, current);
        }
        // No stored entry was later (or the queue was empty), so the new item is dispatched last.
        if (hasItem) {
            dispatchItem(context, target, now, item);
        }
        items = target;
        save(context);
        // save has just sorted items, so getFirst is the earliest remaining entry. With an empty
        // queue no new alarm is set.
        if (!items.isEmpty()) {
            setAlarm(context, (ScheduleItem) items.getFirst());
        }
    }

    /**
     * Deferred entries are copied to pending instead of the JSON, and they stay in items. The
     * array is built before sorting, so the stored order follows dispatch order, while items
     * itself ends up sorted by time.
     */
    public void save(Context context) {
        if (items == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (ScheduleItem current : (LinkedList<ScheduleItem>) items) {
            if (current.deferred) {
                pending.add(current);
            } else {
                array.put(current.toJson());
            }
        }
        String str = array.toString();
        Collections.sort(items, comparator);
        Sp.set(context, Key.NotiSchedule().set(str));
    }
}
