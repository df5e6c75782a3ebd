package com.umeng.message.proguard;

/** Display styles of an ad, from its style code; 0 is an unknown style. */
public final class DisplayType {
    public static final int IMAGE = 1;
    public static final int TEXT = 2;
    public static final int ICON_TEXT = 3;
    public static final int IMAGE_TEXT = 4;
    public static final int FLAGGED_PRIMARY = 5;
    public static final int FLAGGED_SECONDARY = 6;

    public static int fromCode(int code) {
        return code >= IMAGE && code <= FLAGGED_SECONDARY ? code : 0;
    }
}
