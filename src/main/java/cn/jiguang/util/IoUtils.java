/*
 * Static helpers used around network traffic: quiet closing, gzip compression and expansion of
 * byte arrays, and optional encryption of request bodies with PushManager.defaultKey. They also
 * copy and order lists of addresses and compare times by calendar day. The helpers keep no state
 * of their own; filterAddresses reads a switch from SwitchConfig.
 */
package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.bridge.PushManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.Inet6Address;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Stream, list and time helpers shared by the connection and report code. */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        // Null is accepted and any failure on close is swallowed, so it can be called from finally
        // blocks.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeConnection(Closeable connection) {
        closeQuietly(connection);
    }

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(data);
        } finally {
            // Closing the gzip stream writes its trailer, which is why the bytes are read out only
            // after this point.
            gzip.close();
        }
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        // Input that is not gzip data makes the constructor throw IOException.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int n;
            // The loop ends when read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** The body of an HTTP request: the text, or when encrypt is set, sealed with the default key. */
    public static String encodeBody(String body, boolean encrypt) {
        return encrypt ? CryptoUtils.encryptText(body, PushManager.defaultKey) : body;
    }

    public static String decodeBody(String body, boolean encrypted) {
        return encrypted ? CryptoUtils.decryptText(body, PushManager.defaultKey) : body;
    }

    public static LinkedList toLinkedList(Collection items) {
        // A null collection gives an empty list instead of throwing.
        return items == null ? new LinkedList() : new LinkedList(items);
    }

    public static LinkedList toList(Collection items) {
        return toLinkedList(items);
    }

    public static List shuffle(List items) {
        // Shuffles a copy, so the caller's list keeps its order; a null list throws.
        List copy = new ArrayList(items);
        Collections.shuffle(copy);
        return copy;
    }

    /** Puts the IPv6 addresses first or last as the cached network switch says. */
    public static LinkedList filterAddresses(Context context, Collection addresses) {
        // Example: for [v4a, v6a, v4b] the result is [v6a, v4a, v4b] when the flag is set and
        // [v4a, v4b, v6a] when not; order inside each group is kept.
        boolean v6First = SwitchConfig.getCachedFlagG(context);
        LinkedList v6 = new LinkedList();
        LinkedList rest = new LinkedList();
        for (Object o : addresses) {
            (o instanceof Inet6Address ? v6 : rest).add(o);
        }
        LinkedList result = new LinkedList(v6First ? v6 : rest);
        result.addAll(v6First ? rest : v6);
        return result;
    }

    public static List orderByNetwork(Context context, Collection addresses) {
        return filterAddresses(context, addresses);
    }

    public static LinkedHashSet filterTargets(Context context, Collection targets) {
        LinkedHashSet result = new LinkedHashSet();
        for (Object o : targets) {
            // Drops null elements and those whose text is empty; duplicates collapse while
            // first-seen order is kept.
            if (o != null && o.toString().length() > 0) {
                result.add(o);
            }
        }
        return result;
    }

    public static boolean hasElapsed(long since, long periodMs) {
        // Math.abs makes a timestamp in the future count as elapsed too; the comparison is strict,
        // so a gap of exactly periodMs is not yet elapsed.
        return Math.abs(System.currentTimeMillis() - since) > periodMs;
    }

    /** The current day as yyyyMMdd: the counters of one day share it. */
    public static long currentSessionId() {
        return dayOf(System.currentTimeMillis());
    }

    public static boolean isSamePeriod(long timeMs, long otherMs) {
        // Two times match when they fall on the same calendar day in the default time zone, not
        // when they lie within 24 hours of each other.
        return dayOf(timeMs) == dayOf(otherMs);
    }

    public static boolean isSameTime(long timeMs, long otherMs) {
        return isSamePeriod(timeMs, otherMs);
    }

    private static long dayOf(long timeMs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMs);
        // MONTH is zero-based, hence the +1; month index 0 with day 9 gives 0109 as the last four
        // digits, after the year times 10000.
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
