package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.api.JCoreManager;

/**
 * The core's receiver (declared in the manifest and registered at init for connectivity changes):
 * hands each broadcast to the core's broadcast handler (core/ChannelInfo, event 31).
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        JCoreManager.onEvent(context.getApplicationContext(), null, 31, null, null, intent);
    }
}
