package cn.jiguang.action;

import android.content.Context;

import cn.jiguang.internal.ActionManager;

import org.json.JSONObject;

/**
 * Event 86: the versions of the core and of the modules joined to it, as JSON text.
 */
public class ActionHelper {

    public static String info(Context context) {
        JSONObject json = new JSONObject();
        ActionManager.wrapSdkTypeVersionInfo(json);
        return json.toString();
    }
}
