/*
 * Maps the SDK's status codes to message texts in a SparseArray that is filled once, when the
 * class loads. getMessage looks a code up. A code with no entry is logged as a warning, with the
 * code appended to the log text, and yields null. Each text is produced by Hbec65465._se_v1 and
 * then interned.
 */
package cn.jiguang.device;

import android.util.SparseArray;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.internal.JConstants;
import cn.jiguang.log.Logger;

public class ErrorMessages {

    // Status code -> message text
    private static final SparseArray a = new SparseArray();

    static {
        a.put(0, Hbec65465._se_v1("").intern());
        a.put(-1001, Hbec65465._se_v1("").intern());
        a.put(-1000, Hbec65465._se_v1("").intern());
        a.put(-998, Hbec65465._se_v1("").intern());
        a.put(-997, Hbec65465._se_v1("").intern());
        a.put(-996, Hbec65465._se_v1("").intern());
        a.put(-994, Hbec65465._se_v1("").intern());
        a.put(-993, Hbec65465._se_v1("").intern());
        a.put(11, Hbec65465._se_v1("").intern());
        a.put(1005, Hbec65465._se_v1("").intern());
        a.put(1006, Hbec65465._se_v1("").intern());
        a.put(1007, Hbec65465._se_v1("").intern());
        a.put(1008, Hbec65465._se_v1("").intern());
        a.put(1009, Hbec65465._se_v1("").intern());
        a.put(10000, Hbec65465._se_v1("").intern());
        a.put(102, Hbec65465._se_v1("").intern());
        a.put(108, Hbec65465._se_v1("").intern());
        a.put(1012, Hbec65465._se_v1("").intern());
        a.put(1000, Hbec65465._se_v1("").intern());
        // Only code 1001's text gets JConstants.SDK_VERSION_INT appended to it.
        a.put(1001, Hbec65465._se_v1("").intern()
        		+ JConstants.SDK_VERSION_INT);
        a.put(1002, Hbec65465._se_v1("").intern());
        a.put(10001, Hbec65465._se_v1("").intern());
        a.put(10002, Hbec65465._se_v1("").intern());
        a.put(10003, Hbec65465._se_v1("").intern());
    }



    // Unknown codes are logged and yield null
    public static String getMessage(int errorCode) {

        // A code counts as unknown whenever its lookup gives null, so callers must check for null
        // before using the message.
        if (a.get(errorCode) == null) {
            String reason =  Hbec65465._se_v1("").intern() + errorCode;
            Logger.w( Hbec65465._se_v1("").intern(), reason);
            return null;
        }
        return (String) a.get(errorCode);
    }
}
