/*
 * Gathers device, app-package and network details for a push client, and answers package-manager,
 * broadcast and notification queries around them. Most instance getters first ask ActionPolicy
 * about a numeric code, then either return a field kept on the singleton or pass a loader to
 * CachedValueLoader or ValueSource, which decides from the code, times and refresh flag whether to
 * read afresh; a String result is copied into the matching field. ShouldThrottle, keyed by a tag
 * and a wait time from getTtlForCode, limits how often Wi-Fi info, MAC, SSID, IP and RSSI are read
 * again. Static helpers resolve components, send broadcasts with a per-receiver fallback, and post
 * or cancel one ongoing notification. Instances come only from getInstance; reset swaps the
 * singleton, dropping instance caches but not the static ones.
 */
package cn.jiguang.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.media.MediaDrm;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action.ModuleProbe;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.config3.CachedValueLoader;
import cn.jiguang.cache.ValueSource;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.JConstants;
import cn.jpush.android.service.PushReceiver;

import common.util.text.helper.StringHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

public class DeviceInfo {
    /**
     * Lazily created singleton; reset sets it back to null and builds a new one, so every instance
     * field starts over while static fields keep their values.
     */
    private static DeviceInfo instance = null;
    /**
     * Filled once by isMainProcess; null means the comparison has not run yet in this process.
     */
    private static Boolean mainProcessFlag;
    /**
     * Last signal strength read by getRssiValue, returned unchanged whenever the Wi-Fi info is
     * missing or the read is throttled.
     */
    private int rssi;
    /**
     * Last network id read by getNetworkIdValue, returned under the same conditions as rssi.
     */
    private int networkId;
    /**
     * Last connection info read by getWifiInfo; it is handed back whenever policy or throttling
     * blocks a new read, so callers may get an older object or null.
     */
    private WifiInfo wifiInfo;
    /**
     * Last MAC read by getWifiMacAddress; kept across throttled calls.
     */
    private String macAddress;
    /**
     * Static, so the host value kept by getCachedValue is shared by all instances and survives
     * reset.
     */
    static String cachedValue = "";
    /**
     * Stays 0 until showNotification posts; cancelNotification does nothing while it is 0.
     */
    private static int notificationId;
    /**
     * Static directory path found by getAppFilesDir; once non-empty it is never looked up again in
     * this process.
     */
    private static String externalStorageDir = "";
    /**
     * Process name found by getProcessName; an empty or null value makes the next call look it up
     * again.
     */
    private static String cachedProcessName;
    private final int defaultTtlMillis = 600000;
    private final int maxRetries = 3;
    String cachedWifiMac = "";
    String previousWifiMac = "";
    String cachedSsid = "";
    private String cachedLabel = "";
    String cachedHostname = "";
    String cachedPlaceholder = "";
    String cachedVersion = "";
    Boolean cachedFlagU = null;
    Boolean cachedFlagV = null;
    /**
     * Last joined IPv6 list from getIpAddresses; kept when a new scan finds nothing, fails or is
     * throttled.
     */
    private String cachedIpAddress = "";
    /**
     * Last IPv4 address found by getLocalIpv4, used as the answer when a scan is throttled or
     * finds none.
     */
    private String cachedLocalIp = "";
    /**
     * Each field below keeps the last String that its loader-based getter received; a non-String
     * result leaves the earlier value, which starts as null.
     */
    String cachedItem1007;
    private String cachedManufacturer;
    private String cachedModel;
    String cachedItem2009;
    String cachedItem2002;
    String cachedDeviceId;
    String cachedSubscriber;
    String cachedSimSerial;
    String cachedRelease;
    String cachedSensor;
    String cachedKernel;
    String cachedBoard;
    String cachedExtra;
    String cachedItem1015;
    String cachedItem1036;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private DeviceInfo() {
    }

    /**
     * Settings.Global exists from API 17; below that, or if the lookup throws, the result is null
     * rather than an empty string.
     */
    public static String readGlobalSetting(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                return Settings.Global.getString(context.getContentResolver(), Hbec65465._se_v1("").intern());
            } catch (Throwable th) {
                return null;
            }
        }
        return null;
    }

    final WifiInfo getWifiInfo(Context context) {
        // Both checks are logged together before either is acted on.
        boolean wifiInfoAction = ActionPolicy.getInstance().checkPermitted(1608);
        boolean wifiSsidAction = ActionPolicy.getInstance().checkPermitted(1601);
        String logInfo = Hbec65465._se_v1("").intern() + wifiInfoAction + Hbec65465._se_v1("").intern() + wifiSsidAction;
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, logInfo);
        // Either restriction keeps the previously read connection info.
        if (wifiInfoAction || wifiSsidAction) {
            return this.wifiInfo;
        }
        // Wait time for code 1505 from the policy, or ten minutes when none is set.
        int millis = getTtlForCode(1505);
        String wifiInfoTag = Hbec65465._se_v1("").intern();
        // A throttled call returns the stored object without touching WifiManager.
        if (ShouldThrottle.shouldThrottleWithInterval(wifiInfoTag, (long) millis)) {
            return this.wifiInfo;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Hbec65465._se_v1("").intern());
            // The manager is asked only when the named permission is held; without it the stored
            // object is returned as it was.
            if (wifiManager != null && PermissionUtils.hasPermission(context, Hbec65465._se_v1("").intern())) {
                // The result is stored before it is logged, so a null connection info is still
                // stored and the toString failure that follows is swallowed below.
                this.wifiInfo = wifiManager.getConnectionInfo();
                String wifiTag = Hbec65465._se_v1("").intern();
                Logger2.debug(tag, wifiTag + this.wifiInfo.toString());
            }
        } catch (Throwable th) {
        }
        return this.wifiInfo;
    }

    /**
     * Returns an empty string at once when either policy limit fails, without changing the stored
     * MAC. Otherwise the MAC is read from the current connection info only when ShouldThrottle,
     * given this tag, the code 1606 wait time and a count of 3, does not report throttling; a
     * throttled call or a null connection info returns the last stored MAC, which starts as null.
     */
    @SuppressLint({"HardwareIds"})
    private String getWifiMacAddress(Context context) {
        if (!ActionPolicy.getInstance().checkLimit(2007) || !ActionPolicy.getInstance().checkLimit(1606)) {
            return "";
        }
        WifiInfo currentWifi = getWifiInfo(context);
        if (currentWifi != null) {
            int millis = getTtlForCode(1606);
            String macTag = Hbec65465._se_v1("").intern();
            if (!ShouldThrottle.shouldThrottleWithLimit(macTag, (long) millis, 3)) {
                this.macAddress = currentWifi.getMacAddress();
                String macLog = StringHelper.newBuilder("").append(this.macAddress).toString();
                Logger2.debug(Hbec65465._se_v1("").intern(), macLog);
            }
        }
        return this.macAddress;
    }

    /**
     * Returns an empty string when the JConstants gate for this tag holds, and a null from the
     * telephony service passes through unchanged. Without the permission the empty default is
     * returned; an Exception is logged and also leaves the empty default.
     */
    final String getDeviceIdFromTelephony(Context context) {
        String deviceId = "";
        String tag = Hbec65465._se_v1("").intern();
        try {
            String gateTag = Hbec65465._se_v1("").intern();
            // The gate is checked before the permission, so on a gated device the telephony
            // service is never queried.
            if (JConstants.isAndroidQ(context, false, gateTag)) {
                return "";
            }
            String permTag = Hbec65465._se_v1("").intern();
            if (PermissionUtils.hasPermission(context, permTag)) {
                String serviceTag = Hbec65465._se_v1("").intern();
                TelephonyManager tm = (TelephonyManager) context.getSystemService(serviceTag);
                deviceId = tm.getDeviceId();
                String infoPrefix = Hbec65465._se_v1("").intern();
                Logger2.warn(tag, infoPrefix + deviceId);
            }
        } catch (Exception e) {
            Logger2.error(tag, e.getMessage());
        }
        return deviceId;
    }

    /**
     * Same flow as getDeviceIdFromTelephony, but any Throwable is caught and logged through
     * StringHelper, so errors as well as exceptions leave the empty default.
     */
    final String getSubscriberIdFromTelephony(Context context) {
        String subscriberId = "";
        String tag = Hbec65465._se_v1("").intern();
        try {
            String gateTag = Hbec65465._se_v1("").intern();
            if (JConstants.isAndroidQ(context, false, gateTag)) {
                return "";
            }
            String permTag = Hbec65465._se_v1("").intern();
            if (PermissionUtils.hasPermission(context, permTag)) {
                String serviceTag = Hbec65465._se_v1("").intern();
                TelephonyManager tm = (TelephonyManager) context.getSystemService(serviceTag);
                subscriberId = tm.getSubscriberId();
                String infoPrefix = Hbec65465._se_v1("").intern();
                Logger2.warn(tag, infoPrefix + subscriberId);
            }
        } catch (Throwable t) {
            String prefix = Hbec65465._se_v1("").intern();
            StringHelper.logThrowable(t, StringHelper.newBuilder(prefix), tag);
        }
        return subscriberId;
    }

    /**
     * Reads one Secure setting and keeps it only if ValueChecks.isValidId accepts it; a failed
     * lookup or a rejected value both give an empty string.
     */
    final String getSecureSetting(Context context) {
        String settingValue = "";
        try {
            settingValue = Settings.Secure.getString(context.getContentResolver(), Hbec65465._se_v1("").intern());
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + settingValue);
        } catch (Throwable e) {
        }
        if (ValueChecks.isValidId(settingValue)) {
            return settingValue;
        }
        return "";
    }

    // Falls back to ten minutes when no wait time is configured for the code.
    private int getTtlForCode(int code) {
        int millis = ActionPolicy.getInstance().getWaitMillis(code);
        // Zero and negative both count as unset: a wait of 0 or -1 gives 600000, while 45000 is
        // returned as it is.
        if (millis <= 0) {
            return 600000;
        }
        return millis;
    }

    /**
     * Gives 0 for a null package or when the policy limit for code 1034 fails, so 0 cannot be told
     * apart from a blocked read.
     */
    public static long getFirstInstallTime(PackageInfo packageInfo) {
        if (packageInfo == null || !ActionPolicy.getInstance().checkLimit(1034)) {
            return 0L;
        }
        return packageInfo.firstInstallTime;
    }

    /**
     * Probes for an activity of the given package with one category, then with a second category
     * in its place; when either resolves, returns a new intent aimed at the resolved class,
     * otherwise null. hasPackage uses this as its last check.
     */
    private static Intent resolveActivityIntent(PackageManager pm, String packageName) {
        Intent intent = new Intent(Hbec65465._se_v1("").intern());
        String firstCategory = Hbec65465._se_v1("").intern();
        intent.addCategory(firstCategory);
        intent.setPackage(packageName);
        ResolveInfo resolved = pm.resolveActivity(intent, 0);
        if (resolved == null) {
            // The first category is removed so the second probe matches on the second category
            // alone.
            intent.removeCategory(firstCategory);
            String secondCategory = Hbec65465._se_v1("").intern();
            intent.addCategory(secondCategory);
            intent.setPackage(packageName);
            resolved = pm.resolveActivity(intent, 0);
        }
        if (resolved == null) {
            return null;
        }
        // The launch intent is a copy, so the probe intent is left as it was; setFlags replaces
        // any flags rather than adding to them.
        Intent launchIntent = new Intent(intent);
        launchIntent.setFlags(268435456);
        ActivityInfo activityInfo = resolved.activityInfo;
        launchIntent.setClassName(activityInfo.packageName, activityInfo.name);
        return launchIntent;
    }

    /**
     * An empty or null string returns null; a malformed URI throws URISyntaxException to the
     * caller, and parseDefaultIntentUri passes it on.
     */
    public static Intent parseIntentUri(String s, int i) throws URISyntaxException {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        Intent parsed = Intent.parseUri(s, i);
        Intent copy = new Intent(parsed);
        String category = Hbec65465._se_v1("").intern();
        parsed.addCategory(category);
        parsed.setComponent(null);
        parsed.setSelector(null);
        return copy;
    }

    public static ComponentInfo findComponentInfo(Context context, String packageName, Class<?> componentClass) {
        String tag = Hbec65465._se_v1("").intern();
        // Any missing argument is logged and answered with null before the package manager is
        // asked.
        if (context == null || TextUtils.isEmpty(packageName) || componentClass == null) {
            Logger2.warn(tag, Hbec65465._se_v1("").intern() + context + Hbec65465._se_v1("").intern() + packageName + Hbec65465._se_v1("").intern() + componentClass);
            return null;
        }
        try {
            int flag = 0;
            // Service is tested first, then receiver, activity and provider; the chosen flag also
            // selects which component array is read below. A class of none of these kinds leaves
            // the flag at 0, no case matches, and the result is null.
            if (Service.class.isAssignableFrom(componentClass)) {
                flag = 4;
            } else if (BroadcastReceiver.class.isAssignableFrom(componentClass)) {
                flag = 2;
            } else if (Activity.class.isAssignableFrom(componentClass)) {
                flag = 1;
            } else if (ContentProvider.class.isAssignableFrom(componentClass)) {
                flag = 8;
            }
            PackageInfo packageInfo = PackageInfoHelper.getPackageInfo2(context, packageName, flag);
            if (packageInfo == null) {
                return null;
            }
            ComponentInfo[] componentList = null;
            switch (flag) {
                case 1:
                    componentList = packageInfo.activities;
                    break;
                case 2:
                    componentList = packageInfo.receivers;
                    break;
                case 4:
                    componentList = packageInfo.services;
                    break;
                case 8:
                    componentList = packageInfo.providers;
                    break;
            }
            if (componentList == null) {
                return null;
            }
            for (ComponentInfo componentInfo : componentList) {
                try {
                    // Each declared class is loaded without initialising it, through the loader of
                    // the class asked for; the first one that is a subtype wins, and classes that
                    // fail to load are skipped.
                    Class<?> loaded = Class.forName(componentInfo.name, false, componentClass.getClassLoader());
                    if (componentClass.isAssignableFrom(loaded)) {
                        return componentInfo;
                    }
                } catch (Throwable th) {
                }
            }
            return null;
        } catch (Throwable th2) {
            // Any failure outside the per-class loop is logged quietly and gives null.
            String errMsg = Hbec65465._se_v1("").intern() + th2;
            Logger2.warnQuiet(tag, errMsg);
            return null;
        }
    }

    /**
     * Returns the first provider of the package whose authority equals the given one exactly;
     * missing arguments, no providers or any failure give null.
     */
    public static ProviderInfo findProviderByAuthority(Context context, String packageName, String authority) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(authority)) {
            return null;
        }
        try {
            PackageInfo packageInfo = PackageInfoHelper.getPackageInfo2(context, packageName, 8);
            if (packageInfo == null || packageInfo.providers == null || packageInfo.providers.length == 0) {
                return null;
            }
            for (ProviderInfo providerInfo : packageInfo.providers) {
                if (authority.equals(providerInfo.authority)) {
                    return providerInfo;
                }
            }
            return null;
        } catch (Throwable unused) {
            return null;
        }
    }

    public static DeviceInfo getInstance() {
        // The lock is taken only while the singleton is missing; the second null check inside
        // stops two threads from each building one.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Walks up the parent chain until a directory with the fixed name is found and returns it;
     * reaching the root returns null. A null start throws, which getAppFilesDir catches.
     */
    private static File findNamedAncestor(File dataFile) {
        File parent = dataFile.getParentFile();
        if (parent != null) {
            String parentName = parent.getName();
            if (!parentName.equals(Hbec65465._se_v1("").intern())) {
                return findNamedAncestor(parent);
            }
            return parent;
        }
        return null;
    }

    /**
     * Tries three sources in order, taking the first non-empty answer: Application.getProcessName
     * on API 28 and above, ReflectHelper.readStaticString, then readProcessNameFromFile. The file
     * result is stored even when empty; a Throwable is logged and leaves whatever was last
     * assigned, which may be null.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        try {
            if (Build.VERSION.SDK_INT >= 28 && !TextUtils.isEmpty(cachedProcessName = Application.getProcessName())) {
                return cachedProcessName;
            }
            if (!TextUtils.isEmpty(cachedProcessName = ReflectHelper.readStaticString())) {
                return cachedProcessName;
            }
            cachedProcessName = readProcessNameFromFile();
        } catch (Throwable th) {
            String finalMsg = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(th.getMessage()).toString();
            Logger2.warnQuiet(Hbec65465._se_v1("").intern(), finalMsg);
        }
        return cachedProcessName;
    }

    public static String resolveServiceName(Context context, Intent intent, String permission) {
        String serviceName = "";
        try {
            PackageManager pm = context.getPackageManager();
            // A null resolve result makes the field access below throw, which is caught and gives
            // an empty string.
            ResolveInfo resolveInfo = pm.resolveService(intent, 0);
            PackageManager pmInner = context.getPackageManager();
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            if (serviceInfo != null) {
                String srvName = serviceInfo.name;
                if (!TextUtils.isEmpty(srvName)) {
                    boolean allowed;
                    // With no permission named, the service is accepted; otherwise its package
                    // must hold that permission, a check result of 0 meaning granted.
                    if (TextUtils.isEmpty(permission)) {
                        allowed = true;
                    } else {
                        allowed = pmInner.checkPermission(permission, serviceInfo.packageName) == 0;
                    }
                    if (allowed) {
                        return srvName;
                    }
                }
            }
        } catch (Throwable th) {
        }
        return serviceName;
    }

    /**
     * Looks up a service of this app by class name and returns the process it is declared to run
     * in; an unknown name or any failure gives an empty string.
     */
    public static String getServiceProcessName(Context context, String name) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            ComponentName cn = new ComponentName(pkgName, name);
            ServiceInfo serviceInfo = pm.getServiceInfo(cn, 128);
            return serviceInfo.processName;
        } catch (Throwable unused) {
            return "";
        }
    }

    /**
     * Empty string for null info or when the policy limit for code 1033 fails.
     */
    public static String getSourceDir(ApplicationInfo applicationInfo) {
        if (applicationInfo != null && ActionPolicy.getInstance().checkLimit(1033)) {
            return applicationInfo.sourceDir;
        }
        return "";
    }

    /**
     * Sends the intent as given; if that throws, the failure is logged and broadcastToReceivers
     * sends one explicit copy to each matching receiver instead.
     */
    public static void sendBroadcastSafe(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Throwable th) {
            String finalMsg = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(th.getMessage()).toString();
            Logger2.warnQuiet(Hbec65465._se_v1("").intern(), finalMsg);
            broadcastToReceivers(context, intent);
        }
    }

    /**
     * Posts a single ongoing notification only when hasExpectedSignature passes; otherwise it logs
     * and returns. Tapping it sends a broadcast to PushReceiver carrying the ticker and notice id.
     * The notification always uses id 10000, so repeated calls replace it, and that id is recorded
     * for cancelNotification.
     */
    public static void showNotification(Context context, String ticker, int noticeId) {
        boolean isTrusted = hasExpectedSignature(context);
        String debugTag = Hbec65465._se_v1("").intern();
        if (!isTrusted) {
            Logger2.debug(debugTag, Hbec65465._se_v1("").intern());
            return;
        }
        Logger2.debug(debugTag, Hbec65465._se_v1("").intern());
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction(Hbec65465._se_v1("").intern());
        // Adding this app's package as a category keeps the broadcast aimed at this app's own
        // receiver entries.
        intent.addCategory(context.getPackageName());
        intent.putExtra(Hbec65465._se_v1("").intern(), true);
        intent.putExtra(Hbec65465._se_v1("").intern(), ticker);
        intent.putExtra(Hbec65465._se_v1("").intern(), noticeId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 201326592);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern());
        int icon;
        // The app's own icon is used; if the application info cannot be read, a platform drawable
        // stands in so the builder still gets a small icon.
        try {
            String packageName = context.getApplicationContext().getPackageName();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            icon = applicationInfo.icon;
        } catch (Throwable error) {
            Logger2.errorQuietThrowable(debugTag, Hbec65465._se_v1("").intern(), error);
            icon = android.R.drawable.ic_menu_share;
        }
        long when = System.currentTimeMillis();
        int sdkVersion = Build.VERSION.SDK_INT;
        Context appContext = context.getApplicationContext();
        Notification.Builder builder = new Notification.Builder(appContext);
        Notification.Builder title = builder.setContentTitle(Hbec65465._se_v1("").intern());
        Notification.Builder contentIntent = title.setContentText(Hbec65465._se_v1("").intern()).setContentIntent(pendingIntent);
        Notification.Builder smallIcon = contentIntent.setSmallIcon(icon).setTicker(ticker);
        Notification.Builder whenBuilder = smallIcon.setWhen(when);
        // Channels exist from API 26; the channel is created only when missing, so later calls
        // reuse it, and its id doubles as its visible name.
        if (sdkVersion >= 26) {
            String channelId = Hbec65465._se_v1("").intern();
            NotificationChannel existingChannel = notificationManager.getNotificationChannel(channelId);
            if (existingChannel == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelId, 3);
                notificationManager.createNotificationChannel(channel);
            }
            whenBuilder.setChannelId(channelId);
        }
        Notification inNotice = whenBuilder.getNotification();
        // Assigning the flags replaces whatever the builder set instead of combining with it.
        inNotice.flags = 34;
        // Recorded before notify so cancelNotification can remove the same id later.
        notificationId = 10000;
        notificationManager.notify(10000, inNotice);
    }

    /**
     * Passes flag 4 to parseIntentUri on API 22 and above and 0 below.
     */
    private static Intent parseDefaultIntentUri(String uri) throws URISyntaxException {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 22) {
            flags = 4;
        }
        return parseIntentUri(uri, flags);
    }

    /**
     * Looks up a receiver of this app by class name and returns its declared process; an unknown
     * name or any failure gives an empty string.
     */
    public static String getReceiverProcessName(Context context, String receiverName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ComponentName componentName = new ComponentName(packageName, receiverName);
            ActivityInfo activityInfo = packageManager.getReceiverInfo(componentName, 128);
            return activityInfo.processName;
        } catch (Throwable th) {
        }
        return "";
    }

    /**
     * Collects only class names, not packages, of receivers matching the intent; when a permission
     * is named, each receiver's package must hold it. A failure part way returns the names
     * gathered so far, and no match gives an empty list.
     */
    private static List<String> queryReceiverNames(Context context, Intent intent, String receiverPermission) {
        List<String> list = new ArrayList<>();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(intent, 0);
            PackageManager pmInner = context.getPackageManager();
            for (ResolveInfo resolveInfo : resolveInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    String className = activityInfo.name;
                    if (!TextUtils.isEmpty(className)) {
                        boolean allowed = true;
                        if (!TextUtils.isEmpty(receiverPermission)) {
                            allowed = pmInner.checkPermission(receiverPermission, resolveInfo.activityInfo.packageName) == 0;
                        }
                        if (allowed) {
                            list.add(className);
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
        return list;
    }

    /**
     * Static synchronized, so it takes the same class lock as the creation block in getInstance;
     * the new singleton is built at once rather than on next use.
     */
    public static synchronized void reset() {
        instance = null;
        getInstance();
    }

    public static void broadcastToReceivers(Context context, Intent intent) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            // No permission filter is applied, so every matching receiver is a target.
            List<String> receivers = queryReceiverNames(context, intent, null);
            if (receivers == null || receivers.isEmpty()) {
                String noticeMsg = Hbec65465._se_v1("").intern() + intent.getAction();
                Logger2.warnQuiet(tag, noticeMsg);
                return;
            }
            for (String receiver : receivers) {
                try {
                    // Each receiver gets its own clone, so setting a component never changes the
                    // caller's intent or the next copy.
                    Intent targetIntent = (Intent) intent.clone();
                    String packageName = context.getPackageName();
                    // The component pairs each class name with this app's package name.
                    ComponentName componentName = new ComponentName(packageName, receiver);
                    targetIntent.setComponent(componentName);
                    context.sendBroadcast(targetIntent);
                } catch (Exception inner) {
                    String errMsg = Hbec65465._se_v1("").intern() + inner.getMessage()
                            + Hbec65465._se_v1("").intern() + intent.getAction();
                    Logger2.warnQuiet(tag, errMsg);
                }
            }
        } catch (Throwable th) {
            String errMsg = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(th.getMessage()).toString();
            Logger2.warnQuiet(tag, errMsg);
        }
    }

    /**
     * Sends the action to PushReceiver inside this app's package with the given package name as an
     * extra, and requires receivers to hold the permission formed from this package name plus the
     * PushManager suffix. Any failure is ignored.
     */
    public static void sendAction(Context context, String action, String packageName) {
        try {
            Intent intent = new Intent(context, PushReceiver.class);
            intent.setAction(action);
            Bundle bundle = new Bundle();
            bundle.putString(Hbec65465._se_v1("").intern(), packageName);
            intent.putExtras(bundle);
            String packageQualifiedName = context.getPackageName();
            intent.setPackage(packageQualifiedName);
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + intent);
            context.sendBroadcast(intent, context.getPackageName() + PushManager.receiverActionSuffix);
        } catch (Throwable unused) {
        }
    }

    /**
     * Compares the package name with the current process name once and keeps the answer for the
     * rest of the process, including a false caused by a failed process name lookup.
     */
    public static boolean isMainProcess(Context context) {
        if (mainProcessFlag == null) {
            mainProcessFlag = context.getPackageName().equals(getProcessName(context));
        }
        return mainProcessFlag.booleanValue();
    }

    /**
     * Returns -1 for a null context, when the policy check for code 1200 returns true, when
     * registration fails or returns no intent, or when the first extra is neither 2 nor 5.
     * Otherwise it returns the second extra, itself -1 when absent; first 5 with second 80 gives
     * 80, while first 3 gives -1.
     */
    public static int readStickyIntentState(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        if (context == null) {
            return -1;
        }
        if (ActionPolicy.getInstance().checkPermitted(1200)) {
            return -1;
        }
        Intent intent = null;
        IntentFilter stickyFilter = new IntentFilter(Hbec65465._se_v1("").intern());
        try {
            String receiverPermission = context.getPackageName() + PushManager.receiverActionSuffix;
            // No receiver object is passed, so the call is used only for the Intent it returns,
            // and the permission formed from the package name is passed with it.
            intent = ReceiverUtils.registerReceiver(context, null, stickyFilter, receiverPermission, null, false);
        } catch (SecurityException se) {
            Logger2.warn(tag, Hbec65465._se_v1("").intern());
        } catch (Exception e) {
            Logger2.warn(tag, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
        }
        if (intent == null) {
            return -1;
        }
        int firstState = intent.getIntExtra(Hbec65465._se_v1("").intern(), -1);
        boolean isValidState = firstState == 2 || firstState == 5;
        if (!isValidState) {
            return -1;
        }
        return intent.getIntExtra(Hbec65465._se_v1("").intern(), -1);
    }

    // Reads bytes up to the first NUL character.
    public static String readProcessNameFromFile() {
        // Reads in 256-byte chunks and casts each byte to a char, so only single-byte text comes
        // through unchanged. A NUL ends copying only for the chunk it sits in; reading goes on
        // until read returns 0 or less.
        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream inputStream = new FileInputStream(Hbec65465._se_v1("").intern());
            try {
                byte[] buffer = new byte[256];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead <= 0) {
                        break;
                    }
                    for (int i = 0; i < bytesRead && buffer[i] != 0; i++) {
                        sb.append((char) buffer[i]);
                    }
                }
            } catch (Throwable th) {
                try {
                    inputStream.close();
                } catch (Throwable th2) {
                }
                throw th;
            }
            inputStream.close();
        } catch (IOException e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * Null stays null; any other string loses leading and trailing whitespace.
     */
    String trimOrNull(String str) {
        return str != null ? str.trim() : null;
    }

    public static boolean checkExternalStorageState() {
        String state = Environment.getExternalStorageState();
        int hasAccess;
        // Either of two fixed state strings counts as accessible.
        if (!Hbec65465._se_v1("").intern().equals(state)) {
            hasAccess = Hbec65465._se_v1("").intern().equals(state) ? 1 : 0;
        } else {
            hasAccess = 1;
        }
        // Returns true only when storage is accessible and not emulated; emulated storage gives
        // false even when accessible.
        if (hasAccess == 0 || Environment.isExternalStorageEmulated()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the installed source path starts with the first fixed prefix; a blank
     * path, the second prefix or any other path gives false, each logged differently.
     */
    public static boolean isSourceOnPath(Context context) {
        String baseDir = context.getApplicationInfo().sourceDir;
        boolean blank = ValueChecks.isBlankOf(baseDir);
        String tag = Hbec65465._se_v1("").intern();
        if (blank) {
            Logger2.error(tag, Hbec65465._se_v1("").intern());
            return false;
        }
        Logger2.debug(tag, Hbec65465._se_v1("").intern() + baseDir);
        if (baseDir.startsWith(Hbec65465._se_v1("").intern())) {
            return true;
        }
        if (baseDir.startsWith(Hbec65465._se_v1("").intern())) {
            return false;
        }
        Logger2.info(tag, Hbec65465._se_v1("").intern());
        return false;
    }

    public static boolean hasExpectedSignature(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        boolean result = false;
        X500Principal expectedPrincipal;
        String[] keys;
        Signature[] signatures;
        CertificateFactory certFactory;
        int length;
        int index;
        try {
            // The debuggable bit is only logged and does not change the result.
            boolean isDebuggable = (context.getApplicationInfo().flags & 2) != 0;
            Logger2.debug(tag, Hbec65465._se_v1("").intern() + isDebuggable);
            expectedPrincipal = new X500Principal(Hbec65465._se_v1("").intern());
            keys = new String[]{Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern()};
            // A missing package info gives false; a null signature array fails below and also
            // gives false.
            PackageInfo packageInfo = PackageInfoHelper.getOwnPackageInfo(context, 64);
            if (packageInfo == null) {
                return result;
            }
            signatures = packageInfo.signatures;
            certFactory = CertificateFactory.getInstance(Hbec65465._se_v1("").intern());
            length = signatures.length;
            index = 0;
            result = false;
        } catch (Throwable th) {
            return result;
        }
        // Stops at the first certificate whose subject matches; other subjects may still match by name parts.
        while (index < length) {
            try {
                Signature signature = signatures[index];
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                result = cert.getSubjectX500Principal().equals(expectedPrincipal);
                Logger2.debug(tag, Hbec65465._se_v1("").intern() + result);
                // When the subject equals the expected principal, this block is skipped and the
                // break after the try ends the loop with true.
                if (!result) {
                    String subjectName = null;
                    try {
                        subjectName = cert.getSubjectX500Principal().getName();
                    } catch (Exception e) {
                    }
                    Logger2.debug(tag, Hbec65465._se_v1("").intern() + subjectName);
                    // All three fixed parts must appear in the subject name; a match ends the loop
                    // with true, otherwise the next signature is tried.
                    if (subjectName != null && subjectName.contains(keys[0]) && subjectName.contains(keys[1])
                            && subjectName.contains(keys[2])) {
                        result = true;
                        break;
                    }
                    index++;
                    continue;
                }
            } catch (Throwable th) {
            }
            // Any failure while parsing a certificate lands here and stops the scan with false, so
            // later signatures are not tried.
            break;
        }
        return result;
    }

    public static void cancelNotification(Context context) {
        try {
            // Nothing is cancelled before showNotification has recorded an id.
            if (notificationId != 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Hbec65465._se_v1("").intern());
                notificationManager.cancel(notificationId);
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()),
                    Hbec65465._se_v1("").intern());
        }
    }

    /**
     * True only when the package has a launch intent and that intent also resolves to an activity
     * with flag 65536; an empty name or any failure gives false.
     */
    public static boolean isLaunchable(Context context, String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(pkg);
                if (launchIntent != null) {
                    ResolveInfo resolveInfo = packageManager.resolveActivity(launchIntent, 65536);
                    return resolveInfo != null;
                }
            } catch (Throwable th) {
            }
        }
        return false;
    }

    /**
     * Appends a fixed suffix to the directory from getAppFilesDir; an empty directory stays empty
     * rather than becoming the bare suffix.
     */
    public static String getExternalStoragePath(Context context) {
        String filesDir = getAppFilesDir(context);
        if (!TextUtils.isEmpty(filesDir)) {
            filesDir = StringHelper.concat(filesDir, Hbec65465._se_v1("").intern());
        }
        return filesDir;
    }

    public static boolean canResolveComponent(Context context, String target) {
        try {
            PackageManager pm = context.getPackageManager();
            String delimiter = Hbec65465._se_v1("").intern();
            // split takes the delimiter as a regular expression; the part before it names the
            // package and the part after it holds an intent URI, while any further parts are
            // ignored.
            String[] parts = target.split(delimiter);
            // A target with no delimiter yields one part and gives false; a null target, an empty
            // or malformed URI, or no resolving activity also give false.
            if (parts.length > 1) {
                String actionUri = parts[1];
                Intent intent = parseDefaultIntentUri(actionUri);
                String pkgName = parts[0];
                intent.setPackage(pkgName);
                ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    return true;
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * Returns false only when the first property equals a fixed value, the second is non-empty,
     * and the third starts with a fixed prefix; missing properties or any other combination give
     * true.
     */
    public static boolean checkPropertyOk(Context context) {
        String firstProperty = ValueChecks.getProperty(Hbec65465._se_v1("").intern(), "");
        String debugMsg = Hbec65465._se_v1("").intern() + firstProperty;
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, debugMsg);
        String secondProperty = ValueChecks.getProperty(Hbec65465._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(firstProperty) && Hbec65465._se_v1("").intern().equals(firstProperty)
                && !TextUtils.isEmpty(secondProperty)) {
            String thirdProperty = ValueChecks.getProperty(Hbec65465._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(thirdProperty) && thirdProperty.startsWith(Hbec65465._se_v1("").intern())) {
                Logger2.warn(tag, Hbec65465._se_v1("").intern());
                return false;
            }
        }
        return true;
    }

    /**
     * Tries three independent probes and returns true at the first success: a permission check on
     * the package, its application info, and resolveActivityIntent. A probe that throws simply
     * falls through to the next one.
     */
    public static boolean hasPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            String packageTag = Hbec65465._se_v1("").intern();
            if (pm.checkPermission(packageTag, packageName) == 0) {
                return true;
            }
        } catch (Throwable permissionCheck) {
        }
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                return true;
            }
        } catch (Throwable applicationCheck) {
        }
        try {
            Intent launchIntent = resolveActivityIntent(pm, packageName);
            if (launchIntent != null) {
                return true;
            }
        } catch (Throwable activityCheck) {
        }
        return false;
    }

    public static String readFileLineOrProperty() {
        // The system property is read first so it can serve as the answer whenever the file cannot
        // be used.
        String propertyValue = System.getProperty(Hbec65465._se_v1("").intern());
        File sourceFile = new File(Hbec65465._se_v1("").intern());
        boolean canRead = sourceFile.canRead();
        String fileTag = Hbec65465._se_v1("").intern();
        // An unreadable or missing file returns the property without opening anything.
        if (!canRead) {
            Logger2.debug(fileTag, Hbec65465._se_v1("").intern());
            return propertyValue;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(sourceFile));
            String firstLine;
            try {
                firstLine = reader.readLine();
            } catch (Throwable th) {
                try {
                    reader.close();
                } catch (Throwable th2) {
                }
                throw th;
            }
            reader.close();
            // A readable but empty file gives null here rather than the property.
            return firstLine;
        } catch (IOException e) {
            Logger2.debugThrowable(fileTag, Hbec65465._se_v1("").intern(), e);
            return propertyValue;
        }
    }

    // Reads a name and a status code through reflection; the name counts only for codes 0 and 1.
    public static String queryServiceValue(Context context) {
        // getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
        // ones, so a lookup miss throws and is logged. The code stays -1 unless both reflective
        // calls succeed, so a failure part way gives an empty string; codes 0 or 1 return the
        // name, which may be null.
        String tag = Hbec65465._se_v1("").intern();
        String value = null;
        int code = -1;
        if (context != null) {
            try {
                Object serviceObj = context.getApplicationContext()
                        .getSystemService(Hbec65465._se_v1("").intern());
                if (serviceObj != null) {
                    Method statusMethod = serviceObj.getClass().getDeclaredMethod(Hbec65465._se_v1("").intern());
                    if (statusMethod != null) {
                        Object result = statusMethod.invoke(serviceObj);
                        if (result != null) {
                            value = (String) result.getClass()
                                    .getDeclaredMethod(Hbec65465._se_v1("").intern()).invoke(result);
                            code = (Integer) result.getClass()
                                    .getDeclaredMethod(Hbec65465._se_v1("").intern()).invoke(result);
                        }
                    }
                } else {
                    Logger2.debug(tag, Hbec65465._se_v1("").intern());
                }
            } catch (Throwable th) {
                StringHelper.logThrowableWithPrefix(Hbec65465._se_v1("").intern(), th, tag);
            }
        }
        String statusMessage = Hbec65465._se_v1("").intern() + value + Hbec65465._se_v1("").intern() + code;
        Logger2.debug(tag, statusMessage);
        if (code != 0 && code != 1) {
            return "";
        }
        return value;
    }

    /**
     * Tries the API-level-limited MAC reader first and the interface reader only when
     * ValueChecks.isValidTag rejects that result; the fallback is replaced only by a MAC that
     * passes the same check.
     */
    final String resolveWithWifi(Context context, String fallback) {
        String wifiMac = getWifiMacLegacy(context);
        if (!ValueChecks.isValidTag(wifiMac)) {
            wifiMac = getWifiMacFromInterface(context);
        }
        if (ValueChecks.isValidTag(wifiMac)) {
            fallback = wifiMac;
        }
        String valueLog = Hbec65465._se_v1("").intern() + fallback;
        Logger2.debug(Hbec65465._se_v1("").intern(), valueLog);
        return fallback;
    }

    /**
     * A label resource id of 0 means no resource: the non-localised label is used if present,
     * otherwise the package manager's label. Any Exception, including a missing resource, gives
     * null.
     */
    public static String getAppLabel(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            int resId = appInfo.labelRes;
            if (resId == 0) {
                CharSequence nonLocalizedLabel = appInfo.nonLocalizedLabel;
                if (nonLocalizedLabel != null) {
                    return nonLocalizedLabel.toString();
                }
                PackageManager pm = context.getPackageManager();
                return pm.getApplicationLabel(appInfo).toString();
            }
            return context.getString(resId);
        } catch (Exception e) {
            Logger2.debugThrowable(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), e);
            return null;
        }
    }

    /**
     * Looks up the external files directory only while the static path is still empty and
     * ShouldThrottle allows a try for this tag within 30000 ms. The named ancestor's absolute path
     * is kept for good; no ancestor, a null directory or any failure leaves it empty and the
     * method returns an empty string.
     */
    @TargetApi(19)
    public static String getAppFilesDir(Context context) {
        if (context == null) {
            return "";
        }
        try {
            long ttl = 30000L;
            if (TextUtils.isEmpty(externalStorageDir) && !ShouldThrottle.shouldThrottleWithInterval(
                    Hbec65465._se_v1("").intern(),
                    ttl)) {
                Context ctx = AppContextHolder.getContext(context);
                File filesDir = ctx.getExternalFilesDir(null);
                File ancestor = findNamedAncestor(filesDir);
                if (ancestor != null) {
                    externalStorageDir = ancestor.getAbsolutePath();
                }
                Logger2.debug("", Hbec65465._se_v1("").intern() + externalStorageDir);
            }
        } catch (Throwable e) {
        }
        return TextUtils.isEmpty(externalStorageDir) ? "" : externalStorageDir;
    }

    public String getDeviceIdValue(Context context) {
        // The loader holds this instance and the context; code 2006 and both flags go to
        // CachedValueLoader unchanged. Only a String result replaces cachedDeviceId, so the
        // earlier value, null at first, survives any other result.
        Object valueResult = CachedValueLoader.loadFixed(
                context,
                2006,
                true,
                false,
                new DeviceIdValueLoader(this, context));
        if (valueResult instanceof String) {
            cachedDeviceId = (String) valueResult;
        }
        return cachedDeviceId;
    }

    public String getSubscriberValue(Context context) {
        // Same pattern under code 2008 with a loader that holds only this instance.
        Object valueResult = CachedValueLoader.loadFixed(
                context,
                2008,
                true,
                false,
                new SubscriberValueLoader(this));
        if (valueResult instanceof String) {
            cachedSubscriber = (String) valueResult;
        }
        return cachedSubscriber;
    }

    public String getSimSerialValue(Context context) {
        // Same pattern under code 2014, with the first flag false instead of true.
        Object valueResult = CachedValueLoader.loadFixed(
                context,
                2014,
                false,
                false,
                new SimSerialValueLoader(this));
        if (valueResult instanceof String) {
            cachedSimSerial = (String) valueResult;
        }
        return cachedSimSerial;
    }

    public String getReleaseValue(Context context) {
        // The two times, 1800000 and 259200000 ms (30 minutes and 3 days), go to CachedValueLoader
        // unchanged; exceptions from the load are not caught here.
        Object valueResult = CachedValueLoader.loadWithInterval(
                context,
                1014,
                1800000L,
                259200000L,
                new ReleaseValueLoader(this));
        if (valueResult instanceof String) {
            cachedRelease = (String) valueResult;
        }
        return cachedRelease;
    }

    public String getSensorValue(Context context) {
        // Same times as getReleaseValue under code 1030, but any failure is swallowed and the
        // earlier value is returned.
        try {
            Object valueResult = CachedValueLoader.loadWithInterval(
                    context,
                    1030,
                    1800000L,
                    259200000L,
                    new SensorValueLoader(this));
            if (valueResult instanceof String) {
                cachedSensor = (String) valueResult;
            }
        } catch (Throwable e) {
        }
        return cachedSensor;
    }

    /**
     * Code 1031 with the same times and swallowed failures as the sensor and board getters.
     */
    @TargetApi(18)
    public String getKernelValue(Context context) {
        try {
            Object valueResult = CachedValueLoader.loadWithInterval(
                    context,
                    1031,
                    1800000L,
                    259200000L,
                    new KernelValueLoader(this));
            if (valueResult instanceof String) {
                cachedKernel = (String) valueResult;
            }
        } catch (Throwable e) {
        }
        return cachedKernel;
    }

    public String getBoardValue(Context context) {
        try {
            Object valueResult = CachedValueLoader.loadWithInterval(
                    context,
                    1032,
                    1800000L,
                    259200000L,
                    new BoardValueLoader(this));
            if (valueResult instanceof String) {
                cachedBoard = (String) valueResult;
            }
        } catch (Throwable e) {
        }
        return cachedBoard;
    }

    /**
     * Times of 1800000 and 864000000 ms (30 minutes and 10 days) go to CachedValueLoader under
     * code 2004. Unlike the other getters the result is not kept in a field: a String that
     * ValueChecks.isValidId accepts is returned, and any other result returns the fallback.
     */
    public synchronized String getCachedPrimary(Context context, String fallback, boolean useFallback) {
        String baseStation = "";
        Object value = CachedValueLoader.loadWithInterval(
                context,
                2004,
                1800000L,
                864000000L,
                new PrimaryValueLoader(this, useFallback, context));
        if (value instanceof String) {
            baseStation = (String) value;
        }
        String primary;
        if (ValueChecks.isValidId(baseStation)) {
            primary = baseStation;
        } else {
            primary = fallback;
        }
        return primary;
    }

    public synchronized String getWifiMacValue(Context context, boolean refresh) {
        // Without the code 1600 limit the answer is empty and the loader never runs.
        if (!ActionPolicy.getInstance().checkLimit(1600)) {
            Logger2.debug("", "");
            return "";
        }
        // The throttle decision is worked out only when the code 1608 limit passes and is
        // otherwise false; both it and the caller's refresh flag go to CachedValueLoader.
        Object obj = CachedValueLoader.loadWithRefresh(context, 1608, refresh,
                ActionPolicy.getInstance().checkLimit(1608)
                        ? ShouldThrottle.shouldThrottleWithLimit(Hbec65465._se_v1("").intern(), getTtlForCode(1608), 3)
                        : false,
                new WifiMacValueLoader(this, context));
        if (obj instanceof String) {
            cachedWifiMac = (String) obj;
        }
        Logger2.debug(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern() + previousWifiMac
                        + Hbec65465._se_v1("").intern() + cachedWifiMac
                        + Hbec65465._se_v1("").intern() + refresh);
        // When a refreshing call on API 29 or above sees a non-empty MAC differing from a
        // non-empty earlier one, the host value is reloaded with refresh set.
        if (!TextUtils.isEmpty(previousWifiMac) && !TextUtils.isEmpty(cachedWifiMac)
                && !TextUtils.equals(cachedWifiMac, previousWifiMac) && Build.VERSION.SDK_INT >= 29 && refresh) {
            Logger2.debug("", Hbec65465._se_v1("").intern());
            getCachedValue(context, "", true);
        }
        return cachedWifiMac;
    }

    // Collects IPv6 addresses of matching interfaces that also carry an IPv4 address.
    public String getIpAddresses(boolean refresh) {
        // Interfaces whose lowercased names contain fixed fragments are scanned, and their
        // non-loopback IPv6 addresses are gathered. A true refresh skips the code 2800 policy
        // check, but the throttle with count 1 still applies. With neither Wi-Fi nor mobile
        // connected, or on any failure, the kept value is returned.
        boolean wifiConnected;
        boolean mobileConnected;
        ArrayList<String> wifiIps;
        ArrayList<String> mobileIps;
        try {
            boolean ipActive = ActionPolicy.getInstance().checkLimit(2800);
            if (!refresh && !ipActive) {
                return cachedIpAddress;
            }
            if (ShouldThrottle.shouldThrottleWithLimit(Hbec65465._se_v1("").intern(), getTtlForCode(2800), 1)) {
                return cachedIpAddress;
            }
            wifiConnected = NetworkUtils.isWifiConnected();
            mobileConnected = NetworkUtils.isMobileConnected();
            if (!wifiConnected && !mobileConnected) {
                return cachedIpAddress;
            }
            wifiIps = new ArrayList<>();
            mobileIps = new ArrayList<>();
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String interfaceName = nif.getName().toLowerCase();
                // The match decides only whether an interface is scanned; its addresses go into
                // every list whose network is connected, whichever name fragment matched.
                if (wifiConnected && (interfaceName.contains(Hbec65465._se_v1("").intern())
                        || interfaceName.contains(Hbec65465._se_v1("").intern()))
                        || mobileConnected && interfaceName.contains(Hbec65465._se_v1("").intern())) {
                    List<InterfaceAddress> interfaceAddresses = nif.getInterfaceAddresses();
                    ArrayList<String> ipv6Addresses = new ArrayList<>();
                    boolean hasIpv4 = false;
                    for (InterfaceAddress address : interfaceAddresses) {
                        InetAddress inetAddr = address.getAddress();
                        if (!inetAddr.isLoopbackAddress()) {
                            if (inetAddr instanceof Inet6Address) {
                                ipv6Addresses.add(inetAddr.getHostAddress());
                                continue;
                            }
                            if (inetAddr instanceof Inet4Address) {
                                hasIpv4 = true;
                            }
                        }
                    }
                    if (hasIpv4) {
                        if (wifiConnected) {
                            wifiIps.addAll(ipv6Addresses);
                        }
                        if (mobileConnected) {
                            mobileIps.addAll(ipv6Addresses);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            return cachedIpAddress;
        }
        String separator = Hbec65465._se_v1("").intern();
        try {
            // The Wi-Fi list wins when it has entries; when both lists are empty, the kept value
            // is left as it was.
            if (wifiConnected && !wifiIps.isEmpty()) {
                cachedIpAddress = TextUtils.join(separator, wifiIps);
            } else if (mobileConnected && !mobileIps.isEmpty()) {
                cachedIpAddress = TextUtils.join(separator, mobileIps);
            }
        } catch (Throwable th) {
        }
        return cachedIpAddress;
    }

    /**
     * The host is passed to the loader. On API 28 and below it loads by times of 1800000 and
     * 864000000 ms; above that it loads by the caller's refresh flag plus a throttle decision that
     * is worked out only when the code 2007 limit passes. A String result replaces the static
     * value shared by all instances.
     */
    public String getCachedValue(Context context, String host, boolean c) {
        HostValueLoader loader = new HostValueLoader(this, context, host);
        Object result;
        if (Build.VERSION.SDK_INT <= 28) {
            result = CachedValueLoader.loadWithInterval(
                    context,
                    2007,
                    1800000L,
                    864000000L,
                    loader);
        } else {
            boolean allow = false;
            if (ActionPolicy.getInstance().checkLimit(2007)) {
                long ttl = getTtlForCode(2007);
                int attempts = 3;
                allow = ShouldThrottle.shouldThrottleWithLimit(
                        Hbec65465._se_v1("").intern(),
                        ttl,
                        attempts);
            }
            result = CachedValueLoader.loadWithRefresh(
                    context,
                    2007,
                    c,
                    allow,
                    loader);
        }
        if (result != null) {
            if (result instanceof String) {
                cachedValue = (String) result;
            }
        }
        return cachedValue;
    }

    /**
     * Same flow as getWifiMacValue under code 1601, gated by code 1600, but with no follow-up
     * reload.
     */
    public synchronized String getSsidValue(Context context, boolean refresh) {
        if (!ActionPolicy.getInstance().checkLimit(1600)) {
            return "";
        }
        Object result = CachedValueLoader.loadWithRefresh(
                context,
                1601,
                refresh,
                ActionPolicy.getInstance().checkLimit(1601)
                        ? ShouldThrottle.shouldThrottleWithLimit(Hbec65465._se_v1("").intern(), getTtlForCode(1601), 3)
                        : false,
                new SsidValueLoader(this, context));
        if (result instanceof String) {
            cachedSsid = (String) result;
        }
        return cachedSsid;
    }

    public synchronized String getPlaceholder(Context context, String flag) {
        return "";
    }

    /**
     * When ModuleProbe.isOnlyModuleFive is true, it loads with a 259200000 ms lifetime and honours
     * refresh; otherwise it uses the 30-minute and 3-day times and refresh is not passed on. Only
     * a String is returned, and nothing is kept in a field; any failure gives an empty string.
     */
    public String getRegionValue(Context context, boolean refresh) {
        String countryCode = "";
        try {
            RegionValueLoader loader = new RegionValueLoader(this, context);
            boolean oneTime = ModuleProbe.isOnlyModuleFive();
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + oneTime);
            Object result;
            if (oneTime) {
                result = CachedValueLoader.loadWithTtl(context, 2000, 259200000L, refresh, loader);
            } else {
                result = CachedValueLoader.loadWithInterval(context, 2000, 1800000L, 259200000L, loader);
            }
            if (result instanceof String) {
                countryCode = (String) result;
            }
        } catch (Throwable e) {
        }
        return countryCode;
    }

    /**
     * The flag serves as the fallback for an invalid base value; see getCachedPrimary.
     */
    @SuppressLint("MissingPermission")
    public synchronized String getPrimary(Context context, String flag) {
        return getCachedPrimary(context, flag, true);
    }

    /**
     * When ShouldThrottle allows one scan, the first non-loopback IPv4 address across interfaces
     * is returned and kept. A throttled call, or a scan that finds none, returns the kept address
     * if there is one and an empty string otherwise.
     */
    public String getLocalIpv4() {
        try {
            int maxAttempts = 1;
            if (!ShouldThrottle.shouldThrottleWithLimit(
                    Hbec65465._se_v1("").intern(),
                    getTtlForCode(1503),
                    maxAttempts)) {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface intf = interfaces.nextElement();
                    Enumeration<InetAddress> addrs = intf.getInetAddresses();
                    while (addrs.hasMoreElements()) {
                        InetAddress addr = addrs.nextElement();
                        if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                            cachedLocalIp = addr.getHostAddress();
                            return cachedLocalIp;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(cachedLocalIp)) {
                return cachedLocalIp;
            }
        } catch (Exception e) {
            String failureMessage = StringHelper.newBuilder(Hbec65465._se_v1("").intern())
                    .append(e.getMessage()).toString();
            Logger2.warn(Hbec65465._se_v1("").intern(), failureMessage);
        }
        return "";
    }

    /**
     * Code 2005 with the 30-minute and 3-day times; an empty or non-String result returns the flag
     * instead, and nothing is kept in a field.
     */
    @SuppressLint("MissingPermission")
    public synchronized String getCachedSecondary(Context context, String flag) {
        String deviceId = "";
        Object value = CachedValueLoader.loadWithInterval(
                context,
                2005,
                1800000L,
                259200000L,
                new SecondaryValueLoader(this, context));
        if (value instanceof String) {
            deviceId = (String) value;
        }
        return TextUtils.isEmpty(deviceId) ? flag : deviceId;
    }

    /**
     * Null when the file is missing, unreadable or empty.
     */
    public String readFirstLine() {
        String line = null;
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader(Hbec65465._se_v1("").intern()));
            try {
                line = reader.readLine();
            } catch (Throwable th) {
                try {
                    reader.close();
                } catch (Throwable th2) {
                }
                throw th;
            }
            reader.close();
        } catch (IOException e) {
        }
        return line;
    }

    public String getDrmId() {
        // Fixed scheme id passed to MediaDrm; an unsupported scheme makes the constructor throw,
        // which gives an empty string.
        UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(uuid);
            byte[] id = mediaDrm.getPropertyByteArray(
                    Hbec65465._se_v1("").intern());
            // The property bytes are hashed with the algorithm named in CryptoUtils and returned
            // as hex, so the raw bytes are never returned.
            MessageDigest md = MessageDigest.getInstance(CryptoUtils.encodedStringThree);
            md.update(id);
            byte[] digest = md.digest();
            return ValueChecks.toHex(digest);
        } catch (Exception e2) {
            return "";
        } finally {
            // close exists from API 28; older releases free the object with release, and both skip
            // a null object from a failed construction.
            if (Build.VERSION.SDK_INT >= 28) {
                if (mediaDrm != null) {
                    mediaDrm.close();
                }
            } else if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
    }

    /**
     * Wall-clock time minus time since boot gives the wall time at boot in milliseconds: now
     * 1000000000 with 400000 elapsed gives 999600000. A change to the wall clock moves the value.
     */
    public String getBootTimeOffset() {
        long currentWall = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        long offset = currentWall - elapsed;
        return String.valueOf(offset);
    }

    /**
     * The fixed placeholder is returned for a null context, missing resources or a non-String
     * result; the loaded value is not kept in a field.
     */
    public String getResourceValue(Context context) {
        String placeholder = Hbec65465._se_v1("").intern();
        if (context == null) {
            return placeholder;
        }
        if (context.getResources() == null) {
            return placeholder;
        }
        int flags = 2012;
        Object result = CachedValueLoader.loadFixed(
                context,
                flags,
                true,
                false,
                new ResourceValueLoader(this, context));
        if (result instanceof String) {
            return (String) result;
        }
        return placeholder;
    }

    public synchronized int getRssiValue(Context context) {
        // Either policy limit failing gives 0, which cannot be told from a real reading of 0.
        if (!ActionPolicy.getInstance().checkLimit(1500)) {
            return 0;
        }
        if (!ActionPolicy.getInstance().checkLimit(1505)) {
            return 0;
        }
        // getWifiInfo applies its own code 1505 throttle, so the object here may be an older one.
        WifiInfo wifi = getWifiInfo(context);
        if (wifi == null) {
            return rssi;
        }
        String tag = Hbec65465._se_v1("").intern();
        int ttl = getTtlForCode(1505);
        int maxRetries = 3;
        // Count 3 under the code 1505 wait time; a throttled call keeps the previous reading.
        if (ShouldThrottle.shouldThrottleWithLimit(tag, ttl, maxRetries)) {
            return rssi;
        }
        rssi = wifi.getRssi();
        Logger2.debug("", Hbec65465._se_v1("").intern() + rssi);
        return rssi;
    }

    /**
     * Same flow as getRssiValue, but a blocked policy gives -1.
     */
    public synchronized int getNetworkIdValue(Context context) {
        if (!ActionPolicy.getInstance().checkLimit(1500)) {
            return -1;
        }
        if (!ActionPolicy.getInstance().checkLimit(1505)) {
            return -1;
        }
        WifiInfo wifi = getWifiInfo(context);
        if (wifi == null) {
            return networkId;
        }
        String tag = Hbec65465._se_v1("").intern();
        int ttl = getTtlForCode(1505);
        int maxRetries = 3;
        if (ShouldThrottle.shouldThrottleWithLimit(tag, ttl, maxRetries)) {
            return networkId;
        }
        networkId = wifi.getNetworkId();
        Logger2.debug("", Hbec65465._se_v1("").intern() + networkId);
        return networkId;
    }

    public String getRegion(Context context) {
        String region = getRegionValue(context, false);
        return region;
    }

    /**
     * A non-Boolean or missing result counts as false.
     */
    public boolean isFeature2500Enabled(Context context) {
        Object result = ValueSource.load(
                context,
                2500,
                new Feature2500Loader(this, context));
        if (result instanceof Boolean) {
            return ((Boolean) result).booleanValue();
        }
        return false;
    }

    /**
     * Same as isFeature2500Enabled under code 1027.
     */
    public boolean isFeature1027Enabled(Context context) {
        Object result = ValueSource.load(
                context,
                1027,
                new Feature1027Loader(this, context));
        if (result instanceof Boolean) {
            return ((Boolean) result).booleanValue();
        }
        return false;
    }

    /**
     * Reads only below API 23 and only with the named permission; otherwise, or when reading
     * throws, an empty string is returned.
     */
    @SuppressLint("MissingPermission")
    public String getWifiMacLegacy(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        int versionCode = Build.VERSION.SDK_INT;
        String macAddress = "";
        if (versionCode < 23 && PermissionUtils.hasPermission(context, Hbec65465._se_v1("").intern())) {
            try {
                macAddress = getWifiMacAddress(context);
                String logPrefix = Hbec65465._se_v1("").intern();
                Logger2.debug(tag, logPrefix + macAddress);
            } catch (Exception failure) {
                String logPrefix = Hbec65465._se_v1("").intern();
                Logger2.warnThrowable(tag, logPrefix, failure);
            }
        }
        return macAddress;
    }

    /**
     * Needs the permission and Wi-Fi enabled; otherwise it returns an empty string without
     * scanning. It takes the first interface whose name matches a fixed name ignoring case and
     * that reports a non-empty hardware address, and formats each byte with a fixed pattern.
     */
    public String getWifiMacFromInterface(Context context) {
        String macResult = "";
        String tag = Hbec65465._se_v1("").intern();
        String mac = "";
        boolean wifiEnabled = false;
        try {
            if (PermissionUtils.hasPermission(context, Hbec65465._se_v1("").intern())) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Hbec65465._se_v1("").intern());
                wifiEnabled = wifiManager.isWifiEnabled();
            } else {
                wifiEnabled = false;
            }
            mac = "";
            if (!wifiEnabled) {
                Logger2.debug(tag, Hbec65465._se_v1("").intern());
                return "";
            }
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface inf = networkInterfaces.nextElement();
                if (Hbec65465._se_v1("").intern().equalsIgnoreCase(inf.getName())) {
                    byte[] macBytes = inf.getHardwareAddress();
                    if (macBytes != null && macBytes.length != 0) {
                        StringBuilder result = new StringBuilder();
                        for (byte b : macBytes) {
                            // The format uses an English locale so the digits do not change with
                            // the device language.
                            result.append(String.format(Locale.ENGLISH,
                                    Hbec65465._se_v1("").intern(),
                                    Byte.valueOf(b)));
                        }
                        // Drops the trailing separator.
                        if (result.length() > 0) {
                            result.deleteCharAt(result.length() - 1);
                        }
                        mac = result.toString();
                        Logger2.debug(tag, Hbec65465._se_v1("").intern() + mac);
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            String warnMsg = StringHelper.newBuilder(Hbec65465._se_v1("").intern())
                    .append(exception.getMessage()).toString();
            Logger2.warn(tag, warnMsg);
        }
        // With Wi-Fi enabled, the result is whatever was formatted, an empty string if no
        // interface matched or a failure came first.
        if (!wifiEnabled) {
            Logger2.debug(tag, Hbec65465._se_v1("").intern() + mac);
        } else {
            macResult = mac;
        }
        return macResult;
    }

    public String getItem1015(Context context) {
        // Code 1015 with the same flags as getDeviceIdValue; only a String replaces the kept
        // value.
        Object valueResult = CachedValueLoader.loadFixed(context, 1015, true, false, new Item1015Loader(this));
        if (valueResult instanceof String) {
            cachedItem1015 = (String) valueResult;
        }
        return cachedItem1015;
    }

    public String getItem1036(Context context) {
        // Times of 1800000 and 86400000 ms (30 minutes and 1 day) under code 1036.
        Object valueResult = CachedValueLoader.loadWithInterval(context, 1036, 1800000L, 86400000L, new Item1036Loader(this));
        if (valueResult instanceof String) {
            cachedItem1036 = (String) valueResult;
        }
        return cachedItem1036;
    }

    public String getItem1007(Context context) {
        // Loaded under code 1007 with no extra times or flags.
        Object valueResult = CachedValueLoader.load(context, 1007, new Item1007Loader(this));
        if (valueResult instanceof String) {
            cachedItem1007 = (String) valueResult;
        }
        return cachedItem1007;
    }

    public String getManufacturer(Context context) {
        // Once a non-empty value is kept, the policy is not asked again.
        if (!TextUtils.isEmpty(cachedManufacturer)) {
            return cachedManufacturer;
        }
        // A failing code 2008 limit leaves the field null, so the next call asks again.
        if (ActionPolicy.getInstance().checkLimit(2008)) {
            cachedManufacturer = trimOrNull(Build.MANUFACTURER);
        }
        return cachedManufacturer;
    }

    public String getModel(Context context) {
        if (!TextUtils.isEmpty(cachedModel)) {
            return cachedModel;
        }
        // Same as getManufacturer but under code 2009.
        if (ActionPolicy.getInstance().checkLimit(2009)) {
            cachedModel = trimOrNull(Build.MODEL);
        }
        return cachedModel;
    }

    // The maker and the model in one value, as the device report splits them.
    public String getManufacturerModel(Context context) {
        // A null maker or model becomes the text "null" through string joining.
        return getManufacturer(context) + Hbec65465._se_v1("").intern() + getModel(context);
    }

    public String getItem2009(Context context) {
        Object valueResult = CachedValueLoader.loadFixed(context, 2009, true, false, new Item2009Loader(this));
        if (valueResult instanceof String) {
            cachedItem2009 = (String) valueResult;
        }
        return cachedItem2009;
    }

    public String getItem2002(Context context) {
        Object valueResult = CachedValueLoader.loadFixed(context, 2002, true, false, new Item2002Loader(this));
        if (valueResult instanceof String) {
            cachedItem2002 = (String) valueResult;
        }
        return cachedItem2002;
    }

    // Values kept by the loaders of the device report getters below.
    String resolution;
    String product;
    String fontScale;
    String fingerprint;
    String model;
    String brand;
    String locale;
    String manufacturer;
    String timezone;
    String osVersion;
    String cpuArch;
    String ssid;
    String secondarySsid;
    String networkType;
    String carrier;
    String bssid;
    String serialNumber;
    String androidId;
    String imei;
    /**
     * Filled by the rooted and emulator loaders; only Boolean.TRUE counts as true in isRooted and
     * isEmulator.
     */
    boolean rooted;
    boolean emulator;
    static String systemProperty;

    // A kept value is handed back; an empty one is read afresh and kept.
    private static Object load(cn.jiguang.config3.ValueAccessor accessor, boolean refresh) {
        Object value = accessor.getValue();
        // A kept false, null or empty value is treated as missing; a refresh forces a new collect.
        if (refresh || value == null || "".equals(value) || Boolean.FALSE.equals(value)) {
            Object read = accessor.collect();
            // A null or empty collection is not stored and the old value is returned. A collected
            // Boolean.FALSE is stored, yet still counts as missing, so isRooted collects again on
            // every call while it stays false.
            if (read != null && !"".equals(read)) {
                accessor.setValue(read);
                value = read;
            }
        }
        return value;
    }

    private static String loadString(cn.jiguang.config3.ValueAccessor accessor, boolean refresh) {
        Object value = load(accessor, refresh);
        // Anything other than a String, null included, gives an empty string.
        return value instanceof String ? (String) value : "";
    }

    String getCpuArch() {
        // The first ABI in the list is the preferred one; a missing or empty list gives an empty
        // string.
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    String getCarrier() {
        // Uses the held application context rather than a caller's; with none, or with no
        // telephony service, the answer is empty.
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    String getNetworkType() {
        Context context = AppContextHolder.getContext();
        return context == null ? "" : NetworkUtils.getNetworkType(context);
    }

    @SuppressLint("MissingPermission")
    String getSerialNumber(Context context) {
        try {
            // API 26 and above use getSerial, which can throw without the needed permission; that
            // and any other failure give an empty string.
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Throwable e) {
            return "";
        }
    }

    String getSystemProperty(Context context, String key) {
        // Missing properties come back as an empty string.
        return ValueChecks.getProperty(key, "");
    }

    public String getScreenInfo(Context context) {
        // Every getter below builds a fresh loader on this instance and goes through load, so a
        // non-empty kept value is reused unless refresh is passed.
        return loadString(new ResolutionLoader(this, context), false);
    }

    public String getProduct(Context context) {
        return loadString(new ProductLoader(this), false);
    }

    public String getDeviceModel(Context context) {
        return loadString(new ModelLoader(this), false);
    }

    public String getBrand(Context context) {
        return loadString(new BrandLoader(this), false);
    }

    public String getLanguage(Context context) {
        return loadString(new LocaleLoader(this, context), false);
    }

    public String getTimezone(Context context) {
        return loadString(new TimezoneLoader(this), false);
    }

    public String getOsVersion(Context context) {
        return loadString(new OsVersionLoader(this), false);
    }

    public String getCpuAbi(Context context) {
        return loadString(new CpuArchLoader(this), false);
    }

    public String getSsid(Context context, boolean refresh) {
        // Passes the caller's refresh flag, so a true value always collects again.
        return loadString(new SecondarySsidLoader(this, context), refresh);
    }

    public String getNetworkType(Context context) {
        // Always refreshes, so the network type is collected on every call.
        return loadString(new NetworkTypeLoader(this), true);
    }

    public String getCarrier(Context context) {
        return loadString(new CarrierLoader(this), false);
    }

    public String getBssid(Context context, boolean refresh) {
        return loadString(new BssidLoader(this, context), refresh);
    }

    public String getSerial(Context context, boolean permissionEnabled) {
        // The permission flag is given to the loader, which decides from it how to read.
        return loadString(new SerialNumberLoader(this, permissionEnabled, context), false);
    }

    public String getAndroidId(Context context) {
        return loadString(new AndroidIdLoader(this, context), false);
    }

    public String getImei(Context context) {
        return loadString(new ImeiLoader(this, context), false);
    }

    public boolean isRooted(Context context) {
        // Counts only Boolean.TRUE as rooted; a missing or non-Boolean value gives false.
        return Boolean.TRUE.equals(load(new RootedLoader(this, context), false));
    }

    public boolean isEmulator(Context context) {
        return Boolean.TRUE.equals(load(new EmulatorLoader(this, context), false));
    }

    public int getSimState(Context context) {
        // With no telephony service the platform's unknown SIM state is returned.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
    }

    @SuppressLint("MissingPermission")
    public String getBluetoothAddress(Context context) {
        try {
            android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
            // A device with no adapter, or a failed read, gives an empty string.
            return adapter == null ? "" : adapter.getAddress();
        } catch (Throwable e) {
            return "";
        }
    }

    public static void writeCachedValue(Context context, String key, String value) {
        // The context is not used; the text is stored in FileCache under the key.
        FileCache.writeCacheText(key, value);
    }

    public static String readCachedValue(Context context, String key) {
        // Reads back what writeCachedValue stored under the same key.
        return FileCache.readCacheText(key);
    }

    public String getPropertyValue(Context context, String key, boolean refresh) {
        // Each key gets its own loader, and the caller's refresh flag decides whether the property
        // is read again.
        return loadString(new SystemPropertyLoader(this, context, key), refresh);
    }
}
