package anet.channel.cache;

import com.taobao.alivfssdk.cache.IAVFSCache;

// the cache store does not wait for a clear
class AllRemoveCallback implements IAVFSCache.OnAllObjectRemoveCallback {
    @Override
    public void onAllObjectRemoveCallback(boolean success) {
    }
}
