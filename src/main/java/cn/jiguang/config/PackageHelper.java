/*
 * Inspects and adjusts package state through PackageManager. buildPackageInfo vets a named
 * package: it needs a granted permission derived from that name, manifest metadata, a resolvable
 * explicit service class and a 24-character app id, and only then returns a PackageInfo.
 * setComponentsEnabled switches four of this app's components together, using a static flag to
 * skip repeat calls with the same state. canResolveIntent resolves an activity in a target package
 * and filters it against two static lists filled at class load. isValid compares Config.prefix
 * with a fixed value and caches the answer for the life of the process.
 */
package cn.jiguang.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import common.util.text.helper.StringHelper;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.data.PackageInfo;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.task.Config;
import cn.jiguang.util.ByteUtils;

import java.util.ArrayList;

public class PackageHelper {

    /**
     * Package names that isAllowed reports as not allowed; canResolveIntent reads it through
     * isAllowed.
     */
    private final static ArrayList blockedActions = new ArrayList();
    /**
     * Package names that pass canResolveIntent's last check even when the resolved activity does
     * not use the translucent theme.
     */
    private final static ArrayList allowedActions = new ArrayList();
    /**
     * Lowercased once at class load; checkSignature lowercases Config.prefix too, so the
     * comparison ignores case.
     */
    private static final String expectedHash = StringDecryptor._se_v1("").intern().toLowerCase();
    /**
     * Null means isValid has not run yet. Once set it is never reset in this class, so a false
     * result also sticks.
     */
    private static Boolean cachedValid = null;
    /**
     * Starts false, so a first setComponentsEnabled(context, false) returns at once without
     * touching any component.
     */
    private static boolean componentsEnabled = false;

    static {
        // Each list gets one decoded entry here, before any method can read it.
        blockedActions.add(ByteUtils.decode(new byte[]{}));
        allowedActions.add(ByteUtils.decode(new byte[]{}));
    }

    /**
     * Returns null for a null manager, an empty name, missing metadata, any failed check or any
     * exception; only the fully qualified path builds a result.
     */
    static PackageInfo buildPackageInfo(Context context, PackageManager packageManager, String packageName, String appKeyName) {
        final String tag = StringDecryptor._se_v1("").intern();

        if (null != packageManager && !TextUtils.isEmpty(packageName)) {
            try {
                // The permission name is the package name plus a suffix, and it is checked for
                // that same package.
                int checkPermissionResult = packageManager.checkPermission(packageName + StringDecryptor._se_v1("").intern(), packageName);
                // GET_META_DATA is needed for metaData to be filled; without metadata the method
                // falls through to null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (applicationInfo != null && null != applicationInfo.metaData) {
                    // The app id comes from the given context, not from the package under test.
                    String processCode = AppIdProvider.getAppId(context);
                    Intent intent = new Intent();
                    intent.setClassName(packageName, StringDecryptor._se_v1("").intern());
                    boolean hasTask = false;
                    ResolveInfo serviceInfo = packageManager.resolveService(intent, 0);
                    if (serviceInfo != null) {
                        hasTask = true;
                    }
                    // All four conditions must hold; for example, a 23-character app id fails the
                    // length test and the method returns null.
                    if (checkPermissionResult == PackageManager.PERMISSION_GRANTED && hasTask && !TextUtils.isEmpty(processCode) && processCode.length() == 24) {

                        PackageInfo packageInfo = new PackageInfo(packageName, appKeyName, applicationInfo.targetSdkVersion);
                        // Overwrites the name passed to the constructor with the suffixed form, so
                        // the returned packageName differs from the argument.
                        packageInfo.packageName = packageName + StringDecryptor._se_v1("").intern();

                        return packageInfo;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundException logs its toString, while other throwables log only
                // getMessage, which may be null.
                Logger2.warn(tag, StringHelper.builderOf(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
            } catch (Throwable th) {
                Logger2.warn(tag, StringHelper.builderOf(StringDecryptor._se_v1("").intern()).append(th.getMessage()).toString());
            }
        }
        return null;
    }

    /**
     * The flag is updated before any toggling, so if a class lookup fails part way the flag still
     * changes and a repeat call with the same value does nothing.
     */
    public static void setComponentsEnabled(Context context, boolean enabled) {
        try {
            boolean switchState = enabled;
            if (componentsEnabled == switchState) {
                return;
            }
            componentsEnabled = enabled;
            // Class.forName with initialize false loads each class without running its static
            // initializer. A missing class throws, and the catch below skips every toggle after
            // it; the service goes first, then the receiver, then the two other components.
            toggleServiceComponent(context, switchState, StringDecryptor._se_v1("").intern(),
                    Class.forName(StringDecryptor._se_v1("").intern(), false, context.getClassLoader()));
            toggleReceiver(context, switchState,
                    Class.forName(StringDecryptor._se_v1("").intern(), false, context.getClassLoader()));
            toggleComponent(context, switchState,
                    Class.forName(StringDecryptor._se_v1("").intern(), false, context.getClassLoader()));
            toggleComponent(context, switchState,
                    Class.forName(StringDecryptor._se_v1("").intern(), false, context.getClassLoader()));
        } catch (Throwable e) {
            StringHelper.logQuietWithError(e, StringHelper.builderOf(StringDecryptor._se_v1("").intern()), StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * A null context or package manager is logged and ignored, and a null class returns silently.
     */
    private static void toggleComponent(Context context, boolean state, Class cls) {
        String tag = StringDecryptor._se_v1("").intern();
        try {
            if (context == null) {
                String message = StringDecryptor._se_v1("").intern();
                Logger2.warnQuiet(tag, message);
                return;
            }
            if (cls == null) {
                return;
            }
            PackageManager pm = context.getApplicationContext().getPackageManager();
            if (pm == null) {
                String message2 = StringDecryptor._se_v1("").intern();
                Logger2.warnQuiet(tag, message2);
                return;
            }

            // 2 is COMPONENT_ENABLED_STATE_DISABLED and 1 is COMPONENT_ENABLED_STATE_ENABLED.
            int newState = 2;
            if (state) {
                newState = 1;
            }
            ComponentName component = new ComponentName(context, cls);
            // A component never set at runtime reports the default state (0), which never equals 1
            // or 2, so the first toggle always writes.
            int oldState = pm.getComponentEnabledSetting(component);
            if (oldState == newState) {
                String message3 = component.getClassName() + StringDecryptor._se_v1("").intern() + state + StringDecryptor._se_v1("").intern();
                Logger2.debug(tag, message3);
                return;
            }
            String message4 = component + StringDecryptor._se_v1("").intern() + newState;
            Logger2.debug(tag, message4);
            // Flag 1 is DONT_KILL_APP, so the app process keeps running while the state changes.
            pm.setComponentEnabledSetting(component, newState, 1);
        } catch (Throwable e) {
            StringHelper.logWithError(e, StringHelper.builderOf(StringDecryptor._se_v1("").intern()), tag);
        }
    }

    /**
     * Finds the service by action within this app's own package and changes its state only when
     * the resolved class is cls or a subclass of it.
     */
    private static void toggleServiceComponent(Context context, boolean enabled, String action, Class cls) {
        String tag = StringDecryptor._se_v1("").intern();
        try {
            String message;
            if (context == null) {
                String message2 = StringDecryptor._se_v1("").intern();
                Logger2.warnQuiet(tag, message2);
                return;
            }
            final PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (null == packageManager) {
                String message3 = StringDecryptor._se_v1("").intern();
                Logger2.warnQuiet(tag, message3);
                return;
            }

            String packageName = context.getPackageName();
            int newState = 2;
            if (enabled) {
                newState = 1;
            }
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction(action);

            // GET_DISABLED_COMPONENTS lets a service that was disabled earlier still resolve, so
            // it can be enabled again.
            ResolveInfo resolveInfo = packageManager.resolveService(intent, PackageManager.GET_DISABLED_COMPONENTS);
            if (null != resolveInfo) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (null == serviceInfo) {
                    return;
                }
                String serviceName = serviceInfo.name;
                if (TextUtils.isEmpty(serviceName)) {
                    return;
                }
                try {
                    // Class.forName here uses this class's loader and initializes the class. A
                    // ClassNotFoundException sets the message that is logged after the branch.
                    if (cls.isAssignableFrom(Class.forName(serviceName))) {
                        ComponentName component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
                        String message4 = component + StringDecryptor._se_v1("").intern() + newState;
                        Logger2.debug(tag, message4);
                        int oldState = packageManager.getComponentEnabledSetting(component);
                        if (oldState == newState) {
                            String message5 = StringDecryptor._se_v1("").intern() + enabled + StringDecryptor._se_v1("").intern();
                            Logger2.debug(tag, message5);
                            return;
                        }
                        packageManager.setComponentEnabledSetting(component, newState, 1);
                    } else {
                        String message6 = StringDecryptor._se_v1("").intern() + serviceName + StringDecryptor._se_v1("").intern() + cls.getName();
                        Logger2.warnQuiet(tag, message6);
                    }
                    // Both branches return here, so the warning below runs only when the class is
                    // not found or no service resolves.
                    return;
                } catch (ClassNotFoundException e) {
                    message = StringDecryptor._se_v1("").intern() + serviceName;
                }
            } else {
                message = StringDecryptor._se_v1("").intern();
            }
            Logger2.warn(tag, message);
        } catch (Throwable e2) {
            StringHelper.logWithError(e2, StringHelper.builderOf(StringDecryptor._se_v1("").intern()), tag);
        }
    }

    /**
     * The first call does the check. Later calls return the cached Boolean even if Config.prefix
     * has changed since.
     */
    public static boolean isValid(Context context) {
        if (cachedValid != null) {
            return cachedValid.booleanValue();
        }

        cachedValid = Boolean.valueOf(checkSignature(context));
        return cachedValid.booleanValue();
    }

    /**
     * Changes the caller's intent in place, since intent is the same object. It always sets the
     * package, and when isExplicitComponent is false it also sets an action and adds the package
     * name as a category.
     */
    public static boolean canResolveIntent(final Context context, final String activityGroupName, final Intent originalIntent, final boolean isExplicitComponent) {
        final String tag = StringDecryptor._se_v1("").intern();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            Intent intent = originalIntent;
            intent.setPackage(activityGroupName);
            if (!isExplicitComponent) {
                intent.setAction(StringDecryptor._se_v1("").intern());
                intent.addCategory(activityGroupName);
            }
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            if (null == resolveInfo) {
                String message = StringDecryptor._se_v1("").intern() + intent;
                Logger2.warn(tag, message);
                return false;
            }
            String message2 = StringDecryptor._se_v1("").intern() + resolveInfo.activityInfo.name
                    + StringDecryptor._se_v1("").intern() + resolveInfo.activityInfo.theme
                    + StringDecryptor._se_v1("").intern() + resolveInfo.activityInfo.exported
                    + StringDecryptor._se_v1("").intern() + resolveInfo.activityInfo.enabled;
            Logger2.debug(tag, message2);
            // The activity must be exported. For a package in blockedActions, isAllowed is false
            // and the enabled flag is not checked; any other package must also be enabled.
            if (resolveInfo.activityInfo.exported && (!isAllowed(activityGroupName) || resolveInfo.activityInfo.enabled)) {
                // Then the package must be in allowedActions or the activity theme must be
                // Theme_Translucent_NoTitleBar. For example, an exported, enabled activity with
                // another theme from an unlisted package fails and the method returns false.
                if (allowedActions.contains(activityGroupName) || resolveInfo.activityInfo.theme == android.R.style.Theme_Translucent_NoTitleBar) {
                    String message3 = StringDecryptor._se_v1("").intern() + intent;
                    Logger2.debug(tag, message3);
                    return true;
                }
                Logger2.warn(tag, resolveInfo.activityInfo.name + StringDecryptor._se_v1("").intern());
                return false;
            }
            Logger2.warn(tag, StringDecryptor._se_v1("").intern());
            return false;
        } catch (Throwable th) {
            // Any throwable, such as a null context, gives false after logging.
            StringHelper.logError(StringDecryptor._se_v1("").intern(), th, tag);
            return false;
        }
    }

    /**
     * Logs the outcome on every call and returns the negation of membership in blockedActions.
     */
    private static boolean isAllowed(String activityGroupName) {
        boolean isBlocked = blockedActions.contains(activityGroupName);
        Logger2.info(StringDecryptor._se_v1("").intern(), StringHelper.builderOfParts(StringDecryptor._se_v1("").intern(), activityGroupName,
                StringDecryptor._se_v1("").intern()).append(!isBlocked).toString());
        return !isBlocked;
    }

    /**
     * Same steps as toggleComponent, but without its null check on cls.
     */
    private static void toggleReceiver(Context context, boolean state, Class cls) {
        String tag = StringDecryptor._se_v1("").intern();
        try {
            if (context == null) {
                String message = StringDecryptor._se_v1("").intern();
                Logger2.warnQuiet(tag, message);
                return;
            }
            PackageManager pm = context.getApplicationContext().getPackageManager();
            if (pm == null) {
                String message2 = StringDecryptor._se_v1("").intern();
                Logger2.warnQuiet(tag, message2);
                return;
            }
            int newState = 2;
            if (state) {
                newState = 1;
            }
            ComponentName component = new ComponentName(context, cls);
            int oldState = pm.getComponentEnabledSetting(component);
            if (oldState == newState) {
                String message3 = component.getClassName() + StringDecryptor._se_v1("").intern() + state + StringDecryptor._se_v1("").intern();
                Logger2.debug(tag, message3);
                return;
            }
            String message4 = component + StringDecryptor._se_v1("").intern() + newState;
            Logger2.debug(tag, message4);
            pm.setComponentEnabledSetting(component, newState, 1);
        } catch (Throwable th) {
            StringHelper.logWithError(th, StringHelper.builderOf(StringDecryptor._se_v1("").intern()), tag);
        }
    }

    /**
     * True only when Config.prefix is non-empty and equals expectedHash ignoring case. Any
     * throwable while reading it is logged and gives false.
     */
    private static boolean checkSignature(Context context) {
        try {
            String prefix = Config.prefix;
            if (!TextUtils.isEmpty(prefix) && TextUtils.equals(expectedHash, prefix.toLowerCase())) {
                return true;
            }
        } catch (Throwable tr) {
            String message = StringDecryptor._se_v1("").intern() + tr;
            Logger2.warnQuiet(StringDecryptor._se_v1("").intern(), message);
        }
        return false;
    }
}
