/*
 * Finds the resource id to use as a notification icon. It first looks up a resource by name and
 * type in the app's own package, and if that gives nothing it uses the icon from the application's
 * info.
 */
package cn.jpush.android.notification;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.helper.Logger;

public class AppIcon {
    public static int getIconId(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        int id = context.getResources().getIdentifier(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
                context.getPackageName());
        // getIdentifier returns 0 when nothing matches. If the fallback lookup throws, the error
        // is logged and 0 is returned.
        if (id == 0) {
            // Fall back to the application's own icon
            try {
                id = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
                Logger.i(tag, Hbec65465._se_v1("").intern());
            } catch (Throwable e) {
                Logger.ee(tag, Hbec65465._se_v1("").intern(), e);
            }
        }
        return id;
    }
}
