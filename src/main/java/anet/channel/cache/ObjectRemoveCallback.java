package anet.channel.cache;

import com.taobao.alivfssdk.cache.IAVFSCache;

// the cache store does not wait for its removals
class ObjectRemoveCallback implements IAVFSCache.OnObjectRemoveCallback {
    @Override
    public void onObjectRemoveCallback(String key, boolean success) {
    }
}
