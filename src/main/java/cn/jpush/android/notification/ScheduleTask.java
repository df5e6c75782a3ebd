/*
 * Runs a scheduled push message when its time comes. execute parses a start time from openUrl and
 * an end time from dismissAction. It then drops the message, shows it now, or hands it back to
 * NotiScheduler. dispatch first cancels any current notification for the message, then either
 * shows it or reports it and posts it, depending on richType.
 */
package cn.jpush.android.notification;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.validate.CrashSafeTask;
import cn.jpush.android.validate.DateUtils;

import common.util.text.helper.StringHelper;

class ScheduleTask extends CrashSafeTask
{
  private Context context;
  private PushMessage message;

  public ScheduleTask(Context paramContext, PushMessage paramPushMessage)
  {
    this.context = paramContext;
    this.message = paramPushMessage;
    this.tag = Hbec65465._se_v1("").intern();
  }

  /**
   * richType 0 and 4 leave the switch, so the message is reported with 995 and posted. Every other
   * value, unknown ones included, shows the notification and returns.
   */
  public static void dispatch(Context paramContext, PushMessage paramPushMessage)
  {
    PushNotificationHelper.cancelNotification(paramContext, paramPushMessage);
    switch (paramPushMessage.richType)
    {
    case 1:
    case 2:
    case 3:
    default:
      PushNotificationHelper.showNotification(paramContext, paramPushMessage);
      return;
    case 0:
    case 4:
    }
    ReportHelper.report(paramPushMessage.msgId, 995L, paramContext);
    PushNotificationHelper.postNotification(paramContext, paramPushMessage);
  }

  @Override
  public void execute()
  {
    String str = Hbec65465._se_v1("").intern();
    try
    {
      // The checks below treat a non-positive parse result as a time that is not set.
      long l1 = DateUtils.parseTime(this.message.openUrl);
      long l2 = DateUtils.parseTime(this.message.dismissAction);
      // Equal positive start and end times leave no display window, so the message is dropped with
      // a warning.
      if ((l1 > 0L) && (l1 == l2))
      {
        Logger.ww(str, Hbec65465._se_v1("").intern());
        return;
      }
      long l3 = System.currentTimeMillis();
      if (l2 > 0L)
      {
        // An end time before the start time is logged as an error. An end time already past is
        // reported with 1034, and the message is dropped.
        if (l2 < l1)
        {
          Logger.e(str, Hbec65465._se_v1("").intern());
          return;
        }
        if (l2 < l3)
        {
          Logger.w(str, this.message.msgId + Hbec65465._se_v1("").intern());
          ReportHelper.report(this.message.msgId, 1034L, this.context);
          return;
        }
      }
      // The start time is past or not set, so the message is shown now. If an end time exists, an
      // item keyed by notification id is scheduled for it. Example: start 0 and end now+1h shows
      // the message at once and schedules an item for now+1h.
      if (l1 < l3)
      {
        dispatch(this.context, this.message);
        if (l2 <= 0L)
          return;
        ScheduleItem localScheduleItem2 = new ScheduleItem(l2, PushNotificationHelper.getNotificationId(this.message));
        NotiScheduler.getInstance().reschedule(this.context, localScheduleItem2);
        return;
      }
      // The start time is still ahead, so the message itself is rescheduled for it and reported
      // with 1035.
      ScheduleItem localScheduleItem1 = new ScheduleItem(l1, this.message, false);
      NotiScheduler.getInstance().reschedule(this.context, localScheduleItem1);
      ReportHelper.report(this.message.msgId, 1035L, this.context);
      return;
    }
    catch (Throwable localThrowable)
    {
      StringHelper.logThrowable(localThrowable, StringHelper.builder(Hbec65465._se_v1("").intern()), str);
    }
  }
}
