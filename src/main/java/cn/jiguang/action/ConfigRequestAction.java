package cn.jiguang.action;

import android.content.Context;

import cn.jiguang.location2.ConfigManager;

import org.json.JSONObject;

class ConfigRequestAction implements ActionHandler {
    @Override
    public Integer getVersion() {
        return ConfigManager.getInstance().getCode();
    }

    @Override
    public void run(Context context, JSONObject json) {
        ConfigManager.getInstance().scheduleRequest(context);
    }
}
