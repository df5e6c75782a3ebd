/*
 * Records uncaught exceptions as JSON entries in a file cache and uploads them through
 * CrashReportTask. After installHandler registers the singleton as the default handler, each crash
 * is merged into the cached array in uncaughtException. A report task is then queued, and the
 * crashing thread waits up to two seconds for it before the previous handler runs. The enabled
 * flag gates both saving and reporting. It is read from SharedPreferences at construction and
 * written back by enable and disable. sendReport uploads the cached array outside a crash, but
 * only for a registered device.
 */
package cn.jiguang.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageInfoHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.helper.StringHelper;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Upper bound for the cached crash log; once reached, the oldest entry is replaced.
     */
    private static int maxLogSize = 1024 * 1024;
    /**
     * The handler that was the default before installHandler ran; crashes are passed on to it so
     * existing crash behaviour still happens.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    /**
     * Starts from the stored preference and is checked again inside saveCrash, so clearing it
     * stops both saving and reporting.
     */
    public boolean enabled = true;
    /**
     * Monitor for waitUntilReported; its wait calls release it while sleeping.
     */
    private final Object lock = new Object();

    /**
     * The instance is created when Holder is first loaded, which the JVM does once and
     * thread-safely.
     */
    public static CrashHandler getInstance() {
        return CrashHandler.Holder.INSTANCE;
    }

    CrashHandler() {
        // The stored state defaults to true when no value was saved, but becomes false if reading
        // it throws.
        enabled = isEnabled(AppContextHolder.getContext(null));
    }

    public void installHandler() {
        // Only the first captured handler is kept, so calling this twice does not store this
        // instance as its own predecessor.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final String _logTag = Hbec65465._se_v1("").intern();
        if (enabled) {
            Logger2.verbose(_logTag, Hbec65465._se_v1("").intern());
            // The crash is written to the cache before the upload starts, so it survives if the
            // process dies or the upload fails.
            saveCrash(e);
            // Report right away and give the report task a short time to finish
            try {
                final CrashReportTask decor = new CrashReportTask();
                cn.jiguang.executor.ExecutorManager.execute(Hbec65465._se_v1("").intern(), decor);
                // Bounds how long the dying thread is held back before the previous handler runs.
                waitUntilReported(2000L);
            } catch (Throwable e1) {
                StringHelper.logException(Hbec65465._se_v1("").intern(), e1, _logTag);
            }
        } else {
            Logger2.verbose(_logTag, Hbec65465._se_v1("").intern());
        }
        // Hand the exception on to the previously installed handler
        if (defaultHandler != this && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Waits while the crash report task is running.
     *
     * @param timeout maximum wait in milliseconds, 0 waits without limit
     */
    public final void waitUntilReported(final long timeout) throws InterruptedException {
        // Loops on the executor's running check rather than on a notification, so spurious wakeups
        // just test again. With 2000 ms and a first wake after 1200 ms, it waits at most 800 ms
        // more.
        synchronized (lock) {
            final long startTime = System.currentTimeMillis();
            long elapsedTime = 0;
            if (timeout < 0) {
                throw new IllegalArgumentException("");
            } else if (timeout == 0) {
                while (cn.jiguang.executor.ExecutorManager.isRunning("")) {
                    lock.wait(0);
                }
            } else {
                while (cn.jiguang.executor.ExecutorManager.isRunning(Hbec65465._se_v1("").intern())) {
                    final long waitTime = timeout - elapsedTime;
                    if (waitTime <= 0) {
                        break;
                    }
                    lock.wait(waitTime);
                    // Elapsed time is measured from the start, so the total wait never exceeds the
                    // timeout however often the thread wakes.
                    elapsedTime = System.currentTimeMillis() - startTime;
                }
            }
        }
    }

    public void enable(Context context) {
        // The preference is written only when the state actually changes; repeated calls do
        // nothing.
        if (!enabled) {
            enabled = true;
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            saveEnabledState(AppContextHolder.getContext(context), enabled);
        }
    }

    public void disable(Context context) {
        if (enabled) {
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            enabled = false;
            saveEnabledState(AppContextHolder.getContext(context), enabled);
        }
    }

    /**
     * Any failure is swallowed, so the in-memory flag can differ from the stored one until the
     * next start.
     */
    private static void saveEnabledState(Context context, boolean state) {
        try {
            SharedPreferences sp = context.getSharedPreferences(Hbec65465._se_v1("").intern(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // apply writes asynchronously, so the new value may not yet be on disk if the process
            // dies at once.
            editor.putBoolean(Hbec65465._se_v1("").intern(), state).apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sends the cached crashes if the device is registered.
     */
    public void sendReport(Context context) {
        final String _logTag = Hbec65465._se_v1("").intern();
        if (context == null) {
            Logger2.warn(_logTag, Hbec65465._se_v1("").intern());
            return;
        }
        // Without a valid registration nothing is sent and the cache is left as is.
        if (!cn.jiguang.session2.ServerTimeSync.isValidRegistered(context)) {
            return;
        }
        try {
            final CrashReportTask decor = new CrashReportTask();
            // Unlike the crash path, this does not wait for the task to finish.
            cn.jiguang.executor.ExecutorManager.execute(Hbec65465._se_v1("").intern(), decor);
        } catch (Throwable e) {
            StringHelper.logException(Hbec65465._se_v1("").intern(), e, _logTag);
        }
    }


    private void saveCrash(Throwable e) {
        if (!enabled) {
            return;
        }
        // Without an application context nothing is cached and only an error is logged.
        final Context context = AppContextHolder.getContext(null);
        if (context != null) {
            final JSONArray crashLogs = getCrashLogs(context, e);
            FileCache.saveJsonArray(Hbec65465._se_v1("").intern(), crashLogs);
        } else {
            Logger2.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        }
    }


    private JSONArray getCrashLogs(Context context, Throwable e) {
        int cacheSize = 0;
        JSONArray jsonArray = null;
        String cacheContent = FileCache.readCacheText(Hbec65465._se_v1("").intern());
        if (!TextUtils.isEmpty(cacheContent)) {
            try {
                jsonArray = new JSONArray(cacheContent);
                // The raw text length becomes the current size measured against maxLogSize. It
                // stays 0 when the cache is empty or unparseable, in which case a fresh array is
                // used.
                cacheSize = cacheContent.length();
            } catch (JSONException ignored) {
            }
        }
        return appendCrashLog(context, jsonArray, cacheSize, e);
    }


    /**
     * Adds the crash to the log, or bumps the count of an entry with the same stack trace.
     */
    private JSONArray appendCrashLog(Context context, JSONArray jsonArray, int currentSize,
                                     Throwable e) {
        long now_local = System.currentTimeMillis();
        // The stored time adds the value returned by ServerTimeSync.getCurrentServerTime to the
        // local clock.
        long now_server = now_local + ServerTimeSync.getCurrentServerTime(context);
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String detail = sw.toString();
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        try {
            JSONObject jo = null;
            int total = jsonArray.length();
            final String keyStack = Hbec65465._se_v1("").intern();
            final String keyCount = Hbec65465._se_v1("").intern();
            final String keyTime = Hbec65465._se_v1("").intern();
            for (int i = 0; i < total; i++) {
                JSONObject eachItem = jsonArray.optJSONObject(i);
                // Entries match on the full printed stack trace. If a stored object lacks the
                // stack key, getString throws and the catch below returns the array without the
                // new crash.
                if (eachItem != null && detail.equals(eachItem.getString(keyStack))) {
                    final int count = eachItem.getInt(keyCount);
                    eachItem.put(keyCount, 1 + count);
                    eachItem.put(keyTime, now_server);
                    jo = eachItem;
                    break;
                }
            }

            // A new entry is built only when no duplicate was found; a duplicate just gets its
            // count raised and its time refreshed.
            if (jo == null) {
                jo = new JSONObject();
                jo.put(keyTime, now_server);
                jo.put(keyStack, detail);
                jo.put(Hbec65465._se_v1("").intern(), getExceptionTitle(e));
                jo.put(keyCount, 1);
                jo.put("", NetworkUtils.getNetworkTypeName(context));
                final PackageInfo pi = PackageInfoHelper.getOwnPackageInfo(context, 1);
                if (pi != null) {
                    String versionName = pi.versionName;
                    if (versionName == null) {
                        versionName = "";
                    }
                    String versionCode = pi.versionCode + "";
                    jo.put(Hbec65465._se_v1("").intern(), versionName);
                    jo.put("", versionCode);
                }
                String itemStr = jo.toString();
                // Size is counted in characters. With 1,048,000 cached plus a 600-character entry,
                // the total of 1,048,600 is not below 1,048,576, so an entry is replaced instead
                // of appended.
                if (currentSize + itemStr.length() < maxLogSize) {
                    jsonArray.put(jo);
                } else {
                    // Log is full: overwrite the entry with the oldest time
                    int indexMin = 0;
                    long timeMin = -1;
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        // Entries without a time read as 0, so they are picked as oldest first.
                        long time = obj.optLong(keyTime);
                        if (timeMin == -1 || time < timeMin) {
                            timeMin = time;
                            indexMin = i;
                        }
                    }
                    // Replacing keeps the array length unchanged once the limit is reached.
                    jsonArray.put(indexMin, jo);
                }
            }
            return jsonArray;
        } catch (Throwable e2) {
        }
        return jsonArray;
    }

    private String getExceptionTitle(Throwable e) {
        String es = e.toString();
        try {
            // Scans the split pieces from last to first and returns the first that ends with
            // either suffix. With fewer than two pieces or no match, the whole toString text is
            // kept.
            String[] sa = es.split(Hbec65465._se_v1("").intern());
            if (sa.length > 1) {
                for (int i = (sa.length - 1); i >= 0; --i) {
                    if (sa[i].endsWith(Hbec65465._se_v1("").intern()) || sa[i].endsWith(Hbec65465._se_v1("").intern())) {
                        return sa[i];
                    }
                }
            }
        } catch (NullPointerException ignored) {
        } catch (PatternSyntaxException ignored) {
        }
        return es;
    }

    public static JSONArray getCachedCrashes(Context context) {

        return FileCache.readJsonArray(Hbec65465._se_v1("").intern());

    }

    public static void clearCachedCrashes(Context context) {

        FileCache.deleteCacheFile(Hbec65465._se_v1("").intern());

    }


    private static boolean isEnabled(Context context) {
        boolean enabled;
        try {
            SharedPreferences sp = context.getSharedPreferences(Hbec65465._se_v1("").intern(), Context.MODE_PRIVATE);
            // A missing value counts as enabled; a failed read, for example with a null context,
            // counts as disabled.
            enabled = sp.getBoolean(Hbec65465._se_v1("").intern(), true);
        } catch (Throwable ignored) {
            enabled = false;
        }
        return enabled;
    }

    private static class Holder {
        private static CrashHandler INSTANCE = new CrashHandler();
    }


}
