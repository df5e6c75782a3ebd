/*
 * Holds two URL strings that are built once, when the class is first loaded, by decoding text
 * through StringHelper.decode; both are final, and ResourceIds reads fallbackUrl.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

public final class EndpointConstants {
    public static final String fallbackUrl;
    public static final String baseUrl;

    static {
        StringBuilder baseBuilder = new StringBuilder(Hbec65465._se_v1("").intern());
        baseUrl = StringHelper.decode(Hbec65465._se_v1("").intern(), baseBuilder);
        StringBuilder fallbackBuilder = new StringBuilder(Hbec65465._se_v1("").intern());
        fallbackUrl = StringHelper.decode(Hbec65465._se_v1("").intern(), fallbackBuilder);
    }
}
