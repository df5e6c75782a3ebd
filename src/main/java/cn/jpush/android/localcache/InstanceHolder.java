/*
 * Holds the single CacheManager instance, created when this class loads.
 */
package cn.jpush.android.localcache;

final class InstanceHolder {
    static final CacheManager instance = new CacheManager();
}
