/*
 * Gathers device and app facts (hardware names, identifiers, screen size, time zone, locale,
 * carrier, channel and notification state), mostly by delegating to DeviceConfig, UMUtils and
 * UTDevice and falling back to a fixed or empty value when a lookup throws. Several results are
 * memoized in static fields, so the first value stored is reused for the rest of the process and
 * nothing here resets them. The brand checks build on one another: checkManufacturerFlag,
 * matchesBrandOrPrefix and getBrandSpecificValue all start from getBrandOrManufacturer, and the
 * last reads its value through invokeLookup's reflected call. Device IDs come from IMEI, then
 * Android ID, then serial, and the encrypted variants run the result through AesEncryptor keyed by
 * the first 16 characters of the message appkey.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UPLog;
import com.umeng.ut.device.UTDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfo2 {

    /**
     * Lazily filled caches for the Build values; a null or empty value makes the getter read Build
     * again.
     */
    public static String board;
    public static String brand;
    public static String model;

    /**
     * Tri-state cache: null means not yet computed, so a cached FALSE is still a final answer.
     */
    private static Boolean isSpecialManufacturer = null;
    private static Boolean brandOrPrefixMatch = null;
    /**
     * Any non-null value, including "", counts as computed, so a lookup that yielded nothing is
     * never repeated.
     */
    private static String brandSpecificValue = null;
    /**
     * Unlike brandSpecificValue, this is checked with isEmpty, so an empty result is recomputed on
     * every call.
     */
    private static String deviceId = null;

    /**
     * 获取设备CPU信息
     *
     * @return String
     */
    public static String getCpuInfo() {
        return UMUtils.getCPU();
    }

    /**
     * Reads an int field of DisplayMetrics by name, including non-public ones through
     * setAccessible. It returns -1 on any failure, which getScreenResolution treats as "not
     * available".
     */
    private static int getDisplayMetricsInt(Object metrics, String fieldName) {
        try {
            Field field = DisplayMetrics.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(metrics);
        } catch (Exception e) {
            UPLog.e(StringDecoder._se_v1("").intern(), e);
        }
        return -1;
    }

    /**
     * 获取Android Id
     *
     * @param context The context
     * @return String
     */
    public static String getAndroidId(Context context) {
        return DeviceConfig.getAndroidId(context);
    }

    /**
     * The serial number of this device.
     *
     * @return serial number
     */
    public static String getSerial() {
        return DeviceConfig.getSerial();
    }

    public static String getConstantString() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * 获取应用版本名称
     *
     * @param context The context
     * @return String
     */
    public static String getAppVersionName(Context context) {
        return UMUtils.getAppVersionName(context);
    }

    /**
     * 获取应用版本号
     *
     * @param context The context
     * @return String
     */
    public static String getAppVersionCode(Context context) {
        return UMUtils.getAppVersionCode(context);
    }

    public static String[] getNetworkAccessMode(Context context) {
        return UMUtils.getNetworkAccessMode(context);
    }

    /**
     * Cached check whether the brand or manufacturer matches one of two fixed names.
     */
    public static boolean checkManufacturerFlag() {
        // Returns the cached answer without reading the brand again.
        if (isSpecialManufacturer != null) {
            return isSpecialManufacturer.booleanValue();
        }
        // Any Throwable here falls through to caching FALSE below.
        try {
            String manufacturer = getBrandOrManufacturer();
            if (StringDecoder._se_v1("").intern().equalsIgnoreCase(manufacturer)) {
                isSpecialManufacturer = Boolean.TRUE;
                return true;
            }
            if (StringDecoder._se_v1("").intern().equalsIgnoreCase(manufacturer)) {
                isSpecialManufacturer = Boolean.TRUE;
                return true;
            }
        } catch (Throwable e) {
        }
        // The false result is cached as well, so a failed or unmatched first check is never
        // redone.
        isSpecialManufacturer = Boolean.FALSE;
        return false;
    }

    /**
     * Cached check of the brand name, or else of the prefix of the brand specific value.
     */
    public static boolean matchesBrandOrPrefix() {
        if (brandOrPrefixMatch != null) {
            return brandOrPrefixMatch.booleanValue();
        }
        try {
            String manufacturer = getBrandOrManufacturer();
            // A brand match short-circuits before the brand-specific value is read at all.
            if (StringDecoder._se_v1("").intern().equalsIgnoreCase(manufacturer)) {
                brandOrPrefixMatch = Boolean.TRUE;
                return true;
            }
            String property = getBrandSpecificValue();
            // For every other brand getBrandSpecificValue yields "", so this branch also covers
            // non-matching brands.
            if (TextUtils.isEmpty(property)) {
                brandOrPrefixMatch = Boolean.FALSE;
                return false;
            }
            // Either of the two prefixes is enough for a match.
            if (property.startsWith(StringDecoder._se_v1("").intern())
                    || property.startsWith(StringDecoder._se_v1("").intern())) {
                brandOrPrefixMatch = Boolean.TRUE;
                return true;
            }
        } catch (Throwable e) {
        }
        brandOrPrefixMatch = Boolean.FALSE;
        return false;
    }

    /**
     * Cached value of one of two lookups, read only for one brand; empty otherwise.
     */
    private static String getBrandSpecificValue() {
        if (brandSpecificValue != null) {
            return brandSpecificValue;
        }
        try {
            String manufacturer = getBrandOrManufacturer();
            // For any other brand "" is cached, so the reflected lookups never run.
            if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(manufacturer)) {
                brandSpecificValue = "";
                return brandSpecificValue;
            }
            // The second lookup name is tried only when the first returns empty or null.
            brandSpecificValue = invokeLookup(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(brandSpecificValue)) {
                return brandSpecificValue;
            }
            brandSpecificValue = invokeLookup(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(brandSpecificValue)) {
                return brandSpecificValue;
            }
        } catch (Throwable e) {
        }
        // Reached when both lookups come back empty or something throws; caching "" stops later
        // retries.
        brandSpecificValue = "";
        return brandSpecificValue;
    }

    /**
     * Unlike getBrandSpecificValue this is not cached and runs the reflected call on every
     * invocation.
     */
    public static String getLookupValue() {
        return invokeLookup(StringDecoder._se_v1("").intern());
    }

    /**
     * Invokes a reflected method with the given argument; returns an empty string on failure.
     */
    private static String invokeLookup(String propertyName) {
        try {
            // The invoker is built from two names and a single String parameter type. Any
            // Throwable, including a ClassCastException for a non-String result, yields "", but a
            // null return from the invoked method passes through as null.
            LazyMethodInvoker invoker = new LazyMethodInvoker(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), String.class);
            return (String) invoker.invoke(propertyName);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 获取MD5的设备ID
     *
     * @param context The context
     * @return String
     */
    public static String getMd5DeviceId(Context context) {
        // Hashes whatever getDeviceIdentifier settles on, which can be "" when no identifier is
        // available.
        return UMUtils.MD5(getDeviceIdentifier(context));
    }

    /**
     * 获取加密的IMEI
     *
     * @param context The context
     * @return String
     */
    public static String getEncryptedImei(Context context) {
        // Starting at "" means an exception thrown by getImeiNew returns "", while a later failure
        // returns the plain IMEI.
        String imeiStr = "";
        try {
            imeiStr = DeviceConfig.getImeiNew(context);
            if (TextUtils.isEmpty(imeiStr)) {
                return "";
            }
            String appkey = PushAgent.getInstance(context).getMessageAppkey();
            // With no appkey, or one shorter than 16 characters, the IMEI is returned unencrypted.
            if (appkey == null || appkey.length() < 16) {
                return imeiStr;
            }
            byte[] keyArray = Base64Codec.decode(new String(new byte[]{}));
            // Only the first 16 characters of the appkey are used; for a 24-character appkey,
            // characters 0 to 15 go in and the last 8 are ignored.
            return AesEncryptor.encrypt(imeiStr, appkey.substring(0, 16), keyArray);
        } catch (Exception e) {
            UPLog.e(StringDecoder._se_v1("").intern(), e);
            return imeiStr;
        }
    }

    private static String getDeviceIdentifier(Context context) {
        // A non-empty cached ID short-circuits the whole fallback chain.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = DeviceConfig.getImeiNew(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = DeviceConfig.getAndroidId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // Serial is the last resort; when all three sources are empty the cache holds "" and the
        // chain runs again on the next call.
        deviceId = DeviceConfig.getSerial();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取加密的设备ID
     *
     * @param context The context
     * @return String
     */
    public static String getEncryptedDeviceId(Context context) {
        String enedDeviceId = "";
        try {
            // Uses the same IMEI, Android ID and serial chain as getMd5DeviceId; an empty result
            // is returned as is.
            enedDeviceId = getDeviceIdentifier(context);
            if (TextUtils.isEmpty(enedDeviceId)) {
                return enedDeviceId;
            }
            String appkey = PushAgent.getInstance(context).getMessageAppkey();
            // As with the IMEI, a missing or short appkey returns the identifier in plain text.
            if (appkey == null || appkey.length() < 16) {
                return enedDeviceId;
            }
            byte[] keyArray = Base64Codec.decode(new String(new byte[]{}));
            return AesEncryptor.encrypt(enedDeviceId, appkey.substring(0, 16), keyArray);
        } catch (Exception e) {
            UPLog.e(StringDecoder._se_v1("").intern(), e);
            return enedDeviceId;
        }
    }

    /**
     * 读取应用 meta-data 中的字符串
     *
     * @param context The context
     * @return String
     */
    public static String getMetaDataString(Context context, String keyName) {
        String appkey = null;
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it appInfo.metaData is not filled
            // in.
            android.content.pm.ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), 128);
            // If the app declares no meta-data, metaData is null and the resulting exception is
            // logged, leaving appkey null.
            appkey = appInfo.metaData.getString(keyName);
        } catch (Exception e) {
            UPLog.e(StringDecoder._se_v1("").intern(), e);
        }
        // A found value is trimmed; a missing one logs a warning built from the key name and
        // returns null.
        if (appkey != null) {
            return appkey.trim();
        } else {
            UPLog.w(StringDecoder._se_v1("").intern(), String.format(StringDecoder._se_v1("").intern(), keyName));
            return null;
        }
    }

    /**
     * 获取设备主板型号
     *
     * @return String
     */
    public static String getBoard() {
        // Build.BOARD is read once and then served from the static field.
        if (TextUtils.isEmpty(board)) {
            board = android.os.Build.BOARD;
        }
        return board;
    }

    /**
     * 获取设备品牌/制造商名称
     *
     * @return String
     */
    public static String getBrandOrManufacturer() {
        // Falls back to Build.MANUFACTURER when Build.BRAND is empty.
        if (TextUtils.isEmpty(brand)) {
            brand = android.os.Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                brand = android.os.Build.MANUFACTURER;
            }
        }
        return brand;
    }

    /**
     * 获取设备型号
     *
     * @return String
     */
    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = android.os.Build.MODEL;
        }
        return model;
    }

    /**
     * 获取屏幕分辨率
     *
     * @param context The context
     * @return String
     */
    public static String getScreenResolution(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(StringDecoder._se_v1("").intern())).getDefaultDisplay()
                .getMetrics(displayMetrics);

            int mWidth = -1;
            int mHeight = -1;
            // Only when the app does not declare FLAG_SUPPORTS_SCREEN_DENSITIES does it try two
            // named DisplayMetrics fields through reflection.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0) {
                mWidth = getDisplayMetricsInt(displayMetrics, StringDecoder._se_v1("").intern());
                mHeight = getDisplayMetricsInt(displayMetrics, StringDecoder._se_v1("").intern());
            }
            // If either reflective read gives -1, both values come from the public fields, so
            // width and height never mix sources.
            if (mWidth == -1 || mHeight == -1) {
                mWidth = displayMetrics.widthPixels;
                mHeight = displayMetrics.heightPixels;
            }
            // Joins width and height with a fixed separator between them.
            return mWidth + StringDecoder._se_v1("").intern() + mHeight;
        } catch (Exception e) {
            UPLog.e(StringDecoder._se_v1("").intern(), e);
            // A fixed fallback string is returned when the window manager or metrics lookup
            // throws.
            return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * 获取时区偏差。
     *
     * @param context The context
     * @return int
     */
    public static int getTimeZoneOffsetHours(Context context) {
        try {
            TimeZone timeZone = Calendar.getInstance(getLocale(context)).getTimeZone();
            // getRawOffset excludes daylight saving, so the summer shift is not counted.
            int rawOffset = timeZone.getRawOffset();
            int oneHour = 1000 * 60 * 60;
            // Integer division truncates toward zero: +5:30 is 19,800,000 ms / 3,600,000 = 5, and
            // -3:30 gives -3.
            return rawOffset / oneHour;
        } catch (Exception e) {
            UPLog.e(StringDecoder._se_v1("").intern(), e);
        }
        // 8 is returned only when the calendar or time zone lookup throws.
        return 8;
    }

    /**
     * 获取UMId
     *
     * @param context The context
     * @return String
     */
    public static String getUmId(Context context) {
        String umId = UMUtils.getUMId(context);
        // Normalizes a null UMId to "".
        return umId == null ? "" : umId;
    }

    /**
     * 获取运营商名称
     *
     * @param context The context
     * @return String
     */
    public static String getOperator(Context context) {
        try {
            return UMUtils.getOperator(context);
        } catch (Throwable e) {
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * 获取并返回国家和语言的数组.
     *
     * @param context The context
     * @return String[]
     */
    public static String[] getCountryAndLanguage(Context context) {
        String country = null;
        String language = null;
        try {
            Locale locale = getLocale(context);
            country = locale.getCountry();
            language = locale.getLanguage();
            // The same fallback string fills in an empty country or language.
            String fallback = StringDecoder._se_v1("").intern();
            if (TextUtils.isEmpty(country)) {
                country = fallback;
            }
            if (TextUtils.isEmpty(language)) {
                language = fallback;
            }
        } catch (Exception e) {
            UPLog.e(StringDecoder._se_v1("").intern(), e);
        }
        // If an exception occurs before the fallbacks are applied, the array elements stay null.
        return new String[] {country, language};
    }

    /**
     * 获取通道名称
     *
     * @param context The context
     * @return String
     */
    public static String getChannel(Context context) {
        // A null or empty channel from the XML lookup is replaced by a fixed default.
        String value = UMUtils.getChannelByXML(context);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * 获取UTDID
     *
     * @param context The context
     * @return String
     */
    public static String getUtdid(Context context) {
        String utdid = "";
        try {
            // On any Throwable the message is logged and "" is returned.
            utdid = UTDevice.getUtdid(context);
        } catch (Throwable t) {
            UPLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + t.getMessage());
        }
        return utdid;
    }

    /**
     * Get notification open/off status,
     * Output is string "true" or "false", or a fixed fallback value when the status is unknown.
     */
    public static String getNotificationEnabledString(Context context) {
        // Maps the tri-state status to "false" for 0 and "true" for 1; -1 maps to a fixed string.
        int switchOnStatus = getNotificationStatus(context);
        if (switchOnStatus == 0) {
            return Boolean.toString(false);
        } else if (switchOnStatus == 1) {
            return Boolean.toString(true);
        } else {
            return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Get notification open/off status,
     * Output: -1 means disabled by configuration, or can not get status.
     * 0 means notification is closed.
     * 1 means notification is opened.
     */
    public static int getNotificationStatus(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        // When CommonUtils.isConfigEnabled() is true, the method logs and returns -1 without
        // asking the system.
        if (CommonUtils.isConfigEnabled()) {
            UPLog.i(tag, StringDecoder._se_v1("").intern());
            return -1;
        }

        int version = android.os.Build.VERSION.SDK_INT;

        // On API 24 and above the answer comes straight from
        // NotificationManager.areNotificationsEnabled.
        if (version >= android.os.Build.VERSION_CODES.N) {
            try {
                android.app.NotificationManager notificationManager =
                    (android.app.NotificationManager)context.getSystemService(StringDecoder._se_v1("").intern());
                return notificationManager.areNotificationsEnabled() ? 1 : 0;
            } catch (Throwable e) {
                UPLog.e(tag, e);
                return -1;
            }
        } else if (version < android.os.Build.VERSION_CODES.KITKAT) {
            // Below API 19 the status is reported as opened
            return 1;
        }

        // On API 19 to 23 it reflects a method taking (int, int, String) and a declared int field
        // read from the manager instance, then calls that method with the field value, the app uid
        // and the package name.
        try {
            android.app.AppOpsManager mAppOps =
                (android.app.AppOpsManager)context.getSystemService(StringDecoder._se_v1("").intern());
            android.content.pm.ApplicationInfo mApplicationInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = mApplicationInfo.uid;

            Class cls = Class.forName(android.app.AppOpsManager.class.getName());
            Method statusMethod = cls.getMethod(StringDecoder._se_v1("").intern(), int.class, int.class, String.class);
            int fieldValue = Integer.class.cast(cls.getDeclaredField(StringDecoder._se_v1("").intern()).get(mAppOps));
            int status = Integer.class.cast(statusMethod.invoke(mAppOps, fieldValue, uid, pkg));

            // Only MODE_ALLOWED counts as opened; every other mode maps to 0.
            if (status == android.app.AppOpsManager.MODE_ALLOWED) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            UPLog.e(tag, e);
            return -1;
        }
    }

    /**
     * Starts an activity for this package, falling back to a second intent if the first one fails.
     *
     * @param context The context
     * @return boolean Returns true if an activity was started, otherwise returns false.
     */
    public static boolean launchPackageIntent(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        // The same configuration gate as getNotificationStatus stops any activity from starting.
        if (CommonUtils.isConfigEnabled()) {
            UPLog.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        try {
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            // API 26 and up, and API 21 to 25, each put the package name and uid under their own
            // extra keys; below API 21 the intent carries no extras.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
                intent.putExtra(StringDecoder._se_v1("").intern(), context.getApplicationInfo().uid);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
                intent.putExtra(StringDecoder._se_v1("").intern(), context.getApplicationInfo().uid);
            }
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            UPLog.e(tag, e);
        }

        // First intent failed, try the fallback intent
        try {
            // The fallback intent carries a Uri built from a fixed scheme and this app's package
            // name instead of extras.
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            Uri uri = Uri.fromParts(StringDecoder._se_v1("").intern(), context.getPackageName(), null);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            UPLog.e(tag, e);
        }
        // false means both startActivity attempts threw.
        return false;
    }

    /**
     * Prefers the locale from the system settings configuration, and uses Locale.getDefault when
     * that read throws or yields null.
     */
    private static Locale getLocale(Context context) {
        Configuration userConfig;
        Locale contextLocale = null;
        try {
            userConfig = new Configuration();
            Settings.System.getConfiguration(context.getContentResolver(), userConfig);
            contextLocale = userConfig.locale;
        } catch (Exception e) {
            UPLog.e(StringDecoder._se_v1("").intern(), e);
        }
        if (contextLocale == null) {
            contextLocale = Locale.getDefault();
        }
        return contextLocale;
    }
}
