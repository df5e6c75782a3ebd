/*
 * Reports HTTP DNS usage events to an AlicloudTracker without blocking the caller. Each reporting
 * method checks the switch q, then that the tracker a exists, then its arguments, logging and
 * returning at the first failure. When all checks pass, it packs the values into a string map and
 * submits a small Runnable that sends it from the executor in b_4. The class is a process-wide
 * singleton created by a(Context). k() turns reporting off for good, while e(boolean) toggles it
 * only until then. Flags must be 0 or 1, and durations and times are capped before sending.
 */
package com.alibaba.sdk.android.httpdns.dispatch;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.sdk.android.utils.AlicloudTracker;
import com.alibaba.sdk.android.utils.AlicloudTrackerManager;
import com.alibaba.sdk.android.utils.crashdefend.SDKMessageCallback;

import java.util.HashMap;

public class HttpDnsTracker {

    /**
     * The singleton; volatile so the unlocked first check in a(Context) sees a fully built
     * instance.
     */
    private static volatile HttpDnsTracker b;
    /**
     * The tracker every Hit runnable sends through. It stays null when the constructor had no
     * Application context or no manager, and then each reporting method only logs.
     */
    AlicloudTracker a = null;
    // tracking switch; ignored once r is set by k()
    private boolean q = true;
    /**
     * Set to true by k(), and nothing here sets it back; while true, e(boolean) leaves q alone.
     */
    private boolean r = false;
    /**
     * The manager that gave out a, also used for crash-defend registration; null whenever the
     * constructor could not reach an Application.
     */
    private AlicloudTrackerManager a_4 = null;
    /**
     * Each report calls getExecutor() on this at submit time, so the hit is sent from the executor
     * rather than the reporting thread.
     */
    private LazyExecutor b_4 = new LazyExecutor();

    private HttpDnsTracker(Context context) {
        // getApplicationContext() must be an Application. With a null context, or an application
        // context of another type, a_4 and a both stay null.
        if (context != null && context.getApplicationContext() instanceof Application) {
            a_4 = AlicloudTrackerManager.getInstance((Application) context.getApplicationContext());
            if (a_4 != null) {
                a = a_4.getTracker(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * Returns the instance without creating it, so this is null until a(Context) has run once.
     */
    public static HttpDnsTracker a() {
        return b;
    }

    /**
     * Double-checked locking: the first check skips the lock once built, and the second stops two
     * racing threads from both constructing. Only the first call's context is used; later contexts
     * are ignored.
     */
    public static HttpDnsTracker a(Context context) {
        if (b == null) {
            synchronized (HttpDnsTracker.class) {
                if (b == null) {
                    b = new HttpDnsTracker(context);
                }
            }
        }
        return b;
    }

    /**
     * Reports a host event through FirstHostHit. flag, isIP and isRetry must each be 0 or 1; for
     * example, flag 2 or an empty host logs an error and sends nothing.
     */
    public void a(String host, int flag, int isIP, int isRetry) {
        String tag = StringDecoder._se_v1("").intern();
        // The order matters: switch first, then tracker, then arguments, so a disabled tracker
        // never validates or builds anything.
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        // With no tracker the Hit runnable would have nothing to send through, so the report stops
        // here.
        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (TextUtils.isEmpty(host) || (flag != 0 && flag != 1)
                || (isIP != 0 && isIP != 1)
                || (isRetry != 0 && isRetry != 1)) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        // Built fresh for each call and handed to the runnable alone, so separate submissions
        // share no map.
        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), host);
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(flag));
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(isIP));
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(isRetry));

        b_4.getExecutor().submit(new FirstHostHit(this, properties));
    }

    /**
     * Reports a request duration through FirstDurationHit. A zero or negative duration, an empty
     * type, or isIP outside 0 and 1 is rejected.
     */
    public void a(String requestType, long duration, int isIP) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (TextUtils.isEmpty(requestType) || duration <= 0
                || (isIP != 0 && isIP != 1)) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        // Caps long durations: 45000 is sent as 30000, while 30000 or less is sent unchanged.
        if (duration > 30000) {
            duration = 30000;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), requestType);
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(duration));
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(isIP));

        b_4.getExecutor().submit(new FirstDurationHit(this, properties));
    }

    /**
     * Sends a domain with two type strings through FirstRecordTypeHit; if any of the three is null
     * or empty, the report is dropped.
     */
    public void a(String domain, String type, String rtype) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (TextUtils.isEmpty(domain) ||
                TextUtils.isEmpty(type) ||
                TextUtils.isEmpty(rtype)) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), domain);
        properties.put(StringDecoder._se_v1("").intern(), type);
        properties.put(StringDecoder._se_v1("").intern(), rtype);

        b_4.getExecutor().submit(new FirstRecordTypeHit(this, properties));
    }

    /**
     * Reports a domain's address string and type through IpListHit; all strings must be non-empty
     * and flag must be 0 or 1.
     */
    public void a(String domain, String ips, String type, int flag) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (TextUtils.isEmpty(domain) ||
                TextUtils.isEmpty(ips) ||
                TextUtils.isEmpty(type) ||
                (flag != 0 && flag != 1)) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), domain);
        properties.put(StringDecoder._se_v1("").intern(), ips);
        properties.put(StringDecoder._se_v1("").intern(), type);
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(flag));

        b_4.getExecutor().submit(new IpListHit(this, properties));
    }

    /**
     * Works like the four-argument form with an extra 0/1 expired flag, sent through IpResultHit.
     * The whole body is inside try, so an exception from decoding, logging or submitting is
     * printed rather than reaching the caller.
     */
    public void a(String domain, String ips, String type, int successFlag, int ipExpiredFlag) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (this.q == false) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return;
            }

            if (this.a == null) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return;
            }

            if (TextUtils.isEmpty(domain) ||
                    TextUtils.isEmpty(ips) ||
                    TextUtils.isEmpty(type) ||
                    (successFlag != 0 && successFlag != 1) ||
                    (ipExpiredFlag != 0 && ipExpiredFlag != 1)) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return;
            }

            final HashMap<String, String> properties = new HashMap<String, String>();
            properties.put(StringDecoder._se_v1("").intern(), domain);
            properties.put(StringDecoder._se_v1("").intern(), ips);
            properties.put(StringDecoder._se_v1("").intern(), type);
            properties.put(StringDecoder._se_v1("").intern(), String.valueOf(successFlag));
            properties.put(StringDecoder._se_v1("").intern(), String.valueOf(ipExpiredFlag));

            b_4.getExecutor().submit(new IpResultHit(this, properties));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a resolve outcome through ResolveResultHit. result must be positive, so 0 or a
     * negative value is rejected; the two times get no lower bound, only the caps below.
     */
    public void a(String domain, String requestType, String resultList, long connectTime, long costTime, int result) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, "");
            return;
        }

        if (this.a == null) {
            Log.e(tag, "");
            return;
        }

        if (TextUtils.isEmpty(domain) ||
                TextUtils.isEmpty(requestType) ||
                TextUtils.isEmpty(resultList) ||
                result <= 0) {
            Log.e(tag, "");
            return;
        }

        // Each time is capped on its own: a connectTime of 7200 and a costTime of 800 are sent as
        // 5000 and 800.
        if (connectTime > 5000) {
            connectTime = 5000;
        }

        if (costTime > 5000) {
            costTime = 5000;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), domain);
        properties.put("", requestType);
        properties.put("", resultList);
        properties.put("", String.valueOf(connectTime));
        properties.put("", String.valueOf(costTime));
        properties.put("", String.valueOf(result));

        b_4.getExecutor().submit(new ResolveResultHit(this, properties));
    }

    /**
     * Registers crash defence through the manager. Returns false when a_4 is null or the call
     * throws; otherwise it returns the manager's own answer.
     */
    public boolean a(SDKMessageCallback callback) {
        try {
            if (a_4 != null) {
                return a_4.registerCrashDefend(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), 2, 7, callback);
            }
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same checks as the four-argument a(...), but the map goes to SecondHostHit.
     */
    public void b(String host, int flag, int isIP, int isRetry) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (TextUtils.isEmpty(host) || (flag != 0 && flag != 1)
            || (isIP != 0 && isIP != 1)
            || (isRetry != 0 && isRetry != 1)) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), host);
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(flag));
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(isIP));
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(isRetry));

        b_4.getExecutor().submit(new SecondHostHit(this, properties));
    }

    /**
     * Same checks and 30000 cap as a(String, long, int), sent through SecondDurationHit.
     */
    public void b(String requestType, long duration, int isIP) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (TextUtils.isEmpty(requestType) || duration <= 0
            || (isIP != 0 && isIP != 1)) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (duration > 30000) {
            duration = 30000;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), requestType);
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(duration));
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(isIP));

        b_4.getExecutor().submit(new SecondDurationHit(this, properties));
    }

    /**
     * Same checks as a(String, String, String), sent through SecondRecordTypeHit.
     */
    public void b(String domain, String type, String rtype) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (TextUtils.isEmpty(domain) ||
            TextUtils.isEmpty(type) ||
            TextUtils.isEmpty(rtype)) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), domain);
        properties.put(StringDecoder._se_v1("").intern(), type);
        properties.put(StringDecoder._se_v1("").intern(), rtype);

        b_4.getExecutor().submit(new SecondRecordTypeHit(this, properties));
    }

    /**
     * Reports one 0-or-1 flag through FirstFlagHit; any other value, such as -1, is logged and
     * dropped.
     */
    public void c(int flag) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (flag != 0 && flag != 1) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(flag));

        b_4.getExecutor().submit(new FirstFlagHit(this, properties));
    }

    /**
     * Mirror of c(int) that submits SecondFlagHit instead.
     */
    public void d(int flag) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (flag != 0 && flag != 1) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), String.valueOf(flag));

        b_4.getExecutor().submit(new SecondFlagHit(this, properties));
    }

    /**
     * Reports a 0-or-1 code through CodeHit. As with the five-argument a(...), any exception is
     * caught and printed.
     */
    public void e(int code) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (this.q == false) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return;
            }

            if (this.a == null) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return;
            }

            if (code != 0 && code != 1) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return;
            }

            final HashMap<String, String> properties = new HashMap<String, String>();
            properties.put(StringDecoder._se_v1("").intern(), String.valueOf(code));

            b_4.getExecutor().submit(new CodeHit(this, properties));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void e(boolean enabled) {
        // Locks on the class as k() does, so once k() has set r, a later e(true) cannot turn
        // reporting back on.
        synchronized (HttpDnsTracker.class) {
            if (!this.r) {
                this.q = enabled;
            }
        }

    }

    // turns tracking off for good; later e(boolean) calls are ignored
    public void k() {
        synchronized (HttpDnsTracker.class) {
            this.r = true;
            this.q = false;
        }
    }

    /**
     * Reports an event id through EventIdHit; a null or empty id is rejected.
     */
    public void k(String eventId) {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (TextUtils.isEmpty(eventId)) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(StringDecoder._se_v1("").intern(), eventId);

        b_4.getExecutor().submit(new EventIdHit(this, properties));

    }

    /**
     * Sends a hit with no properties through PlainHit; only the switch and the tracker are
     * checked.
     */
    public void l() {
        String tag = StringDecoder._se_v1("").intern();
        if (this.q == false) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (this.a == null) {
            Log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        b_4.getExecutor().submit(new PlainHit(this));
    }

    /**
     * Stores the account id as a global property on the tracker. With no tracker it only logs, so
     * the id is not kept anywhere for later.
     */
    public void setAccountId(String accountId) {
        AlicloudTracker tracker = this.a;
        if (tracker != null) {
            tracker.setGlobalProperty(StringDecoder._se_v1("").intern(), accountId);
        } else {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

}
