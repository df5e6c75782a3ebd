package cn.jiguang.action;

import android.content.Context;

import org.json.JSONObject;

public interface ActionHandler {
    Integer getVersion();

    void run(Context context, JSONObject cmd);
}
