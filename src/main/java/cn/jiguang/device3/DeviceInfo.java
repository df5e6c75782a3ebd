package cn.jiguang.device3;

import android.content.Context;

import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;

/**
 * The system's SDK level last sent with the core config request, kept in the setting that
 * CoreManager compares it with.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void setSdkVersion(Context context, String sdkVersion) {
        PrefsHelper.saveValues(context, new Setting[]{ Setting.newEmptyValueD().setData(sdkVersion) });
    }

    public String getSdkVersion(Context context) {
        return (String) PrefsHelper.getValue(context, Setting.newEmptyValueD());
    }
}
