package cn.jiguang.dispatch;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Tells whether the system keeps this app from working in the background (Android 9 on).
 */
public class ProcessHelper {

    public static boolean isRestricted(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isBackgroundRestricted();
    }
}
