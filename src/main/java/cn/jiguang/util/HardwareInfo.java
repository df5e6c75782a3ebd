package cn.jiguang.util;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;

/** The device's hardware name and the kind of device it runs as (the system's UI mode type). */
public class HardwareInfo {

    public static int hardwareTypeCode = 0;

    public static String getHardwareType(Context context) {
        try {
            UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            if (manager != null) {
                hardwareTypeCode = manager.getCurrentModeType();
            }
        } catch (Throwable ignored) {
        }
        return Build.HARDWARE;
    }
}
