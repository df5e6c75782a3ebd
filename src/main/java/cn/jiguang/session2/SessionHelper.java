/*
 * Static helpers for session reporting, sitting between stored preferences and other managers.
 * fillReportInfo stamps a JSON report with server-adjusted seconds from ServerTimeSync, the action
 * and a stored token. applyConfigTasks reads a remote config block, stores its flags, period and
 * retry delay, and then schedules reports or retries or clears log files; it also sets the shared
 * PushManager.pendingSync and JConstants.CMD_TO_PRINT_ALL_LOG. registerLifecycleHook attaches the
 * one shared ActivityLifecycle to the Application in the main process, guarded by
 * JConstants.isInstrumentationHookFailed. Most other methods read a single stored value.
 */
package cn.jiguang.session2;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.action.AppIdProvider;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.analytics.page.ActivityLifecycle;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.LogFileWriter;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.filelog.ReportSender;
import cn.jiguang.filelog.RetryCounter;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.params.SettingsPrefs;
import cn.jiguang.task.Config;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.DateUtils;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.PermissionUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionHelper {

    /**
     * One instance shared by all callers; addLifecycleCallback and removeLifecycleCallback change
     * this object, which registerLifecycleHook attaches to the Application.
     */
    private static ActivityLifecycle lifecycle = new ActivityLifecycle();

    public static ActivityLifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Pairs with restoreString, which passes the same Config.keyEight to CryptoUtils.decryptText.
     */
    public static String processString(String content) {
        return CryptoUtils.encryptText(content, Config.keyEight);

    }

    /**
     * Fills and returns the caller's object, or a new one when it is null; both branches store the
     * same server time in seconds, only under keys picked by the action.
     */
    public static JSONObject fillReportInfo(Context context, JSONObject object, String sessionAction) {
        JSONObject jsonObject = object;
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            if (TextUtils.equals(sessionAction, Hbec65465._se_v1("").intern())) {
                jsonObject.put(Hbec65465._se_v1("").intern(), ServerTimeSync.getCurrentServerTime(context));
            } else {
                jsonObject.put(Hbec65465._se_v1("").intern(), ServerTimeSync.getCurrentServerTime(context));
            }
            jsonObject.put(Hbec65465._se_v1("").intern(), sessionAction);
            String sessionToken = (String) PrefsHelper.getValue(context, Setting.newEmptyPlainC());
            // The token is added only when one is stored, so reports made before it exists lack
            // that field.
            if (!TextUtils.isEmpty(sessionToken)) {
                jsonObject.put("", sessionToken);
            }
        } catch (JSONException e) {
            Logger2.warn("", Hbec65465._se_v1("").intern() + e);
        }
        return jsonObject;
    }

    public static void addLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        lifecycle.addActivityLifecycleCallbacks(callback);
    }

    public static synchronized void registerActivityHook(Context context) {
        registerLifecycleHook(context, true);
    }

    /**
     * The body is wrapped in a one-element array because JCoreManager.onEvent takes its extra
     * arguments as an Object array.
     */
    public static void sendMessageEvent(Context context, Object body) {
        Object[] objects = new Object[1];
        objects[0] = body;
        JCoreManager.onEvent(context, Hbec65465._se_v1("").intern(), 14, null, null, objects);
    }

    public static void applyRemoteConfig(Context context, JSONObject config) {
        // isSession false skips the counter update and the counter-1 retry branch.
        applyConfigTasks(context, config, false);
    }

    public static void applyConfigTasks(Context context, JSONObject config, boolean isSession) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            JSONObject taskInfo = config.optJSONObject(Hbec65465._se_v1("").intern());
            // Without the task block nothing is stored or scheduled; optInt gives 0 for absent
            // flags, so missing flags read as off.
            if (taskInfo != null) {
                int taskEnableFlag = taskInfo.optInt(Hbec65465._se_v1("").intern());
                int taskLogFlag = taskInfo.optInt(Hbec65465._se_v1("").intern());
                int reportFlag = taskInfo.optInt(Hbec65465._se_v1("").intern());
                if (isSession) {
                    // An absent count defaults to 1, which lets the later counter-1 retry check
                    // pass.
                    int count = taskInfo.optInt(Hbec65465._se_v1("").intern(), 1);
                    SettingsPrefs.setCounter(context, count);
                    Logger2.debug(tag, Hbec65465._se_v1("").intern() + count + Hbec65465._se_v1("").intern() + SettingsPrefs.getIntValue(context));
                }
                PrefsHelper.saveValues(context, Setting.newTaskEnabledFlag().setData(taskEnableFlag));
                JConstants.CMD_TO_PRINT_ALL_LOG = taskLogFlag == 1;
                PrefsHelper.saveValues(context, Setting.newPrintAllLogFlag().setData(taskLogFlag));
                int feature = taskInfo.optInt(Hbec65465._se_v1("").intern());
                // Zero, negative or absent periods fall back to 7, so an absent value stores
                // DateUtils.getDayOffsetMillis(7).
                if (feature <= 0) {
                    feature = 7;
                }
                PrefsHelper.saveValues(context, Setting.newTaskPeriodMillis().setData(DateUtils.getDayOffsetMillis(feature)));
                Logger2.debug(tag, Hbec65465._se_v1("").intern() + taskInfo + Hbec65465._se_v1("").intern() + isSession);
                if (taskEnableFlag == 1) {
                    PushManager.pendingSync = true;
                    // Delay is at least 10: absent or 3 stores 10, 30 stores 30.
                    int retryDelay = Math.max(taskInfo.optInt(Hbec65465._se_v1("").intern()), 10);
                    PrefsHelper.saveValues(context, Setting.newTaskRetryDelay().setData(retryDelay));
                    if (reportFlag == 1) {
                        ReportSender.scheduleReport(context);
                    }
                    // only a session update with counter 1 schedules the retry here
                    if (isSession && SettingsPrefs.getIntValue(context) == 1) {
                        Logger2.debug(tag, "");
                        ReportSender.scheduleRetry(context);
                    }
                } else {
                    PushManager.pendingSync = false;
                    // With the task off, nothing further happens unless RetryCounter reports a
                    // zero count.
                    if (!RetryCounter.isCountZero(context)) {
                        return;
                    }
                    if (SettingsPrefs.isEnabled(context)) {
                        ReportSender.scheduleRetry(context);
                    } else {
                        // Clearing log files runs on the executor, so the caller is not blocked by
                        // file work.
                        ExecutorManager.execute("", new SafeRunnable() {
                            @Override
                            public void runTask() {
                                LogFileWriter.clearLogFiles();
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error(tag, StringHelper.newBuilder("").append(e.getMessage()).toString());
        }
    }

    /**
     * Runs only while isInstrumentationHookFailed is true, and only in the process whose name
     * equals the package name; synchronized so two threads cannot register the lifecycle twice.
     */
    public static synchronized void registerLifecycleHook(Context context, boolean checkProcess) {
        try {
            if (JConstants.isInstrumentationHookFailed) {
                Context appContext = context.getApplicationContext();
                String packageName = appContext.getPackageName();
                // With checkProcess false the process name is taken to be the package name, so the
                // match below always passes for a non-empty package.
                String processName = checkProcess ? DeviceInfo.getProcessName(appContext) : packageName;
                if (!TextUtils.isEmpty(processName) && TextUtils.equals(packageName, processName)) {
                    try {
                        // The flag is cleared before registering, so later calls skip registration
                        // even if the cast or call below throws; only the outer catch sets it back
                        // to true and allows a retry.
                        JConstants.isInstrumentationHookFailed = false;
                        ((Application) appContext).registerActivityLifecycleCallbacks(lifecycle);
                        Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + packageName + Hbec65465._se_v1("").intern() + processName);
                    } catch (Throwable e) {
                        Logger2.warnQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e);
                    }
                } else {
                    Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + processName);
                }
            } else {
                Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            Logger2.warnQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e);
            JConstants.isInstrumentationHookFailed = true;
        }
    }

    public static void addAction(String key, String data) {
        ActionManager.addAction(key, data);
    }

    public static Object getActionMap() {
        return ActionManager.getActionMap();
    }

    public static String getRegistrationId(Context context) {
        return (String) PrefsHelper.getValue(context, Setting.newEmptyCachedPersistent());
    }

    public static String restoreString(String content) {
        return CryptoUtils.decryptText(content, Config.keyEight);
    }

    public static void removeLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        lifecycle.removeActivityLifecycleCallbacks(callback);
    }

    /**
     * Example: a stored "42" returns 42; an empty string passes isDigitsOnly but fails parseInt,
     * and "99999999999" overflows int, so both return 0 through the catch, as do a null value and
     * a missing key.
     */
    public static int getDigitsValue() {
        try {
            Map info = ActionDispatcher.getInstance().getPInfoMap();
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + info.toString());
            if (info.containsKey(2)) {
                String data = ((Bundle) info.get(2)).getString(Hbec65465._se_v1("").intern());
                if (TextUtils.isDigitsOnly(data)) {
                    return Integer.parseInt(data);
                }
                return 0;
            }
        } catch (Throwable e) {
            return 0;
        }
        return 0;
    }

    public static String getSecondaryId(Context context) {
        return (String) PrefsHelper.loadValue(context, Setting.newEmptyPlainB());
    }

    public static String getSessionToken(Context context) {
        return (String) PrefsHelper.getValue(context, Setting.newEmptyPlainC());
    }

    // The app's key: the report server checks by it whom a request is from.
    public static String getChecksum(Context context) {
        return AppIdProvider.getAppKey(context);
    }

    public static String getDeviceInfo(Context context) {
        return AppIdProvider.getDeviceInfo(context);
    }

    /**
     * Same setting that isValidRegistered checks for a positive uid.
     */
    public static long getUid(Context context) {
        return ((Long) PrefsHelper.getValue(context, Setting.newZeroLongCached())).longValue();
    }

    public static long getSessionStartTime(Context context) {
        return ((Long) PrefsHelper.getValue(context, Setting.newZeroLongCachedOnly())).longValue();
    }

    public static String getNetworkInfo(Context context) {
        return AppIdProvider.getNetworkInfo(context);
    }

    public static String getAppChannel(Context context) {
        return DeviceIdManager.loadCachedId(context);
    }

    /**
     * Uses the fallback only when the primary id is empty, so with both empty the caller gets
     * whatever the fallback holds.
     */
    public static String getRegistrationIdOrBackup(Context context) {
        String regId = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedPersistentB());
        String oldRegId = "";
        if (TextUtils.isEmpty(regId)) {
            oldRegId = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedOnly());
        }
        return TextUtils.isEmpty(regId) ? oldRegId : regId;

    }

    public static int getStoredIntValue(Context context) {
        return ((Integer) PrefsHelper.getValue(context, Setting.newMinusOneIntCached())).intValue();
    }

    public static boolean shouldReportSession(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, Hbec65465._se_v1("").intern());
        Boolean enabled = (Boolean) PrefsHelper.getValue(context, Setting.newPrefixedTrueFlag());
        // A missing flag counts as enabled.
        if (enabled == null || enabled) {
            long timeout = ((Long) PrefsHelper.getValue(context, Setting.newPrefixedZeroLongC())).longValue();
            long sessionStart = ((Long) PrefsHelper.getValue(context, Setting.newPrefixedZeroLong())).longValue();
            Logger2.debug(tag, Hbec65465._se_v1("").intern() + sessionStart + Hbec65465._se_v1("").intern() + timeout);
            // Example: start 1000, timeout 500: now 1600 returns true, now 1400 false. With a
            // start stored and timeout at zero or below, every call returns true; this method
            // never replaces a stored start.
            if (sessionStart > 0) {
                if (timeout > 0) {
                    return System.currentTimeMillis() > sessionStart + timeout;
                } else {
                    return true;
                }
            } else {
                // first check: remember the start time
                PrefsHelper.saveValues(context, Setting.newPrefixedZeroLong().setData(System.currentTimeMillis()));
                // The first call only records the start, so it reports at once only when no
                // positive timeout is set.
                return timeout <= 0;
            }
        } else {
            Logger2.debugQuiet(tag, "");
            return false;
        }
    }

    public static String fetchAppStatus(Context context) {
        // Any non-String result, including no result, gives null.
        Object resp = ActionDispatcher.getInstance().getData(context, Hbec65465._se_v1("").intern(), 30000);
        if (resp instanceof String) {
            return (String) resp;
        }
        return null;
    }

    public static String getCachePath(Context context) {
        String path = DeviceInfo.getAppFilesDir(context);
        // Builds files dir, separator, segment, separator, segment; returns an empty string when
        // the files dir is unavailable.
        if (!TextUtils.isEmpty(path)) {
            return StringHelper.newBuilder(path).append(File.separator).append(Hbec65465._se_v1("").intern()).append(File.separator).append(Hbec65465._se_v1("").intern()).toString();
        }
        return "";
    }

    public static boolean checkStoragePermission(Context context) {
        // Returns false only when all three hold: the isAndroidQ check passes,
        // JReportHelper.enabled is false and the permission is missing; otherwise true.
        if (JConstants.isAndroidQ(context, true, Hbec65465._se_v1("").intern()) && !JReportHelper.enabled.get()
                && !PermissionUtils.hasPermission(context, Hbec65465._se_v1("").intern())) {
            Logger2.warnQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return false;
        }
        return true;
    }
}
