package com.alibaba.sdk.android.httpdns;

// the debug log switch of the DNS side
public class b_2 {
    private static volatile boolean a = false;

    public static void a(boolean enabled) {
        a = enabled;
    }

    public static boolean a() {
        return a;
    }
}
