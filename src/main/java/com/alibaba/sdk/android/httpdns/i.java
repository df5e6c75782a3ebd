package com.alibaba.sdk.android.httpdns;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

// the DNS side's debug log, written only while the switch in b_2 is on
public class i {
    public static void e(String message) {
        if (b_2.a()) {
            Log.d(StringDecoder._se_v1("").intern(), message);
        }
    }
}
