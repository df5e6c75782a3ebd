package cn.jpush.android.ups;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.notification.PushNotificationHelper;

/** Answers the app's unified push calls (register, turn on, turn off): the result goes to the app's receiver. */
public class UPSPushHelper {

    /** code 0 is success; token is the registration id (or the error text). */
    public static void upsCallBack(Context context, int connectType, String action, int code, String token) {
        Bundle extras = new Bundle();
        extras.putString(Hbec65465._se_v1("").intern(), action);
        PushNotificationHelper.sendNotifyEvent(context, code, connectType, token, extras);
    }
}
