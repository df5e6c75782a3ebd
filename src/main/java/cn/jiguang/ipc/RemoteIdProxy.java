package cn.jiguang.ipc;

import android.os.IBinder;

import cn.jiguang.remoteone.IdServiceProxy;

/**
 * The vendor id service's binder proxy: the id is IdServiceProxy's single string.
 */
public class RemoteIdProxy extends IdServiceProxy {

    public RemoteIdProxy(IBinder binder) {
        super(binder);
    }

    public String fetchRemoteId() {
        return fetchString();
    }
}
