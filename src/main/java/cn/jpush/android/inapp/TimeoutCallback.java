package cn.jpush.android.inapp;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

import java.util.TimerTask;

/** Runs when an in-app message's wait is over: shows it when it has a target to show on, else fails it. */
class TimeoutCallback extends TimerTask {
    private final InAppMessageAction owner;
    private final Context context;
    private final PushMessage message;

    TimeoutCallback(InAppMessageAction owner, Context context, PushMessage message) {
        this.owner = owner;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        owner.handleResult(context, message, InAppMessageAction.hasValidTarget(context, message));
    }
}
