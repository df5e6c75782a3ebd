package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.notification.NotiScheduler;

/** The alarm of scheduled notifications: shows or takes down the items that are due and sets the next alarm. */
public class SchedulerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotiScheduler.getInstance().reschedule(context, null);
    }
}
