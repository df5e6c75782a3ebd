package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

public final class ModeCodec {
    public static int toCode(ChannelType from) {
        if (from == null) {
            return -1;
        }
        switch (from) {
            case TYPE_2:
                return 2;
            case TYPE_4:
                return 4;
            case TYPE_5:
                return 5;
            default:
                return -1;
        }
    }

    public static ChannelType parseMode(CollectRequest request) {
        switch (request.json.optInt(Hbec65465._se_v1("").intern(), -1)) {
            case 2:
                return ChannelType.TYPE_2;
            case 4:
                return ChannelType.TYPE_4;
            case 5:
                return ChannelType.TYPE_5;
            default:
                return null;
        }
    }
}
