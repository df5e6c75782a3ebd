/*
 * Finds this process's name, first from ActivityManager's running processes matched by pid, then
 * from /proc/<pid>/cmdline; it returns null when both fail.
 */
package com.umeng.commonsdk.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.FileInputStream;

/** Framework helpers. */
public class UMFrUtils {
    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // cmdline holds NUL-separated arguments, so the bytes before the first NUL are the name:
        // "app:push\0" gives "app:push". Only the first 256 bytes are read.
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            // An empty file makes read return -1, so end stays 0 and null is returned.
            return end > 0 ? new String(buf, 0, end) : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
