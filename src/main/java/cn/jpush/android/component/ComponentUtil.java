/*
 * Looks up manifest-declared components of a package and checks the device maker against a fixed
 * filter. findComponent maps the given class to a PackageManager component flag, reads only that
 * array and returns the first entry whose class loads and is assignable to the given class. Both
 * methods log through LogHelper and return null or false instead of throwing.
 */
package cn.jpush.android.component;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.log.LogHelper;

public final class ComponentUtil {

    /**
     * Returns null for a null context, an empty package name, an unknown package, a class outside
     * the four component kinds, or no loadable match; every Throwable is logged, not thrown.
     */
    public static ComponentInfo findComponent(Context context, String packageName, Class clazz) {
        final String component = StringDecoder._se_v1("").intern();
        if (context == null || TextUtils.isEmpty(packageName)) {
            LogHelper.warnIfEnabled(
                    component,
                    StringDecoder._se_v1("").intern() + context + StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern() + clazz);
            return null;
        }
        try {
            // Stays 0 for any other class, so the switch leaves components null and the result is
            // null.
            int componentType = 0;
            if (Service.class.isAssignableFrom(clazz)) {
                componentType = PackageManager.GET_SERVICES;
            } else if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                componentType = PackageManager.GET_RECEIVERS;
            } else if (Activity.class.isAssignableFrom(clazz)) {
                componentType = PackageManager.GET_ACTIVITIES;
            } else if (ContentProvider.class.isAssignableFrom(clazz)) {
                componentType = PackageManager.GET_PROVIDERS;
            }
            // For example, a Service subclass requests GET_SERVICES, so only pkgInfo.services is
            // filled and scanned; a package that declares none leaves it null.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, componentType);
            ComponentInfo[] components = null;
            switch (componentType) {
                case PackageManager.GET_ACTIVITIES:
                    components = pkgInfo.activities;
                    break;
                case PackageManager.GET_RECEIVERS:
                    components = pkgInfo.receivers;
                    break;
                case PackageManager.GET_PROVIDERS:
                    components = pkgInfo.providers;
                    break;
                case PackageManager.GET_SERVICES:
                    components = pkgInfo.services;
                    break;
                default:
                    break;
            }
            if (components == null) {
                return null;
            }
            for (ComponentInfo componentInfo : components) {
                try {
                    // Class.forName uses this class's loader, so an entry that cannot load here is
                    // logged and skipped. Subclasses also match, so the first compatible entry in
                    // the array wins.
                    if (clazz.isAssignableFrom(Class.forName(componentInfo.name))) {
                        return componentInfo;
                    }
                } catch (Throwable t) {
                    LogHelper.warnIfEnabled(component, StringDecoder._se_v1("").intern() + t);
                }
            }
        } catch (Throwable t) {
            LogHelper.warn(component, StringDecoder._se_v1("").intern() + t);
        }
        return null;
    }

    /**
     * An empty filter accepts any device; otherwise the filter must equal the lowercased
     * manufacturer, so "AbC" is compared as "abc". The context is only checked for null.
     */
    public static boolean isManufacturerMatch(Context context) {
        final String component = StringDecoder._se_v1("").intern();
        if (context == null) {
            LogHelper.warn(component, StringDecoder._se_v1("").intern());
            return false;
        }
        String deviceBrand = null;
        try {
            // A failure here leaves deviceBrand null, which the empty check below turns into
            // false.
            deviceBrand = Build.MANUFACTURER;
            LogHelper.debugIfEnabled(component, StringDecoder._se_v1("").intern() + deviceBrand);
        } catch (Throwable t) {
            LogHelper.warn(component, StringDecoder._se_v1("").intern() + t);
        }
        if (TextUtils.isEmpty(deviceBrand)) {
            LogHelper.warn(component, StringDecoder._se_v1("").intern());
            return false;
        }
        String configuredBrand = manufacturerFilter;
        if (TextUtils.isEmpty(configuredBrand)) {
            return true;
        }
        if (TextUtils.equals(configuredBrand, deviceBrand.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Lowercased once so it can be compared directly with the lowercased manufacturer.
     */
    private static final String manufacturerFilter = "".toLowerCase();

    private static String pendingTag = "";

    private static String pendingValue = "";

}
