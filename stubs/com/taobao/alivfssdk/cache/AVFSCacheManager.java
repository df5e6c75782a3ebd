/*
 * Stand-in for the file-cache SDK's manager (outside code that cannot be had).
 * One cache a module, each a folder under the temporary folder (the app's cache folder on a device).
 */
package com.taobao.alivfssdk.cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AVFSCacheManager {
    private static final AVFSCacheManager instance = new AVFSCacheManager();
    private final Map<String, AVFSCache> caches = new HashMap<String, AVFSCache>();

    public static AVFSCacheManager getInstance() {
        return instance;
    }

    public synchronized AVFSCache cacheForModule(String module) {
        AVFSCache cache = caches.get(module);
        if (cache == null) {
            cache = new AVFSCache(new File(System.getProperty("java.io.tmpdir"), "avfs/" + module.hashCode()));
            caches.put(module, cache);
        }
        return cache;
    }
}
