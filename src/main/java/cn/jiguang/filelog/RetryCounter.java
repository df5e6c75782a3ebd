/*
 * Keeps a retry counter persisted in SettingsPrefs. All methods are static and synchronized on the
 * class, so concurrent reset, decrement and zero checks cannot interleave within this class. reset
 * sets the counter to 1, so a single decrement brings it to zero.
 */
package cn.jiguang.filelog;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.params.SettingsPrefs;

public class RetryCounter {
    
	/**
	 * 重置计数器
	 */
    public static synchronized void reset(Context context) {
        SettingsPrefs.setCounter(context, 1);
        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * 计数器递减
     */
    public static synchronized void decrement(Context context) {
        // Decrements only values above 0, so this method never takes the counter below zero. For
        // example, 1 becomes 0, and later calls leave it at 0.
        int count = SettingsPrefs.getCounter(context);
        if (count > 0) {
            --count;
            SettingsPrefs.setCounter(context, count);
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + count);
        }
    }

    /**
     * 计数器是否为0
     */
    public static synchronized boolean isCountZero(Context context) {
        boolean isZero = SettingsPrefs.getCounter(context) == 0;
        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + isZero);
        return isZero;
    }

   
}
