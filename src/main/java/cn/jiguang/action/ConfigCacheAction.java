package cn.jiguang.action;

import android.content.Context;

import cn.jiguang.cache2.ConfigCache;

import org.json.JSONObject;

class ConfigCacheAction implements ActionHandler {
    @Override
    public Integer getVersion() {
        return ConfigCache.getInstance().getVersion();
    }

    @Override
    public void run(Context context, JSONObject json) {
        ConfigCache.getInstance().reset(context);
    }
}
