/*
 * When debug logging is enabled, tries to load each class named in FILELIST in array order,
 * logging every success and stopping at the first class that fails to load. It then writes one
 * summary message to both loggers and returns whether every attempted load succeeded. FILELIST is
 * static and built once at class initialization, and doCheck only reads it. Callers get true
 * without any loading when debug logging is off.
 */
package com.umeng.commonsdk.debug;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.internal.StatTracer;

/**
 * Holds no instance state; FILELIST is package-visible and not final, so code in the same package
 * could change the array or its entries before doCheck reads them.
 */
public class SelfChecker {
    // Class names that are loaded with Class.forName while debug logging is on
    static String[] FILELIST = new String[]{
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
        };

    /**
     * Returns true when debug logging is off or when every checked entry loads, and false as soon
     * as one entry throws; the caller can treat false as "at least the first failing class was
     * reported in the logs".
     */
    public static boolean doCheck(Context context) {
        // This early return happens before the context is used or any class is loaded, so with
        // debug logging off the method has no side effects beyond the isDebugLog call.
        if (!UMConfigure.isDebugLog()) {
            return true;
        }
        // The returned instance is discarded, so this call matters only for what getInstance does
        // with the context; it runs before the first class load.
        StatTracer.getInstance(context);

        // Starting at true means a list whose entries are all skipped, or an empty list, still
        // yields true.
        boolean ok = true;
        // The length is read once; the loop never reassigns FILELIST, so it stays valid for every
        // index used below.
        int len = FILELIST.length;
        // The index only advances after a successful or skipped entry; on a throw the catch block
        // still sees the same i, so it can name the failing entry before the break.
        int i = 0;
        // A single tag is shared by every UMRTLog call in this method, so success, failure and
        // summary lines all appear under one tag.
        String tag = StringDecoder._se_v1("").intern();
        while (i < len) {
            try {
                // TextUtils.isEmpty treats null and "" alike, and the && short-circuits, so
                // contains is never called on a null entry; skipped entries fall through to i++
                // and do not affect ok. Example: a null entry is skipped, and the loop moves to
                // the next index without loading anything.
                if (!TextUtils.isEmpty(FILELIST[i]) && !FILELIST[i].contains(StringDecoder._se_v1("").intern())) {
                    // Class.forName with one argument also initializes the class, so static
                    // initializer errors surface here as well as missing classes; any Throwable
                    // from this call or from the log lines lands in the catch below.
                    Class.forName(FILELIST[i]);
                    // Logged only after the load returns normally, so each such line confirms one
                    // class loaded.
                    UMRTLog.i(tag, StringDecoder._se_v1("").intern() + FILELIST[i]);
                }
                // Reached for both loaded and skipped entries; without it the loop would retry the
                // same index forever.
                i++;
            } catch (Throwable t) {
                // The prefix is decoded once here and reused, so both failure messages carry
                // identical text.
                String prefix = StringDecoder._se_v1("").intern();
                // The failing class name goes to UMLog with the same first argument 2 that the
                // summary call uses, so failures and the summary are reported alike.
                UMLog.mutlInfo(2, new String[]{StringHelper.newBuilder(prefix).append(FILELIST[i]).toString()});
                // The same failure text is also written to UMRTLog under the shared tag, so it
                // appears in both logs.
                UMRTLog.i(tag, StringHelper.newBuilder(prefix).append(FILELIST[i]).toString());
                // Clearing ok before the break is what makes the summary below pick its second
                // message; because of the break, entries after the first failure are never tried.
                // Example: if the third entry throws, entries four onward are never loaded, and
                // the method returns false.
                ok = false;
                // stop at the first class that cannot be loaded
                break;
            }
        }
        // The summary text is chosen only by ok: true after a full pass, false after the first
        // failure.
        String str = ok ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern();
        // The summary goes to the runtime log under the same tag as the per-class lines.
        UMRTLog.i(tag, str);
        // The same summary string is passed to UMLog with an empty final argument, so both loggers
        // report the same result.
        UMLog.mutlInfo(str, 2, "");
        // The returned value matches the summary just logged, so callers and the logs agree.
        return ok;
    }

}
