/*
 * Reaches an internal implementation through reflection and exposes its results as typed static
 * calls. Most command calls go through invokeService, which loads one class and its static
 * six-argument dispatch method once, then passes a context, tag, integer command, key, Bundle and
 * extra arguments. The field readers share loadFieldHolderClass and read static fields of a second
 * class. Several results are kept in static caches, so the target is reached at most until a
 * usable value arrives. Every failure is logged as a warning and turns into a default such as
 * null, false, 0 or an empty string.
 */
package cn.jiguang.bridge2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.log.Logger;

import common.util.text.helper.StringHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

/**
 * 通过反射桥接内部实现类，部分调用结果会被缓存。
 */
public class ServiceBridge {
    /**
     * Loaded lazily under classLock with double-checked locking; volatile makes the published
     * reference visible to other threads.
     */
    private static volatile Class targetClass;
    private static final Object classLock = new Object();
    /**
     * Looked up without a lock, so concurrent first calls may each resolve it; any of them is
     * usable.
     */
    private static volatile Method invokeMethod;

    /**
     * These caches stay null until a value of the expected type arrives, and callers treat null as
     * not yet fetched.
     */
    private static Boolean cachedEnabled; //缓存开关状态
    private static Long cachedLong; //缓存 Long 值
    private static Boolean cachedActive; //缓存激活状态
    private static String cachedName; //缓存字符串结果
    private static Boolean cachedSwitch; //缓存开关
    private static LinkedList cachedList; //缓存 list

    // ========== 公开方法 ==========

    public static boolean isEnabled(Context ctx) {
        Boolean result = cachedEnabled;
        if (result != null) return result;
        // Command 123 with no tag, key or Bundle.
        Object ret = invokeService(ctx, null, 123, null, null);
        // A Boolean false is cached too, but a null or non-Boolean result returns false uncached,
        // so the next call retries.
        if (ret instanceof Boolean) return (cachedEnabled = (Boolean) ret);
        return false;
    }

    public static long getCachedLong(Context ctx) {
        Long result = cachedLong;
        if (result != null) return result;
        Object ret = invokeService(ctx, null, 20, null, null);
        if (ret instanceof Long) {
            long val = (Long) ret;
            // Only a positive value is cached; for example 5L is stored, while -1L or 0L yields 0L
            // and the next call asks again.
            if (val > 0) return cachedLong = val;
        }
        return 0L;
    }

    public static boolean isActive(Context ctx) {
        Boolean result = cachedActive;
        if (result != null) return result;
        Object ret = invokeService(ctx, null, 121, null, null);
        if (ret instanceof Boolean) return (cachedActive = (Boolean) ret);
        return false;
    }

    public static String getCachedName(Context ctx) {
        String result = cachedName;
        if (result != null) return result;
        Object ret = invokeService(ctx, null, 6, null, null);
        // A null result is not cached, so each call retries until a String comes back.
        if (ret instanceof String) return (cachedName = (String) ret);
        return null;
    }

    public static PackageInfo getPackageInfo(Context ctx, Object... args) {
        // Since args is already an Object[], it goes through as extraArgs itself rather than
        // wrapped. The result is never cached.
        Object ret = invokeService(ctx, null, 98, null, null, args);
        if (ret instanceof PackageInfo) return (PackageInfo) ret;
        return null;
    }

    // ========== 内部调用分发 ==========

    /**
     * 通过反射调用内部分发方法
     */
    public static Object invokeService(Context ctx, String tag, int cmd,
                                        String key, Bundle data, Object... extraArgs) {
        // Catching Throwable also covers a missing class or method and exceptions thrown inside
        // the invoked method.
        try {
            // 延迟加载目标类及其分发方法
            if (targetClass == null) {
                synchronized (classLock) {
                    if (targetClass == null) {
                        targetClass = Class.forName(StringDecoder._se_v1("")
                                .intern());
                    }
                }
            }

            if (invokeMethod == null) {
                invokeMethod = targetClass.getDeclaredMethod(StringDecoder._se_v1("")
                        .intern(),
                        new Class[]{
                                Context.class,
                                String.class,
                                int.class,
                                String.class,
                                Bundle.class,
                                Object[].class
                        });
            }

            if (invokeMethod != null) {
                // The null receiver means the dispatch method is static.
                return invokeMethod.invoke(null, ctx, tag, cmd, key, data, extraArgs);
            }
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("")
                    .intern(),
                    StringHelper.newBuilder(StringDecoder._se_v1("")
                            .intern()).append(e.getMessage()).toString());
        }
        // Reached only after a failure, so callers cannot tell a failure from a target that
        // returned null.
        return null;
    }

    public static Map getServiceMap() {
        try {
            // Nothing here is cached; the class and both methods are looked up again on every
            // call.
            Class targetClazz = Class.forName(StringDecoder._se_v1("")
                    .intern());
            Method instanceGetter = targetClazz.getDeclaredMethod(StringDecoder._se_v1("")
                    .intern());
            // Calls a static no-argument getter to obtain an instance, then invokes a second
            // no-argument method on it.
            Object instance = targetClazz.getDeclaredMethod(
                    StringDecoder._se_v1("")
                            .intern()).invoke(instanceGetter.invoke(null));
            // Any result that is not a Map is dropped and null is returned.
            if (instance instanceof Map) {
                return (Map) instance;
            }
        } catch (Throwable e) {
            String msg = StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern()).append(e.getMessage()).toString();
            Logger.w(StringDecoder._se_v1("")
                    .intern(), msg);
        }
        return null;
    }

    public static void sendEvent(Context ctx, String key, long value, int type) {
        Bundle data = new Bundle();
        data.putString(StringDecoder._se_v1("").intern(), key);
        data.putString(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        data.putLong(StringDecoder._se_v1("").intern(), value);
        // The int type is widened and stored as a long.
        data.putLong(StringDecoder._se_v1("").intern(), type);
        // Command 122; the return value is ignored.
        invokeService(ctx, null, 122, null, data);
    }

    // ========== 内部字段访问 ==========

    public static boolean isSwitchOn() {
        try {
            Boolean result = cachedSwitch;
            if (result != null) return result;

            Class clazz = loadFieldHolderClass();
            // getField sees only public fields, including inherited ones, unlike getDeclaredField
            // in the readers below.
            Field field = clazz.getField(StringDecoder._se_v1("")
                    .intern());
            field.setAccessible(true);
            Object val = field.get(null);
            // When the field is not a Boolean and nothing is cached, returning cachedSwitch
            // unboxes null and throws, which the catch turns into false.
            if (val instanceof Boolean) cachedSwitch = (Boolean) val;
            return cachedSwitch;
        } catch (Throwable e) {
            String msg = StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern()).append(e.getMessage()).toString();
            Logger.w(StringDecoder._se_v1("")
                    .intern(), msg);
        }
        return false;
    }

    public static LinkedList getCachedList() {
        try {
            LinkedList result = cachedList;
            // An empty cached list is not reused, so the field is read again until it holds
            // elements.
            if(result!=null && result.size() > 0) return result;
            Class clazz = loadFieldHolderClass();
            Field field = clazz.getDeclaredField(StringDecoder._se_v1("")
                    .intern());
            field.setAccessible(true);
            // A field that is not a LinkedList throws ClassCastException, leading to the null
            // return.
            result = (LinkedList) field.get(null);
            cachedList = result;
            return result;
        } catch (Throwable e) {
            String msg = StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern()).append(e.getMessage()).toString();
            Logger.w(StringDecoder._se_v1("")
                    .intern(), msg);
        }
        return null;
    }

    public static int getStaticInt() {
        try {
            // If the holder class failed to load, clazz is null, and the resulting exception ends
            // in the default 0.
            Class clazz = loadFieldHolderClass();
            Field field = clazz.getDeclaredField(StringDecoder._se_v1("")
                    .intern());
            field.setAccessible(true);
            Object ret = field.get(null);
            if (ret instanceof Integer) return (Integer) ret;
        } catch (Throwable e) {
            String msg = StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern()).append(e.getMessage()).toString();
            Logger.w(StringDecoder._se_v1("")
                    .intern(), msg);
        }
        return 0;
    }

    public static String getStaticString() {
        try {
            Class clazz = loadFieldHolderClass();
            Field field = clazz.getDeclaredField(StringDecoder._se_v1("")
                    .intern());
            field.setAccessible(true);
            Object ret = field.get(null);
            // A null or non-String field yields "" rather than null.
            if (ret instanceof String) return (String) ret;
        } catch (Throwable e) {
            String msg = StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern()).append(e.getMessage()).toString();
            Logger.w(StringDecoder._se_v1("")
                    .intern(), msg);
        }
        return "";
    }

    // ========== 辅助反射 ==========

    private static volatile Class fieldHolderClass;
    private static final Object fieldLock = new Object();

    /**
     * Uses the same double-checked locking as targetClass, under its own lock.
     */
    private static Class loadFieldHolderClass() {
        try {
            if (fieldHolderClass == null) {
                synchronized (fieldLock) {
                    if (fieldHolderClass == null) {
                        fieldHolderClass = Class.forName(StringDecoder._se_v1("")
                                .intern());
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(StringDecoder._se_v1("")
                    .intern(),
                    StringHelper.newBuilder(StringDecoder._se_v1("")
                            .intern()).append(e.getMessage()).toString());
        }
        // Stays null after a failed load, and each later call tries Class.forName again.
        return fieldHolderClass;
    }
}
