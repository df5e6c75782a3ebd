package cn.jiguang.internal;

import android.content.Context;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Core constants and the process-wide flags that the core's parts share.
 */
public class JConstants {
    // The core's version code; PushManager.pushFlags starts from the same number.
    public static final int SDK_VERSION_INT = 511;
    public static final String SDK_NAME = "";
    public static String APP_KEY = "";

    // Heartbeat and alarm periods in seconds, replaced by the server's settings.
    public static int DEFAULT_HEARTBEAT_INTERVAL = 290;
    public static int DEFAULT_ALARM_DELAY = 295;

    public static boolean DEBUG_MODE = false;
    public static boolean CMD_TO_PRINT_ALL_LOG = false;
    public static boolean isInstrumentationHookFailed = false;
    public static final AtomicBoolean isCallInit = new AtomicBoolean(false);

    public static int tcpSessionId = 0;
    public static byte tcpAlgorithm = 0;
    public static String testCountry = "";

    private static boolean testEnv = false;
    private static boolean forceAndroidQ = false;

    public static boolean isTestEnv() {
        return testEnv;
    }

    // Makes isAndroidQ answer true, as on a device with Android 10 or later.
    public static void testAndroidQ() {
        forceAndroidQ = true;
    }

    // Android 10 (Q) and later restrict device identifiers; scene only names the caller.
    public static boolean isAndroidQ(Context context, boolean debug, String scene) {
        boolean q = forceAndroidQ || Build.VERSION.SDK_INT >= 29;
        if (debug && q) {
            android.util.Log.d("JConstants", "android q restrictions apply: " + scene);
        }
        return q;
    }
}
