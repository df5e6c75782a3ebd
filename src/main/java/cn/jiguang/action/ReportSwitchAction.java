package cn.jiguang.action;

import android.content.Context;

import org.json.JSONObject;

class ReportSwitchAction implements ActionHandler {
    @Override
    public Integer getVersion() {
        return ReportSwitch.getPendingCode();
    }

    @Override
    public void run(Context context, JSONObject json) {
        ReportSwitch.refresh(context);
    }
}
