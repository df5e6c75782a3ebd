package anet.channel.cache;

import com.taobao.alivfssdk.cache.IAVFSCache;

// the cache store does not wait for its writes
class ConfigChecker implements IAVFSCache.OnObjectSetCallback {
    @Override
    public void onObjectSetCallback(String key, boolean success) {
    }
}
