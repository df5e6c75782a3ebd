package cn.jiguang.action;

import android.content.Context;

import cn.jiguang.reporting.WakeUpTask;

import org.json.JSONObject;

class WakeUpAction implements ActionHandler {
    @Override
    public Integer getVersion() {
        return WakeUpTask.getVersion();
    }

    @Override
    public void run(Context context, JSONObject json) {
        WakeUpTask.start(context);
    }
}
