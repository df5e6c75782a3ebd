/*
 * Keeps the offset between a server-supplied timestamp and the local clock, so that local time can
 * be turned into server time in seconds. saveServerTime records both values in the static fields
 * and in preferences. getServerTimeDiff reads the fields, reloads them from preferences when the
 * process has not set them yet, and returns 0 when nothing usable is stored. getCurrentServerTime
 * adds that offset to the local clock. isValidRegistered separately checks that a stored uid and
 * registration id both exist.
 */
package cn.jiguang.session2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;

public class ServerTimeSync {

    /**
     * Server timestamp from the last save or reload; volatile so a value written by one thread is
     * seen by others, and null until first set.
     */
    private static volatile Long serverTime;

    /**
     * Local clock reading taken together with serverTime, so their difference is the offset.
     */
    private static volatile Long localTime;

    public static long getElapsedSeconds(Context context, long millis) {
        // Integer division truncates: offset 5000 ms and millis 1,700,000,000,999 give
        // 1,700,000,005,999 / 1000 = 1,700,000,005 seconds.
        return (getServerTimeDiff(context) + millis) / 1000;
    }

    /**
     * True only when the uid is positive and the registration id is non-empty; each failed check
     * logs its own reason.
     */
    public static boolean isValidRegistered(Context context) {
        long uid = ((Long) PrefsHelper.getValue(context, Setting.newZeroLongCached())).longValue();
        if (uid > 0) {
            String regId = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedPersistent());
            if (!TextUtils.isEmpty(regId)) {
                return true;
            }
            Logger2.verbose(Hbec65465._se_v1("").intern(), "isValidRegistered regId is empty");
            return false;
        }

        Logger2.verbose(Hbec65465._se_v1("").intern(), "isValidRegistered uid <= 0");
        return false;
    }

    public static long getCurrentServerTime(Context context) {
        return getElapsedSeconds(context, System.currentTimeMillis());
    }

    public static void saveServerTime(Context context, long timestamp) {
        // Non-positive timestamps are ignored, so the previous offset stays in effect.
        if (timestamp > 0) {
            long now = System.currentTimeMillis();
            serverTime = timestamp;
            localTime = now;
            PrefsHelper.saveValues(context, Setting.newMinusOneLongB().setData(timestamp), Setting.newMinusOneLong().setData(now));
        }
    }

    // difference between server and local clock in milliseconds, 0 if never synced
    public static long getServerTimeDiff(Context context) {
        Long l = serverTime;
        if (l == null || localTime == null) {
            long localCache = ((Long) PrefsHelper.getValue(context, Setting.newMinusOneLong())).longValue();
            long serverCache = ((Long) PrefsHelper.getValue(context, Setting.newMinusOneLongB())).longValue();
            // Both cached values must be nonzero; the fields are then filled so later calls skip
            // preferences.
            if (localCache != 0 && serverCache != 0) {
                serverTime = Long.valueOf(serverCache);
                localTime = Long.valueOf(localCache);
                return serverCache - localCache;
            }
            return 0;
        }
        return l.longValue() - localTime.longValue();

    }
}
