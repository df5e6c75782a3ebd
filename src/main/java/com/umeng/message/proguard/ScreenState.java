/*
 * Keeps a cached flag for whether the device is interactive. register reads PowerManager once and
 * registers a FlagBroadcastReceiver bound to the shared flag for two actions. isInteractive
 * returns the flag, re-querying PowerManager at most every 12 seconds while it reads false.
 */
package com.umeng.message.proguard;

import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import apkmanager.stringen.v1.Hbec65465;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 检测并监听屏幕与用户是否在交互中。
 */
public final class ScreenState {

    /**
     * Shared with the receiver, which updates it when the registered broadcasts arrive.
     */
    private static final AtomicBoolean interactive = new AtomicBoolean();
    private static final FlagBroadcastReceiver receiver = new FlagBroadcastReceiver(interactive);
    private static volatile boolean registered;
    private static long lastCheck; // 重检时刻
    
    public static boolean isInteractive() {
        if (! interactive.get()) {
            // A re-query is throttled to once per 12,000 ms, and a true value is returned without
            // any re-query.
            if (SystemClock.elapsedRealtime() - lastCheck >= 12 * 1000) {
                lastCheck = SystemClock.elapsedRealtime();
                refreshInteractive();
            }
        }
        return interactive.get();
    }

    /**
     * Guarded by registered, so the receiver is registered at most once. On failure registered
     * stays false and a later call retries.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        try {
            refreshInteractive();

            IntentFilter filter = new IntentFilter();
            filter.addAction(Hbec65465._se_v1("").intern());
            filter.addAction(Hbec65465._se_v1("").intern());
            AppContextHolder.getContext().registerReceiver(receiver, filter);
            registered = true;
        } catch (Throwable e) {
            UmLog.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e.getMessage());
        }
    }
    
    private static void refreshInteractive() {
        try {
            PowerManager pm = (PowerManager) AppContextHolder.getContext()
                    .getSystemService(Hbec65465._se_v1("").intern());
            if (pm != null) {
                // PowerManager.isInteractive exists from API 20; older releases fall back to
                // isScreenOn.
                if (Build.VERSION.SDK_INT >= 20) {
                    interactive.set(pm.isInteractive());
                } else {
                    interactive.set(pm.isScreenOn());
                }
            }
        } catch (Throwable e) {
            UmLog.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), e.getMessage());
        }
    }
}
