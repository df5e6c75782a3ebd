package cn.jpush.android.cache2;

import android.content.Context;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;

/** When the last in-app popup ended, and the record (time and delay) of the last one shown. */
public class TimeStore {

    public static void setLastTime(Context context, long time) {
        Sp.set(context, Key.InAppLastTime().set(time));
    }

    public static long getTimestamp(Context context) {
        return (Long) Sp.get(context, Key.InAppLastTime());
    }

    public static void saveDelayRecord(Context context, String record) {
        Sp.set(context, Key.InAppDelayRecord().set(record));
    }

    public static String getDelayRecord(Context context) {
        return (String) Sp.get(context, Key.InAppDelayRecord());
    }
}
