/*
 * Decides whether an action identified by an arbitrary key should be skipped, based on when it was
 * last allowed and how many times it has been allowed. Per key, the static map keeps a Pair of the
 * last allowed timestamp and the allowed count. Only calls that are not throttled update the map.
 */
package cn.jiguang.util;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;

import common.util.text.helper.StringHelper;

import java.util.HashMap;

public class ShouldThrottle {

    /**
     * Maps each id to Pair(last allowed time in ms, number of allowed calls); entries are never
     * removed.
     */
    private static HashMap timestamps = new HashMap();

    /**
     * 判断是否应该限制
     *
     * @param id 唯一标识符
     * @return true 表示应该限制执行逻辑
     */
    public static boolean shouldThrottle(Object id) {
        return shouldThrottleWithInterval(id, 0L);
    }

    /**
     * 判断是否应该限制
     *
     * @param id       唯一标识符
     * @param interval 间隔大小（小于等于0使用默认间隔（3600000ms))
     * @return true 表示应该限制执行逻辑
     */
    public static boolean shouldThrottleWithInterval(Object id, long interval) {
        return shouldThrottleWithLimit(id, interval, 0);
    }

    /**
     * 判断是否应该限制
     *
     * @param id       唯一标识符
     * @param interval 间隔大小（小于等于0使用默认间隔（3600000ms))
     * @param maxCount 最大执行次数（小于等于0则不限制）
     * @return true 表示应该限制执行逻辑
     */
    public static boolean shouldThrottleWithLimit(Object id, long interval, int maxCount) {
        String tag = StringDecoder._se_v1("").intern();
        if (interval <= 0L) {
            interval = 3600000L;
        }
        if (maxCount <= 0) {
            maxCount = Integer.MAX_VALUE;
        }
        try {
            long ts = System.currentTimeMillis();
            int count;
            if (timestamps.containsKey(id)) {
                Pair pair = (Pair) timestamps.get(id);
                if (pair != null) {
                    long repeatTs = (Long) pair.first;
                    count = (Integer) pair.second;
                    // abs makes a clock that moved backwards count as elapsed time as well.
                    long offset = Math.abs(ts - repeatTs);
                    Logger2.debug(tag, StringDecoder._se_v1("").intern() + id
                            + StringDecoder._se_v1("").intern() + interval
                            + StringDecoder._se_v1("").intern() + offset
                            + StringDecoder._se_v1("").intern() + maxCount
                            + StringDecoder._se_v1("").intern() + count);
                    // With the default interval, a call 10 minutes after the last allowed one has
                    // offset 600000, which is within 3600000, so it is throttled. At 61 minutes it
                    // is allowed and the count becomes 2.
                    if (offset <= interval || count >= maxCount) {
                        return true;
                    }
                } else {
                    // A key mapped to null is treated like a new key.
                    count = 0;
                }
            } else {
                count = 0;
            }
            // The count never resets. With maxCount 3, once three calls have been allowed, every
            // later call is throttled regardless of elapsed time.
            Pair pair = new Pair(ts, count + 1);
            timestamps.put(id, pair);
        } catch (Throwable th) {
            // Errors are logged and the call is reported as not throttled.
            StringHelper.appendAndLog(th, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), tag);
        }
        return false;
    }

}
