package cn.jiguang.info;

import android.content.Context;

import cn.jiguang.util.DeviceInfo;

/**
 * Reads back the registration record that action.ConfigStore.cacheRecord keeps under its cache key.
 */
public class ConfigStore {

    public String readConfig(Context context) {
        return DeviceInfo.readCachedValue(context, cn.jiguang.action.ConfigStore.cacheKey);
    }
}
