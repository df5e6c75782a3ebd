package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.JDispatchAction;
import cn.jiguang.internal.ActionManager;
import cn.jpush.android.data.JPushConfig;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.local.JPushConstants;

import java.util.HashMap;

/** The push side's public entry for the app. */
public class JPushInterface {
    /** How many of the push side's notifications stay shown when the app sets no number. */
    public static final int DEFAULT_NOTIFICATION_NUM = 5;

    /** The push side's action entry, which the core loads by name. */
    private static final String ACTION_ENTRY = "cn.jpush.android.action.PushActionHandler";

    /**
     * The app's start of the push side: starts the core, joins the push side's action entry to it under the
     * push side's sdk type, and hands the core the init action for it.
     */
    public static void init(Context context) {
        init(context, null);
    }

    /** The start with the app's push settings, which the init action reads from its bundle. */
    public static void init(Context context, JPushConfig config) {
        if (context == null) {
            return;
        }
        JPushConstants.getAppContext(context);
        JCoreManager.init(context);
        HashMap<String, JDispatchAction> actions = ActionManager.getDispatchActionMap();
        synchronized (actions) {
            if (!actions.containsKey(JPushConstants.SDK_TYPE)) {
                try {
                    actions.put(JPushConstants.SDK_TYPE, (JDispatchAction) Class.forName(ACTION_ENTRY).newInstance());
                } catch (Throwable e) {
                    Logger.w("JPushInterface", "action entry not loaded: " + e);
                }
            }
        }
        Bundle bundle = null;
        if (config != null) {
            bundle = new Bundle();
            bundle.putSerializable(Hbec65465._se_v1("").intern(), config);
        }
        JCoreHelper.runActionWithService(context, JPushConstants.SDK_TYPE, Hbec65465._se_v1("").intern(), bundle);
    }

    /** Takes down a notification of the push side that is shown. */
    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /** Result codes of tag, alias, property and mobile requests; 0 is success. */
    public static class ErrorCode {
        public static final int TIMEOUT = 6001;
        public static final int NULL_TAGANDALIAS = 6002;
        public static final int TOO_LONG_TAGALIAS = 6003;
        public static final int UNKNOWN_ERROR = 6004;
        public static final int PUSH_STOPED = 6005;
        public static final int INCORRECT_TIME = 6006;
        public static final int INVOKE_TOO_SOON = 6007;
        public static final int INVALID_ALIAS = 6008;
        public static final int TOO_LONG_ALIAS = 6009;
        public static final int INVALID_TAGS = 6010;
        public static final int TOO_LONG_TAGS = 6011;
        public static final int TOO_MANY_TAGS = 6012;
        public static final int ERROR_CODE_ALIAS_OPERATORING = 6013;
        public static final int ERROR_CODE_TAG_OPERATORING = 6014;
        public static final int ERROR_CODE_PROPERTIES_OPERATORING = 6015;
        public static final int ERROR_CODE_ALIAS_LIMIT = 6016;
        public static final int ERROR_CODE_APPKEY_NOT_AUTH_TO_SET_PROPERTY = 6017;
        public static final int ERROR_CODE_BLACKLIST = 6018;
        public static final int ERROR_CODE_GET_FAILED = 6019;
        public static final int ERROR_CODE_INTERNEL_SERVER_ERROR = 6020;
        public static final int ERROR_CODE_INVALIDREQ = 6021;
        public static final int ERROR_CODE_INVALIDUSER = 6022;
        public static final int ERROR_CODE_INVALID_MOBILENUMBER = 6023;
        public static final int ERROR_CODE_PROPERTY_ERROR = 6024;
        public static final int ERROR_CODE_SERVER_UNAVAILABLE = 6025;
        public static final int ERROR_CODE_TOO_BUSY = 6026;
        public static final int ERROR_CODE_TOO_MANY_TAGS = 6027;
    }
}
