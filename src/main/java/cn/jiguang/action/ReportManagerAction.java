package cn.jiguang.action;

import android.content.Context;

import cn.jiguang.network.ReportManager;

import org.json.JSONObject;

class ReportManagerAction implements ActionHandler {
    @Override
    public Integer getVersion() {
        return ReportManager.getInstance().getStatusCode();
    }

    @Override
    public void run(Context context, JSONObject json) {
        ReportManager.getInstance().init(context);
    }
}
