package com.alibaba.sdk.android.httpdns.dispatch;

import apkmanager.stringen.v1.StringDecoder;

class HttpDnsTracker$1 implements Runnable {
    final HttpDnsTracker owner;

    HttpDnsTracker$1(HttpDnsTracker httpdnstracker) {
        owner = httpdnstracker;
    }

    @Override
    public void run() {
        try {
            owner.tracker.sendCustomHit(StringDecoder._se_v1("").intern(), null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
