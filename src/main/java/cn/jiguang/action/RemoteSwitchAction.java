package cn.jiguang.action;

import android.content.Context;

import org.json.JSONObject;

class RemoteSwitchAction implements ActionHandler {
    @Override
    public Integer getVersion() {
        return RemoteSwitch.getProtocolVersion();
    }

    @Override
    public void run(Context context, JSONObject json) {
        RemoteSwitch.refreshState(context);
    }
}
