package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.sdk.android.httpdns.a.a_2;
import com.alibaba.sdk.android.httpdns.dispatch.ErrorUtils;
import com.alibaba.sdk.android.httpdns.dispatch.HttpDnsTracker;

import java.net.InetAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Resolves hosts in the background and keeps the answers for a minute; the lookups go through
 * the platform resolver, which has no scheme, so the HTTPS switch is only kept.
 */
public class HttpDnsService {
    private static final long TTL_MILLIS = 60000L;
    private final ConcurrentHashMap<String, String> ips = new ConcurrentHashMap<String, String>();
    private final ConcurrentHashMap<String, Long> expiries = new ConcurrentHashMap<String, Long>();
    private final Set<String> pending = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile boolean expiredIPEnabled;
    private volatile boolean httpsRequestEnabled;

    HttpDnsService(Context context, String accountId) {
        // the service's start sets the usage tracker and its remote switches going
        if (context != null) {
            HttpDnsTracker tracker = HttpDnsTracker.a(context);
            tracker.setAccountId(accountId);
            a_2.a().a(tracker);
            a_2.a().c(context, StringDecoder._se_v1("").intern());
        }
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIPEnabled = enabled;
    }

    public void setHTTPSRequestEnabled(boolean enabled) {
        httpsRequestEnabled = enabled;
    }

    // the cached address, or null while the first lookup runs; an expired one only when allowed
    public String getIpByHostAsync(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Long expiry = expiries.get(host);
        boolean expired = expiry == null || expiry < SystemClock.elapsedRealtime();
        if (expired && pending.add(host)) {
            executor.execute(() -> resolve(host));
        }
        return !expired || expiredIPEnabled ? ips.get(host) : null;
    }

    private void resolve(String host) {
        try {
            ips.put(host, InetAddress.getByName(host).getHostAddress());
            expiries.put(host, SystemClock.elapsedRealtime() + TTL_MILLIS);
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), ErrorUtils.getErrorCode(e) + ErrorUtils.getErrorMessage(e));
        } finally {
            pending.remove(host);
        }
    }
}
