/*
 * Runnable for a tracking event with no parameters: run calls sendCustomHit on the owner's a field
 * with a decoded name and null.
 */
package com.alibaba.sdk.android.httpdns.dispatch;

import apkmanager.stringen.v1.StringDecoder;

class PlainHit implements Runnable {
    final HttpDnsTracker owner;

    PlainHit(HttpDnsTracker httpdnstracker) {
        owner = httpdnstracker;
    }

    @Override
    public void run() {
        try {
            owner.a.sendCustomHit(StringDecoder._se_v1("").intern(), null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
