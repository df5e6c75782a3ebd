package cn.jiguang.action;

import android.content.Context;

import cn.jiguang.component.ComponentManager;

import org.json.JSONObject;

class ComponentAction implements ActionHandler {
    @Override
    public Integer getVersion() {
        return ComponentManager.getInstance().getVersion();
    }

    @Override
    public void run(Context context, JSONObject json) {
        ComponentManager.getInstance().start(context);
    }
}
