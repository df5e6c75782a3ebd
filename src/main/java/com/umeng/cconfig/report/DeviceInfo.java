/*
 * Carries the device facts as plain public fields; each KEY_ constant is the JSON name for the
 * field in the same position below, thirteen keys to thirteen fields.
 */
package com.umeng.cconfig.report;

/** The device facts sent with a config request. */
public class DeviceInfo {
    public static final String KEY_UMID = "umid";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_APPKEY = "appkey";
    public static final String KEY_PRESET = "preset";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_SDK_INT = "sdk_int";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_MODEL = "model";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WIDTH = "width";
    /**
     * The primary locale is named "country" and the secondary "language", the same {country,
     * language} order that DeviceConfig.getLocaleInfo returns.
     */
    public static final String KEY_PRIMARY_LOCALE = "country";
    public static final String KEY_SECONDARY_LOCALE = "language";
    public static final String KEY_IMPRINT = "imprint";

    public String umId;
    public String appVersion;
    public String appKey;
    public String presetValue;
    public String channel;
    public String sdkInt;
    public String brand;
    public String model;
    /**
     * Only the screen sizes are ints; sdkInt is kept as a String.
     */
    public int height;
    public int width;
    public String primaryLocale;
    public String secondaryLocale;
    public String imprintValue;
}
