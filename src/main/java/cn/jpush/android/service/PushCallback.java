/*
 * Handles a PushMessage the remote push service sends back. It reads a numeric type and a text
 * message from the extras, then either gives them to the app's PushMessageReceiver subclass, if
 * PushCore names one, creating it by reflection, or rebroadcasts the extras with the action added
 * to the app's own package. Any failure, including a null message or null extras, is swallowed so
 * nothing reaches the caller of the callback.
 */
package cn.jpush.android.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.push.asus.PushMessageReceiver;
import cn.jpush.android.core.PushCore;
import cn.jpush.android.log.LogHelper;

import remote.push.aidl.PushMessage;
import remote.push.aidl.RemoteCallback;

/**
 * 收到push后接受数据
 */
public final class PushCallback extends RemoteCallback {

    @Override
    public final void call(PushMessage aidlMessage) {
        try {
            String tag = Hbec65465._se_v1("").intern();

            LogHelper.debugIfEnabled(tag,
                    Hbec65465._se_v1("").intern() +
                            aidlMessage + Hbec65465._se_v1("").intern() + aidlMessage.action);

            String action = aidlMessage.action;

            Bundle data = aidlMessage.extras;

            // -1 is returned when the extras hold no such long entry.
            long messageType = data.getLong(Hbec65465._se_v1("").intern(), -1L);

            String message = data.getString(Hbec65465._se_v1("").intern());

            String receiverName = PushCore.getReceiverName(PushCore.appContext);
            if (!TextUtils.isEmpty(receiverName)) {
                Object o;
                // The named class needs a no-argument constructor and must extend
                // PushMessageReceiver, or newInstance or the cast throws and the message is
                // dropped in the catch.
                Class<?> cls = Class.forName(receiverName);
                o = cls.newInstance();
                PushMessageReceiver receiver = (PushMessageReceiver) o;

                receiver.onMessage(PushCore.appContext, messageType, action, message);
            } else {
                Intent service = new Intent();
                // The message action travels as an extra because the intent's own action is not
                // set from it.
                data.putString(Hbec65465._se_v1("").intern(), aidlMessage.action);
                service.putExtras(data);
                service.setAction("");
                // Setting the package limits delivery to receivers inside the app's own package.
                service.setPackage(PushCore.packageName);
                PushCore.appContext.sendBroadcast(service);
            }

        } catch (Throwable handled) {
            //消除持有者通知CallBack的异常
        }
    }

}
