/*
 * Re-posts a push notification that is still in the status bar, on a schedule taken from the
 * message: the first run comes after the message's start delay and later runs after its interval,
 * in minutes. createFuture schedules through TaskExecutor only while it is still the day of the
 * first repost and today's count in MessageSharedPrefs is below the limit. run checks these
 * conditions again under a shared lock, cancels and re-posts the matching notification with its
 * time set to now, stores the raised daily count, reports the repost through UTrack, and then
 * calls start.
 */
package com.umeng.message.proguard;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.UTrack;
import com.umeng.message.common.UPLog;
import com.umeng.message.entity.UMessage;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class MsgRepostTask extends CancellableTask
{

    /**
     * The lock is static, so runs of all repost tasks are serialized and two tasks cannot read the
     * same daily count and store the same increment.
     */
    private static final Object lock = new Object();
    /**
     * Wall-clock time of the first scheduling; zero means never scheduled, and it anchors the day
     * check in both createFuture and run.
     */
    private long                firstRepostTime;
    private final PushMessageHolder message;

    public MsgRepostTask(PushMessageHolder pushmessageholder)
    {
        message = pushmessageholder;
    }

    /**
     * Finds the active notification whose tag and id match the message; returns null below API 23,
     * where getActiveNotifications is unavailable, when no notification matches, or on any error.
     */
    private StatusBarNotification findActiveNotification(NotificationManager notificationmanager)
    {
        String s = Hbec65465._se_v1("").intern();
        PushMessageHolder pushmessageholder = message;
        if(pushmessageholder == null)
            return null;
        UMessage umessage = pushmessageholder.uMessage;
        if(umessage == null)
            return null;
        if(Build.VERSION.SDK_INT < 23)
            return null;
        try
        {
            StatusBarNotification statusbarnotifications[] = notificationmanager.getActiveNotifications();
            if(statusbarnotifications != null && statusbarnotifications.length != 0)
            {
                int i = statusbarnotifications.length;
                StatusBarNotification statusbarnotification = null;
                boolean flag = false;
                for(int j = 0; j < i; j++)
                {
                    StatusBarNotification candidate = statusbarnotifications[j];
                    // TextUtils.equals treats two null tags as equal, so an untagged message
                    // matches an untagged notification with the same id.
                    if(TextUtils.equals(candidate.getTag(), message.uMessage.getNotifyTag())
                            && candidate.getId() == message.uMessage.getNotifyId())
                    {
                        statusbarnotification = candidate;
                        flag = true;
                        break;
                    }
                }
                UPLog.i(s, Hbec65465._se_v1("").intern(), flag,
                        Hbec65465._se_v1("").intern(), umessage.getMsgId());
                return statusbarnotification;
            }
            UPLog.i(s, Hbec65465._se_v1("").intern());
            return null;
        }
        catch(Throwable throwable)
        {
            UPLog.e(s, throwable);
            return null;
        }
    }

    @Override
    public final Future createFuture()
    {
        if(isRunning())
            return future;
        PushMessageHolder pushmessageholder = message;
        if(pushmessageholder == null)
            return future;
        UMessage umessage = pushmessageholder.uMessage;
        if(umessage == null)
            return future;
        long l = firstRepostTime;
        String s = Hbec65465._se_v1("").intern();
        boolean flag;
        // The first call records the current time and uses the start delay; later calls reschedule
        // only while CommonUtils.isToday accepts firstRepostTime, so a task first scheduled at
        // 23:50 returns its old future after midnight.
        if(l == 0L)
        {
            firstRepostTime = System.currentTimeMillis();
            flag = true;
        } else
        {
            boolean sameDay = CommonUtils.isToday(l);
            UPLog.i(s, Hbec65465._se_v1("").intern(), sameDay);
            if(!sameDay)
                return future;
            flag = false;
        }
        Application application = AppContext.getApplication();
        int repostCount = MessageSharedPrefs.getInstance(application).getTodayRepostCount();
        int repostLimit = MessageSharedPrefs.getInstance(application).getRepostLimit();
        UPLog.i(s, Hbec65465._se_v1("").intern(), repostCount, Hbec65465._se_v1("").intern(), repostLimit);
        // With a limit of 3 and 3 reposts already counted today, nothing is scheduled and the
        // current future is returned unchanged.
        if(repostCount >= repostLimit)
            return future;
        // The first repost waits for the start delay, later ones for the interval.
        long l1 = flag ? umessage.getRepostStart() : umessage.getRepostInterval();
        // The delay unit is minutes: a start value of 10 runs the first repost ten minutes from
        // now.
        future = TaskExecutor.schedule(this, l1, TimeUnit.MINUTES);
        UPLog.i(s, Hbec65465._se_v1("").intern(), l1, Hbec65465._se_v1("").intern(), umessage.getMsgId());
        return future;
    }

    @Override
    public final void run()
    {
        try
        {
            synchronized(lock)
            {
                int i = Build.VERSION.SDK_INT;
                // StatusBarNotification exists only from API 18, so older systems stop here.
                if(i < 18)
                {
                    future = null;
                    UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), i);
                    return;
                }
                if(message == null)
                {
                    future = null;
                    return;
                }
                boolean sameDay = CommonUtils.isToday(firstRepostTime);
                UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), sameDay);
                if(!sameDay)
                {
                    future = null;
                    return;
                }
                Context context = AppContext.getApplication();
                NotificationManager notificationmanager = (NotificationManager)context.getSystemService(Hbec65465._se_v1("").intern());
                if(notificationmanager == null)
                {
                    future = null;
                    UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                    return;
                }
                StatusBarNotification statusBarNotification = findActiveNotification(notificationmanager);
                if(statusBarNotification == null)
                {
                    future = null;
                    UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), message.uMessage.getMsgId());
                    return;
                }
                // The limit is checked again at run time, since other repost tasks may have raised
                // today's count after this one was scheduled.
                int l = MessageSharedPrefs.getInstance(context).getRepostLimit();
                int j = MessageSharedPrefs.getInstance(context).getTodayRepostCount();
                UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), j, Hbec65465._se_v1("").intern(), l);
                if(j >= l)
                    return;
                Notification notification = statusBarNotification.getNotification();
                if(notification != null)
                {
                    // Cancel and then notify under the same tag and id re-post the existing
                    // notification object instead of building a new one; when is set to now, so
                    // the shown time is the time of the repost.
                    notificationmanager.cancel(message.uMessage.getNotifyTag(), message.uMessage.getNotifyId());
                    notification.when = System.currentTimeMillis();
                    notificationmanager.notify(message.uMessage.getNotifyTag(), message.uMessage.getNotifyId(), notification);
                    future = null;
                    message.repostCount++;
                    MessageSharedPrefs messagesharedprefs = MessageSharedPrefs.getInstance(context);
                    Calendar calendar = Calendar.getInstance();
                    // Calendar field 1 is YEAR and 6 is DAY_OF_YEAR, so on day 40 with 2 reposts
                    // already counted, the stored values are the year, 40 and 3.
                    int i1 = calendar.get(1);
                    int j1 = calendar.get(6);
                    // Stores the day together with the updated repost count of that day.
                    String s2 = String.format(Locale.getDefault(), Hbec65465._se_v1("").intern(),
                            Integer.valueOf(i1), Integer.valueOf(j1), Integer.valueOf(j + 1));
                    messagesharedprefs.store.putString(Hbec65465._se_v1("").intern(), s2);
                    UTrack.getInstance().trackMsgRepost(message.uMessage, notification);
                    UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), message.uMessage.getMsgId(),
                            Hbec65465._se_v1("").intern(), message.repostCount);
                    start();
                }
                // A null notification ends the run without counting a repost or clearing future.
                return;
            }
        }
        catch(Throwable throwable)
        {
            UPLog.e(Hbec65465._se_v1("").intern(), throwable);
        }
    }

}
