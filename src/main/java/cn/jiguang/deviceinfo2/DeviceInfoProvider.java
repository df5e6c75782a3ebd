/*
 * Collects device and service identifiers for the calling app and returns them as JSON or plain
 * strings. fetchDeviceInfo runs a JsonCallable through JReportHelper, waits up to two seconds, and
 * keeps the first result it accepts. resolveKeyedInfo lowercases a requested key and compares it,
 * in a fixed order, against keys restored through SessionHelper. The first match picks one source:
 * a bound service read through a proxy, a reader class, or DeviceIdReader. Most sources keep their
 * answer in a static field, where null means not yet tried and "" means tried without a value;
 * fetchRemoteInfo and fetchRemoteString instead go through CachedValueLoader with InfoValueTask
 * and KeyedValueTask.
 */
package cn.jiguang.deviceinfo2;

import static apkmanager.stringen.v1.StringDecoder._se_v1;
import static common.util.text.helper.StringHelper.logThrowable;
import static common.util.text.helper.StringHelper.newBuilder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.adinfo.AdInfoReader;
import cn.jiguang.config3.CachedValueLoader;
import cn.jiguang.deviceid.DeviceFlags;
import cn.jiguang.deviceid.DeviceIdReader;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.identity.ContextInfoReader;
import cn.jiguang.provider.PackageInfoReader;
import cn.jiguang.provider2.ProviderQuery;
import cn.jiguang.remoteid.RemoteIdConnection;
import cn.jiguang.ipc.RemoteIdProxy;
import cn.jiguang.remoteone.BinderConnection;
import cn.jiguang.remoteone.IdServiceProxy;
import cn.jiguang.remotethree.BinderQueueConnection;
import cn.jiguang.remotethree.TokenServiceProxy;
import cn.jiguang.remotetwo.FlaggedBinderConnection;
import cn.jiguang.remotetwo.StringServiceProxy;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.signature.SignatureConnection;
import cn.jiguang.signature.SignatureProxy;
import cn.jiguang.token.TokenConnection;
import cn.jiguang.token.TokenProxy;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class holds no instance state, and each cache below lives for the
 * process and is shared by all callers.
 */
public class DeviceInfoProvider {
    /**
     * Volatile so that a result stored by one thread is seen by callers on other threads. Once it
     * is non-null, it is returned without running the task again.
     */
    private static volatile JSONObject cachedInfo;

    /**
     * Passes true as the flag that fetchDeviceInfo hands on to JsonCallable.
     */
    public static JSONObject getDeviceInfo(Context context) {
        return fetchDeviceInfo(context, true);
    }

    // The phone's own ids for the register packet: imei and screen size (an unreadable one stays out).
    public static JSONObject getPhoneStatus(Context context) {
        JSONObject status = new JSONObject();
        try {
            android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For a 1080 by 2340 display the stored value is "1080*2340". It is put before the
            // imei, so a throw from getImei still leaves the size in the returned object.
            status.put(_se_v1("").intern(), metrics.widthPixels + "*" + metrics.heightPixels);
            android.telephony.TelephonyManager telephony =
                    (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            status.put(_se_v1("").intern(), telephony.getImei());
        } catch (Throwable e) {
            logThrowable(e, newBuilder(""), _se_v1("").intern());
        }
        return status;
    }

    /**
     * When a cached object exists it is returned at once, so the flag b only affects the call that
     * actually runs the task.
     */
    public static JSONObject fetchDeviceInfo(Context context, boolean b) {
        String logTag = _se_v1("").intern();
        try {
            Logger2.debug(logTag, _se_v1("").intern() + b);

            if (cachedInfo != null) {
                Logger2.debug(logTag, "" + cachedInfo);
                return cachedInfo;
            }

            // Runs JsonCallable on JReportHelper's parallel executor and waits at most 2 seconds.
            // A timeout, interruption or task failure goes to the catch and leaves cachedInfo
            // unchanged, so a null cache lets the next call try again.
            FutureTask<JSONObject> task = new FutureTask<JSONObject>(new JsonCallable(context, b));
            JReportHelper.postParallelTask(task);
            JSONObject object = task.get(2, TimeUnit.SECONDS);
            // A result whose JSON text equals the _se_v1 string is not cached, so that answer
            // counts as a miss and is fetched again next time. A null object throws here and is
            // caught.
            cachedInfo = object.toString().equals(_se_v1("").intern()) ? null : object;

            Logger2.debug(logTag, _se_v1("").intern() + object);
            Logger2.debug(logTag, "" + cachedInfo);

        } catch (Throwable e) {
            logThrowable(e, newBuilder(""), logTag);
        }
        // Null until some call has accepted a result.
        return cachedInfo;
    }

    /**
     * Holds the last String that CachedValueLoader returned for fetchRemoteString. It is returned
     * again when a later load fails or yields something other than a String.
     */
    static String cachedRemoteString;

    // Dispatches to the value source whose configured key matches the given key.
    static String resolveKeyedInfo(Context context, String key) {
        String logTag = _se_v1("").intern();
        try {
            // Checked first because the service branches below bind and then read their binder
            // through binderQueue.take(). Android delivers ServiceConnection callbacks on the main
            // thread, so if take waits for that callback, the main thread would be waiting on
            // itself.
            if (isOnMainThread()) {
                Logger2.warn(logTag, _se_v1("").intern());
                return "";
            }
            String flagA = _se_v1("").intern();

            JSONObject json = new JSONObject();


            String remoteKey = SessionHelper.restoreString(_se_v1("").intern());
            String keyableKey = SessionHelper.restoreString(_se_v1("").intern());

            // Branch order picks the source: the first restored key that equals key.toLowerCase()
            // wins, so a key matching two entries always goes to the earlier branch. Restored keys
            // are compared as returned, so only lowercase ones can match; a request for "AbC"
            // matches a restored "abc" but never "ABC". An empty restored key skips its test
            // without touching key.
            if ((!TextUtils.isEmpty(remoteKey) && key.toLowerCase().equals(remoteKey) ||
                    (!TextUtils.isEmpty(keyableKey) && key.toLowerCase().equals(keyableKey)))) {
                // Plain values are wrapped as one field under flagA, and an empty value returns ""
                // rather than "{}".
                String result = queryPrimaryServiceValue(context);
                if (TextUtils.isEmpty(result)) return "";
                json.put(flagA, result);
                return json.toString();
            }

            String flagB = SessionHelper.restoreString(_se_v1("").intern());
            String flagC = SessionHelper.restoreString(_se_v1("").intern());
            if ((!TextUtils.isEmpty(flagB) && key.toLowerCase().equals(flagB)) ||
                    (!TextUtils.isEmpty(flagC) && key.toLowerCase().equals(flagC))) {
                // Returned as AdInfoReader gives it, without the flagA wrapping.
                return fetchAdInfo(context);
            }

            String configKey = SessionHelper.restoreString(_se_v1("").intern());
            if (!TextUtils.isEmpty(configKey) && key.toLowerCase().equals(configKey)) {
                // The buildJsonFromInfo methods return their own JSON, which is "{}" when the
                // reader gave nothing.
                return buildJsonFromInfoC(context);
            }

            String secondKey = SessionHelper.restoreString(_se_v1("").intern());

            if (!TextUtils.isEmpty(secondKey) && key.toLowerCase().equals(secondKey)) {
                String result = queryActionValue(context);
                if (TextUtils.isEmpty(result)) return "";
                json.put(flagA, result);
                return json.toString();
            }

            String mismacthKey = SessionHelper.restoreString(_se_v1("").intern());
            if (!TextUtils.isEmpty(mismacthKey) && key.toLowerCase().equals(mismacthKey)) {
                String result = queryComponentValue(context);
                if (TextUtils.isEmpty(result)) return "";
                json.put(flagA, result);
                return json.toString();
            }

            String mKey = SessionHelper.restoreString(_se_v1("").intern());
            String tKey = SessionHelper.restoreString(_se_v1("").intern());
            if ((!TextUtils.isEmpty(mKey) && key.toLowerCase().equals(mKey)) ||
                    (!TextUtils.isEmpty(tKey) && key.toLowerCase().equals(tKey))) {
                return buildJsonFromInfoB(context);
            }

            String id1Key = SessionHelper.restoreString(_se_v1("").intern());

            if (!TextUtils.isEmpty(id1Key) && key.toLowerCase().equals(id1Key)) {
                return buildJsonFromInfoA(context);
            }

            String id2Key = SessionHelper.restoreString(_se_v1("").intern());
            String ver2Key = SessionHelper.restoreString(_se_v1("").intern());

            if ((!TextUtils.isEmpty(id2Key) && key.toLowerCase().equals(id2Key)) ||
                    (!TextUtils.isEmpty(ver2Key) && key.toLowerCase().equals(ver2Key))) {
                String id2 = querySecondaryServiceValue(context);
                if (TextUtils.isEmpty(id2)) return "";
                json.put(flagA, id2);
                return json.toString();
            }

            String resultKey = SessionHelper.restoreString(_se_v1("").intern());
            if (!TextUtils.isEmpty(resultKey) && key.toLowerCase().equals(resultKey)) {
                String diff = queryComponentNameValue(context);
                if (TextUtils.isEmpty(diff)) return "";
                json.put(flagA, diff);
                return json.toString();
            }
            String sKey = SessionHelper.restoreString(_se_v1("").intern());
            if (!TextUtils.isEmpty(sKey) && key.toLowerCase().equals(sKey)) {
                String serialNo = getSerialValue(context);
                if (TextUtils.isEmpty(serialNo)) return "";
                json.put(flagA, serialNo);
                return json.toString();
            }

            String nKey = SessionHelper.restoreString(_se_v1("").intern());
            // Because && binds tighter than ||, a true DeviceFlags.prefersNetworkValue() sends
            // every key that reaches this point into this branch, whether it matches nKey or not.
            if (!TextUtils.isEmpty(nKey) && key.toLowerCase().equals(nKey) || (DeviceFlags.prefersNetworkValue())) {
                String networkNo = getNetworkValue(context);
                if (TextUtils.isEmpty(networkNo)) return "";
                json.put(flagA, networkNo);
                return json.toString();
            }
            String bKey = SessionHelper.restoreString(_se_v1("").intern());
            // The same precedence applies here: prefersBuildValue() takes every remaining key, but
            // only keys the network branch above did not already take.
            if (!TextUtils.isEmpty(bKey) && key.toLowerCase().equals(bKey) || (DeviceFlags.prefersBuildValue())) {
                String buildNo = getBuildValue(context);
                if (TextUtils.isEmpty(buildNo)) return "";
                json.put(flagA, buildNo);
                return json.toString();
            }

            // Reached only when no restored key matched and neither DeviceFlags preference is set.
            Logger2.warn(logTag, _se_v1("").intern() + key);

            return "";
        } catch (Throwable e) {
            // A null key throws at its first toLowerCase and lands here, as does any failure a
            // source lets through; the caller then gets "".
            logThrowable(e, newBuilder(_se_v1("").intern()), logTag);
        }
        return "";
    }

    /**
     * Holds the last String from fetchRemoteInfo's loader. Unlike cachedRemoteString, it is reset
     * to "" when the load throws.
     */
    static String cachedRemoteInfo;
    public static String fetchRemoteInfo(Context context, boolean b) {
        String logTag = _se_v1("").intern();
        try {
            Logger2.debug(logTag, _se_v1("").intern() + b);

            // Uses slot 1901 with two durations: 30 minutes (1,800,000 ms) and 3 days (259,200,000
            // ms). InfoValueTask supplies the value when the loader asks for one. A non-String
            // result keeps the previous value, which is null before the first success.
            Object result = CachedValueLoader.load(context, 1901,
                    30 * 60 * 1000L, 3 * 24 * 60 * 60 * 1000L, new InfoValueTask(b, context));

            if (result instanceof String) {
                cachedRemoteInfo = (String) result;
            }

        } catch (Throwable e) {
            cachedRemoteInfo = "";
            logThrowable(e, newBuilder(""), logTag);
        }
        return cachedRemoteInfo;

    }

    static String fetchRemoteString(Context context, String string, boolean b) {
        String key = _se_v1("").intern();

        try {
            Logger2.debug(key, _se_v1("").intern() + b);

            // Same loader and durations as fetchRemoteInfo, but slot 1900, and the caller's string
            // is passed into KeyedValueTask.
            Object result = CachedValueLoader.load(context, 1900,
                    30 * 60 * 1000L, 3 * 24 * 60 * 60 * 1000L, new KeyedValueTask(b, context, string));

            if (result instanceof String) {
                cachedRemoteString = (String) result;
            }

        } catch (Throwable e) {
            // ignored; the last cached value is returned
        }
        return cachedRemoteString;
    }

    /**
     * Nothing is cached here, so each call binds again. The first restored string becomes the
     * Intent action and the second its package.
     */
    static String queryServiceString(Context context) {

        String key = _se_v1("").intern();
        if (isOnMainThread()) {
            Logger2.warn(key, _se_v1("").intern());
            return "";
        }

        try {

            String pkg = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(pkg)) return "";

            Intent intent = new Intent(pkg);

            String packageName = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(packageName)) return "";

            intent.setPackage(packageName);
            FlaggedBinderConnection connection =
                    new FlaggedBinderConnection();
            boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

            String id1 = "";
            if (!bound) {
                Logger2.warn(key, _se_v1("").intern());
            } else {
                try {
                    // If connection.connected is already set, the call gives up with "". That
                    // return still runs the finally block, so the service is unbound on this path
                    // too.
                    if (connection.connected) {
                        Logger2.warn(key, _se_v1("").intern());
                        return "";
                    }
                    // The taken object is cast to IBinder and wrapped in StringServiceProxy. Any
                    // failure while reading is logged and leaves id1 as "".
                    StringServiceProxy proxy = new StringServiceProxy((IBinder) connection.binderQueue.take());
                    id1 = proxy.fetchString();
                    Logger2.debug(key, _se_v1("").intern() + id1);
                } catch (Throwable e) {
                    Logger2.warn(key, _se_v1("").intern() + e.getMessage());
                } finally {
                    // Runs only after a successful bindService. When binding fails, the method
                    // logs, returns "" and unbinds nothing.
                    context.unbindService(connection);
                }
            }
            return id1;
        } catch (Throwable e) {
            Logger2.warn(key, newBuilder(_se_v1("").intern()).append(e.toString()).toString());
        }
        return "";

    }

    /**
     * Compares the current thread's id with that of the main looper's thread. If the lookup
     * throws, it answers true, so callers decline and return "" instead of binding from an unknown
     * thread.
     */
    private static boolean isOnMainThread() {
        try {
            Looper looper = Looper.getMainLooper();
            Thread mainThread = looper.getThread();
            return mainThread.getId() == Thread.currentThread().getId();
        } catch (Throwable e) {
            logThrowable(e, newBuilder(_se_v1("").intern()), _se_v1("").intern());
        }
        return true;
    }

    /**
     * Stays null until an attempt finds a package. It then holds "" while the attempt runs and
     * after a failure, so failures are not retried in this process.
     */
    private static String cachedPrimaryServiceValue;

    private static String queryPrimaryServiceValue(Context context) {
        String logTag = _se_v1("").intern();
        if (context == null) return "";

        try {

            // The cache is marked only after the pkg check. An empty package leaves it null and
            // the next call tries again, while any later failure leaves "" that is returned from
            // then on.
            if (cachedPrimaryServiceValue != null) return cachedPrimaryServiceValue;

            String pkg = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(pkg)) return "";
            cachedPrimaryServiceValue = "";

            String intentAction = SessionHelper.restoreString(_se_v1("").intern());

            if (TextUtils.isEmpty(intentAction)) {
                return "";
            }

            // Builds an action-based intent restricted to pkg, and binding with BIND_AUTO_CREATE
            // starts the service if needed.
            Intent intent = new Intent(intentAction);
            intent.setPackage(pkg);
            BinderQueueConnection connection = new BinderQueueConnection();

            boolean isBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

            String id1 = "";
            if (!isBound) {
                Logger2.warn(logTag, _se_v1("").intern());
            } else {
                try {
                    TokenServiceProxy proxy = new TokenServiceProxy((IBinder) connection.binderQueue.take());
                    id1 = proxy.fetchString();
                    Logger2.debug(logTag, _se_v1("").intern() + id1);
                    // The fetched value, even an empty one, replaces the "" marker.
                    cachedPrimaryServiceValue = id1;
                } catch (Throwable e) {
                    Logger2.warn(logTag, _se_v1("").intern() + e.getMessage());
                } finally {
                    if (isBound) context.unbindService(connection);
                }
            }
            return id1;
        } catch (Throwable e) {
            Logger2.warn(logTag, newBuilder(_se_v1("").intern()).append(e.toString()).toString());
        }
        return "";
    }


    private static String cachedSecondaryServiceValue;

    /**
     * Follows the same bind, take, read and unbind steps as queryPrimaryServiceValue, using
     * RemoteIdConnection and RemoteIdProxy. It has its own cache, and again only an empty package
     * leaves that cache null.
     */
    private static String querySecondaryServiceValue(Context context) {

        String logTag = _se_v1("").intern();
        try {
            if (cachedSecondaryServiceValue != null) return cachedSecondaryServiceValue;
            String pkg = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(pkg)) return "";
            cachedSecondaryServiceValue = "";
            String intentAction = SessionHelper.restoreString(_se_v1("").intern());

            if (TextUtils.isEmpty(intentAction)) return "";
            Intent intent = new Intent(intentAction);
            intent.setPackage(pkg);
            RemoteIdConnection connection = new RemoteIdConnection();
            boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

            String id2 = "";
            if (!bound) {
                Logger2.warn(logTag, _se_v1("").intern());
            } else {
                try {
                    RemoteIdProxy proxy = new RemoteIdProxy((IBinder) connection.binderQueue.take());
                    id2 = proxy.fetchRemoteId();
                    Logger2.debug(logTag, _se_v1("").intern() + id2);
                    cachedSecondaryServiceValue = id2;
                } catch (Throwable e) {
                    Logger2.warn(logTag, _se_v1("").intern() + e.getMessage());
                } finally {
                    if (bound) context.unbindService(connection);
                }
            }
            return id2;

        } catch (Exception e) {
            Logger2.warn(logTag, newBuilder(_se_v1("").intern()).append(e.toString()).toString());
        }
        return "";
    }


    /**
     * Wraps ProviderQuery's answer under one _se_v1 key, and an empty answer gives "{}". Only
     * JSONException is caught here, so other failures reach resolveKeyedInfo's catch.
     */
    private static String buildJsonFromInfoA(Context context) {

        JSONObject json = new JSONObject();

        try {

            ProviderQuery query = new ProviderQuery(context);
            String result = query.query();

            if (!TextUtils.isEmpty(result)) {
                json.put(_se_v1("").intern(), result);
            }
        } catch (JSONException e) {
            String msg = newBuilder(_se_v1("").intern()).append(e.getMessage()).toString();
            Logger2.warn(_se_v1("").intern(), msg);

        }
        return json.toString();
    }

    /**
     * Holds the same null, "" or value states as cachedPrimaryServiceValue, for
     * queryComponentValue.
     */
    private static String cachedBindingValue;

    private static String queryComponentValue(Context context) {
        String logTag = _se_v1("").intern();
        try {
            if (cachedBindingValue != null) return cachedBindingValue;
            String pkg = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(pkg)) return "";
            cachedBindingValue = "";
            String intentAction = SessionHelper.restoreString(_se_v1("").intern());

            if (TextUtils.isEmpty(intentAction)) return "";

            Intent intent = new Intent();
            // Unlike the action-based queries, this names an explicit component: the first
            // restored string is the package and the second the class.
            intent.setClassName(pkg, intentAction);
            TokenConnection connection = new TokenConnection();

            boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

            String id3 = "";
            if (!bound) {
                Logger2.warn(logTag, _se_v1("").intern());
            } else {
                try {
                    TokenProxy proxy = new TokenProxy((IBinder) connection.binderQueue.take());
                    // TokenProxy receives the context as well as the binder.
                    id3 = proxy.fetchRemoteId(context);
                    Logger2.debug(logTag, _se_v1("").intern() + id3);
                    cachedBindingValue = id3;
                } catch (Throwable e) {
                    Logger2.warn(logTag, _se_v1("").intern() + e.getMessage());
                } finally {
                    if (bound) context.unbindService(connection);
                }
            }
            return id3;

        } catch (Exception e) {
            Logger2.warn(logTag, newBuilder(_se_v1("").intern()).append(e.toString()).toString());
        }
        return "";
    }

    /**
     * Wraps the result the same way as buildJsonFromInfoA, with ContextInfoReader as the source.
     */
    private static String buildJsonFromInfoB(Context context) {

        JSONObject json = new JSONObject();

        try {
            ContextInfoReader reader = new ContextInfoReader(context);
            String result = reader.read();

            if (!TextUtils.isEmpty(result)) {

                json.put(_se_v1("").intern(), result);
            }
        } catch (JSONException e) {
            String msg = newBuilder(_se_v1("").intern()).append(e.getMessage()).toString();
            Logger2.warn(_se_v1("").intern(), msg);

        }
        return json.toString();
    }

    private static String cachedActionValue;

    private static String queryActionValue(Context context) {
        String logTag = _se_v1("").intern();
        try {
            if (cachedActionValue != null) return cachedActionValue;
            String pkg = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(pkg)) return "";
            cachedActionValue = "";
            String intentAction = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(intentAction)) return "";
            Intent intent = new Intent(intentAction);
            intent.setPackage(pkg);
            // This third restored string replaces the action given to the constructor. The second
            // string only has to be non-empty for the call to continue.
            intentAction = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(intentAction)) return "";
            intent.setAction(intentAction);
            SignatureConnection connection = new SignatureConnection();
            boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            String id4 = "";
            if (!bound) {
                Logger2.warn(logTag, _se_v1("").intern());
            } else {
                try {
                    SignatureProxy proxy = new SignatureProxy((IBinder) connection.binderQueue.take());
                    id4 = proxy.getToken(context);
                    Logger2.debug(logTag, _se_v1("").intern() + id4);
                    cachedActionValue = id4;
                } catch (Throwable e) {
                    Logger2.warn(logTag, _se_v1("").intern() + e.getMessage());
                } finally {
                    if (bound) context.unbindService(connection);
                }
            }
            return id4;

        } catch (Exception e) {
            Logger2.warn(logTag, newBuilder(_se_v1("").intern()).append(e.toString()).toString());
        }
        return "";
    }


    /**
     * PackageInfoReader gets an empty package name before read, and its result is wrapped like the
     * other buildJsonFromInfo methods.
     */
    private static String buildJsonFromInfoC(Context context) {

        JSONObject json = new JSONObject();

        try {

            PackageInfoReader reader = new PackageInfoReader(context);

            String pk = "";
            reader.setPackageName(pk);
            String result = reader.read();

            if (!TextUtils.isEmpty(result)) {

                json.put(_se_v1("").intern(), result);
            }
        } catch (JSONException e) {
            String msg = newBuilder(_se_v1("").intern()).append(e.getMessage()).toString();
            Logger2.warn(_se_v1("").intern(), msg);

        }
        return json.toString();
    }

    private static String cachedComponentValue;

    private static String queryComponentNameValue(Context context) {
        String suffix = _se_v1("").intern();
        String logTag = _se_v1("").intern();
        if (context == null) return "";
        String action = "";

        try {
            // Here the cache becomes "" before any other check. An empty pkg, packageName or
            // className therefore marks the lookup as done, and later calls return "" without
            // retrying. A null context returns "" before the cache is touched.
            if (cachedComponentValue != null) return cachedComponentValue;
            cachedComponentValue = "";

            String pkg = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(pkg)) return "";

            // The first restored string serves only as the action. newIntent copies it and adds an
            // explicit ComponentName built from the second and third strings.
            Intent intent = new Intent(pkg);

            String packageName = SessionHelper.restoreString(_se_v1("").intern());

            if (TextUtils.isEmpty(packageName)) return "";

            String className = SessionHelper.restoreString(_se_v1("").intern());
            if (TextUtils.isEmpty(className)) return "";
            ComponentName cn = new ComponentName(packageName, className);

            Intent newIntent = new Intent(intent);
            newIntent.setComponent(cn);
            Logger2.info(logTag, _se_v1("").intern());

            BinderConnection connection = new BinderConnection();

            boolean bound = context.bindService(newIntent, connection, Context.BIND_AUTO_CREATE);

            if (bound) {
                try {
                    IdServiceProxy proxy = new IdServiceProxy((IBinder) connection.binderQueue.take());
                    action = proxy.fetchString();
                    Logger2.debug(logTag, _se_v1("").intern() + action);
                    cachedComponentValue = action;
                } catch (Throwable e) {
                    Logger2.warn(logTag, _se_v1("").intern() + e.getMessage());
                } finally {

                    if (bound) {
                        Logger2.info(logTag, suffix);
                        context.unbindService(connection);

                    }
                }

            }
            // Returns "" when binding failed, since action starts empty.
            return action;
        } catch (Exception e) {
            Logger2.warn(logTag, newBuilder(_se_v1("").intern()).append(e.toString()).toString());
        }
        return "";
    }

    /**
     * Passes straight through to AdInfoReader.read with no caching at this level.
     */
    private static String fetchAdInfo(Context context) {
        return AdInfoReader.read(context);
    }

    private static String cachedSerialValue;

    /**
     * Reads DeviceIdReader once and stores a null or empty result as "". Whatever the first read
     * returns, empty or not, is kept for the process.
     */
    private static String getSerialValue(Context context) {
        if (cachedSerialValue == null) {
            DeviceIdReader reader = new DeviceIdReader(context);

            String result = reader.read();
            cachedSerialValue = TextUtils.isEmpty(result) ? "" : result;
        }
        return cachedSerialValue;

    }

    private static String cachedNetworkValue;

    /**
     * Repeats the one-time read of getSerialValue into its own field, so the serial, network and
     * build paths each run DeviceIdReader separately.
     */
    private static String getNetworkValue(Context context) {
        if (cachedNetworkValue == null) {
            DeviceIdReader reader = new DeviceIdReader(context);
            String result = reader.read();
            cachedNetworkValue = TextUtils.isEmpty(result) ? "" : result;
        }
        return cachedNetworkValue;

    }

    private static String cachedBuildValue;

    /**
     * Repeats the same pattern a third time, with a cache independent of the other two.
     */
    private static String getBuildValue(Context context) {
        if (cachedBuildValue == null) {
            DeviceIdReader reader = new DeviceIdReader(context);
            String result = reader.read();
            cachedBuildValue = TextUtils.isEmpty(result) ? "" : result;
        }
        return cachedBuildValue;

    }


}
