/*
 * Keeps push status in sync and turns status results into receiver notifications. syncPushStatus
 * runs when the stored last-sync time is more than 30 days off and the register-state check
 * passes; it then sets a shared static pending flag and requests status type 4. reportPushStatus
 * maps a code and result pair to event 2006 or 2007. For a success while a sync is pending, it
 * clears the flag and stores a new sync time instead of notifying. reportCachedAction takes the
 * matching pending cache entry and passes its resultCode, or -1, to reportPushStatus.
 */
package cn.jpush.android.tagalias;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.api.JCoreManager;
import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.local.ActionHelper;
import cn.jpush.android.notification.PushNotificationHelper;

public class PushStatusSync {
    public static String TAG = "";
    private static boolean syncPending;

    public static void syncPushStatus(final Context context) {
        try {
            // 2592000000 ms is 30 days. Math.abs also triggers on a stored time far in the future:
            // a sync 31 days ago gives 2678400000, which is above the limit.
            if (Math.abs(System.currentTimeMillis() - (Long) Sp.get(context, Key.PushStatusSyncTime())) > 2592000000L) {
                boolean logRegisterState = CachePrefs.logRegisterState(context);
                Logger.d(TAG, Hbec65465._se_v1("").intern() + (logRegisterState ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern()));
                if (logRegisterState) {
                    syncPending = true;
                    JCoreHelper.runActionWithService(context, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null);
                    ActionHelper.getInstance().setPushStatusWithCallBack(context, 4, 0);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including a failed cast of the stored value, is logged and swallowed.
            StringHelper.logError(Hbec65465._se_v1("").intern(), e, TAG);
        }
    }

    public static void reportPushStatus(Context context, int code, int rc) {
        String message;
        int eventCode;
        int eventValue;
        if (code == 0) {
            message = Hbec65465._se_v1("").intern();
            if (rc == 0) {
                // A pending sync consumes this success silently. Without one, the receiver gets
                // event 2007.
                if (syncPending) {
                    syncPending = false;
                    Sp.set(context, Key.PushStatusSyncTime().set(System.currentTimeMillis()));
                } else {
                    eventValue = code;
                    eventCode = 2007;
                    PushNotificationHelper.notifyReceiver(context, eventCode, eventValue, message);
                }
                CachePrefs.saveIntValue(context, 1);
                JCoreManager.onEvent(context, Hbec65465._se_v1("").intern(), 0, null, null, new Object[0]);
                ActionHelper.getInstance().doSingleAction(context, Hbec65465._se_v1("").intern(), null);
                return;
            }
            // rc 1 falls through to event 2006; any other rc returns without reporting.
            if (1 != rc) {
                return;
            }
        } else {
            message = Hbec65465._se_v1("").intern();
            if (rc == 0) {
                eventValue = code;
                eventCode = 2007;
                PushNotificationHelper.notifyReceiver(context, eventCode, eventValue, message);
                return;
            } else if (1 != rc) {
                return;
            }
        }
        // Reached only when rc is 1, for any code.
        eventValue = code;
        eventCode = 2006;
        PushNotificationHelper.notifyReceiver(context, eventCode, eventValue, message);
    }

    public static void reportCachedAction(Context context, long id, int code) {
        Logger.d(TAG, Hbec65465._se_v1("").intern() + code);
        CacheEntry takePending = TagAliasActionDispatcher.getInstance().takePending(context, id, code);
        // With no pending entry, the -1 matches neither 0 nor 1, so nothing is reported.
        reportPushStatus(context, code, takePending != null ? takePending.resultCode : -1);
    }
}
