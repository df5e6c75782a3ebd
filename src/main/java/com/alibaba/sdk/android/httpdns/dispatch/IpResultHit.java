/*
 * Runnable carrying one parameter map to report; run passes it with a decoded event name to
 * sendCustomHit on the owner's a field.
 */
package com.alibaba.sdk.android.httpdns.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

class IpResultHit implements Runnable {
    final HttpDnsTracker owner;
    final Map params;

    IpResultHit(HttpDnsTracker httpdnstracker, Map map) {
        owner = httpdnstracker;
        params = map;
    }

    @Override
    public void run() {
        try {
            owner.a.sendCustomHit(StringDecoder._se_v1("").intern(), params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
