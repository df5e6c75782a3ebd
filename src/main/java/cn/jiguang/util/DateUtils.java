/*
 * Hands out per-thread SimpleDateFormat instances, since one instance must not be shared across
 * threads: a fixed-pattern format in the shared time zone, and per-pattern formats cached by
 * pattern string. It also gives rolled day offsets and the current time in that zone.
 */
package cn.jiguang.util;

import apkmanager.stringen.v1.Hbec65465;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class DateUtils {
    private static final Object lock;
    private static ConcurrentHashMap<String,ThreadLocal> formatCache;
    public static String defaultPattern;
    static final TimeZone timeZone;
    private static final ThreadLocal defaultFormat;

    static {
        lock = new Object();
        formatCache = new ConcurrentHashMap();
        defaultPattern = Hbec65465._se_v1("").intern();
        timeZone = TimeZone.getTimeZone(Hbec65465._se_v1("").intern());
        defaultFormat = new DefaultFormatThreadLocal();
    }

    // rolls the day of year, the year itself is left unchanged
    public static long getDayOffsetMillis(int offset){
        Calendar calendar = Calendar.getInstance();
        // Rolling by -1 on 1 January yields 31 December of the same year, not the previous one,
        // and the result is returned as epoch milliseconds.
        calendar.roll(Calendar.DAY_OF_YEAR,offset);
        Date date = calendar.getTime();
        return date.getTime();
    }

    public static String formatNow() {
        return getFormat(Hbec65465._se_v1("").intern()).format(new Date());
    }

    public static String formatDate(Date date) {
        return ((DateFormat)defaultFormat.get()).format(date);
    }

    public static SimpleDateFormat getFormat(String pattern) {
        // The lock-free read is the fast path, and the second lookup inside the lock stops two
        // threads from installing different ThreadLocals for one pattern.
        ThreadLocal<SimpleDateFormat> threadLocal = (ThreadLocal)formatCache.get(pattern);
        if (threadLocal == null) {
            Object obj = lock;
            synchronized (obj) {
                threadLocal = (ThreadLocal)formatCache.get(pattern);
                if (threadLocal==null) {
                    threadLocal = new PatternThreadLocal(pattern);
                    formatCache.put(pattern,threadLocal);
                }
            }
        }
        // Each thread builds its own format for this pattern on its first get, through
        // PatternThreadLocal.
        return (SimpleDateFormat)threadLocal.get();
    }

    public static String formatCurrentTime() {
        return getFormat(Hbec65465._se_v1("").intern()).format(new Date());
    }

    public static Date currentTimeInZone() {
        return Calendar.getInstance(timeZone).getTime();
    }
}
