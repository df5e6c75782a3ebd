/*
 * Builds a JSON object of device identifiers and properties for a given Context: the device id, a
 * cached value from DeviceInfoCollector, a secure setting, brand, model, release and resource
 * values, manufacturer and network operator name. A null Context or any failure is logged as a
 * warning through Logger2 and yields null, never a partial object.
 */
package cn.jiguang.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.device2.DeviceInfoCollector;
import cn.jiguang.filelog.Logger2;

import common.util.text.helper.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoJson {
    private static String infoCache = "";
    private static String errorCache = "";

    public static JSONObject buildDeviceInfo(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        String infoMsg;
        if (context != null) {
            try {
                JSONObject json = new JSONObject();
                String imei = DeviceInfo.getInstance().getDeviceIdValue(context);
                String mac = DeviceInfoCollector.getCachedInfo(context);
                // Null or empty values are stored as empty strings, so the key is still present in
                // the output.
                json.put(Hbec65465._se_v1("").intern(), TextUtils.isEmpty(imei) ? "" : imei);
                json.put(Hbec65465._se_v1("").intern(), TextUtils.isEmpty(mac) ? "" : mac);
                json.put(Hbec65465._se_v1("").intern(), DeviceInfo.getInstance().getSecureSetting(context));
                json.put(Hbec65465._se_v1("").intern(), Build.BRAND);
                json.put(Hbec65465._se_v1("").intern(), DeviceInfo.getInstance().getModel(context));
                json.put(Hbec65465._se_v1("").intern(), DeviceInfo.getInstance().getReleaseValue(context));
                json.put(Hbec65465._se_v1("").intern(), DeviceInfo.getInstance().getResourceValue(context));
                json.put(Hbec65465._se_v1("").intern(), DeviceInfo.getInstance().getManufacturer(context));
                json.put(Hbec65465._se_v1("").intern(), TelephonyUtils.getNetworkOperatorName2(context, false));
                return json;
            } catch (JSONException e) {
                infoMsg = StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString();
            } catch (Throwable th) {
                infoMsg = StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(th.getMessage()).toString();
            }
        } else {
            // Without a Context nothing can be read, so a fixed warning is logged and null
            // returned.
            infoMsg = Hbec65465._se_v1("").intern();
        }
        Logger2.warn(tag, infoMsg);
        return null;
    }
}
