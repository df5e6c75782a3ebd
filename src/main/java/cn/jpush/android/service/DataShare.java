package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import cn.jiguang.action.ShareQueueManager;
import cn.jiguang.android.IDataShare;
import cn.jiguang.bridge.PushManager;

/**
 * The core service's binder. In the service process each action that arrives runs as the service's own
 * (PushManager.dispatchAction); in the app's process the static side keeps the bound service and sends it
 * the actions queued under the service's tag (ShareQueueManager).
 */
public class DataShare extends IDataShare.Stub {
    private static final String TAG = "DataShare";
    private static volatile boolean binding;
    private static volatile IDataShare remote;

    private final Context context;

    public DataShare(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onAction(String method, String arg, Bundle extras) {
        PushManager.dispatchAction(context, method, extras);
    }

    public static boolean isBinding() {
        return binding;
    }

    public static void setBinding() {
        binding = true;
    }

    // The service is bound: send what waits under its tag.
    public static void init(IDataShare service, String tag) {
        remote = service;
        flush(tag);
    }

    public static void flush(String tag) {
        IDataShare service = remote;
        if (service == null) {
            return;
        }
        try {
            ShareQueueManager.getInstance().dispatch(service, tag);
        } catch (RemoteException e) {
            Log.w(TAG, "service gone, actions kept: " + e);
            remote = null;
            binding = false;
        }
    }
}
