/*
 * Hands out SimpleDateFormat objects cached per pattern string, each wrapped in a
 * ThreadLocal-derived holder so every thread gets its own instance of the non-thread-safe
 * formatter. parseTime uses one fixed pattern to turn text into epoch milliseconds.
 */
package cn.jpush.android.validate;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;

public class DateUtils {
    private static final Object lock = new Object();

    private static ConcurrentHashMap formatCache = new ConcurrentHashMap();


    public static SimpleDateFormat getDateFormat(String strKey) {
        SimpleDateFormat dateFormatThreadLocal;
        // Double-checked lookup: the lock is only taken on a miss, and the second get inside it
        // stops two threads from each creating and storing a holder for the same pattern.
        Object o = formatCache.get(strKey);
        if (o == null) {
            synchronized (lock) {
                o = formatCache.get(strKey);
                if (o == null) {
                    o = new DateFormatThreadLocal(strKey);
                    formatCache.put(strKey, o);
                }
            }
        }
        // The cached value is a ThreadLocal, so get yields the calling thread's formatter, not one
        // shared across threads.
        dateFormatThreadLocal = (SimpleDateFormat) ((ThreadLocal) o).get();
        return dateFormatThreadLocal;
    }

    public static long parseTime(String strTime) {
        if (!TextUtils.isEmpty(strTime)) {
            try {
                return getDateFormat(Hbec65465._se_v1("").intern()).parse(strTime).getTime();
            } catch (ParseException e) {
                return -1L;
            }
        }
        // Null or empty input and unparseable text both give -1.
        return -1L;
    }
}
