/*
 * Keeps one lazily created instance that subscribes to a remote configuration service and applies
 * pushed settings to local switches. c builds and starts the Beacon client and registers two
 * listeners. Pushed config lists reach b through the update listener, and b sends matching entries
 * to a(Config), which parses each entry's value as JSON and passes up to three string fields to f,
 * i and j. These update the tracker set by a(HttpDnsTracker), the flag returned by f() and a debug
 * setting, so the tracker must be set before updates arrive or its field is ignored.
 */
package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.sdk.android.beacon.Beacon;
import com.alibaba.sdk.android.httpdns.dispatch.HttpDnsTracker;
import com.alibaba.sdk.android.httpdns.i;

import common.util.text.helper.StringHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class a_2 {
    /**
     * Marked volatile so the double-checked locking in a() never hands out a partly constructed
     * instance.
     */
    private static volatile a_2 a = null;
    private Context mContext = null;
    private HttpDnsTracker a_4 = null;
    private Beacon a_5 = null;
    /**
     * Starts true, is changed only by i(String) and is read by f().
     */
    private boolean m = true;
    private final Beacon.OnUpdateListener a_6 = new Beacon.OnUpdateListener() {
        @Override
        public void onUpdate(List list) {
            // Catches exceptions so a failure while applying config is not thrown back into the
            // Beacon callback.
            try {
                b(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final Beacon.OnServiceErrListener a_7 = new Beacon.OnServiceErrListener() {
        @Override
        public void onErr(Beacon.Error error) {
            Log.e(StringDecoder._se_v1("").intern(), StringHelper.builder(StringDecoder._se_v1("").intern()).append(error.errCode).append(StringDecoder._se_v1("").intern()).append(error.errMsg).toString());
        }
    };

    private a_2() {
        // singleton pattern
    }

    public static a_2 a() {
        if (a == null) {
            synchronized (a_2.class) {
                // This second check inside the lock means two threads that both pass the first
                // check still create only one instance.
                if (a == null) {
                    a = new a_2();
                }
            }
        }

        return a;
    }

    private boolean a(Beacon.Config cfg) {
        String KEY_DEBUG = StringDecoder._se_v1("").intern();
        String KEY_ENABLED = StringDecoder._se_v1("").intern();
        String KEY_SERVICE = StringDecoder._se_v1("").intern();
        // A null entry or a key that does not match is rejected. b already filters on a key before
        // calling here.
        if (cfg == null || !cfg.key.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return false;
        }

        String value = cfg.value;
        if (value == null) {
            // A missing value counts as handled and changes nothing.
            return true;
        }

        String TAG = StringDecoder._se_v1("").intern();
        Log.d(TAG, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(value).toString());
        try {
            // Fields are applied in the order service, enabled, debug. A parse or getString
            // failure stops the remaining fields and returns false, but fields already applied
            // stay in effect.
            JSONObject jo = new JSONObject(value);
            if (jo.has(KEY_SERVICE)) {
                f(jo.getString(KEY_SERVICE));
            }

            if (jo.has(KEY_ENABLED)) {
                i(jo.getString(KEY_ENABLED));
            }

            if (jo.has(KEY_DEBUG)) {
                j(jo.getString(KEY_DEBUG));
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder._se_v1("").intern(), e);
            return false;
        }

        return true;
    }

    final void b(List<Beacon.Config> configs) {
        if (configs == null || configs.size() == 0) {
            return;
        }

        for (Beacon.Config config : configs) {
            if (config.key.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                a(config);
            }
        }
    }

    private boolean f(String sFlag) {
        if (sFlag == null) {
            return false;
        }

        // Without a tracker the flag is dropped, so a(HttpDnsTracker) must be called before
        // updates arrive.
        if (a_4 == null) {
            return false;
        }

        String TAG = StringDecoder._se_v1("").intern();
        Log.d(TAG, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(sFlag).toString());
        String FLAG_ON = StringDecoder._se_v1("").intern();
        // A case-insensitive match passes false to the tracker, and any other string passes true.
        if (sFlag.equalsIgnoreCase(FLAG_ON)) {
            a_4.e(false);
        } else {
            a_4.e(true);
        }

        return true;
    }

    private void i(String state) {
        String FLAG_ON = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        if (state == null) {
            return;
        }

        Log.d(TAG, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(state).toString());
        // m becomes false only when state matches the flag ignoring case. Any other string sets it
        // true.
        m = !state.equalsIgnoreCase(FLAG_ON);
    }

    private void j(String debug) {
        String FLAG_ON = StringDecoder._se_v1("").intern();
        if (debug == null) {
            return;
        }

        // This comparison is exact and case-sensitive, unlike the ones in f and i.
        com.alibaba.sdk.android.httpdns.b_2.a(!(FLAG_ON.equals(debug)));
        i.e(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(com.alibaba.sdk.android.httpdns.b_2.a()).toString());
    }

    public void a(HttpDnsTracker settings) {
        this.a_4 = settings;
    }

    public void c(Context context, String managerUrl) {
        mContext = context;
        // A null context returns before any client is built, leaving a_5 as it was.
        if (mContext == null) {
            return;
        }

        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        extras.put(StringDecoder._se_v1("").intern(), managerUrl);
        a_5 = new Beacon.Builder()
                .appKey(StringDecoder._se_v1("").intern())
                .appSecret(StringDecoder._se_v1("").intern())
                .loopInterval(2 * 60 * 60 * 1000)
                .extras(extras)
                .build();
        a_5.addUpdateListener(a_6);
        a_5.addServiceErrListener(a_7);
        // start receives the application context rather than the context passed in.
        a_5.start(mContext.getApplicationContext());
    }

    public boolean f() {
        return m;
    }
}
