/*
 * Resolves the current process name from up to three sources in order: the API 28+ Application
 * call, a reflective static call, and reading a file byte by byte. The first non-empty result is
 * cached in a static field and returned on later calls.
 */
package cn.jpush.android.validate;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import java.io.FileInputStream;
import java.lang.reflect.Method;

public class ProcessNameResolver {

    /**
     * Null or empty means unresolved: when every source fails, "" is stored, so each later call
     * retries all three.
     */
    private static String processName;

    /**
     * 获取当前进程名
     */
    private static String getCurrentProcessName() {
        // Application.getProcessName exists only from API 28; older releases return null to fall
        // through.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * 获取进程名称
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 1. 尝试 Application.getProcessName()
        processName = getCurrentProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 2. 尝试反射获取
        processName = getProcessNameByReflection();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 3. 尝试读取文件
        processName = getProcessNameFromProc();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // The method never returns null.
        processName = "";
        return processName;
    }

    /**
     * 通过反射获取进程名
     */
    private static String getProcessNameByReflection() {
        String processName = null;
        try {
            // The class is loaded without initialising it, and a no-argument static method is
            // invoked; a non-String result leaves null, and any Throwable is logged and yields
            // null.
            Class<?> activityThread = Class.forName(Hbec65465._se_v1("").intern(), false, Application.class.getClassLoader());
            Method method = activityThread.getDeclaredMethod(Hbec65465._se_v1("").intern());
            method.setAccessible(true);
            Object result = method.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            StringHelper.logException(e, StringHelper.newStringBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
        return processName;
    }

    /**
     * 从文件读取进程名
     */
    private static String getProcessNameFromProc() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(Hbec65465._se_v1("").intern());
            byte[] buffer = new byte[256];
            int length = 0;
            int read;
            // Reading stops at the first zero byte, at end of stream (-1) or after 256 bytes; e.g.
            // bytes "abc" then 0 give length 3.
            while ((read = fis.read()) > 0 && length < buffer.length) {
                buffer[length++] = (byte) read;
            }
            if (length > 0) {
                return new String(buffer, 0, length, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable ignored) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return "";
    }
}
