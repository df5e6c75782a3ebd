/*
 * Stand-in for the file-cache SDK's cache interface (outside code that cannot be had).
 */
package com.taobao.alivfssdk.cache;

public interface IAVFSCache {
    Object objectForKey(String key);

    void setObjectForKey(String key, Object value, OnObjectSetCallback callback);

    void removeObjectForKey(String key, OnObjectRemoveCallback callback);

    void removeAllObject(OnAllObjectRemoveCallback callback);

    interface OnObjectSetCallback {
        void onObjectSetCallback(String key, boolean success);
    }

    interface OnObjectRemoveCallback {
        void onObjectRemoveCallback(String key, boolean success);
    }

    interface OnAllObjectRemoveCallback {
        void onAllObjectRemoveCallback(boolean success);
    }
}
