/*
 * Stores EmptyState entries in an AVFS module file cache, keyed by the MD5 hex of a caller's key.
 * A static probe runs once at class load: if the class named by Hbec65465._se_v1 is found, it
 * builds the callbacks used by put, remove and clear; otherwise it sets enabled to false and every
 * method does nothing. Each operation looks up the module cache again and logs and swallows any
 * exception.
 */
package anet.channel.cache;

import anet.channel.util.ALog;
import anet.channel.util.StringUtils;

import apkmanager.stringen.v1.Hbec65465;

import app.scheduler.Clearable;
import app.scheduler.EmptyState;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

/**
 * ALIVFS based cache storage implements
 */
public class CacheStore implements Clearable {
    /**
     * Held as Object and cast at each call site; they stay null when the probe fails, but then
     * enabled is false and no cast is reached.
     */
    private static Object setCallback = null;
    private static Object removeCallback = null;
    private static Object clearCallback = null;
    /**
     * Only the failed class probe clears this, and every public method returns early when it is
     * false.
     */
    private static boolean enabled = true;

    static {
        try {
            // A ClassNotFoundException here disables the store instead of letting class
            // initialisation fail.
            Class.forName(Hbec65465._se_v1("").intern());
            setCallback = new ConfigChecker();
            removeCallback = new ObjectRemoveCallback();
            clearCallback = new AllRemoveCallback();
        } catch (ClassNotFoundException e) {
            enabled = false;
            ALog.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null);
        }
    }

    /**
     * Looks the module cache up on each call instead of keeping it, and returns null when no
     * module cache exists.
     */
    private IAVFSCache getModuleCache() {
        AVFSCache fallCache = AVFSCacheManager.getInstance().cacheForModule(Hbec65465._se_v1("").intern());
        if (fallCache != null) {
            return fallCache.getFileCache();
        }
        return null;
    }

    public void configure() {
        if (!enabled) {
            return;
        }
        AVFSCache fallCache = AVFSCacheManager.getInstance().cacheForModule(Hbec65465._se_v1("").intern());
        if (fallCache != null) {
            AVFSCacheConfig config = new AVFSCacheConfig();
            // 1024L * 1024 * 5 is 5,242,880 bytes in total, while fileMemMaxSize is 1,048,576
            // bytes.
            config.limitSize = 1024L * 1024 * 5; //5MB
            config.fileMemMaxSize = 1024L * 1024;
            fallCache.moduleConfig(config);
        }
    }

    @Override
    public void clear() {
        if (!enabled) {
            return;
        }
        try {
            IAVFSCache cache = getModuleCache();
            if (cache != null) {
                cache.removeAllObject((IAVFSCache.OnAllObjectRemoveCallback) clearCallback);
            }
        } catch (Exception e) {
            ALog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null, e);
        }
    }

    /**
     * Returns null when disabled, when there is no module cache, or when the lookup or the
     * EmptyState cast throws.
     */
    public EmptyState get(String key) {
        if (!enabled) {
            return null;
        }
        try {
            IAVFSCache cache = getModuleCache();
            if (cache != null) {
                // The key is hashed the same way in get, put and remove, so all three must receive
                // the same raw key to reach one entry.
                return (EmptyState) cache.objectForKey(StringUtils.md5ToHex(key));
            }
        } catch (Exception e) {
            ALog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null, e);
        }
        return null;
    }

    public void put(String key, EmptyState entry) {
        if (!enabled) {
            return;
        }
        try {
            IAVFSCache cache = getModuleCache();
            if (cache != null) {
                // Passes the callback built by the static probe, which is non-null whenever this
                // line runs.
                cache.setObjectForKey(StringUtils.md5ToHex(key), entry, (IAVFSCache.OnObjectSetCallback) setCallback);
            }
        } catch (Exception e) {
            ALog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null, e);
        }
    }

    public void remove(String key) {
        if (!enabled) {
            return;
        }
        try {
            IAVFSCache cache = getModuleCache();
            if (cache != null) {
                // As in put, the key is hashed before removal, and failures are only logged.
                cache.removeObjectForKey(StringUtils.md5ToHex(key), (IAVFSCache.OnObjectRemoveCallback) removeCallback);
            }
        } catch (Exception e) {
            ALog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null, e);
        }
    }
}
