package cn.jiguang.action;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.api.JDispatchAction;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.ActionManager;

import java.lang.reflect.Method;

/**
 * Routes a direct call (ChannelInfo.directHandle, events 62 and 63) to the module registered under
 * the given key in ActionManager.
 */
public class ActionRouter {
    private static final String TAG = "ActionRouter";
    private static final ActionRouter instance = new ActionRouter();

    public static ActionRouter getInstance() {
        return instance;
    }

    public Bundle routeBundle(Context context, String key, String action, Bundle bundle) {
        Object result = routeWithTag(context, key, action, bundle, "directHandle");
        return result instanceof Bundle ? (Bundle) result : null;
    }

    public void route(Context context, String key, String action, Bundle bundle) {
        JDispatchAction module = key == null ? null : ActionManager.getDispatchActionMap().get(key);
        if (module == null) {
            Logger2.warn(TAG, "no module for " + key);
            return;
        }
        module.onActionRun(context, key, action, bundle);
    }

    // Calls the module's method of that name with (Context, String, Bundle) when it has one,
    // else hands the action on as a plain run.
    public Object routeWithTag(Context context, String key, String action, Bundle bundle, String methodName) {
        JDispatchAction module = key == null ? null : ActionManager.getDispatchActionMap().get(key);
        if (module == null) {
            Logger2.warn(TAG, "no module for " + key);
            return null;
        }
        try {
            Method method = module.getClass().getMethod(methodName, Context.class, String.class, Bundle.class);
            return method.invoke(module, context, action, bundle);
        } catch (NoSuchMethodException e) {
            module.onActionRun(context, key, action, bundle);
        } catch (Throwable e) {
            Logger2.warn(TAG, "route " + methodName + " failed: " + e);
        }
        return null;
    }
}
