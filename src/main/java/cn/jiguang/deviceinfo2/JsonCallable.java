package cn.jiguang.deviceinfo2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Reads the vendor id of this device's maker (as JSON) off the caller's thread for fetchDeviceInfo.
 */
class JsonCallable implements Callable<JSONObject> {
    private final Context context;
    private final boolean refresh;

    JsonCallable(Context context, boolean refresh) {
        this.context = context;
        this.refresh = refresh;
    }

    @Override
    public JSONObject call() throws Exception {
        String text = DeviceInfoProvider.fetchRemoteString(context, Build.MANUFACTURER == null ? "" : Build.MANUFACTURER, refresh);
        return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
    }
}
