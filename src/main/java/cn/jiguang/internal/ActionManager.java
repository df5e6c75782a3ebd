/*
 * Keeps two static registries shared by the whole process. One maps sdk types to the dispatch
 * actions of joined modules; the other maps them to the version text each module reports.
 * wrapSdkTypeVersionInfo copies the versions, with the core's own, into a JSON object, and
 * handleMessage passes an intent to every dispatch action. The version map is guarded by its own
 * lock and read through a copy. The dispatch map is handed out as it is and walked without a lock.
 */
package cn.jiguang.internal;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jiguang.api.JDispatchAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registry of the modules joined to the core: their dispatch actions (by sdk type) and their
 * reported versions (sdk type -> version text).
 */
public class ActionManager {
    private static final String TAG = "ActionManager";
    private static final ActionManager instance = new ActionManager();
    private static final HashMap<String, JDispatchAction> dispatchActions = new HashMap<String, JDispatchAction>();
    private static final HashMap<String, String> actionMap = new HashMap<String, String>();

    public static ActionManager getInstance() {
        return instance;
    }

    public static HashMap<String, JDispatchAction> getDispatchActionMap() {
        return dispatchActions;
    }

    public static void addAction(String key, String data) {
        // A null key is dropped silently, and a repeated key replaces the earlier version.
        if (key != null) {
            synchronized (actionMap) {
                actionMap.put(key, data);
            }
        }
    }

    public static HashMap<String, String> getActionMap() {
        synchronized (actionMap) {
            // The copy is taken under the lock, so callers can iterate it while other threads add
            // entries.
            return new HashMap<String, String>(actionMap);
        }
    }

    // Writes each module's version under its sdk type, and the core's own version.
    public void wrapSdkVersionInfo(JSONObject json) {
        wrapSdkTypeVersionInfo(json);
    }

    public static boolean wrapSdkTypeVersionInfo(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            // The core's version is written as text, e.g. "511". Module entries are put
            // afterwards, so a module registered under the key core_sdk_ver would replace it.
            json.put("core_sdk_ver", String.valueOf(JConstants.SDK_VERSION_INT));
            for (Map.Entry<String, String> entry : getActionMap().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "wrap sdk versions failed: " + e);
            return false;
        }
    }

    // Hands an intent (a connectivity change) on to every registered module.
    public void handleMessage(Context context, String action, Intent intent) {
        Iterator<Map.Entry<String, JDispatchAction>> iterator = dispatchActions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JDispatchAction> entry = iterator.next();
            // A failing module is logged and skipped, so the remaining modules still get the
            // intent. Modules receive the intent's own action and extras; the action argument only
            // appears in the log.
            try {
                entry.getValue().onActionRun(context, entry.getKey(), intent.getAction(), intent.getExtras());
            } catch (Throwable e) {
                Log.w(TAG, "handleMessage " + action + " failed: " + e);
            }
        }
    }
}
