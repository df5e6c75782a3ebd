/*
 * Holds the in-app popup settings read from one JSON object. load fills the fields, turning
 * seconds and minutes into milliseconds, and sets loaded last. isNotLoaded lets callers tell
 * whether load has run yet.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InAppConfig {
    /**
     * 应用内消息弹窗后，几秒后自动消失
     */
    long displayDelayMillis;
    int frequency;
    long cacheMillis;
    long minIntervalMillis;
    long maxIntervalMillis;

    /**
     * 是否为弹窗设置触摸关闭处理
     */
    public boolean showClose;

    /**
     * 是否显示关闭按钮
     */
    boolean showOnce;

    String[] targetActivities;

    private volatile boolean loaded;

    protected InAppConfig() {

    }

    final synchronized void load(JSONObject config) {
        // A missing key gives 0 from optLong, so the delay becomes 0; a value of 5 becomes 5000
        // ms.
        displayDelayMillis =config. optLong(Hbec65465._se_v1("").intern()) * 1000;
        frequency = config.optInt(Hbec65465._se_v1("").intern());
        cacheMillis = config.optLong(Hbec65465._se_v1("").intern()) * 1000;
        // These interval values arrive in minutes: 2 becomes 2 * 60 * 1000 = 120000 ms.
        minIntervalMillis = config.optLong(Hbec65465._se_v1("").intern()) * 60 * 1000;
        maxIntervalMillis = config.optLong(Hbec65465._se_v1("").intern()) * 60 * 1000;
        // Only the value 1 counts as true; an absent key leaves showOnce off and showClose on.
        showOnce = config.optInt(Hbec65465._se_v1("").intern(), 0) == 1;
        showClose = config.optInt(Hbec65465._se_v1("").intern(), 1) == 1;
        JSONArray targets = config.optJSONArray(Hbec65465._se_v1("").intern());
        // An absent or empty array leaves targetActivities unchanged, which is null on a fresh
        // instance.
        if (targets != null && targets.length() > 0) {
            targetActivities = new String[targets.length()];
            for (int i = 0; i < targets.length(); i++) {
                targetActivities[i] = targets.optString(i);
            }
        }
        // Written after every field, so a thread that reads the volatile flag as true also sees
        // the parsed values.
        loaded = true;
    }

    public final boolean isNotLoaded() {
        return loaded == false;
    }
}
