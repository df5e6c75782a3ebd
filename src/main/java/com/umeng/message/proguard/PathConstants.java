/*
 * Three path strings, each built once in the static initializer by joining a shared prefix, a
 * separator and its own final part, plus an empty-string constant.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

public final class PathConstants {
    public static final String EMPTY = "";
    public static final String primaryPath;
    public static final String secondaryPath;
    public static final String tertiaryPath;

    static {
        String prefix = Hbec65465._se_v1("").intern();
        String separator = Hbec65465._se_v1("").intern();
        primaryPath = prefix + separator + Hbec65465._se_v1("").intern();
        secondaryPath = prefix + separator + Hbec65465._se_v1("").intern();
        tertiaryPath = prefix + separator + Hbec65465._se_v1("").intern();
    }
}
