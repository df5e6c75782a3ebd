/*
 * Turns a plugin path taken from dynamic configuration into a loader that holds the plugin's
 * package name, Resources and class loader. loadPlugin reads the path and two more strings from a
 * Map and passes them to loadPluginInternal. loadPluginInternal first runs the path through
 * resolveApkPath, then parses the archive, builds Resources on a new AssetManager and an
 * ApkClassLoader over the resolved path, and last calls cleanupOldCache. On API 34 and above, with
 * a target SDK of 34 or more, resolveApkPath may copy the file to a read-only file in the cache
 * directory and record it in the static map.
 */
package cn.jpush.android.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.internal.JConstants;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.validate.AesRsaCrypto;
import cn.jpush.android.validate.AndroidUtils;
import cn.jpush.android.validate.PushUtils;
import common.util.text.helper.StringHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkPluginLoader {
    private String packageName;
    private Resources resources;
    private ClassLoader classLoader;

    /**
     * Shared by every loader in the process: the key is the digest of an original plugin path and
     * the value is the absolute path of its read-only copy. resolveApkPath adds entries and
     * cleanupOldCache removes them.
     */
    private static final Map cache = new ConcurrentHashMap<>();

    /**
     * Returns null when the file cannot be parsed as a package archive, which makes
     * loadPluginInternal give up.
     */
    private static PackageInfo getArchiveInfo(Context context, String apkSource) {
        return context.getPackageManager().getPackageArchiveInfo(apkSource,
                PackageManager.GET_ACTIVITIES);
    }

    public static ApkPluginLoader loadPlugin(Context context) {
        String TAG = Hbec65465._se_v1("").intern();
        String impl = "";
        try {
            // Only a Map result is used; null or any other object ends in the null return below.
            Object implInfoObj = JCoreHelper.getDyInfo(context, 2);
            Logger.d(TAG, Hbec65465._se_v1("").intern() + implInfoObj);
            if (implInfoObj != null && implInfoObj instanceof Map) {
                Map impInfo = (Map) implInfoObj;
                impl = (String) impInfo.get(Hbec65465._se_v1("").intern());
                Logger.d(TAG, Hbec65465._se_v1("").intern() + impl);
                // An empty or missing path gives null without any load attempt; this call always
                // passes isFirst as false.
                if (!TextUtils.isEmpty(impl)) {
                    String apkVersion = (String) impInfo.get(Hbec65465._se_v1("").intern());
                    String apkImpl = (String) impInfo.get(Hbec65465._se_v1("").intern());
                    return loadPluginInternal(context, impl,apkVersion,apkImpl,false);
                }
            }
        } catch (Throwable nu) {
            // Any failure, including a non-String entry in the Map, is logged and turns into the
            // null return.
            StringHelper.logException(nu, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
        }
        Logger.d(TAG, Hbec65465._se_v1("").intern());
        return null;
    }

    /**
     * The reflection exceptions from creating the AssetManager and invoking its method propagate
     * to loadPlugin, which catches them.
     */
    private static ApkPluginLoader loadPluginInternal(Context context, final String originalApkPath, String apkVersion, String apkImpl,
                                                      boolean isFirst)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // 处理路径 - 兼容Android 14的DEX 只读机制
        String resolvedApkPath = resolveApkPath(context, originalApkPath,isFirst);
        // Parsed from the resolved path so that the metadata, assets and classes all come from the
        // same file.
        PackageInfo mPackageInfo = getArchiveInfo(context, resolvedApkPath);
        String TAG = Hbec65465._se_v1("").intern();
        if (mPackageInfo != null) {
            Logger.d(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern())
                    .append(mPackageInfo.packageName).toString());
            AssetManager assetManager = AssetManager.class.newInstance();

            // Looked up by name as a public method that takes one String, then invoked on the
            // fresh AssetManager with the resolved path. This happens before the Resources are
            // built on it with the host's display metrics and configuration.
            Method addAssetPath = AssetManager.class.getMethod(Hbec65465._se_v1("").intern(), new Class[] {String.class});
            addAssetPath.invoke(assetManager, new Object[] {resolvedApkPath});
            Resources resources =
                    new Resources(assetManager, context.getResources().getDisplayMetrics(),
                            context.getResources().getConfiguration());
            ApkPluginLoader loader = new ApkPluginLoader();
            loader.setResources(resources);
            loader.setPackageName(mPackageInfo.packageName);
            // apkVersion and apkImpl go to the dex loader as its optimizedDirectory and
            // librarySearchPath; the host's class loader is the fallback.
            loader.setClassLoader(new ApkClassLoader(resolvedApkPath, apkVersion, apkImpl,
                    context.getClassLoader()));
            // Runs only after the class loader has been created over resolvedApkPath.
            cleanupOldCache(context, originalApkPath, resolvedApkPath, isFirst);
            Logger.d(TAG, Hbec65465._se_v1("").intern() + resolvedApkPath + Hbec65465._se_v1("").intern() + originalApkPath);
            return loader;
        }
        Logger.d(TAG, Hbec65465._se_v1("").intern());
        return null;
    }

    /**
     * 处理APK路径，兼容Android 14+动态加载dex的只读校验
     * @param originalApkPath 原始APK路径
     * @return 处理后的APK路径
     */
    private static String resolveApkPath(Context context, String originalApkPath, boolean isFirst) {
        String TAG = Hbec65465._se_v1("").intern();
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            // Both the device and the app's target SDK must be at API 34 or higher; otherwise the
            // original path is returned unchanged at the end.
            if (Build.VERSION.SDK_INT >= 34 && context.getApplicationInfo().targetSdkVersion >= 34) {

                // With isFirst false and SDK_VERSION_INT at 440 or more, no copy is made: for
                // example, SDK_VERSION_INT 440 with isFirst false returns originalApkPath here.
                if ((!isFirst)&&(JConstants.SDK_VERSION_INT >= 440)) {
                    return originalApkPath;
                }

                String originalMd5 = md5(originalApkPath);
                // A copy already made in this process for the same original path is reused without
                // touching the disk.
                if (cache.containsKey(originalMd5)) {
                    Logger.d(TAG, Hbec65465._se_v1("").intern());
                    return (String) cache.get(originalMd5);
                }

                String processName = PushUtils.getProcessName(context);
                // The process digest becomes a directory name, so each process writes its own
                // copy; an empty process name gives a null digest and the original path is
                // returned.
                String processMd5 = md5(processName);
                if (TextUtils.isEmpty(processMd5)) {
                    Logger.w(TAG, Hbec65465._se_v1("").intern());
                    return originalApkPath;
                }

                File originalDex = new File(originalApkPath);
                // The file name is the digest of the process digest joined with the original file
                // name, so the same file name in another process gives a different copy.
                String fileMd5 = md5(processMd5 + originalDex.getName());
                if (TextUtils.isEmpty(fileMd5)) {
                    Logger.w(TAG, Hbec65465._se_v1("").intern());
                    return originalApkPath;
                }

                File cacheDir = new File(context.getCacheDir() + File.separator + Hbec65465._se_v1("").intern());
                File readOnlyDex = new File(cacheDir, processMd5 + File.separator + fileMd5 + Hbec65465._se_v1("").intern());
                // An earlier copy is deleted rather than overwritten, since a previous run may
                // have left it read-only.
                if (readOnlyDex.exists()) {
                    readOnlyDex.delete();
                }
                readOnlyDex.getParentFile().mkdirs();
                readOnlyDex.createNewFile();

                fis = new FileInputStream(originalApkPath);
                fos = new FileOutputStream(readOnlyDex);
                byte[] buffer = new byte[8192];
                int length;
                // Plain byte copy in 8192-byte chunks; read returns -1 at end of file.
                while ((length = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                // The copy is marked read-only only after every byte is written, and only then
                // recorded in the cache and returned.
                readOnlyDex.setReadOnly();
                cache.put(originalMd5, readOnlyDex.getAbsolutePath());
                Logger.d(TAG, Hbec65465._se_v1("").intern() + readOnlyDex.getName());
                return readOnlyDex.getAbsolutePath();
            }
        } catch (Throwable e) {
            // Any failure, from making directories to copying, is logged and falls through to
            // returning the original path; the finally block closes both streams either way.
            Logger.w(TAG, Hbec65465._se_v1("").intern() + e.getMessage());
        } finally {
            AndroidUtils.closeQuietly(fos);
            AndroidUtils.closeQuietly((Closeable) fis);
        }
        return originalApkPath;
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each byte becomes two uppercase hex characters, high nibble first: 0x3C gives indexes 3 and
     * 12, that is "3C", so a 16-byte array gives 32 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    private static void cleanupOldCache(Context context, String originalApkPath, String resolvedApkPath, boolean isFirst) {
        String TAG = Hbec65465._se_v1("").intern();
        // 只在Android 14 (API 34)及以上版本且 targetSdkVersion >= 34 时执行清理
        if (Build.VERSION.SDK_INT >= 34 && context.getApplicationInfo().targetSdkVersion >= 34) {
            // Empty paths leave nothing to compare or delete.
            if (TextUtils.isEmpty(originalApkPath) || TextUtils.isEmpty(resolvedApkPath)) {
                return;
            }
            // Same skip condition as in resolveApkPath, so cleanup runs only when a copy could
            // have been made.
            if ((!isFirst)&&(JConstants.SDK_VERSION_INT >= 440)) {
                return;
            }
            try {
                String originalMd5 = md5(originalApkPath);
                // Acts only when the path was redirected to a different file and the original path
                // still has a cache entry; the entry is dropped and the file at resolvedApkPath is
                // deleted.
                if (cache.containsKey(originalMd5) && !TextUtils.equals(originalApkPath, resolvedApkPath)) {
                    cache.remove(originalMd5);
                    File oldFile = new File(resolvedApkPath);
                    if (oldFile.exists()) {
                        oldFile.delete();
                        Logger.d(TAG, Hbec65465._se_v1("").intern() + oldFile.getAbsolutePath());
                    }
                }
            } catch (Throwable e) {
                StringHelper.logError(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
            }
        }
    }

    /**
     * Null or empty input returns null, which callers treat as failure.
     */
    private static String md5(String str) {
        if (str == null || "".equals(str)) {
            return null;
        }
        try {
            // The algorithm name comes from AesRsaCrypto.defaultKey, and an unknown name is caught
            // and gives null; getBytes uses the platform default charset.
            MessageDigest messageDigest = MessageDigest.getInstance(AesRsaCrypto.defaultKey);
            messageDigest.update(str.getBytes());
            return toHex(messageDigest.digest());
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * Reads a public static int field of a class whose name is built from the plugin's package
     * name and className. Any failure, such as a missing field or a non-int value, returns 0, so a
     * real 0 cannot be told apart from a failure.
     */
    public int loadIntConstant(String className, String filedName) {
        int value = 0;
        String TAG = Hbec65465._se_v1("").intern();
        try {
            String impl = packageName + Hbec65465._se_v1("").intern() + className;
            Logger.d(TAG, Hbec65465._se_v1("").intern() + impl + Hbec65465._se_v1("").intern() + filedName);
            Class clazz = classLoader.loadClass(impl);
            Field field = clazz.getField(filedName);
            value = (int) field.get(null);
        } catch (Throwable nu) {
            StringHelper.logException(nu, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), TAG);
            value = 0;
        }
        return value;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Needs setClassLoader to have been called first; a class found in neither the plugin nor the
     * host fallback is logged and gives null.
     */
    public Class loadPluginClass(String className) {
        try {
            Class clazz = classLoader.loadClass(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            String message = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString();
            Logger.ww(Hbec65465._se_v1("").intern(), message);
            return null;
        }
    }
}
