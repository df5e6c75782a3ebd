package cn.jiguang.deviceid;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's own id (the secure settings' android id); "" when it can't be read.
 */
public class DeviceIdReader {
    private final Context context;

    public DeviceIdReader(Context context) {
        this.context = context;
    }

    public String read() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
