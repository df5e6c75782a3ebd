package cn.jiguang.notify;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.task.PrefStore;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.DeviceInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 用于通知栏权限上报
 */
public class NotificationReporter {
    /**
     * 上报通知开关状态
     *
     * @param scene   使用场景
     */
    public static void report(Context context, int scene) {
        if (!ActionPolicy.getInstance().isAllowed(1800)) {
            return;
        }
        String lastEnable = PrefStore.getStoredKey(context);

        final boolean curEnable = isNotificationEnabled(context);

        String tag = Hbec65465._se_v1("").intern();
        if (!curEnable) {
            Logger2.warn(tag, Hbec65465._se_v1("").intern());
        }

        String disabledFlag = Hbec65465._se_v1("").intern();
        String enabledFlag = Hbec65465._se_v1("").intern();

        boolean shouldSend = true;
        if (!TextUtils.isEmpty(lastEnable)) {
            boolean lEnable = false;
            boolean unKnown = false;

            if (TextUtils.equals(enabledFlag, lastEnable)) {
                lEnable = true;
            } else if (TextUtils.equals(disabledFlag, lastEnable)) {
                lEnable = false;
            } else {
                unKnown = true;
            }

            if (unKnown) {
                Logger2.debug(tag, Hbec65465._se_v1("").intern());
            } else {
                shouldSend = lEnable != curEnable; // 与上次状态不一致时上报
            }
        }
        Logger2.debug(tag, Hbec65465._se_v1("").intern() + lastEnable + Hbec65465._se_v1("").intern() + curEnable + Hbec65465._se_v1("").intern() + shouldSend + Hbec65465._se_v1("").intern() + scene);
        if (!shouldSend) {
            Logger2.debug(tag, Hbec65465._se_v1("").intern());
            return;
        }
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put(Hbec65465._se_v1("").intern(), curEnable);

            if (ActionPolicy.getInstance().isAllowed(1801)) {
                dataObj.put(Hbec65465._se_v1("").intern(), DeviceInfo.getInstance().getPrimary(context, ""));
            }
            if (ActionPolicy.getInstance().isAllowed(1802)) {
                dataObj.put(Hbec65465._se_v1("").intern(), DeviceIdManager.loadCachedId(context));
            }
            dataObj.put(Hbec65465._se_v1("").intern(), scene);

            JReportHelper.sendJson(context, dataObj, Hbec65465._se_v1("").intern());
            PrefStore.saveCachedId(context, curEnable ? enabledFlag : disabledFlag);
        } catch (Throwable e) {
            StringHelper.logWarning(e, StringHelper.toTag(Hbec65465._se_v1("").intern()), tag);
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return checkNotificationsEnabled(context);
        }
        return checkAppOpsEnabled(context);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static boolean checkNotificationsEnabled(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Hbec65465._se_v1("").intern());
            return manager.areNotificationsEnabled();
        } catch (Throwable e) {
            StringHelper.logWarning(e, StringHelper.toTag(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            return true;
        }
    }

    private static boolean checkAppOpsEnabled(Context context) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Hbec65465._se_v1("").intern());
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOp = appOpsClass.getMethod(Hbec65465._se_v1("").intern(), int.class, int.class, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(Hbec65465._se_v1("").intern());
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOp.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED) ? true : false;
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
        } catch (Throwable e) {
            StringHelper.logWarning(e, StringHelper.toTag(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
        return true;
    }
}
