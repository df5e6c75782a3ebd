/*
 * Holds network runtime settings in volatile static fields and parses JSON configuration strings
 * into host lists and key-to-list maps. The setters for the switch, the enabled flag and the
 * timestamp each write the new value into the app's default SharedPreferences with apply(), so the
 * disk write happens in the background. A changed timestamp also triggers
 * ClearScheduler.clearAll(), which calls the registered Clearable callbacks in priority order.
 * Host strings taken from JSON arrays are filtered through d_2.c, and parseHosts passes the
 * accepted hosts to the HttpDispatcher singleton, but only in the target process.
 */
package app.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.strategy.dispatch.HttpDispatcher;
import anet.channel.strategy.utils.d_2;
import anet.channel.util.ALog;

import apkmanager.stringen.v1.StringDecoder;

import a.a.config.EnvConfig;
import app.scheduler.ClearScheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeConfig {
    /**
     * Last value accepted by updateTimestamp; it starts at 0, so the first call with any nonzero
     * time counts as a change.
     */
    private static volatile long timestamp;
    /**
     * One shared list instance, stored for every key whose value equals the decoded marker string
     * in the map parsers.
     */
    private static final List<String> emptyValue = new ArrayList<String>();
    /**
     * Timeout in milliseconds, 10000 until setTimeout replaces it.
     */
    private static volatile int timeoutMillis = 10000;
    private static volatile boolean enabled = false;
    /**
     * Volatile so a flag written on one thread is seen by readers on others; the switch starts on
     * and the enabled flag starts off.
     */
    private static volatile boolean  switchOn = true;

    public static int getTimeout() {
        return timeoutMillis;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Updates the in-memory flag first, then saves it under a decoded key; this needs
     * GlobalAppRuntimeInfo to already hold a context.
     */
    public static void setSwitchOn(boolean switchOn) {
        RuntimeConfig.switchOn = switchOn;
        // value unused; loads EnvConfig
        int envState = EnvConfig.state;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlobalAppRuntimeInfo.getContext());
        SharedPreferences.Editor edit = prefs.edit();
        boolean val = RuntimeConfig.switchOn;
        edit.putBoolean(StringDecoder._se_v1("").intern(), val);
        edit.apply();
        return;
    }


    public static void parseStringList(String key) {
        // The log-level check comes first so the argument array is built only when the message
        // will be printed.
        boolean printLog = ALog.isPrintLog(2);
        String str = StringDecoder._se_v1("").intern();
        if (printLog) {
            Object[] objArr = {StringDecoder._se_v1("").intern(), key};
            ALog.i(str, StringDecoder._se_v1("").intern(), null, objArr);
        }
        // Null or empty input returns before any parsing, so it is not reported as an error.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(key);
            int length = array.length();
            CopyOnWriteArrayList<String> keys = new CopyOnWriteArrayList<String>();
            for (int i = 0; i < length; i++) {
                String host = array.getString(i);
                // Empty entries are dropped; for ["a.com","","b.com"] the collected list is a.com,
                // b.com.
                if (!host.isEmpty()) {
                    keys.add(host);
                }
            }
        } catch (JSONException e) {
            Object[] objArr2 = new Object[0];
            // Malformed JSON is logged at error level and not rethrown.
            ALog.e(str, StringDecoder._se_v1("").intern(), null, e, objArr2);
        }
        return;
    }

    /**
     * parse json object, each key maps to a string list
     */
    public static void parseConfigMap(String key) {
        boolean printLog = ALog.isPrintLog(2);
        String str = StringDecoder._se_v1("").intern();
        if (printLog) {
            Object[] objArr = {StringDecoder._se_v1("").intern(), key};
            ALog.i(str, StringDecoder._se_v1("").intern(), null, objArr);
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Entries gather in a fresh map built from this call's input alone.
        ConcurrentHashMap<String, List<String>> tmp = new ConcurrentHashMap<String, List<String>>();
        try {
            JSONObject jsonObject = new JSONObject(key);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                // The parameter is reused for the current key once the JSON text has been parsed.
                key = it.next();
                Object obj = jsonObject.get(key);
                // The inner try confines a bad value to its own key, so the loop moves on to the
                // next key.
                try {
                    // A value equal to the decoded marker maps to the shared empty list; a
                    // JSONArray maps to its string elements; any other value is skipped.
                    if (StringDecoder._se_v1("").intern().equals(obj)) {
                        tmp.put(key, emptyValue);
                    } else if (obj instanceof JSONArray) {
                        JSONArray ips = (JSONArray) obj;
                        int size = ips.length();
                        List<String> ipList = new ArrayList<String>(size);
                        for (int i = 0; i < size; i++) {
                            Object ipObj = ips.get(i);
                            if (ipObj instanceof String) {
                                ipList.add((String) ipObj);
                            }
                        }
                        // An array with no strings leaves its key out entirely, unlike the marker
                        // case, which stores an empty list.
                        if (!ipList.isEmpty()) {
                            tmp.put(key, ipList);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e2) {
            Object[] objArr2 = new Object[0];
            ALog.e(str, StringDecoder._se_v1("").intern(), null, e2, objArr2);
        }
        return;
    }

    public static void ignoreBoolean1(boolean value) {
    }


    /**
     * parse domain list to HttpDispatcher
     *
     * @param key are domain list
     */
    public static void parseHosts(String key) {
        // Outside the target process the call returns at once, so only that process feeds hosts to
        // the dispatcher.
        if (!GlobalAppRuntimeInfo.isTargetProcess()) {
            return;
        }
        try {
            // There is no empty check here; empty input fails in the JSONArray constructor and is
            // logged by the catch below.
            JSONArray array = new JSONArray(key);
            int len = array.length();
            List hosts = new ArrayList(len);
            for (int i = 0; i < len; i++) {
                String host = array.getString(i);
                // Only strings accepted by d_2.c are kept; if just "x" passes in ["x","y"],
                // addHosts receives [x].
                if (d_2.c(host)) {
                    hosts.add(host);
                }
            }
            // The filtered list goes to the dispatcher in a single call, even when it is empty.
            HttpDispatcher.getInstance().addHosts(hosts);
        } catch (JSONException e) {
            Object[] objArr = new Object[0];
            ALog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, e, objArr);
        }
    }

    public static void ignoreBoolean2(boolean value) {
    }

    public static void ignoreInt(int value) {
    }

    /**
     * Only writes the flag at info level under a decoded label; nothing is stored.
     */
    public static void logFlag(boolean key) {
        Object[] objArr = {StringDecoder._se_v1("").intern(), key};
        ALog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, objArr);
    }

    public static void parseDomainList(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // The input must be a JSON object with an array under a decoded key; a missing key or
            // a non-array value throws JSONException and ends up in the error log.
            JSONArray domainList = new JSONObject(key).getJSONArray(StringDecoder._se_v1("").intern());
            int len = domainList.length();
            CopyOnWriteArrayList<String> tmp = new CopyOnWriteArrayList<String>();
            for (int i = 0; i < len; i++) {
                String domain = domainList.getString(i);
                // Domains are kept in input order, and only those that pass d_2.c.
                if (d_2.c(domain)) {
                    tmp.add(domain);
                }
            }
        } catch (JSONException e) {
            Object[] objArr = new Object[0];
            ALog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, e, objArr);
        }
    }

    /**
     * Subscription currently held by this class; setSubscription replaces it.
     */
    private static volatile Subscription subscription;

    /**
     * Order matters: the old subscription is unregistered first, then the new one is registered
     * and only afterwards stored in the field.
     */
    public static void setSubscription(Subscription subs) {
        if (subscription != null ) {
            subscription.unRegister();
        }
        subs.register();
        subscription = subs;
    }

    public static void setTimeout(int key) {
        timeoutMillis = key;
    }

    public static void ignoreBoolean3(boolean value) {
    }


    /**
     * Same pattern as setSwitchOn: set the volatile flag, then persist it under a decoded key with
     * apply().
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
        // value unused; loads EnvConfig
        int envState = EnvConfig.state;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlobalAppRuntimeInfo.getContext());
        SharedPreferences.Editor edit = prefs.edit();
        boolean val = enabled;
        edit.putBoolean(StringDecoder._se_v1("").intern(), val);
        edit.apply();
    }


    public static void updateTimestamp(long time) {
        // Nothing happens when the time equals the stored one. With a stored 100, a call with 200
        // logs old 100 and new 200, stores and persists 200, then clears; a second call with 200
        // does nothing.
        if (time != timestamp) {
            Object[] objArr = {StringDecoder._se_v1("").intern(), Long.valueOf(timestamp), StringDecoder._se_v1("").intern(), Long.valueOf(time)};
            ALog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, objArr);
            timestamp = time;
            // value unused; loads EnvConfig
            int envState = EnvConfig.state;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlobalAppRuntimeInfo.getContext());
            SharedPreferences.Editor edit = prefs.edit();
            long val = timestamp;
            edit.putLong("", val);
            edit.apply();
            // Clearing runs synchronously on the caller's thread, after the new value is saved.
            ClearScheduler.clearAll();
        }
    }

    public static void ignoreBoolean4(boolean value) {
    }

    /**
     * parse json object, each key maps to a string list
     */
    public static void parseConfigMapCopy(String key) {
        // Parses line for line like parseConfigMap: marker values map to the shared empty list,
        // arrays map to their string elements, and keys with nothing usable are left out.
        boolean printLog = ALog.isPrintLog(2);
        String str = StringDecoder._se_v1("").intern();
        if (printLog) {
            Object[] objArr = {StringDecoder._se_v1("").intern(), key};
            ALog.i(str, StringDecoder._se_v1("").intern(), null, objArr);
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ConcurrentHashMap<String, List<String>> tmp = new ConcurrentHashMap<String, List<String>>();
        try {
            JSONObject jsonObject = new JSONObject(key);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                key = it.next();
                Object obj = jsonObject.get(key);
                try {
                    if (StringDecoder._se_v1("").intern().equals(obj)) {
                        tmp.put(key, emptyValue);
                    } else if (obj instanceof JSONArray) {
                        JSONArray ips = (JSONArray) obj;
                        int size = ips.length();
                        List<String> ipList = new ArrayList<String>(size);
                        for (int i = 0; i < size; i++) {
                            Object ipObj = ips.get(i);
                            if (ipObj instanceof String) {
                                ipList.add((String) ipObj);
                            }
                        }
                        if (!ipList.isEmpty()) {
                            tmp.put(key, ipList);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e2) {
            Object[] objArr2 = new Object[0];
            ALog.e(str, StringDecoder._se_v1("").intern(), null, e2, objArr2);
        }
        return;
    }
}
