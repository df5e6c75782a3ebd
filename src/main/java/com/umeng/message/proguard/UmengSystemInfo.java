/*
 * Collects device and process facts once per process and caches them in static fields: the WebView
 * user agent (main process only), whether this is the main process, a permission check, an SDK
 * switch read by reflection, and a pair built from a file's first line and a command's output.
 * buildReportUrl fills placeholders in a report URL from a CollectRequest's times, codes and touch
 * coordinates. invokePushSetup forwards push credentials to UMConfigure through reflection. Only
 * the user agent getter is synchronized, and the system info pair uses volatile double-checked
 * locking.
 */
package com.umeng.message.proguard;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebSettings;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.UMConfigure.BS_TYPE;
import com.umeng.commonsdk.framework.UMFrUtils;
import com.umeng.commonsdk.utils.UMUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * UA、进程与系统信息采集及上报参数替换工具
 */
public final class UmengSystemInfo {

    /**
     * Written once under LOCK and volatile, so the unlocked first read in getSystemInfo sees a
     * fully built pair.
     */
    private static volatile Pair<String, String> sSystemInfo;
    private static final Object LOCK = new Object();

    /**
     * Null means not yet computed; sSdkEnabled, sMainProcess and permissionCache keep their first
     * result, false included, for the life of the process.
     */
    private static Boolean sSdkEnabled;
    // 缓存字段
    private static String sUserAgent;
    private static Boolean sMainProcess;
    private static Boolean permissionCache;
    private static String sProcessName;

    /**
     * 获取并缓存 UA（仅主进程获取）
     */
    public static synchronized String getUserAgent() {
        // A cached value, even an empty one, is returned at once, so a failed lookup is never
        // retried.
        if (sUserAgent != null) {
            return sUserAgent;
        }
        Context ctx = AppContextHolder.getContext();
        if (!isMainProcess(ctx)) {
            // Other processes get an empty string without it being cached, though isMainProcess
            // caches its own answer.
            return "";
        }
        UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        long start = SystemClock.elapsedRealtime();
        String ua = null;
        // WebSettings.getDefaultUserAgent exists only from API 17, so older devices cache an empty
        // user agent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ua = WebSettings.getDefaultUserAgent(ctx);
            } catch (Throwable ignored) {
            }
        }

        long end = SystemClock.elapsedRealtime() - start;
        UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), end);
        sUserAgent = (ua != null) ? ua : "";
        return sUserAgent;
    }

    /**
     * 替换上报 URL 中的占位参数
     */
    public static String buildReportUrl(int event, String reportUrl, CollectRequest collectRequest) {
        // A missing request or an empty URL yields an empty string, not the original URL.
        if (collectRequest == null || TextUtils.isEmpty(reportUrl)) {
            return "";
        }
        String timeSecKey = Hbec65465._se_v1("").intern();
        String timeKey = Hbec65465._se_v1("").intern();
        long timeNow;
        // Events 5 and 11 take time2, event 4 takes time1, and every other event takes the current
        // clock; the chosen milliseconds fill one placeholder and, divided by 1000, another, e.g.
        // 12345678 ms becomes 12345 s.
        if (event == 5 || event == 11) {
            timeNow = collectRequest.time2;
            reportUrl = replaceParam(reportUrl, timeKey, timeNow);
            timeNow = timeNow / 1000;
        } else if (event != 4) {
            timeNow = System.currentTimeMillis();
            reportUrl = replaceParam(reportUrl, timeKey, timeNow);
            timeNow = timeNow / 1000;
        } else {
            timeNow = collectRequest.time1;
            reportUrl = replaceParam(reportUrl, timeKey, timeNow);
            timeNow = timeNow / 1000;
        }
        reportUrl = replaceParam(reportUrl, timeSecKey, timeNow);

        // A value of -1 marks a request field as unset, and its placeholders then stay in the URL
        // as they are.
        if (collectRequest.errorCode != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.errorCode);
            // The error code goes in both as is and divided by 1000.
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.errorCode / 1000);
        }
        if (collectRequest.status != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.status);
        }
        if (collectRequest.retryCount != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.retryCount);
        }

        if (collectRequest.startTime != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.startTime);
        }
        if (collectRequest.startTime != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.endTime);
        }

        if (collectRequest.time1 != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.time1);
        }
        if (collectRequest.time2 != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.time2);
        }

        // Coordinates are written only when both axes of a pair are set.
        if (collectRequest.touchDownX != -1 && collectRequest.touchDownY != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.touchDownX);
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.touchDownY);
        }
        if (collectRequest.touchUpX != -1 && collectRequest.touchUpY != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.touchUpX);
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.touchUpY);
        }
        if (collectRequest.rawDownX != -1 && collectRequest.rawDownY != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.rawDownX);
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.rawDownY);
        }
        if (collectRequest.rawUpX != -1 && collectRequest.rawUpY != -1) {
            reportUrl = replaceParam(reportUrl, Hbec65465._se_v1("").intern(), collectRequest.rawUpX);
            reportUrl = replaceParam(reportUrl, "", collectRequest.rawUpY);
        }
        return reportUrl;
    }

    /**
     * Returns an empty string for a null URL and the URL unchanged for a null value.
     */
    private static String replaceParam(String reportUrl, String param, Object value) {
        if (reportUrl == null) {
            return "";
        }
        if (value == null) {
            return reportUrl;
        }
        if (reportUrl.contains(param)) {
            // replaceAll treats param as a regular expression and replaces every match, using the
            // value's text as the replacement.
            return reportUrl.replaceAll(param, String.valueOf(value));
        }
        return reportUrl;
    }

    public static void invokePushSetup(String secret, String m) {
        try {
            // Looks up a method declared on UMConfigure that takes a BS_TYPE and two strings and
            // makes it callable even if private. It is invoked with no target, passing the PUSH
            // type, the secret and the second value; any failure is only logged with its stack
            // trace.
            Method method = UMConfigure.class.getDeclaredMethod(Hbec65465._se_v1("").intern(), BS_TYPE.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(null, BS_TYPE.PUSH, secret, m);
        } catch (Throwable e) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(e));
        }
    }

    /**
     * 判断是否有所需权限（targetSdk 30 以下视为已有）
     *
     * @param context 上下文
     * @return {@code true} 已有权限，{@code false} 无权限
     */
    public static boolean hasPermission(Context context) {
        if (permissionCache != null) {
            return permissionCache;
        }
        // The permission is checked only when both the device and the app's target SDK are at
        // level 30 or above. The answer is cached, so a later grant or revoke is not seen.
        if (Build.VERSION.SDK_INT >= 30 && context.getApplicationInfo().targetSdkVersion >= 30) {
            permissionCache = UMUtils.checkPermission(context, Hbec65465._se_v1("").intern());
        } else {
            permissionCache = true;
        }
        return permissionCache;
    }

    /**
     * 判断是否开启 SDK 模块（需要反射）
     */
    public static boolean isSdkEnabled() {
        if (sSdkEnabled != null) {
            return sSdkEnabled;
        }
        try {
            // ReflectUtils yields null when the method is missing or fails, and that null is read
            // as disabled.
            Object obj = ReflectUtils.invokeStatic(UMConfigure.class.getName(),
                    Hbec65465._se_v1("").intern(),
                    null, null);
            // A non-Boolean result throws ClassCastException, which is caught below, leaving the
            // field null so it falls back to false.
            sSdkEnabled = obj == null ? false : (boolean) obj;
        } catch (Throwable e) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(e));
        }

        if (sSdkEnabled == null) {
            sSdkEnabled = false;
        }
        return sSdkEnabled;
    }

    /**
     * 判断当前是否为主进程
     *
     * @param context 上下文
     * @return {@code true} 主进程，{@code false} 非主进程
     */
    public static boolean isMainProcess(Context context) {
        if (sMainProcess != null) {
            return sMainProcess;
        }
        String packageName = context.getPackageName();
        // This is the main process only when the package name is non-empty and equals the current
        // process name.
        sMainProcess = !TextUtils.isEmpty(packageName)
                && TextUtils.equals(getProcessName(context), packageName);
        return sMainProcess;
    }

    /**
     * 采集并缓存系统信息
     *
     * @return Pair[文件首行, 命令输出解析结果]
     */
    public static Pair<String, String> getSystemInfo() {
        // The first check skips the lock in the common cached case; the second check inside the
        // lock stops two threads from both collecting.
        if (sSystemInfo != null) {
            return sSystemInfo;
        }
        synchronized (LOCK) {
            if (sSystemInfo != null) {
                return sSystemInfo;
            }
            UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            long start = SystemClock.elapsedRealtime();
            // Collection can block for about three seconds while readCommandDate waits on its
            // command.
            sSystemInfo = Pair.create(readFileFirstLine(), readCommandDate());
            long end = SystemClock.elapsedRealtime() - start;
            UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), end);
        }
        return sSystemInfo;
    }

    /*
     * Android 9+ 优先使用 Application.getProcessName()，
     * 否则使用 UMFrUtils 获取
     */
    private static String getProcessName(Context context) {
        // An empty name does not count as cached, so a failed lookup is tried again on the next
        // call.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        String name = null;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                name = Application.getProcessName();
            }
        } catch (Throwable ignore) {
        }
        if (TextUtils.isEmpty(name)) {
            name = UMFrUtils.getCurrentProcessName(context);
        }
        sProcessName = name;
        return name;
    }

    private static String readFileFirstLine() {
        // A missing, unreadable or empty file gives an empty string.
        String res = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(Hbec65465._se_v1("").intern()));
            String line = reader.readLine();
            if (line != null) {
                res = line;
            }
        } catch (Throwable ignored) {
        }
        // Closed after the try, so the reader is released on both success and failure.
        IoUtils.closeQuietly(reader);
        return res;
    }

    private static String readCommandDate() {
        // The worker writes into this reference, and the caller returns whatever it holds when the
        // wait ends, an empty string on timeout or failure.
        AtomicReference<String> reference = new AtomicReference<>("");
        //异步线程执行，最多等待 3 秒
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            ThreadPoolUtils.execute2(new Runnable() {
                @Override
                public void run() {
                    BufferedReader reader = null;
                    try {
                        // Runs an external command and reads only the first line of its output.
                        Process process = Runtime.getRuntime().exec(Hbec65465._se_v1("").intern());
                        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line = reader.readLine();
                        String info = "";
                        if (line != null) {
                            String[] words = line.split(Hbec65465._se_v1("").intern());
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Hbec65465._se_v1("").intern(), Locale.getDefault());
                            // The first word is parsed as a date in the default locale and turned
                            // into epoch seconds. The first part of the second word is read as an
                            // integer, or 0 when it is empty or not a number. The result is the
                            // seconds, a separator, then that integer.
                            Date date = simpleDateFormat.parse(words[0]);
                            if (date != null) {
                                info = date.getTime() / 1000 + Hbec65465._se_v1("").intern();
                                String uptime = "";
                                if (words[1] != null) {
                                    String[] word = words[1].split(Hbec65465._se_v1("").intern());
                                    uptime = word[0];
                                }
                                int i = 0;
                                if (!TextUtils.isEmpty(uptime)) {
                                    try {
                                        i = Integer.parseInt(uptime);
                                    } catch (Throwable e) {
                                    }
                                }
                                info = info + i;
                            }
                        }
                        // Reached only if nothing above threw; a short line or a parse failure
                        // skips it and leaves the empty default.
                        reference.set(info);
                    } catch (Throwable t) {
                    } finally {
                        IoUtils.closeQuietly(reader);
                        try {
                            // Counting down in finally releases the waiting caller even when the
                            // command or the parsing fails.
                            latch.countDown();
                        } catch (Throwable t) {
                        }
                    }
                }
            });
            // The wait result is ignored: on timeout the method returns at once while the worker
            // may still be running.
            latch.await(3, TimeUnit.SECONDS);
        } catch (Throwable t) {
        }
        return reference.get();
    }
}
