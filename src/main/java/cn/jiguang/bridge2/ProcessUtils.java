/*
 * Finds the current process name and the package's main process name and compares them to tell
 * whether code runs in the main process. Each answer is cached in a static field after its lookup.
 * The main process is the one the manifest assigns to a particular service. That service is
 * located first by resolving an intent action within the package, then by scanning the package's
 * declared components for a subclass of a named type. Without such a service, the package name is
 * used. The current name is tried through Application.getProcessName, then a reflective static
 * call, then a file read.
 */
package cn.jiguang.bridge2;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import cn.jiguang.logging.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class ProcessUtils {

    /**
     * Null means findServiceName has not searched yet. An empty string means it searched and found
     * nothing, and is returned as cached.
     */
    private static String serviceName;
    /**
     * Null or empty means not yet found. getProcessName retries on every call until a non-empty
     * name is cached.
     */
    private static String processName;
    /**
     * Null until getMainProcessName first runs. After that it is returned as-is, even when empty.
     */
    private static String mainProcessName;

    /**
     * Returns the first component declared in packageName whose class loads in this process and is
     * assignable to componentType. Returns null for bad arguments, missing package info, an
     * unmatched type or any failure.
     */
    private static ComponentInfo findComponentInfo(
            Context context, String packageName, Class componentType) {
        String TAG = StringDecryptor._se_v1("").intern();
        if (null == context
                || TextUtils.isEmpty(packageName)
                || null == componentType) {
            Logger.warn(TAG, StringDecryptor._se_v1("").intern()
                    + context
                    + StringDecryptor._se_v1("").intern()
                    + packageName
                    + StringDecryptor._se_v1("").intern()
                    + componentType);
            return null;
        }
        try {
            /**
             * map the component type to the PackageManager flag of its list
             */
            int type = 0;
            // A type matching none of the four bases leaves type at 0, which no case below
            // handles, so componentInfos stays null and the method returns null.
            if (Service.class.isAssignableFrom(componentType)) {
                type = PackageManager.GET_SERVICES;
            } else if (BroadcastReceiver.class.isAssignableFrom(componentType)) {
                type = PackageManager.GET_RECEIVERS;
            } else if (Activity.class.isAssignableFrom(componentType)) {
                type = PackageManager.GET_ACTIVITIES;
            } else if (ContentProvider.class.isAssignableFrom(componentType)) {
                type = PackageManager.GET_PROVIDERS;
            }
            PackageInfo packageInfo = ServiceBridge.getPackageInfo(context, packageName, type);
            if (null == packageInfo) {
                return null;
            }
            ComponentInfo[] componentInfos = null;

            switch (type) {
                case PackageManager.GET_SERVICES:
                    componentInfos = packageInfo.services;
                    break;
                case PackageManager.GET_RECEIVERS:
                    componentInfos = packageInfo.receivers;
                    break;
                case PackageManager.GET_ACTIVITIES:
                    componentInfos = packageInfo.activities;
                    break;
                case PackageManager.GET_PROVIDERS:
                    componentInfos = packageInfo.providers;
                    break;
            }

            if (null == componentInfos) {
                return null;
            }
            // Class.forName uses this class's loader and initializes the class. Entries whose
            // class cannot be loaded are skipped instead of ending the scan.
            for (ComponentInfo item : componentInfos) {
                try {
                    Class clz = Class.forName(item.name);
                    if (componentType.isAssignableFrom(clz)) {
                        return item;
                    }
                } catch (Throwable e1) {
                    continue;
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, StringDecryptor._se_v1("").intern() + e);
        }
        return null;
    }

    /**
     * Reads the file in 256-byte chunks, casting each byte straight to a char. A NUL byte stops
     * copying only for the current chunk, so a later chunk is still read and appended. For
     * example, a chunk holding "app", NUL, "x" contributes "app". An IOException, such as a file
     * that cannot be opened, gives "".
     */
    public static String readProcessNameFromCmdline() {
        StringBuilder res = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(StringDecryptor._se_v1("").intern());
            try {
                byte[] buffer = new byte[256];
                int b;
                while ((b = fis.read(buffer)) > 0) {
                    for (int i = 0; i < b; i++) {
                        if (buffer[i] == 0) break;
                        res.append((char) buffer[i]);
                    }
                }
            } catch (Throwable e) {
                // Closes the stream before rethrowing. A non-IO exception rethrown here bypasses
                // the IOException catch and reaches the caller.
                try {
                    fis.close();
                } catch (Throwable e1) {
                }
                throw e;
            }
            fis.close();
        } catch (IOException e) {
            return "";
        }
        return res.toString();
    }

    /**
     * Returns the cached name when it is non-empty. Otherwise it tries three sources in order and
     * caches whatever the last attempted one returns, which may be null or empty, so the next call
     * tries again.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            // Application.getProcessName exists only from API level 28.
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            }

            processName = getCurrentProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }

            processName = readProcessNameFromCmdline();
        } catch (Throwable e) {
            Logger.error(StringDecryptor._se_v1("").intern(), new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return processName;
    }

    /**
     * Returns the class name of the service the intent resolves to; when rcvPem is non-empty, the
     * permission check must also pass. Any failure, including no matching service (ri null),
     * yields "".
     */
    private static String resolveServiceName(Context context, Intent intent, String rcvPem) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo ri = packageManager.resolveService(intent, 0);
            PackageManager pm1 = context.getPackageManager();
            if (null != ri.serviceInfo && !TextUtils.isEmpty(ri.serviceInfo.name)) {
                boolean bPermission =
                        TextUtils.isEmpty(rcvPem)
                                || PackageManager.PERMISSION_GRANTED
                                == pm1.checkPermission(rcvPem, ri.activityInfo.packageName);
                if (bPermission) {
                    return ri.serviceInfo.name;
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Returns the process name the package manager reports for the named service of this package,
     * or "" if the service cannot be found.
     */
    private static String getServiceProcessName(Context context, String serviceName) {
        try {
            ComponentName cn = new ComponentName(context.getPackageName(), serviceName);
            ServiceInfo serviceInfo =
                    context.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
            return serviceInfo.processName;
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Loads a class by name through the class loader of Application without initializing it, then
     * invokes one of its static no-argument methods. Only a String result is accepted, so any
     * failure or other result type leaves null.
     */
    public static String getCurrentProcessName() {
        String currentProcessName = null;
        try {
            Class<?> activityThread =
                    Class.forName(
                            StringDecryptor._se_v1("").intern(),
                            false,
                            Application.class.getClassLoader());
            Method getCurrentProcessName = activityThread.getDeclaredMethod(StringDecryptor._se_v1("").intern());
            // Needed so the call succeeds even when the method is not public.
            getCurrentProcessName.setAccessible(true);
            Object result = getCurrentProcessName.invoke(null);
            if (result instanceof String) {
                currentProcessName = (String) result;
            }
        } catch (Throwable e) {
            Logger.trace(StringDecryptor._se_v1("").intern(), new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return currentProcessName;
    }

    /**
     * False for a null Context or when the current name cannot be found. Otherwise it makes an
     * exact string comparison with the main process name.
     */
    public static boolean isMainProcess(Context context) {
        if (null != context) {
            String mainProcessName = getProcessName(context);
            if (TextUtils.isEmpty(mainProcessName)) {
                return false;
            }
            return mainProcessName.equals(getMainProcessName(context));
        }
        return false;
    }

    /**
     * The first call needs a non-null context, because the package name is read directly below.
     * The result is cached even when getServiceProcessName returned "".
     */
    public static String getMainProcessName(Context context) {
        if (null != mainProcessName) {
            return mainProcessName;
        }

        String serviceName = findServiceName(context);
        // With no matching service, the package name is used, which is Android's default process
        // name for an application.
        if (TextUtils.isEmpty(serviceName)) {
            mainProcessName = context.getPackageName();
            Logger.debug(StringDecryptor._se_v1("").intern(), new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(mainProcessName).toString());
        } else {
            mainProcessName = getServiceProcessName(context, serviceName);
            Logger.debug(StringDecryptor._se_v1("").intern(), new StringBuilder().append(StringDecryptor._se_v1("").intern()).append(mainProcessName).toString());
        }
        return mainProcessName;
    }

    /**
     * Searches in two steps and caches the result in serviceName. First it resolves an intent
     * action within this package and keeps the result only if that class is assignable to
     * dispatchType. Failing that, it takes the first declared component assignable to
     * dispatchType. Returns "" when both steps fail.
     */
    private static String findServiceName(Context context) {
        String log = StringDecryptor._se_v1("").intern();
        String TAG = StringDecryptor._se_v1("").intern();
        Class dispatchType = null;
        try {
            if (null != serviceName) {
                return serviceName;
            }

            // If this class cannot be loaded, dispatchType stays null and the catch logs the
            // error. findComponentInfo then rejects the null type, so the result becomes "".
            dispatchType = Class.forName(StringDecryptor._se_v1("").intern());
            /**
             * find from action
             */
            Intent intent = new Intent();
            intent.setAction(StringDecryptor._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            // An empty permission string makes resolveServiceName skip its permission check.
            String name = resolveServiceName(context, intent, "");
            if (!TextUtils.isEmpty(name)) {
                // Loading the resolved name can throw; the catch below then leaves serviceName
                // unset so the component scan runs.
                if (dispatchType.isAssignableFrom(Class.forName(name))) {
                    serviceName = name;
                    Logger.notice(TAG, log + serviceName + StringDecryptor._se_v1("").intern());
                }
            }
        } catch (Throwable e) {
            Logger.debug(TAG, StringDecryptor._se_v1("").intern() + e);
        }
        // Also reached after an exception above, as long as no name was cached.
        if (TextUtils.isEmpty(serviceName)) {
            ComponentInfo componentInfo = findComponentInfo(context, context.getPackageName(), dispatchType);
            if (null != componentInfo) {
                serviceName = componentInfo.name;
                Logger.notice(TAG, new StringBuilder().append(log).append(serviceName).append(StringDecryptor._se_v1("").intern()).toString());
            }
        }
        // Caching "" makes the early null check above return on later calls, so a failed search is
        // not repeated.
        if (TextUtils.isEmpty(serviceName)) {
            serviceName = "";
        }
        return serviceName;
    }
}
