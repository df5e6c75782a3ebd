/*
 * Finds the per-vendor push platforms the device supports, keeps them in thirdPlatforms, and
 * passes lifecycle calls (register, stop, resume, clear notifications) on to each of them. It
 * loads them from a table that maps class names to rom-type codes. Each public method that touches
 * the platforms calls init2 first; init2 loads the table only after an auth check passes and
 * retries on later calls until it does. Tokens and rom types go out through JCoreHelper service
 * actions and ThirdPushManager. handleAction maps incoming action strings onto these methods, and
 * handleIntent holds pendingActions back until the first start signal. Rom-type detection matches
 * the manufacturer name and runs reflective probes, with the results cached per instance in
 * romTypes and the Boolean fields.
 */
package cn.jpush.android.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.api.JCoreManager;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JThirdPlatFormInterface;
import cn.jpush.android.asus.AsusPushPlatform;
import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.config.PushSdkConfig;
import cn.jpush.android.data.JPushConfig;
import cn.jpush.android.data.JPushConfigEx;
import cn.jpush.android.helper.IntentHelper;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.local.ActionHelper;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.notification.NotificationChannels;
import cn.jpush.android.notification.PushNotificationHelper;
import cn.jpush.android.validate.PushUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached through getInstance. init2 is the only synchronized method, so the lazily filled caches
 * and the static maps are read and written without any lock held.
 */
public class ThirdPushManager2 {
    /**
     * Maps a platform class name to the rom-type code that loadPlatforms uses. Type 6 is the only
     * value that gets the plugin class-loader lookup.
     */
    private static Map<String, Byte> romTypeByClass;
    /**
     * Actions and their extras held until the first start signal reaches handleIntent, which then
     * runs each entry in the background and empties the map.
     */
    static Map<String, Bundle> pendingActions;
    /**
     * Key under which reportBundle stores a fixed marker string before it sends the bundle to the
     * service.
     */
    private static String bundleKey;
    /**
     * Time in milliseconds of the last register call for each platform object, shared by all
     * instances. registerPlatform uses it to drop calls that repeat too quickly.
     */
    private static Map<JThirdPlatFormInterface, Long> registerTimes;
    private static final Object lock;
    /**
     * Lazy result of detectSpecialRom. Null means it has not been computed yet.
     */
    private Boolean cachedSpecialRom;
    /**
     * Minimum gap between two register calls on the same platform, 50 ms as set in the
     * constructor.
     */
    private long registerIntervalMs;
    /**
     * Lazy result of queryServiceEnabled. Once it is false it stays false for this instance.
     */
    private Boolean cachedServiceFlag;
    /**
     * Rom-type codes for this device, computed by computeRomTypes, grown by addRomType or replaced
     * by restoreRomTypes. A null or empty array is recomputed on the next read.
     */
    private byte[] romTypes;
    /**
     * Becomes true only after loadPlatforms succeeds, so a failed auth check makes init2 try again
     * on its next call.
     */
    boolean inited;
    /**
     * Makes sure the start branch of handleIntent, including the drain of pendingActions, runs at
     * most once per instance.
     */
    private boolean started;
    /**
     * Platforms that were instantiated, initialised and reported support. Entries are added only
     * on the successful path of loadPlatforms.
     */
    private List<JThirdPlatFormInterface> thirdPlatforms;
    /**
     * Lazy result of queryMainSdkFlag, used by detectRomType.
     */
    private Boolean cachedReflectFlag;
    /**
     * Bundle that registerPlatform passes to each platform's register. onPushStart fills it, so a
     * register that runs before that receives null.
     */
    private Bundle config;

    static {
        // The type values registered here are 3, 1, 2, 8, 4, 5, 7 and 16, plus 6. The type-6 entry
        // is keyed by a class reference rather than a string.
        bundleKey = "";
        romTypeByClass = new HashMap<>();
        pendingActions = new HashMap<>();
        registerTimes = new HashMap<>();
        lock = new Object();
        ThirdPushManager2.romTypeByClass.put(Hbec65465._se_v1("")
                .intern(), (byte)3);
        ThirdPushManager2.romTypeByClass.put(Hbec65465._se_v1("")
                .intern(), (byte)1);
        ThirdPushManager2.romTypeByClass.put(Hbec65465._se_v1("")
                .intern(), (byte)2);
        ThirdPushManager2.romTypeByClass.put(Hbec65465._se_v1("")
                .intern(), (byte)8);
        ThirdPushManager2.romTypeByClass.put(Hbec65465._se_v1("")
                .intern(), (byte)4);
        ThirdPushManager2.romTypeByClass.put(Hbec65465._se_v1("")
                .intern(), (byte)5);
        ThirdPushManager2.romTypeByClass.put(Hbec65465._se_v1("")
                .intern(), (byte)7);
        ThirdPushManager2.romTypeByClass.put(Hbec65465._se_v1("")
                .intern(), (byte)16);
        // Type 6 is the one value that loadPlatforms first tries to resolve through the plugin
        // loader.
        ThirdPushManager2.romTypeByClass.put(AsusPushPlatform.class.getName(), (byte)6);
    }

    /**
     * Package-private, so instances come from SingletonHolder through getInstance. The interval
     * starts at 50 ms and the platform list starts empty.
     */
    ThirdPushManager2() {
        super();
        this.inited = false;
        this.registerIntervalMs = 50L;
        this.thirdPlatforms = new ArrayList<>();
    }

    /**
     * Reads four fields from the bundle with defaults of null, null, 0 and -1 (flag). A null
     * bundle gives a null result, and the log line still runs and prints "null".
     */
    ActionInfo parseMessage(final Bundle bundle) {
        ActionInfo actionInfo = null;
        if (bundle != null) {
            actionInfo = new ActionInfo();
            actionInfo.value = bundle.getString(Hbec65465._se_v1("")
                    .intern());
            actionInfo.key = bundle.getString(Hbec65465._se_v1("")
                    .intern());
            actionInfo.index = bundle.getInt(Hbec65465._se_v1("")
                    .intern(), 0);
            actionInfo.flag = bundle.getByte(
                    Hbec65465._se_v1("")
                    .intern(),
                    (byte)(-1));
        }
        Logger.d(Hbec65465._se_v1("")
                .intern(),
                Hbec65465._se_v1("")
                .intern() + actionInfo);
        return actionInfo;
    }

    /**
     * Returns the instance held by SingletonHolder, so every caller shares the same caches and
     * platform list.
     */
    public static ThirdPushManager2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Reflectively calls a one-String-argument static method on a fixed class and returns its
     * String result. Any failure, including a missing class or method or a wrong return type, is
     * logged and turns into "". A method that returns null passes null through.
     */
    public static String reflectInvokeString(final String arg) {
        final String s = Hbec65465._se_v1("")
                .intern();
        try {
            Class<?> clazz = Class.forName(Hbec65465._se_v1("").intern());
            // The receiver passed to invoke is ignored for a static method, so passing the Class
            // object works.
            String invoke = (String) clazz.getDeclaredMethod(Hbec65465._se_v1("").intern(), String.class)
                    .invoke(clazz, arg);
            Logger.d(s,
                    Hbec65465._se_v1("")
                    .intern() + arg + Hbec65465._se_v1("")
                    .intern() + invoke);
            return invoke;
        }
        catch (Throwable t) {
            Logger.e(s,
                    StringHelper.buildMessage(
                            Hbec65465._se_v1("")
                                    .intern(), arg, Hbec65465._se_v1("")
                            .intern())
                            .append(t.getMessage())
                            .toString());
            return "";
        }
    }

    /**
     * Logs the rom type and token, then hands them to ThirdPushManager.register. The boolean
     * travels with them unchanged. clearRegistration and sendTokenIfNeeded pass true with a null
     * token, and handleRomTypeAction passes false.
     */
    private void uploadRomToken(final Context context, final byte b, final String s,
            final boolean b2) {
        Logger.d(Hbec65465._se_v1("")
                .intern(),
                Hbec65465._se_v1("")
                .intern() + b + Hbec65465._se_v1("")
                .intern() + s);
        ThirdPushManager.getInstance()
                .register(context, b, s, b2);
    }

    /**
     * Calls register on one platform with the shared config bundle. A second call on the same
     * platform object within registerIntervalMs is dropped. Every Throwable is swallowed,
     * including one thrown by register itself.
     */
    private void registerPlatform(final Context context, final JThirdPlatFormInterface obj) {
        if (obj == null) {
            return;
        }
        try {
            String s;
            boolean b = registerTimes.containsKey(obj);
            s = Hbec65465._se_v1("")
                    .intern();
            if (b) {
                final Long n = ThirdPushManager2.registerTimes.get(obj);
                // 距上次注册未超过间隔时不重复注册
                if (Math.abs(System.currentTimeMillis() - n) <= this.registerIntervalMs) {
                    Logger.d(s, Hbec65465._se_v1("").intern() + this.registerIntervalMs + Hbec65465._se_v1("").intern());
                    return;
                }
                Logger.d(s, Hbec65465._se_v1("").intern() + this.registerIntervalMs + Hbec65465._se_v1("").intern() + obj);
                // The timestamp is written only after register returns, so a register that throws
                // leaves no timestamp and the next call is not throttled.
                obj.register(context, this.config);
                ThirdPushManager2.registerTimes.put(obj, System.currentTimeMillis());
            }
            else {
                // First call for this platform object: no throttle check.
                Logger.d(s, Hbec65465._se_v1("").intern() + obj);
                obj.register(context, this.config);
                ThirdPushManager2.registerTimes.put(obj, System.currentTimeMillis());
            }
        } catch (Throwable t) {}
    }

    /**
     * Puts the app key into a JPushConfigEx plus the vendor credentials that match detectRomType,
     * then starts the SDK with it. It is called by refreshRegistration with values loaded from
     * CachePrefs.
     */
    final void initPushSdk(final Context context, final String jAppKey, final String key, final String appId, final String appSecret) {
        final JPushConfigEx jPushConfigEx = new JPushConfigEx();
        jPushConfigEx.setjAppKey(jAppKey);
        // Types 2 and 7 use only the app id, and type 4 is the only type that takes the secret.
        // Types 0, 16 and any other code leave only the app key set.
        switch (this.detectRomType(context)) {
            case 1: {
                jPushConfigEx.setXmAppKey(key);
                jPushConfigEx.setXmAppId(appId);
                break;
            }
            case 2: {
                jPushConfigEx.setHwAppId(appId);
                break;
            }
            case 3: {
                jPushConfigEx.setMzAppKey(key);
                jPushConfigEx.setMzAppId(appId);
                break;
            }
            case 4: {
                jPushConfigEx.setOppoAppKey(key);
                jPushConfigEx.setOppoAppId(appId);
                jPushConfigEx.setOppoAppSecret(appSecret);
                break;
            }
            case 5: {
                jPushConfigEx.setVivoAppKey(key);
                jPushConfigEx.setVivoAppId(appId);
                break;
            }
            case 7: {
                jPushConfigEx.setHonorAppId(appId);
                break;
            }
        }
        // Runs for every rom type, including 0, so initialisation is never skipped.
        JPushInterface.init(context, jPushConfigEx);
    }

    /**
     * Sends the rom type of each loaded platform to the service as a byte array, in list order. An
     * empty list still sends an empty array. Failures are swallowed.
     */
    private void reportRomTypes(final Context context, final List<JThirdPlatFormInterface> list) {
        try {
            final Bundle bundle = new Bundle();
            final byte[] array = new byte[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                array[i] = list.get(i).getRomType(context);
            }
            bundle.putByteArray(
                    Hbec65465._se_v1("")
                            .intern(),
                    array);
            JCoreHelper.runActionWithService(context,
                    Hbec65465._se_v1("")
                            .intern(),
                    Hbec65465._se_v1("")
                            .intern(), bundle);
        }
        catch (Throwable t) {}
    }

    /**
     * True only for a RuntimeException whose message contains a fixed marker while JCore debug
     * mode is on. Callers then rethrow it on another thread so it is not lost in their catch
     * blocks.
     */
    private boolean isDebugCrash(final Throwable t) {
        return t instanceof RuntimeException && t.getMessage() != null && t.getMessage()
                .contains(Hbec65465._se_v1("")
                        .intern()) && JCoreManager.getDebugMode();
    }

    /**
     * Computes detectSpecialRom once per instance. Without locking, two first calls at the same
     * time may both compute it, which gives the same answer.
     */
    private boolean checkSpecialRom() {
        if (this.cachedSpecialRom == null) {
            this.cachedSpecialRom = this.detectSpecialRom();
        }
        return this.cachedSpecialRom;
    }

    /**
     * Gives up when the SDK is disabled or no context can be found, falling back to the
     * application context kept in JPushConstants. It runs init2 before it tags the bundle and
     * sends it to the service. A null bundle throws inside the try and is swallowed.
     */
    private void reportBundle(Context mApplicationContext, final Bundle bundle) {
        try {
            if (!PushSdkConfig.isEnabled()) {
                return;
            }
            if (mApplicationContext == null) {
                mApplicationContext = JPushConstants.mApplicationContext;
            }
            if (mApplicationContext == null) {
                Logger.e(
                        Hbec65465._se_v1("")
                                .intern(),
                        Hbec65465._se_v1("")
                                .intern());
                return;
            }
            // Loads the platforms before the service sees the bundle.
            this.init2(mApplicationContext);
            bundle.putString(ThirdPushManager2.bundleKey, Hbec65465._se_v1("")
                    .intern());
            JCoreHelper.runActionWithService(mApplicationContext,
                    Hbec65465._se_v1("")
                            .intern(),
                    Hbec65465._se_v1("")
                            .intern(), bundle);
        }
        catch (Throwable t) {}
    }

    /**
     * Puts the action on JCore's major executor as an ActionTask bound to this manager. If
     * scheduling fails, the failure is logged and the action is dropped.
     */
    private void runInBackground(final Context context, final String s, final Bundle bundle) {
        final String s2 = Hbec65465._se_v1("")
                .intern();
        try {
            JCoreHelper.majorExecutor(context, s2, new ActionTask(this, Hbec65465._se_v1("")
                    .intern(), s, bundle, context));
        }
        catch (Throwable t) {
            StringHelper.logException(t, StringHelper.startMessage(Hbec65465._se_v1("")
                    .intern()), s2);
        }
    }

    /**
     * Reads a system value through reflectInvokeString and reports true when its lower-cased form
     * contains either of two fixed markers. An empty or null value, which is also what a failed
     * lookup returns, gives false.
     */
    private boolean detectSpecialRom() {
        final String s = reflectInvokeString(Hbec65465._se_v1("").intern());
        final String s2 = Hbec65465._se_v1("").intern() + s;
        final String s3 = Hbec65465._se_v1("")
                .intern();
        Logger.kd(s3, s2);
        // TextUtils.isEmpty also treats null as empty, so toLowerCase never runs on null.
        if (!TextUtils.isEmpty(s)) {
            final String lowerCase = s.toLowerCase();
            if (lowerCase.contains(Hbec65465._se_v1("").intern()) || lowerCase.contains(Hbec65465._se_v1("").intern())) {
                Logger.kd(s3, Hbec65465._se_v1("").intern());
                return true;
            }
        }
        return false;
    }

    /**
     * Same as sendActionWithExtras with an empty extras bundle.
     */
    private void sendAction(final Context context, final String s) {
        this.sendActionWithExtras(context, s, new Bundle());
    }

    /**
     * In the main process the action is handled at once through handleAction. Otherwise it is
     * delivered as an explicit intent to the configured message receiver inside this package.
     * Without a configured receiver the action is dropped.
     */
    private void sendActionWithExtras(final Context context, final String s, final Bundle bundle) {
        final String s2 = Hbec65465._se_v1("")
                .intern();
        try {
            // handleAction touches thirdPlatforms, which this method acts on only in the main
            // process.
            if (PushUtils.isMainProcess(context)) {
                Logger.d(s2,
                        Hbec65465._se_v1("")
                                .intern() + s + Hbec65465._se_v1("")
                                .intern() + bundle);
                this.handleAction(context, s, bundle);
                return;
            }
            // An empty receiver class name means there is no target, so nothing is sent.
            final String messageReceiverClass = JPushConstants.getMessageReceiverClass(context);
            if (!TextUtils.isEmpty(messageReceiverClass)) {
                final Intent intent = new Intent(context, Class.forName(messageReceiverClass));
                intent.setAction(s);
                Bundle bundle2;
                // A null extras bundle is replaced so putExtras always gets a bundle.
                if (bundle == null) {
                    bundle2 = new Bundle();
                }
                else {
                    bundle2 = bundle;
                }
                intent.putExtras(bundle2);
                // Keeps the intent inside this app's own package.
                intent.setPackage(context.getPackageName());
                Logger.ww(s2,
                        Hbec65465._se_v1("")
                                .intern() + intent);
                IntentHelper.startIntent(context, intent);
            }
        }
        catch (Throwable t) {
            Logger.ww(s2, Hbec65465._se_v1("")
                    .intern() + s + Hbec65465._se_v1("")
                    .intern() + t);
        }
    }

    /**
     * Returns true or throws ClassNotFoundException; it never returns false. queryServiceEnabled
     * relies on its catch to turn a missing class into false.
     */
    private static boolean isClassPresent() throws ClassNotFoundException {
        Class.forName(Hbec65465._se_v1("")
                .intern());
        return true;
    }

    /**
     * Returns false without adding anything when JCore is not authenticated, so init2 retries
     * later. Otherwise it tries every table entry, keeps the supported ones, reports their rom
     * types and returns true, even when no platform is supported.
     */
    private boolean loadPlatforms(final Context context) {
        final String s = Hbec65465._se_v1("")
                .intern();
        Logger.d(s, Hbec65465._se_v1("")
                .intern());
        if (!JCoreHelper.isAuth(context)) {
            Logger.w(s, Hbec65465._se_v1("")
                    .intern());
            return false;
        }
        // HashMap iteration order is not insertion order, so thirdPlatforms, and the array sent by
        // reportRomTypes, can be in any order.
        for (final Map.Entry<String, Byte> entry : ThirdPushManager2.romTypeByClass.entrySet()) {
            try {
                Class<?> class1 = null;
                // Type-6 classes are first looked up through the plugin loader. A null result
                // falls back to the app class loader below.
                if (entry.getValue() == 6) {
                    class1 = ActionHelper.getInstance().getClassInPlugin(entry.getKey());
                }
                Class<?> forName;
                if ((forName = class1) == null) {
                    // initialize=false defers static initialisers until newInstance runs. A
                    // missing class throws and skips only this entry.
                    forName = Class.forName(entry.getKey(), false, context.getClassLoader());
                }
                if (forName == null) {
                    continue;
                }
                // Needs a public no-argument constructor. Instances that are not
                // JThirdPlatFormInterface are ignored.
                final Object instance = forName.newInstance();
                if (instance == null || !(instance instanceof JThirdPlatFormInterface)) {
                    continue;
                }
                ((JThirdPlatFormInterface)instance).init(context);
                // init runs before isSupport, so a platform can prepare its state before it is
                // asked whether it is supported. Unsupported instances are dropped.
                if (!((JThirdPlatFormInterface)instance).isSupport(context)) {
                    continue;
                }
                this.thirdPlatforms.add((JThirdPlatFormInterface)instance);
            }
            catch (Throwable t) {
                // A matching debug crash is rethrown on a background task (SDK version 238 or
                // later) or a raw thread, then logged. The loop continues with the next entry.
                if (this.isDebugCrash(t)) {
                    if (PushSdkConfig.sdkVersion >= 238) {
                        JCoreHelper.futureExecutor(context, new RethrowTask(Hbec65465._se_v1("")
                                .intern(), t));
                    }
                    else {
                        new Thread(new RethrowRunnable(t)).start();
                    }
                }
                StringHelper.logThrowable(t, StringHelper.startMessage(Hbec65465._se_v1("")
                        .intern()), s);
            }
        }
        // Default notification channels are created only on API 26 and higher, when at least one
        // vendor platform was kept.
        if (Build.VERSION.SDK_INT >= 26 && !this.thirdPlatforms.isEmpty()) {
            NotificationChannels.createDefaultChannels(context);
        }
        // Runs even when nothing was found, so the service receives an empty type array.
        this.reportRomTypes(context, this.thirdPlatforms);
        Logger.d(s, StringHelper.startMessage(Hbec65465._se_v1("")
                .intern())
                .append(this.thirdPlatforms.size())
                .append(Hbec65465._se_v1("")
                        .intern())
                .toString());
        return true;
    }

    /**
     * True when this package declares a service with the given class name. 128 is
     * PackageManager.GET_META_DATA. A NameNotFoundException, or any other failure, gives false.
     */
    private static boolean hasService(final Context context, final String name) {
        try {
            context.getPackageManager()
                    .getServiceInfo(new ComponentName(context.getPackageName(), name), 128);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    /**
     * Both null and empty count as not computed. Since computeRomTypes can return null, a device
     * with nothing detected recomputes on every call.
     */
    private byte[] getCachedRomTypes(final Context context) {
        if (this.romTypes == null || this.romTypes.length == 0) {
            this.romTypes = this.computeRomTypes(context);
        }
        return this.romTypes;
    }

    /**
     * Builds the device's type list: type 8 first when the service probe succeeds, then the
     * detected rom type when it is not 0. For example, service on and type 2 gives {8, 2}, service
     * off and type 3 gives {3}, and neither gives null.
     */
    private byte[] computeRomTypes(final Context context) {
        try {
            final byte detectRomType = this.detectRomType(context);
            if (this.isServiceEnabled(context)) {
                if (detectRomType != 0) {
                    final byte[] array = new byte[2];
                    array[0] = 8;
                    array[1] = detectRomType;
                    return array;
                }
                final byte[] array2 = new byte[1];
                array2[0] = 8;
                return array2;
            }
            else if (detectRomType != 0) {
                final byte[] array3 = new byte[1];
                array3[0] = detectRomType;
                return array3;
            }
        }
        catch (Throwable t) {
            return null;
        }
        return null;
    }

    /**
     * Caches queryMainSdkFlag per instance. A failure cached as false is not retried.
     */
    private boolean isMainSdkEnabled(final Context context) {
        if (this.cachedReflectFlag == null) {
            this.cachedReflectFlag = this.queryMainSdkFlag(context);
        }
        return this.cachedReflectFlag;
    }

    /**
     * Reflectively gets a singleton from a no-argument static getter and calls a boolean method on
     * it with the context. Any failure logs and returns false.
     */
    private boolean queryMainSdkFlag(final Context context) {
        final String s = Hbec65465._se_v1("")
                .intern();
        try {
            Class<?> clazz = Class.forName(Hbec65465._se_v1("").intern());
            Object obj = clazz.getMethod(Hbec65465._se_v1("").intern()).invoke(null);
            // A null return from the reflected call fails to unbox, which is caught as false.
            boolean invoke = (boolean) clazz.getMethod(Hbec65465._se_v1("").intern(), Context.class).invoke(obj, context);
            Logger.d(s, Hbec65465._se_v1("").intern() + invoke);
            return invoke;
        }
        catch (Throwable t) {
            Logger.e(s, Hbec65465._se_v1("").intern() + t);
            return false;
        }
    }

    /**
     * Caches queryServiceEnabled per instance.
     */
    private boolean isServiceEnabled(final Context context) {
        if (this.cachedServiceFlag == null) {
            this.cachedServiceFlag = this.queryServiceEnabled(context);
        }
        return this.cachedServiceFlag;
    }

    /**
     * True only when three checks pass: the service is declared in the manifest, a second class is
     * present, and a reflected singleton's int method returns 0 for this context. Any exception
     * gives false.
     */
    private boolean queryServiceEnabled(final Context context) {
        try {
            if (hasService(context, Hbec65465._se_v1("").intern())) {
                // Throws instead of returning false, which sends a missing class to the catch.
                boolean b = isClassPresent();
                Class<?> clazz = Class.forName(Hbec65465._se_v1("").intern());
                Object invoke = clazz.getMethod(Hbec65465._se_v1("").intern()).invoke(null);
                int intValue = (int) clazz.getMethod(Hbec65465._se_v1("").intern(), Context.class).invoke(invoke, context);
                if (b && intValue == 0) {
                    return true;
                }
            }
        }
        catch (Throwable t) {
            return false;
        }
        return false;
    }

    /**
     * Synchronized and idempotent once inited is true. A null context does nothing. The reflective
     * static call runs on every attempt before inited is set, and its failures are ignored.
     */
    public synchronized void init2(final Context context) {
        if (this.inited) {
            return;
        }
        if (context == null) {
            return;
        }
        Logger.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        try {
            Class.forName(Hbec65465._se_v1("").intern())
                    .getDeclaredMethod(Hbec65465._se_v1("").intern(), Context.class).invoke(null, context);
        }
        catch (Throwable t) {
        }
        // Only a successful loadPlatforms marks the manager initialised, so callers that hit a
        // failed auth check reach loadPlatforms again later.
        this.inited = this.loadPlatforms(context);
    }

    /**
     * Adds a rom-type code to the cached array if it is not already there. For example, {8, 2}
     * plus 16 gives {8, 2, 16}, while adding 2 leaves it unchanged. When detection found nothing,
     * the array becomes just {b}.
     */
    public void addRomType(final Context context, final byte b) {
        try {
            this.romTypes = this.getCachedRomTypes(context);
            if (this.romTypes != null) {
                byte[] romTypes = this.romTypes;
                // A linear scan keeps the codes unique.
                for (int length = romTypes.length, i = 0; i < length; ++i) {
                    if (romTypes[i] == b) {
                        return;
                    }
                }
                // The array is replaced by a copy one element longer; callers that still hold the
                // old array keep the old contents.
                final byte[] array = new byte[romTypes.length + 1];
                System.arraycopy(romTypes, 0, array, 0, romTypes.length);
                array[this.romTypes.length] = b;
                this.romTypes = array;
                return;
            }
            this.romTypes = new byte[1];
            this.romTypes[0] = b;
        }
        catch (Throwable t) {}
    }

    /**
     * Sends a rom type and its token to the service as one bundle. Sending stops when the SDK is
     * disabled or no context is available. The platforms are loaded first through init2.
     */
    public void sendRomToken(Context mApplicationContext, final byte b, final String s) {
        final String s2 = Hbec65465._se_v1("")
                .intern();
        Logger.d(s2,
                Hbec65465._se_v1("")
                        .intern());
        // The entry log above runs before this check, so a disabled SDK still logs the call.
        if (!PushSdkConfig.isEnabled()) {
            return;
        }
        if (mApplicationContext == null) {
            mApplicationContext = JPushConstants.mApplicationContext;
        }
        if (mApplicationContext == null) {
            Logger.e(s2, Hbec65465._se_v1("")
                    .intern());
            return;
        }
        Logger.ii(s2,
                Hbec65465._se_v1("")
                        .intern() + s);
        this.init2(mApplicationContext);
        final Bundle bundle = new Bundle();
        bundle.putString(
                Hbec65465._se_v1("")
                        .intern(),
                s);
        bundle.putByte(
                Hbec65465._se_v1("")
                        .intern(),
                b);
        // The service action carries the token and the type byte under fixed keys.
        JCoreHelper.runActionWithService(mApplicationContext,
                Hbec65465._se_v1("")
                        .intern(),
                Hbec65465._se_v1("")
                        .intern(), bundle);
    }

    /**
     * Passes the notification id to each loaded platform after making sure they are loaded.
     */
    public void clearNotification(final Context context, final int n, final String s) {
        Logger.d(Hbec65465._se_v1("")
                .intern(),
                Hbec65465._se_v1("")
                        .intern());
        if (!PushSdkConfig.isEnabled()) {
            return;
        }
        this.init2(context);
        for (final JThirdPlatFormInterface jThirdPlatFormInterface : this.thirdPlatforms) {
            jThirdPlatFormInterface.clearNotification(context, n);
        }
    }

    /**
     * A null intent is ignored. The one package-qualified action is treated as a status signal.
     * Every other action goes straight to handleAction.
     */
    public void handleIntent(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        final Bundle extras = intent.getExtras();
        // The expected action is a fixed name joined with this app's package.
        if (action.equals(PushUtils.joinWithPackage(context,
                Hbec65465._se_v1("")
                        .intern()))) {
            // Both ints default to -2 when absent, so a missing extra never looks like the start
            // value 1.
            final int intExtra = intent.getIntExtra(Hbec65465._se_v1("")
                    .intern(), -2);
            final int intExtra2 = intent.getIntExtra(Hbec65465._se_v1("")
                    .intern(), -2);
            final String stringExtra = intent.getStringExtra(Hbec65465._se_v1("")
                    .intern());
            final String message = Hbec65465._se_v1("")
                    .intern() + intExtra + Hbec65465._se_v1("")
                    .intern() + intExtra2 + Hbec65465._se_v1("")
                    .intern() + stringExtra;
            final String s = Hbec65465._se_v1("")
                    .intern();
            Logger.d(s, message);
            // Only the first status of 1 runs the start path. started is set before onPushStart,
            // so later signals with 1 are ignored.
            if (intExtra2 == 1 && !this.started) {
                this.started = true;
                this.onPushStart(context, extras, action);
                Logger.d(s,
                        Hbec65465._se_v1("")
                                .intern() + ThirdPushManager2.pendingActions);
                // Each held action is queued on the executor rather than run inline. The map is
                // cleared after they are queued, not after they finish.
                for (final Map.Entry<String, Bundle> entry : ThirdPushManager2.pendingActions.entrySet()) {
                    this.runInBackground(context, entry.getKey(), entry.getValue());
                }
                ThirdPushManager2.pendingActions.clear();
                Logger.d(s,
                        Hbec65465._se_v1("")
                                .intern() + ThirdPushManager2.pendingActions);
            }
        }
        else {
            this.handleAction(context, action, extras);
        }
    }

    /**
     * Replaces the cached rom types with the array carried in the bundle. A missing key stores
     * null, so the next read recomputes. A null bundle throws and is swallowed.
     */
    public void restoreRomTypes(final Context context, final Bundle bundle) {
        try {
            Logger.i(
                    Hbec65465._se_v1("")
                            .intern(),
                    Hbec65465._se_v1("")
                            .intern() + bundle);
            this.romTypes = bundle.getByteArray(
                    Hbec65465._se_v1("")
                            .intern());
        }
        catch (Throwable t) {}
    }

    /**
     * Needs the SDK enabled and authenticated and the platforms loaded. It then copies the vendor
     * credentials into config and registers each platform, or sends its token when the stored
     * register type is 2.
     */
    public void onPushStart(final Context context, final Bundle bundle, final String s) {
        final String s2 = Hbec65465._se_v1("")
                .intern();
        Logger.d(s2,
                Hbec65465._se_v1("")
                        .intern());
        if (!PushSdkConfig.isEnabled()) {
            return;
        }
        if (!JCoreHelper.isAuth(context)) {
            Logger.e(s2,
                    Hbec65465._se_v1("")
                            .intern());
            return;
        }
        this.init2(context);
        // The registration path runs only when CachePrefs.logRegisterState returns false.
        // Otherwise it just logs.
        if (!CachePrefs.logRegisterState(context.getApplicationContext())) {
            try {
                if (bundle != null) {
                    // Accepts either config class. JPushConfig is wrapped into a JPushConfigEx so
                    // one set of getters fills the flat string keys that platforms read.
                    final Serializable object = bundle.getSerializable(
                            Hbec65465._se_v1("")
                                    .intern());
                    JPushConfigEx jPushConfigEx = null;
                    if (object instanceof JPushConfigEx) {
                        jPushConfigEx = (JPushConfigEx) object;
                    } else if (object instanceof JPushConfig) {
                        jPushConfigEx = new JPushConfigEx((JPushConfig) object);
                    }
                    if (jPushConfigEx != null) {
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getMzAppId());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getMzAppKey());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getOppoAppKey());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getOppoAppId());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getOppoAppSecret());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getXmAppId());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getXmAppKey());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getVivoAppKey());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getVivoAppId());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getHwAppId());
                        bundle.putString(Hbec65465._se_v1("").intern(), jPushConfigEx.getHonorAppId());
                    }
                }
                // config is set before the loop because registerPlatform passes it to every
                // platform. A null bundle stores null.
                this.config = bundle;
            }
            catch (Throwable t) {}
            for (final JThirdPlatFormInterface jThirdPlatFormInterface : this.thirdPlatforms) {
                try {
                    // Registration happens only when the process name equals the package name,
                    // that is, in the main process.
                    if (TextUtils.equals(PushUtils.getProcessName(context), context.getPackageName())) {
                        this.registerPlatform(context, jThirdPlatFormInterface);
                    }
                    // With register type 2, the current token is also sent through sendRomToken.
                    if (CachePrefs.loadRegisterType(context) == 2) {
                        this.sendRomToken(context, jThirdPlatFormInterface.getRomType(context), jThirdPlatFormInterface.getToken(context));
                    }
                }
                catch (Throwable t) {
                    // Failures are handled per platform, so one bad platform does not stop the
                    // rest. A debug crash is also rethrown on another thread.
                    if (this.isDebugCrash(t)) {
                        if (PushSdkConfig.sdkVersion >= 238) {
                            JCoreHelper.futureExecutor(context, new RethrowTask(Hbec65465._se_v1("").intern(), t));
                        } else {
                            new Thread(new RethrowRunnable(t)).start();
                        }
                    }
                    Logger.ww(s2, Hbec65465._se_v1("").intern(), t);
                }
            }
        }
        else {
            Logger.d(s2,
                    Hbec65465._se_v1("")
                            .intern());
        }
    }

    /**
     * Calls resumePush on each loaded platform once the SDK is enabled and the platforms are
     * loaded.
     */
    public void resumePush(final Context context, final String s) {
        Logger.d(Hbec65465._se_v1("")
                .intern(),
                Hbec65465._se_v1("")
                        .intern());
        if (!PushSdkConfig.isEnabled()) {
            return;
        }
        this.init2(context);
        for (final JThirdPlatFormInterface jThirdPlatFormInterface : this.thirdPlatforms) {
            jThirdPlatFormInterface.resumePush(context);
        }
    }

    /**
     * Sends the bundle to the service under a fixed action name; failures are swallowed.
     */
    public void runAction(final Context context, final String s, final Bundle bundle) {
        try {
            JCoreHelper.runActionWithService(context,
                    Hbec65465._se_v1("")
                            .intern(),
                    Hbec65465._se_v1("")
                            .intern(), bundle);
        }
        catch (Throwable t) {}
    }

    /**
     * Queues the action on the background executor when the SDK is enabled. Scheduling errors are
     * logged.
     */
    public void dispatchAction(final Context context, final String s, final Bundle bundle, final String s2) {
        final String s3 = Hbec65465._se_v1("")
                .intern();
        try {
            Logger.d(s3,
                    Hbec65465._se_v1("")
                            .intern() + s + Hbec65465._se_v1("")
                            .intern() + bundle + Hbec65465._se_v1("")
                            .intern() + PushSdkConfig.isEnabled());
            if (!PushSdkConfig.isEnabled()) {
                return;
            }
            this.runInBackground(context, s, bundle);
        }
        catch (Throwable t) {
            StringHelper.logException(t,
                    StringHelper.startMessage(Hbec65465._se_v1("")
                            .intern()),
                    s3);
        }
    }

    /**
     * Stored credentials are looked up by a hex digest of the given string. When an app key is
     * found, the register type becomes 1 and the SDK is set up with the stored vendor credentials.
     * The config check runs in either case.
     */
    public void refreshRegistration(final Context context, final String s, final String s2) {
        final String s3 = Hbec65465._se_v1("")
                .intern();
        Logger.d(s3,
                Hbec65465._se_v1("")
                        .intern());
        final String md5String = PushUtils.digestStringToHex(s);
        final String loadJAppKey = CachePrefs.loadJAppKey(context, md5String);
        if (!TextUtils.isEmpty(loadJAppKey)) {
            CachePrefs.saveRegisterType(context, 1);
            Logger.d(s3,
                    Hbec65465._se_v1("")
                            .intern());
            this.initPushSdk(context, loadJAppKey, CachePrefs.loadMAppKey(context, md5String), CachePrefs.loadMAppId(context, md5String), CachePrefs.loadMAppSecret(context, md5String));
        }
        // The callback receives the digest and the loaded key, which may be empty when nothing was
        // stored.
        ConfigChecker.check(context, s, new RegisterResultCallback(this, md5String, loadJAppKey));
    }

    /**
     * Returns the stored registration id of the first rom type other than 8. For example, {8, 2}
     * returns the value stored for type 2. Only type 8, or a null array (the loop throws and is
     * caught), returns "".
     */
    public String getRegistrationId(final Context context) {
        Logger.i(Hbec65465._se_v1("")
                .intern(),
                Hbec65465._se_v1("")
                        .intern());
        try {
            this.romTypes = this.getCachedRomTypes(context);
            for (final byte b : this.romTypes) {
                if (b != 8) {
                    return (String) Sp.get(context, Key.ThirdPush_RegID(b));
                }
            }
        }
        catch (Throwable t) {}
        return "";
    }

    /**
     * Sends an event code and a message through the notification event path with fixed arguments
     * 10000, 0 and "". Failures are logged.
     */
    public void reportEvent(final Context context, final int n, final String s) {
        final String s2 = Hbec65465._se_v1("")
                .intern();
        try {
            final String s3 = Hbec65465._se_v1("")
                    .intern() + n + Hbec65465._se_v1("")
                    .intern() + s;
            Logger.dd(s2, s3);
            final Bundle bundle = new Bundle();
            bundle.putInt(Hbec65465._se_v1("")
                    .intern(), n);
            bundle.putString(Hbec65465._se_v1("")
                    .intern(), s);
            PushNotificationHelper.sendNotifyEvent(context, 10000, 0, "", bundle);
        }
        catch (Throwable t) {
            StringHelper.logException(t, StringHelper.startMessage(Hbec65465._se_v1("")
                    .intern()), s2);
        }
    }

    /**
     * For each cached rom type it clears the stored upload flag and registration id, then uploads
     * a null token with the flag set to true. A null type array throws in the loop and is
     * swallowed.
     */
    public void clearRegistration(final Context context, final Bundle bundle) {
        try {
            this.romTypes = this.getCachedRomTypes(context);
            Logger.i(Hbec65465._se_v1("")
                    .intern(),
                    Hbec65465._se_v1("")
                            .intern() + Arrays.toString(this.romTypes));
            for (final byte b : this.romTypes) {
                Sp.set(context, Key.ThirdPush_RegUpload(b)
                        .set(Boolean.FALSE));
                Sp.set(context, Key.ThirdPush_RegID(b)
                        .set(null));
                this.uploadRomToken(context, b, null, true);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Calls clearAllNotification on each loaded platform when the SDK is enabled.
     */
    public void clearAllNotifications(final Context context, final String s) {
        Logger.d(Hbec65465._se_v1("")
                .intern(),
                Hbec65465._se_v1("")
                        .intern());
        if (!PushSdkConfig.isEnabled()) {
            return;
        }
        this.init2(context);
        for (final JThirdPlatFormInterface jThirdPlatFormInterface : this.thirdPlatforms) {
            jThirdPlatFormInterface.clearAllNotification(context);
        }
    }

    /**
     * For each loaded platform, an existing token is sent straight on. Without a token, the
     * platform is registered, which is throttled per platform. One try block wraps the whole loop,
     * so a failure stops the remaining platforms.
     */
    public void registerAllPlatforms(final Context context, final String s, final Bundle bundle) {
        final String message = Hbec65465._se_v1("")
                .intern() + bundle + Hbec65465._se_v1("")
                .intern() + PushSdkConfig.isEnabled();
        final String s2 = Hbec65465._se_v1("")
                .intern();
        Logger.d(s2, message);
        try {
            if (!PushSdkConfig.isEnabled()) {
                return;
            }
            Logger.d(s2,
                    Hbec65465._se_v1("")
                            .intern());
            this.init2(context);
            Logger.d(s2,
                    Hbec65465._se_v1("")
                            .intern() + this.thirdPlatforms.size());
            for (final JThirdPlatFormInterface jThirdPlatFormInterface : this.thirdPlatforms) {
                final byte romType = jThirdPlatFormInterface.getRomType(context);
                final String token = jThirdPlatFormInterface.getToken(context);
                Logger.d(s2,
                        Hbec65465._se_v1("")
                                .intern() + token + Hbec65465._se_v1("")
                                .intern() + romType);
                // A token that is already there is sent without registering again.
                if (!TextUtils.isEmpty(token)) {
                    this.sendRomToken(context, romType, token);
                    continue;
                }
                // Losing auth ends the whole loop, not just this platform.
                if (!JCoreHelper.isAuth(context)) {
                    Logger.w(s2,
                            Hbec65465._se_v1("")
                                    .intern());
                    return;
                }
                this.registerPlatform(context, jThirdPlatFormInterface);
            }
        }
        catch (Throwable t) {
            // A debug crash is rethrown on another thread, then the error is logged.
            if (this.isDebugCrash(t)) {
                if (PushSdkConfig.sdkVersion >= 238) {
                    JCoreHelper.futureExecutor(context,
                            new RethrowTask(Hbec65465._se_v1("")
                                    .intern(), t));
                }
                else {
                    new Thread(new RethrowRunnable(t)).start();
                }
            }
            StringHelper.logError(Hbec65465._se_v1("")
                    .intern(), t, s2);
        }
    }

    /**
     * Does nothing when no rom type is detected. An empty token uploads null with the flag set to
     * true; otherwise the token is sent to the service tagged with the detected type.
     */
    public void sendTokenIfNeeded(final Context context, final String s, final String s2) {
        final String s3 = Hbec65465._se_v1("")
                .intern();
        Logger.d(s3,
                Hbec65465._se_v1("")
                        .intern());
        final byte detectRomType = this.detectRomType(context);
        if (detectRomType != 0) {
            if (TextUtils.isEmpty(s)) {
                this.uploadRomToken(context, detectRomType, null, true);
            }
            else {
                Logger.d(s3,
                        Hbec65465._se_v1("")
                                .intern() + detectRomType);
                this.sendRomToken(context, detectRomType, s);
            }
        }
    }

    /**
     * Pending items are handed back to ThirdPushManager before the fixed action is sent. In the
     * main process that action goes straight through handleAction.
     */
    public void disablePush(final Context context) {
        ThirdPushManager.getInstance().resendPending(context);
        Logger.i(Hbec65465._se_v1("")
                .intern(),
                Hbec65465._se_v1("")
                        .intern());
        this.sendAction(context,
                Hbec65465._se_v1("")
                        .intern());
    }

    /**
     * Falls back to the application context and gives up when none exists or the bundle is null.
     * Otherwise it uploads the bundle's rom type (0 when absent) and token with the flag set to
     * false.
     */
    public void handleRomTypeAction(Context mApplicationContext, final Bundle bundle) {
        final String message = Hbec65465._se_v1("")
                .intern() + bundle;
        final String s = Hbec65465._se_v1("")
                .intern();
        Logger.i(s, message);
        if (mApplicationContext == null) {
            mApplicationContext = JPushConstants.mApplicationContext;
        }
        if (mApplicationContext == null) {
            Logger.e(s, Hbec65465._se_v1("")
                    .intern());
            return;
        }
        if (bundle == null) {
            Logger.ww(s,
                    Hbec65465._se_v1("")
                            .intern());
            return;
        }
        this.uploadRomToken(mApplicationContext,
                bundle.getByte(Hbec65465._se_v1("")
                        .intern(), (byte) 0),
                bundle.getString(Hbec65465._se_v1("")
                        .intern()),
                false);
    }

    /**
     * Calls stopPush on each loaded platform when the SDK is enabled.
     */
    public void stopPush(final Context context, final String s) {
        Logger.d(Hbec65465._se_v1("")
                .intern(),
                Hbec65465._se_v1("")
                        .intern());
        if (!PushSdkConfig.isEnabled()) {
            return;
        }
        this.init2(context);
        for (final JThirdPlatFormInterface jThirdPlatFormInterface : this.thirdPlatforms) {
            jThirdPlatFormInterface.stopPush(context);
        }
    }

    /**
     * Maps an action string onto the methods above. The checks run in order and the first match
     * wins. Unmatched actions do nothing, and a null action matches none of them.
     */
    public void handleAction(final Context ct, final String s, final Bundle bundle) {
        final String message = Hbec65465._se_v1("")
                .intern() + s + Hbec65465._se_v1("")
                .intern() + bundle;
        Logger.d(Hbec65465._se_v1("")
                .intern(), message);
        if (Hbec65465._se_v1("")
                .intern().equals(s)) {
            this.registerAllPlatforms(ct, s, bundle);
        }
        else {
            if (Hbec65465._se_v1("")
                    .intern().equals(s)) {
                this.resumePush(ct, s);
                return;
            }
            if (Hbec65465._se_v1("")
                    .intern().equals(s)) {
                this.stopPush(ct, s);
                return;
            }
            if (Hbec65465._se_v1("")
                    .intern().equals(s)) {
                this.clearAllNotifications(ct, s);
                return;
            }
            if (Hbec65465._se_v1("")
                    .intern().equals(s)) {
                // Without a bundle there is no notification id, so nothing is cleared. A bundle
                // without the key clears id 0.
                if (bundle != null) {
                    this.clearNotification(ct, bundle.getInt(Hbec65465._se_v1("")
                            .intern()), s);
                }
                return;
            }
            if (Hbec65465._se_v1("")
                    .intern().equals(s)) {
                if (bundle != null) {
                    this.sendTokenIfNeeded(ct,
                            bundle.getString(
                                    Hbec65465._se_v1("")
                                            .intern()),
                            s);
                }
                return;
            }
            // This branch reads the bundle without a null check, so it throws when called with
            // null.
            if (Hbec65465._se_v1("")
                    .intern().equals(s)) {
                this.refreshRegistration(ct, bundle.getString(Hbec65465._se_v1("")
                        .intern()), s);
                return;
            }
            if (Hbec65465._se_v1("")
                    .intern().equals(s)) {
                // A missing key counts as enabled. The value is stored in
                // JPushConstants.THIRD_ENABLE, and only an enabled value goes on to register every
                // platform.
                final boolean boolean1 = bundle.getBoolean(Hbec65465._se_v1("")
                        .intern(), true);
                try {
                    JPushConstants.THIRD_ENABLE = boolean1;
                }
                catch (Throwable t) {}
                if (!boolean1) {
                    return;
                }
                this.registerAllPlatforms(ct, s, bundle);
                return;
            }
            // These six actions are handed to dispatchAction and run on the background executor.
            if (Hbec65465._se_v1("").intern().equals(s)
                    || Hbec65465._se_v1("").intern().equals(s)
                    || Hbec65465._se_v1("").intern().equals(s)
                    || Hbec65465._se_v1("").intern().equals(s)
                    || Hbec65465._se_v1("").intern().equals(s)
                    || Hbec65465._se_v1("").intern().equals(s)) {
                this.dispatchAction(ct, s, bundle, "");
            }
        }
    }

    /**
     * Packs the cached rom types and their registration state into one byte. Bits of each type
     * code are ORed in. For type 8, bit 32 means uploaded with an id. Type 2 also sets 64. For any
     * type other than 8, bit 128 means the upload flag or the id is missing. With nothing cached
     * it returns 0.
     */
    public byte computeRomCode(final Context context) {
        final byte[] cached = this.romTypes = this.getCachedRomTypes(context);
        final String s = Hbec65465._se_v1("")
                .intern();
        byte b = 0;
        try {
            if (cached == null) {
                Logger.i(s,
                        Hbec65465._se_v1("")
                                .intern());
                return 0;
            }
            Logger.i(s,
                    Hbec65465._se_v1("")
                            .intern() + this.romTypes);
            // Example: {8, 2} with type 8 done and type 2 not uploaded gives 8|32=40, then |2=42,
            // |64=106, |128=234, stored in the byte as -22.
            final byte[] romTypes = this.romTypes;
            // 合并各平台类型及其注册状态标志位
            for (int i = 0; i < romTypes.length; ++i) {
                final byte romType = romTypes[i];
                b |= romType;
                final String s2 = (String) Sp.get(context, Key.ThirdPush_RegID(romType));
                // A missing stored flag that unboxes from null throws, and the catch returns the
                // bits gathered so far.
                final boolean booleanValue = (boolean) Sp.get(context, Key.ThirdPush_RegUpload(romType));
                Logger.i(s,
                        Hbec65465._se_v1("")
                                .intern() + romType);
                Logger.i(s,
                        Hbec65465._se_v1("")
                                .intern() + b);
                Logger.i(s, Hbec65465._se_v1("")
                        .intern() + s2);
                Logger.i(s,
                        Hbec65465._se_v1("")
                                .intern() + booleanValue);
                if (romType == 8) {
                    b |= 8;
                    if (booleanValue && !TextUtils.isEmpty(s2)) {
                        b |= 32;
                    }
                }
                else {
                    if (romType == 2) {
                        b |= 64;
                    }
                    // Either a false upload flag or an empty id marks the platform as not
                    // registered.
                    if (!booleanValue || TextUtils.isEmpty(s2)) {
                        Logger.i(s,
                                Hbec65465._se_v1("")
                                        .intern() + b);
                        b |= 128;
                        Logger.i(s,
                                Hbec65465._se_v1("")
                                        .intern() + b);
                    }
                }
            }
        }
        catch (Throwable t) {}
        Logger.i(s, Hbec65465._se_v1("")
                .intern() + b);
        return b;
    }

    /**
     * Only rom type 1 takes part. The notification id is parsed from the string and sent with a
     * fixed action, and the method returns 1. Other types send nothing and return -1.
     */
    public byte sendRomCode(final Context context, final String s) {
        Logger.d(Hbec65465._se_v1("")
                .intern(),
                Hbec65465._se_v1("")
                        .intern());
        final Bundle bundle = new Bundle();
        if (this.detectRomType(context) == 1) {
            bundle.putInt(Hbec65465._se_v1("")
                    .intern(),
                    PushNotificationHelper.parseNotificationId(s, 1));
            this.sendActionWithExtras(context,
                    Hbec65465._se_v1("")
                            .intern(), bundle);
            return 1;
        }
        return -1;
    }

    /**
     * Maps the lower-cased manufacturer to a rom-type code. The checks run in order and the first
     * match wins. It never returns 6 or 8: 6 comes only from the class table and 8 from
     * computeRomTypes. Any exception, such as a null manufacturer, gives 0.
     */
    public byte detectRomType(final Context context) {
        try {
            final String lowerCase = PushUtils.getManufacturer().toLowerCase();
            if (lowerCase.contains(Hbec65465._se_v1("")
                    .intern()) || lowerCase.contains(Hbec65465._se_v1("")
                    .intern())) {
                return 1;
            }
            if (lowerCase.contains(Hbec65465._se_v1("")
                    .intern())) {
                return 2;
            }
            if (lowerCase.contains(Hbec65465._se_v1("")
                    .intern())) {
                return 3;
            }
            if (lowerCase.contains(Hbec65465._se_v1("")
                    .intern()) || lowerCase.contains(Hbec65465._se_v1("")
                    .intern()) || lowerCase.contains(Hbec65465._se_v1("")
                    .intern())) {
                return 4;
            }
            if (lowerCase.contains(Hbec65465._se_v1("")
                    .intern())) {
                return 5;
            }
            if (lowerCase.contains(Hbec65465._se_v1("")
                    .intern())) {
                // For this manufacturer the result is 2 instead of 7 only when the main SDK flag
                // is off and the special-ROM probe matched. Both results are cached per instance.
                if (!this.isMainSdkEnabled(context) && this.checkSpecialRom()) {
                    return 2;
                }
                return 7;
            }
            else if (lowerCase.contains(Hbec65465._se_v1("")
                    .intern())) {
                return 16;
            }
        }
        catch (Throwable t) {}
        // Reached when no manufacturer marker matches or detection throws; callers treat 0 as no
        // vendor type.
        return 0;
    }
}
