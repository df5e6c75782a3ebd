/*
 * Stand-in for the remote config client (outside code that cannot be had).
 * The config server is not rebuilt and nothing pushes values here, so getConfig answers the
 * caller's default; listeners are kept per namespace until they are unregistered.
 */
package com.taobao.orange;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig instance = new OrangeConfig();
    private final Map<String, List<ConfigListener>> listeners = new ConcurrentHashMap<String, List<ConfigListener>>();

    public interface ConfigListener {
        void onConfigUpdate(String namespace, Map<String, String> values);
    }

    public static OrangeConfig getInstance() {
        return instance;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return defaultValue;
    }

    public void registerListener(String[] namespaces, ConfigListener listener) {
        for (String namespace : namespaces) {
            listeners.computeIfAbsent(namespace, k -> new CopyOnWriteArrayList<ConfigListener>()).add(listener);
        }
    }

    public void unregisterListener(String[] namespaces) {
        for (String namespace : namespaces) {
            listeners.remove(namespace);
        }
    }
}
