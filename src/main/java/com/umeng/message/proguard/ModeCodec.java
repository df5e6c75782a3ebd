/*
 * Converts between ChannelType and the numeric mode code read from a request's JSON, pairing FIRST
 * with 2, SECOND with 4 and THIRD with 5.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

public final class ModeCodec {
    public static int toCode(ChannelType from) {
        // -1 marks a null or unmapped type.
        if (from == null) {
            return -1;
        }
        switch (from) {
            case FIRST:
                return 2;
            case SECOND:
                return 4;
            case THIRD:
                return 5;
            default:
                return -1;
        }
    }

    public static ChannelType parseMode(CollectRequest request) {
        // A missing or non-numeric field reads as -1, which, like any unlisted code, yields null;
        // a value of 4, for example, gives SECOND.
        switch (request.json.optInt(Hbec65465._se_v1("").intern(), -1)) {
            case 2:
                return ChannelType.FIRST;
            case 4:
                return ChannelType.SECOND;
            case 5:
                return ChannelType.THIRD;
            default:
                return null;
        }
    }
}
