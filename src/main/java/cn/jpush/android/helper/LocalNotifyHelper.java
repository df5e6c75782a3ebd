package cn.jpush.android.helper;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.service2.PushCache;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local notifications that the server is to deliver (cmd 26): the request goes out with a sequence number and
 * waits; a reply of 0 means the server has it, any other reply or a timeout keeps it on the device (PushCache).
 */
public class LocalNotifyHelper {
    private static final String TAG = "LocalNotifyHelper";
    private static final LocalNotifyHelper instance = new LocalNotifyHelper();
    private final Map<Long, JPushLocalNotification> pending = new ConcurrentHashMap<>();

    public static LocalNotifyHelper getInstance() {
        return instance;
    }

    public void handleLocalNotificationAction(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        Object extra = bundle.getSerializable(Hbec65465._se_v1("").intern());
        if (!(extra instanceof JPushLocalNotification)) {
            Logger.w(TAG, "no local notification in " + bundle);
            return;
        }
        JPushLocalNotification notification = (JPushLocalNotification) extra;
        long rid = SequenceGenerator.nextId();
        pending.put(rid, notification);
        JCoreHelper.sendRequest(context, JPushConstants.SDK_TYPE, 26, 1, rid, 20000L,
                notification.toJSON().getBytes(StandardCharsets.UTF_8));
    }

    /** The server's reply to request rid (or JPushInterface.ErrorCode.TIMEOUT). */
    public void moveLocalNotificationToJPush(Context context, long rid, int code) {
        JPushLocalNotification notification = pending.remove(rid);
        if (notification == null) {
            Logger.d(TAG, "no request " + rid);
            return;
        }
        if (code != 0) {
            Logger.d(TAG, "request " + rid + " failed " + code + ", kept on the device");
            PushCache.getInstance(context).addNotification(context, notification);
        }
    }
}
