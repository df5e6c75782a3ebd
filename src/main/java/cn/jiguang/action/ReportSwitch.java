/*
 * Keeps one process-wide on/off switch with an expiry time, stored in shared preferences as the
 * flag, a separator and the expiry in milliseconds. isEnabled first checks the context, the SDK
 * switch, the statistics limit and the app id. On the first pass it may call scheduleReport, which
 * loads the cached state and, once the expiry has passed, queues a ReportTask to fetch a fresh
 * value. ReportTask hands a successful response to parseResponse, which clamps the validity and
 * calls applyState to persist the value, update the in-memory fields and send an event when the
 * value flips. refresh clears initialized and expireTime so that the next check schedules again.
 */
package cn.jiguang.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.SwitchConfig;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import common.util.text.helper.StringHelper;

public class ReportSwitch {

    /**
     * The two endpoint addresses that ReportTask posts to, with the primary one first.
     */
    private static final String primaryAction = ByteUtils.decode(new byte[]{});
    private static final String fallbackAction = ByteUtils.decode(new byte[]{});
    /**
     * Null means scheduleReport has not run yet, or refresh or a 3006 reply from ReportTask has
     * cleared it; TRUE means scheduling is done.
     */
    static Boolean initialized = null;
    // Endpoints tried in order by ReportTask
    static LinkedList actions;

    static {
        actions = new LinkedList();
        actions.clear();
        actions.add(primaryAction);
        actions.add(fallbackAction);
    }

    /**
     * Current switch value, false until loadState or applyState sets it; expireTime is the
     * wall-clock millisecond after which the value is due to be fetched again, and 0 means it has
     * already expired.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(false);
    private static long expireTime = 0;

    /**
     * Writes to preferences before updating memory. The event is sent only when the value changes:
     * going from false to true logs it, sends event 81 with on=true, then writes the info logs.
     */
    private static void applyState(Context context, boolean on, long expiry) {
        saveState(context, on, expiry);
        expireTime = expiry;
        boolean before = enabled.get();
        String tag = Hbec65465._se_v1("")
                .intern();
        if (before != on) {
            Logger2.logDebug(tag, Hbec65465._se_v1("").intern() + on);
            // Switching off replaces enabled before the event, so listeners that read isEnabled
            // already see false; switching on sets it only after the event.
            if (!on) {
                enabled = new AtomicBoolean(on);
            }
            Bundle args = new Bundle();
            args.putBoolean(Hbec65465._se_v1("").intern(), on);
            JCoreManager.onEvent(context, "", 81, null, args);
        }
        // These info logs run every time the value is on, whether or not it changed.
        if (on) {
            Logger2.logInfo(tag, StringHelper.wrap(Hbec65465._se_v1("").intern()).append(getStateFlag()).toString());
            Logger2.logNotice(tag, Hbec65465._se_v1("")
                    .intern());
        }
        enabled = new AtomicBoolean(on);
        Logger2.logVerbose(tag, Hbec65465._se_v1("").intern() + on + Hbec65465._se_v1("").intern() + expireTime);
    }

    /**
     * Returns false when any gate fails. With no app id it returns the cached value and schedules
     * nothing. Exceptions are logged and the cached value is returned.
     */
    public static boolean isEnabled() {
        try {
            Context context = AppContextHolder.getContext(null);
            if (context == null || !SwitchConfig.isSdkEnabled() || !DataStatistics.getInstance().isWithinLimit(context)) {
                return false;
            }
            if (TextUtils.isEmpty(AppIdProvider.getAppId(context))) {
                return enabled.get();
            }
            if (PushManager.pushFlags == JConstants.SDK_VERSION_INT && initialized == null) {
                if (ActionManager.wrapSdkTypeVersionInfo(new JSONObject())) {
                    return scheduleReport(context);
                }
                // If the SDK info can't be built, mark the switch as initialized so later calls
                // return the cached value until refresh clears it.
                initialized = Boolean.valueOf(true);
            }
        } catch (Throwable th) {
            StringHelper.logError(Hbec65465._se_v1("").intern(), th,
                    Hbec65465._se_v1("").intern());
        }
        return enabled.get();
    }

    /**
     * Accepts types 1, 3, 4 and 5; 0, 2 and every other value give false.
     */
    public static boolean isValidType(int dataType) {
        switch (dataType) {
            case 1:
            case 4:
            case 5:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Synchronized so that only one caller schedules; later callers get the cached value. For
     * example, if the saved expiry is 1000 and the time is now 2000, a task is queued and the old
     * cached flag is returned meanwhile.
     */
    public static synchronized boolean scheduleReport(Context context) {
        if (initialized != null) {
            return enabled.get();
        }
        initialized = Boolean.valueOf(true);
        loadState(context);
        // If nothing was saved, expireTime keeps its current value, which is 0 at start, so a
        // fetch is queued.
        if (System.currentTimeMillis() > expireTime) {
            ExecutorManager.executeTask(Hbec65465._se_v1("").intern(), new ReportTask(context), 0, false);
        } else {
            if (enabled.get()) {
                Logger2.logInfo("", Hbec65465._se_v1("").intern() + getStateFlag());
                Logger2.logNotice("", Hbec65465._se_v1("").intern());
            }
            Logger2.logDebug("", Hbec65465._se_v1("").intern());
        }
        return enabled.get();
    }

    /**
     * Returns 1 when PushManager.channel is non-empty, otherwise 0.
     */
    public static int getStateFlag() {
        if (TextUtils.isEmpty(PushManager.channel)) {
            return 0;
        }
        return 1;
    }

    public static void refresh(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        if (context == null) {
            Logger2.logWarn(tag, "");
            return;
        }
        // Resets only when scheduling has happened or the cached value is still valid. Persisting
        // expiry 0 marks the stored value as expired, and the isEnabled call below then schedules
        // again.
        boolean isValid = initialized != null || System.currentTimeMillis() <= expireTime;
        Logger2.logDebug(tag, Hbec65465._se_v1("").intern() + isValid + Hbec65465._se_v1("").intern() + initialized + Hbec65465._se_v1("").intern() + expireTime);
        if (isValid) {
            Logger2.logDebug(tag, Hbec65465._se_v1("").intern());
            initialized = null;
            expireTime = 0;
            applyState(context, enabled.get(), expireTime);
        }
        isEnabled();
    }

    /**
     * A flag of 1 means on; any other value or a missing flag means off. Validity defaults to
     * 43200 seconds (12 hours), giving an expiry of now + 43,200,000 ms.
     */
    static void parseResponse(Context context, JSONObject config) {
        String tag = Hbec65465._se_v1("").intern();
        if (config == null) {
            return;
        }
        try {
            boolean on = config.optInt(Hbec65465._se_v1("")
                    .intern()) == 1;
            long seconds = config.optLong(Hbec65465._se_v1("").intern(), 43200);
            Logger2.logDebug(tag, Hbec65465._se_v1("").intern() + on + Hbec65465._se_v1("").intern() + seconds);
            // Validity in seconds, clamped to at most one day
            if (seconds <= 0) {
                seconds = 0;
            }
            if (seconds >= 86400) {
                seconds = 86400;
            }
            applyState(context, on, System.currentTimeMillis() + (seconds * 1000));
        } catch (Throwable th) {
            // On a parse error the state stays unchanged.
            StringHelper.logErrorQuiet(th, StringHelper.wrap(Hbec65465._se_v1("").intern()), tag);
        }
    }

    /**
     * apply() writes asynchronously. A failure is only logged; the caller still updates memory.
     */
    private static void saveState(Context context, boolean on, long expiry) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            String combined = on + Hbec65465._se_v1("").intern() + expiry;
            Logger2.logDebug(tag, "" + combined);
            context.getSharedPreferences(Hbec65465._se_v1("").intern(), 0).edit().putString(Hbec65465._se_v1("").intern(), combined).apply();
        } catch (Throwable th) {
            StringHelper.logErrorQuiet(th, StringHelper.wrap(""), tag);
        }
    }

    /**
     * Always returns null.
     */
    public static Integer getPendingCode() {
        return null;
    }

    /**
     * Returns true and overwrites both fields only when a saved string exists. If the separator is
     * missing or the expiry is not a number, the exception is caught before any field is assigned,
     * and the method returns false.
     */
    private static boolean loadState(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            String saved = context.getSharedPreferences(Hbec65465._se_v1("").intern(), 0)
                    .getString(Hbec65465._se_v1("").intern(), "");
            Logger2.logVerbose(tag, Hbec65465._se_v1("").intern() + saved);
            if (!TextUtils.isEmpty(saved)) {
                String[] parts = saved.split(Hbec65465._se_v1("").intern());
                // parseBoolean gives false for anything other than "true" in any letter case.
                boolean cached = Boolean.parseBoolean(parts[0]);
                long cachedExpire = Long.parseLong(parts[1]);
                Logger2.logDebug(tag, Hbec65465._se_v1("").intern() + cached + Hbec65465._se_v1("").intern() + cachedExpire);
                expireTime = cachedExpire;
                enabled = new AtomicBoolean(cached);
                return true;
            }
        } catch (Throwable th) {
            StringHelper.logWarn(Hbec65465._se_v1("").intern(), th, tag);
        }
        return false;
    }
}
