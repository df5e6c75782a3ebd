/*
 * Hands out one HttpDnsService per account id from a static map. Because the method is
 * synchronized, racing callers with a new id still get a single service.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> services = new HashMap<String, HttpDnsService>();

    // one service per account
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        // Only the first caller's context builds the service; later calls with that id reuse it.
        if (service == null) {
            service = new HttpDnsService(context, accountId);
            services.put(accountId, service);
        }
        return service;
    }
}
