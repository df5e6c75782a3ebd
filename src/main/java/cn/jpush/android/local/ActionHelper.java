package cn.jpush.android.local;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.api.CallBackParams;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.plugin.ApkPluginLoader;
import cn.jpush.android.tagalias.TagAliasHelper;

/** The push side's own requests: actions handed to the core, status requests, classes of the plugin APK. */
public class ActionHelper {
    private static final String TAG = "ActionHelper";
    private static final ActionHelper instance = new ActionHelper();

    public static ActionHelper getInstance() {
        return instance;
    }

    /** Runs one action of the push side through the core. */
    public void doSingleAction(Context context, String action, Bundle bundle) {
        JCoreHelper.runActionWithService(context, Hbec65465._se_v1("").intern(), action, bundle);
    }

    /** Asks the server for the push status (a status request is of protoType 4). */
    public void setPushStatusWithCallBack(Context context, int protoType, int action) {
        CallBackParams params = new CallBackParams();
        params.protoType = protoType;
        params.action = action;
        TagAliasHelper.startActionService(context, null, null, params);
    }

    /** A class of the plugin APK, or null when there is no plugin or no such class. */
    public Class getClassInPlugin(String className) {
        try {
            ApkPluginLoader loader = ApkPluginLoader.loadPlugin(JPushConstants.mApplicationContext);
            return loader == null ? null : loader.loadPluginClass(className);
        } catch (Throwable e) {
            Logger.w(TAG, "no plugin class " + className + ": " + e);
            return null;
        }
    }
}
