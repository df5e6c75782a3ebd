/*
 * Static helpers for the push module: a package lookup, key mapping, cache paths and bitmap
 * decoding, view ids, reflective calls into UMConfigure and UTDevice through LazyMethodInvoker,
 * component enabling, config-listener registration and process checks. The process name, the
 * main-process flag and the config flag are each computed on the first call and kept in
 * unsynchronized static fields. Many methods catch Throwable and fall back to null, false or doing
 * nothing, so callers must handle those results.
 */
package com.umeng.message.proguard;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.ccg.CcgAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.framework.UMFrUtils;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.common.UPLog;
import com.umeng.ut.device.UTDevice;

import java.io.Closeable;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public final class CommonUtils {

    /**
     * Counter for a() on devices below API 17; it starts at 1 and is atomic because ids can be
     * requested from several threads.
     */
    private static final AtomicInteger d = new AtomicInteger(1);

    /**
     * Result of isConfigEnabled, null until the first call.
     */
    private static Boolean g;
    /**
     * Result of isMainProcess, null until the first call.
     */
    private static Boolean f;
    /**
     * Process name from a(Context); while it is null or empty the lookup runs again on every call.
     */
    private static String e;

    public static boolean b = true;
    /**
     * Becomes true only when registerActionInfo in c() returns without throwing.
     */
    public static boolean c_3 = false;
    /**
     * Last value passed to a(boolean); it starts as true.
     */
    public static boolean a = true;

    /**
     * The manager arrives as Object and is cast; a wrong type, an unknown package or any other
     * failure gives null, and flags 0 asks for no extra package details.
     */
    public static Object a(Object packageManager, String packageName) {
        try {
            return ((PackageManager) packageManager).getPackageInfo(packageName, 0);
        } catch (Throwable t) {
            return null;
        }
    }

    // Maps a known key to its replacement; any other key is returned unchanged.
    public static String a(String key) {
        // Null and empty keys both get one fixed string rather than themselves.
        if (TextUtils.isEmpty(key)) {
            return Hbec65465._se_v1("").intern();
        }
        // Keys are compared in order and the first match decides; each key and each result comes
        // from Hbec65465._se_v1.
        if (key.equals(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        } else if (key.equals(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        } else if (key.equals(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        } else if (key.equals(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        } else if (key.equals(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        } else if (key.equals(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        } else if (key.equals(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        } else if (key.equals(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        return key;
    }

    public static String getCacheFilePath(Context context, String name) {
        // Only a path string is built from the cache dir; no file is created. A null name returns
        // the bare prefix, and any other name gets a suffix appended.
        String p = context.getCacheDir() + Hbec65465._se_v1("").intern();
        return name != null ? p + name + Hbec65465._se_v1("").intern() : p;
    }

    public static Bitmap decodeSampledBitmap(File file, int width, int height) {
        try {
            // A zero in either target dimension skips sampling and decodes the full image.
            if (height == 0 || width == 0) {
                return BitmapFactory.decodeFile(file.getPath(), null);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the bounds into options and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                float outWidth = (float) options.outWidth;
                float outHeight = (float) options.outHeight;
                // The larger target side picks the axis: a 2000x1000 image with target 500x300
                // uses width, so scale = 2000/500 = 4.
                float scale = width >= height ? outWidth / ((float) width) : outHeight / ((float) height);
                // Images smaller than the target are not scaled up; the sample size stays at least
                // 1.
                if (scale < 1.0f) {
                    scale = 1.0f;
                }
                options.inJustDecodeBounds = false;
                // The cast truncates, so 3.7 becomes 3, and BitmapFactory rounds sample sizes down
                // to a power of two, so 3 acts as 2.
                options.inSampleSize = (int) scale;
                return BitmapFactory.decodeFile(file.getPath(), options);
            }
        } catch (Throwable ignored) {
        }
        // Reached only when decoding threw.
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns a view id from the platform generator on API 17 and later, otherwise from the local
     * counter.
     */
    public static int a() {
        if (Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        }
        // Before API 17: hand out ids from a counter that wraps back to 1.
        int current;
        int next;
        do {
            current = d.get();
            // Ids run from 1 to 0xFFFFFF: a call that reads 0xFFFFFF returns 0xFFFFFF and stores 1
            // for the next one.
            next = (current >= 0xFFFFFF ? 0 : current) + 1;
        } while (!d.compareAndSet(current, next));
        return current;
    }

    /**
     * Field a is stored first, so it keeps the value even if the reflective call below fails.
     */
    public static void a(boolean enabled) {
        a = enabled;
        try {
            // Calls a static boolean-taking UMConfigure method by name; any failure is swallowed.
            new LazyMethodInvoker(UMConfigure.class, Hbec65465._se_v1("").intern(), Boolean.TYPE).invoke(Boolean.valueOf(enabled));
        } catch (Throwable ignored) {
        }
    }

    public static void a(Context context, String key, long value) {
        try {
            // Static reflective call on UTDevice with context, key and value; the long is boxed
            // for the varargs invoke.
            new LazyMethodInvoker(UTDevice.class, Hbec65465._se_v1("").intern(), Context.class, String.class, Long.TYPE).invoke(context, key, Long.valueOf(value));
        } catch (Throwable t) {
            UPLog.e(Hbec65465._se_v1("").intern(), t);
        }
    }

    public static boolean getDeviceBoolean(Context context) {
        try {
            // Only Boolean.TRUE counts: null gives false, and a non-Boolean result throws
            // ClassCastException, which is caught and also gives false.
            return Boolean.TRUE.equals((Boolean) new LazyMethodInvoker(UTDevice.class, Hbec65465._se_v1("").intern(), Context.class).invoke(context));
        } catch (Throwable t) {
            UPLog.e(Hbec65465._se_v1("").intern(), t);
            return false;
        }
    }

    public static String getUtdid(Context context) {
        try {
            String methodName = Hbec65465._se_v1("").intern();
            // Any failure, including a missing method, returns null, so callers must check the
            // result.
            return (String) new LazyMethodInvoker(UTDevice.class, methodName, Context.class).invoke(context);
        } catch (Throwable t) {
            UPLog.e(Hbec65465._se_v1("").intern(), t);
            return null;
        }
    }

    public static void initDevice(Context context) {
        try {
            // The call is made only for its effect; the result is discarded.
            new LazyMethodInvoker(UTDevice.class, Hbec65465._se_v1("").intern(), Context.class).invoke(context);
        } catch (Throwable t) {
            UPLog.e(Hbec65465._se_v1("").intern(), t);
        }
    }

    public static boolean f(Context context) {
        // Delegates to UMUtils.checkPermission with a fixed permission name.
        return UMUtils.checkPermission(context, Hbec65465._se_v1("").intern());
    }

    public static File getOrCreateCacheDir(Context context) {
        // A plain file at the folder's path is deleted and replaced by a directory; mkdirs results
        // are not checked, so the returned File may not exist.
        File file = new File(context.getCacheDir(), Hbec65465._se_v1("").intern());
        if (!file.exists()) {
            file.mkdirs();
        } else if (!file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
        return file;
    }

    private static boolean a(PackageManager packageManager, ComponentName componentName) {
        try {
            int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
            // Values 1 and 0 are PackageManager's ENABLED and DEFAULT states; any other value,
            // such as DISABLED (2), counts as off.
            return componentEnabledSetting == 1 || componentEnabledSetting == 0;
        } catch (Throwable t) {
            UPLog.e(Hbec65465._se_v1("").intern(), t);
            return false;
        }
    }

    public static void a(Context context, Class<?> cls) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                if (packageManager.getApplicationEnabledSetting(context.getPackageName()) >= 0) {
                    ComponentName componentName = new ComponentName(context, cls);
                    if (!a(packageManager, componentName)) {
                        // State 1 is ENABLED and flag 1 is DONT_KILL_APP, so the app keeps running
                        // after the change.
                        packageManager.setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
            }
        } catch (Throwable t) {
            UPLog.e(Hbec65465._se_v1("").intern(), t);
        }
    }

    /**
     * Registers for config results, trying the fetch call plus the update listener first and the
     * older single listener only if that throws; every route forwards to
     * InAppManager.onMessageReceived with a fixed source string.
     */
    public static void c() {
        boolean registered = false;
        try {
            CcgAgent.getConfigInfo(configResult -> {
                InAppManager.getInstance().onMessageReceived(Hbec65465._se_v1("").intern(), configResult);
            });
            CcgAgent.registerConfigUpdateListener(configUpdateResult -> {
                InAppManager.getInstance().onMessageReceived(Hbec65465._se_v1("").intern(), configUpdateResult);
            });
            // Set only after both calls succeed; if getConfigInfo succeeded but the update
            // listener threw, the fallback listener is registered as well.
            registered = true;
        } catch (Throwable ignored) {
        }
        if (!registered) {
            try {
                CcgAgent.registerConfigListener(configResult -> {
                    InAppManager.getInstance().onMessageReceived(Hbec65465._se_v1("").intern(), configResult);
                });
            } catch (Throwable ignored) {
            }
        }
        try {
            // c_3 turns true only if this registration returns normally.
            UMConfigure.registerActionInfo(new PushActionInfo());
            c_3 = true;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs the check once and caches it in f: the process name from a(Context) must equal the
     * package name, and an empty package name gives false.
     */
    public static boolean isMainProcess(Context context) {
        boolean isMain;
        if (f != null) {
            return f.booleanValue();
        }
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName) && TextUtils.equals(a(context), packageName)) {
            isMain = true;
        } else {
            isMain = false;
        }
        f = Boolean.valueOf(isMain);
        return f.booleanValue();
    }

    /**
     * On API 28 and later it reads Application.getProcessName, falling back to UMFrUtils when that
     * throws or comes back empty; only a non-empty name is reused.
     */
    public static String a(Context context) {
        if (!TextUtils.isEmpty(e)) {
            return e;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                e = Application.getProcessName();
            } catch (Throwable t) {
                UPLog.e(Hbec65465._se_v1("").intern(), t);
            }
        }
        if (TextUtils.isEmpty(e)) {
            e = UMFrUtils.getCurrentProcessName(context);
        }
        return e;
    }

    /**
     * Calendar fields 1 and 6 are YEAR and DAY_OF_YEAR, compared in the default time zone, so a
     * time of 23:59 the day before has a different day and gives false.
     */
    public static boolean isToday(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(1);
        int dayOfYear = calendar.get(6);
        calendar.setTimeInMillis(timeMillis);
        return dayOfYear == calendar.get(6) && year == calendar.get(1);
    }

    /**
     * Cached in g: the first call asks UMConfigure for a boolean through reflection; a null result
     * or a failure counts as false and is cached too, so later calls never ask again.
     */
    public static boolean isConfigEnabled() {
        boolean enabled;
        if (g != null) {
            return g.booleanValue();
        }
        Boolean result = null;
        try {
            result = (Boolean) new LazyMethodInvoker(UMConfigure.class, Hbec65465._se_v1("").intern()).invoke();
        } catch (Throwable ignored) {
        }
        if (result != null) {
            enabled = result.booleanValue();
        } else {
            enabled = false;
        }
        g = Boolean.valueOf(enabled);
        return enabled;
    }
}
