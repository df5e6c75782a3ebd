package cn.jiguang.action;

import android.content.Context;

import cn.jiguang.config2.ConfigSync;

import org.json.JSONObject;

class ConfigSyncAction implements ActionHandler {
    @Override
    public Integer getVersion() {
        return ConfigSync.getCachedCode();
    }

    @Override
    public void run(Context context, JSONObject json) {
        ConfigSync.checkAndSync(context);
    }
}
