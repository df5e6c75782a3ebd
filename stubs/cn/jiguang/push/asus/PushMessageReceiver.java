/*
 * Stand-in for a device maker's receiver API (outside code that can't be had): the base class
 * of the app's receiver for messages that come from the device's push service.
 */
package cn.jiguang.push.asus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onMessage(Context context, long messageType, String action, String message);
}
