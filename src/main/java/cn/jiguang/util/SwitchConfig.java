/*
 * Keeps the on/off switch and four persisted boolean flags stored through PrefsHelper as Setting
 * entries. Three read back as true on any failure and one as false, and only the false-default
 * flag is also cached in memory. Saving the enabled flag or the cached flag logs it and broadcasts
 * a Bundle through PushManager, while init schedules a DelayedInitTask through ExecutorManager.
 */
package cn.jiguang.util;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.dispatch.StateDispatcher;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;

public class SwitchConfig {
    /**
     * In-memory switch changed only by setState; setSdkEnabled persists a flag but leaves this
     * field as it is.
     */
    private static boolean sdkEnabled = true;
    /**
     * Null until first successful read or save; after that getCachedFlagG no longer reads storage.
     */
    private static Boolean cachedFlag;
    /**
     * volatile so a value written by setState on one thread is seen by readers on other threads.
     */
    static volatile boolean ready;

    public static void init(Context context) {
        Logger2.debug(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern());
        DelayedInitTask task = new DelayedInitTask(context);
        ExecutorManager.executeAfter(Hbec65465._se_v1("").intern(),
                task, 8000);
    }

    public static void setSdkEnabled(Context context, boolean sdkEnabled) {
        Logger2.debug(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern() + sdkEnabled);
        // Storage is written before StateDispatcher is notified and the action is sent, so neither
        // runs while the old value is still saved.
        saveFlagF(context, sdkEnabled);
        StateDispatcher.notifyChanged(context);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Hbec65465._se_v1("").intern(), sdkEnabled);
        PushManager.sendAction(context, Hbec65465._se_v1("").intern(), bundle);
    }

    public static void setState(boolean sdkEnabled, boolean ready) {
        SwitchConfig.ready = ready;
        SwitchConfig.sdkEnabled = sdkEnabled;
    }

    public static boolean isSdkEnabled() {
        return sdkEnabled;
    }

    public static void updateSetting(Context context, boolean sdkEnabled) {
        Logger2.debug(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern() + sdkEnabled);
        // Unlike setSdkEnabled, no StateDispatcher notification is made here, only the cache,
        // storage and broadcast.
        saveCachedFlagG(context, sdkEnabled);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Hbec65465._se_v1("").intern(), sdkEnabled);
        PushManager.sendAction(context, Hbec65465._se_v1("").intern(), bundle);
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean getFlagF(Context c) {
        try {
            // A null stored value fails when unboxed and lands in the catch, so a missing or
            // unreadable setting reads as true.
            return (Boolean) PrefsHelper.getValue(c, Setting.newTrueFlagB());
        } catch (Throwable th) {
            return true;
        }
    }

    public static void reserved(Context c, boolean enabled) {
    }

    public static boolean getFlagH(Context c) {
        try {
            return (Boolean) PrefsHelper.getValue(c, Setting.newTrueFlagC());
        } catch (Throwable th) {
            return true;
        }
    }

    public static void saveFlagF(Context c, boolean a) {
        Logger2.debug(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern() + a);
        PrefsHelper.saveValues(c, new Setting[]{Setting.newTrueFlagB().setData(Boolean.valueOf(a))});
    }

    public static boolean getFlagI(Context c) {
        try {
            return (Boolean) PrefsHelper.getValue(c, Setting.newTrueFlagD());
        } catch (Throwable th) {
            return true;
        }
    }

    public static void saveFlagH(Context c, boolean a) {
        Logger2.debug(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern() + a);
        PrefsHelper.saveValues(c, new Setting[]{Setting.newTrueFlagC().setData(Boolean.valueOf(a))});
    }

    public static boolean getCachedFlagG(Context c) {
        try {
            // read once from the stored settings, then served from memory
            if (cachedFlag == null) {
                // If storage returns null, unboxing on return throws and false is returned,
                // leaving cachedFlag null so the next call reads storage again.
                cachedFlag = (Boolean) PrefsHelper.getValue(c, Setting.newFalseFlagE());
            }
            return cachedFlag;
        } catch (Throwable th) {
            return false;
        }
    }

    public static void saveCachedFlagG(Context c, boolean a) {
        Logger2.debug(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern() + a);
        // The cache changes before storage is written, so in-memory reads see the new value first.
        cachedFlag = Boolean.valueOf(a);
        PrefsHelper.saveValues(c, new Setting[]{Setting.newFalseFlagE().setData(Boolean.valueOf(a))});
    }

    public static void saveFlagI(Context c, boolean a) {
        Logger2.debug(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern() + a);
        PrefsHelper.saveValues(c, new Setting[]{Setting.newTrueFlagD().setData(Boolean.valueOf(a))});
    }
}
