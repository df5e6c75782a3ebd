/*
 * Keeps one process-wide holder of the application context, created lazily with double-checked
 * locking, and reads this app's own package info through it.
 */
package com.taobao.accs.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GlobalClientInfo {
    private static volatile GlobalClientInfo instance;
    private final Context context;

    private GlobalClientInfo(Context context) {
        // Stores the application context rather than the one passed in, so an activity given here
        // is not held on to.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static GlobalClientInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalClientInfo.class) {
                if (instance == null) {
                    instance = new GlobalClientInfo(context);
                }
            }
        }
        return instance;
    }

    public PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        // Flags 0 requests the basic package info; throws NameNotFoundException if the package
        // manager cannot find this package.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
