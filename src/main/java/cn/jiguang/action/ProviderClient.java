package cn.jiguang.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import cn.jiguang.filelog.Logger2;

/**
 * Calls the settings provider of another of the app's processes (content://<authority>): a call that
 * carries a bundle waits in ShareQueueManager under the authority until it goes through, a plain
 * fetch goes straight to the resolver.
 */
public class ProviderClient {
    private static final String TAG = "ProviderClient";
    private static final ProviderClient instance = new ProviderClient();

    public static ProviderClient getInstance() {
        return instance;
    }

    public Bundle call(Context context, String method, String arg, Bundle extras, String authority) {
        if (context == null || authority == null || authority.length() == 0) {
            return null;
        }
        Uri uri = Uri.parse("content://" + authority);
        try {
            ShareQueueManager queue = ShareQueueManager.getInstance();
            if (extras != null && queue.enqueue(context, method, arg, extras, authority)) {
                return queue.call2(context, uri, authority);
            }
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (Throwable e) {
            Logger2.warn(TAG, "call " + method + " on " + authority + " failed: " + e);
            return null;
        }
    }
}
