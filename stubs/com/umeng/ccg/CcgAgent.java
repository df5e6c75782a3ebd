package com.umeng.ccg;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the outside cloud-config gateway SDK, which fetches the app's module config from its
 * own server: this one keeps the config it was last handed and tells the listeners about it.
 */
public class CcgAgent {
    public interface ConfigListener {
        void onConfig(JSONObject config);
    }

    private static final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile JSONObject config;

    /** Hands the current config to the listener now, if there is one. */
    public static void getConfigInfo(ConfigListener listener) {
        JSONObject current = config;
        if (listener != null && current != null) {
            listener.onConfig(current);
        }
    }

    /** The listener hears of every later config. */
    public static void registerConfigUpdateListener(ConfigListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** The listener hears of the current config and every later one. */
    public static void registerConfigListener(ConfigListener listener) {
        registerConfigUpdateListener(listener);
        getConfigInfo(listener);
    }

    /** Takes a new config (as the gateway's server would send it) and tells the listeners. */
    public static void onConfigReceived(Context context, JSONObject newConfig) {
        config = newConfig;
        for (ConfigListener listener : listeners) {
            listener.onConfig(newConfig);
        }
    }
}
