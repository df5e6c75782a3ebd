package cn.jiguang.device3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands a named action to the modules joined to the core's dispatcher (dispatch/ActionDispatcher): a bundle
 * or an intent's extras runs there as the action; with anything else the modules are asked for the action's data.
 */
public class ActionDispatcher {

    public static Object handleAction(Context context, String action, Object extra) {
        cn.jiguang.dispatch.ActionDispatcher dispatcher = cn.jiguang.dispatch.ActionDispatcher.getInstance();
        if (extra instanceof Bundle) {
            dispatcher.runAction(context, action, (Bundle) extra);
            return null;
        }
        if (extra instanceof Intent) {
            Bundle extras = ((Intent) extra).getExtras();
            dispatcher.runAction(context, action, extras == null ? new Bundle() : extras);
            return null;
        }
        return dispatcher.getData(context, action, 0);
    }
}
