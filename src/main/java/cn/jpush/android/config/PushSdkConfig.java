package cn.jpush.android.config;

import cn.jpush.android.local.JPushConstants;

/** The push side's version and whether its vendor channels may run. */
public class PushSdkConfig {
    public static final int sdkVersionCode = JPushConstants.SDK_VERSION_CODE;
    public static final String sdkVersionName = (sdkVersionCode / 100) + "." + (sdkVersionCode / 10 % 10) + "." + (sdkVersionCode % 10);
    /** The version that feature checks compare against. */
    public static int sdkVersion = sdkVersionCode;

    /** Vendor channels came with version 238. */
    public static boolean isVersionEnabled() {
        return sdkVersion >= 238;
    }

    /** Vendor channels run when this version has them and the server has not switched them off. */
    public static boolean isEnabled() {
        return JPushConstants.THIRD_ENABLE && isVersionEnabled();
    }
}
