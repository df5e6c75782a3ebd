/*
 * Collects a snapshot of device, telephony, network and app attributes into one process-wide
 * instance, filled once from the constructor. getInstance uses double-checked locking on a
 * volatile field, so the first caller's Context fills every field and later callers' contexts are
 * ignored. reset drops the instance and rebuilds it from a new context. Most values come from the
 * util DeviceInfo helper. The version name is cached in a static field that outlives reset.
 */
package cn.jiguang.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.PackageInfoHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceInfo {
    /**
     * Volatile so that a thread which sees a non-null instance also sees its fields as the
     * constructor assigned them.
     */
    private static volatile DeviceInfo instance;
    private static final Object lock = new Object();

    public String deviceKey;
    public String deviceId;
    public String extra;
    public String phoneNumber;
    public String carrierName;
    public String hardwareId;
    public String serialNumber;
    public String region;
    public String deviceModel;
    public String wifiName;
    public String bluetoothAddress;
    public String appVersion;
    private static String cachedVersionName;
    public String appIdentifier;
    /**
     * Holds 1 when notifications are enabled for the app and 0 otherwise, as set in initialize.
     */
    public int enabledFlag;
    public String language;
    public String country;
    public String sdkVersion;
    public String targetSdkVersion;
    // read by session/RegistrationClient's register packet
    public String imsi;
    public String miuiVersion;
    public String currentStreet;
    public String oppoOsVersion;
    public String sceneInfo;
    public String formattedTime;
    public String mobileId;
    public String canonicalName;
    public String deviceCanonicalName;
    public String terminalIp;
    public String adId;
    public String ssid;

    /**
     * Makes a second initialize call on the same instance do nothing; transient keeps it out of
     * Java serialization.
     */
    private transient AtomicBoolean initialized = new AtomicBoolean(false);

    private DeviceInfo(Context context) {
        initialize(context);
    }

    /**
     * The outer check skips the lock on the fast path; the inner check stops two threads that both
     * passed the first check from each building an instance.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    public static DeviceInfo get(Context context) {
        return getInstance(context);
    }

    /**
     * Trims surrounding whitespace but passes null through, so these fields can end up null rather
     * than empty.
     */
    private String trimOrNull(String value) {
        return value != null ? value.trim() : null;
    }

    /**
     * Clearing and then calling getInstance builds a fresh instance from this context, but the
     * static cachedVersionName is not cleared, so the earlier version name is reused.
     */
    public static void reset(Context context) {
        instance = null;
        getInstance(context);
    }

    private void initialize(Context context) {
        // With a null context every field keeps its default and the flag stays false.
        if (!initialized.get() && context != null) {
            // Joins the trimmed Android ID, a constant string and the SDK level; a null ID shows
            // up as the text "null" through string concatenation.
            deviceKey = trimOrNull(cn.jiguang.util.DeviceInfo.getInstance().getAndroidId(context)) + Hbec65465._se_v1("").intern() + Build.VERSION.SDK_INT;
            deviceId = cn.jiguang.util.DeviceInfo.getInstance().getDeviceIdValue(context);
            // extra is filled only when the action policy allows code 2001; otherwise it stays
            // null.
            if (ActionPolicy.getInstance().checkLimit(2001)) {
                extra = CommonUtils.reflectCall(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            }
            phoneNumber = cn.jiguang.util.DeviceInfo.getInstance().getSubscriberValue(context);
            carrierName = cn.jiguang.util.DeviceInfo.getInstance().getCarrier(context);
            hardwareId = cn.jiguang.util.DeviceInfo.getInstance().getImei(context);
            this.serialNumber = cn.jiguang.util.DeviceInfo.getInstance().getSerial(context, true);
            region = Hbec65465._se_v1("").intern();
            deviceModel = trimOrNull(Build.DEVICE);
            wifiName = trimOrNull(cn.jiguang.util.DeviceInfo.getInstance().getSsid(context, false));
            bluetoothAddress = trimOrNull(cn.jiguang.util.DeviceInfo.getInstance().getBluetoothAddress(context));
            appVersion = getVersionName(context);
            appIdentifier = SessionHelper.getNetworkInfo(context);
            enabledFlag = cn.jiguang.notify.NotificationReporter.isNotificationEnabled(context) ? 1 : 0;
            language = cn.jiguang.util.DeviceInfo.getInstance().getLanguage(context);
            country = cn.jiguang.util.DeviceInfo.getInstance().getRegion(context);
            // Both API levels are stored as decimal text, so level 30 becomes "30".
            sdkVersion = Build.VERSION.SDK_INT + "";
            targetSdkVersion = context.getApplicationInfo().targetSdkVersion + "";
            // Set only after every field is assigned; an exception above propagates out of the
            // constructor and leaves the flag false.
            initialized.set(true);
        }
    }

    /**
     * Reads the app's own version name once and caches it statically. On null package info or any
     * exception it logs, leaves the cache null and returns "", so the next call tries again.
     */
    private static String getVersionName(Context context) {
        String message = Hbec65465._se_v1("").intern();
        String tag = Hbec65465._se_v1("").intern();
        if (cachedVersionName == null) {
            try {
                PackageInfo pi = PackageInfoHelper.getOwnPackageInfo(context, 0);
                if (pi != null) {
                    String versionName = pi.versionName;
                    byte[] bytes = versionName.getBytes(Hbec65465._se_v1("").intern());
                    // 版本名最多保留 30 字节
                    if (bytes.length > 30) {
                        // A 40-byte name keeps only its first 30 bytes, decoded back with the
                        // platform default charset.
                        versionName = new String(bytes, 0, 30);
                    }
                    cachedVersionName = versionName;
                } else Logger2.debugQuiet(tag, message);
            } catch (Throwable t) {
                Logger2.debugQuiet(tag, message);
            }
        }
        // A null cache maps to an empty string, so callers never receive null.
        return cachedVersionName == null ? "" : cachedVersionName;
    }

}
