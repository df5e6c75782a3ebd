package cn.jiguang.filelog;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.params.SettingsPrefs;

/**
 * Keeps the log upload settings that the app hands in a bundle (read by ReportSender and
 * SessionHelper), and reads back the switch that the core's event 130 stores.
 */
public class PushSwitchHelper {

    public static void applyBundleSettings(Context context, Bundle bundle) {
        SettingsPrefs.setEnabled(context, bundle.getBoolean(StringDecoder._se_v1("").intern()));
        SettingsPrefs.setIntValue(context, bundle.getInt(StringDecoder._se_v1("").intern(), 2));
    }

    public static Object readStoredValue(Context context) {
        return SettingsPrefs.isFlagSet(context);
    }
}
