/*
 * Reads the current Wi-Fi SSID through DeviceInfo.getWifiInfo and keeps it in DeviceInfo.ssid,
 * which getValue returns; setSecondValue instead writes String values to DeviceInfo.secondarySsid.
 */
package cn.jiguang.util;

import android.content.Context;
import android.net.wifi.WifiInfo;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.config3.ValueAccessor;
import cn.jiguang.log.Logger;

import common.util.text.helper.StringHelper;

class SecondarySsidLoader extends ValueAccessor {
    final DeviceInfo this$0;
    final Context val$context;

    SecondarySsidLoader(DeviceInfo this$0, Context context) {
        this.this$0 = this$0;
        this.val$context = context;
    }

    public void setSecondValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.secondarySsid = (String) obj;
        }
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.ssid = (String) obj;
        }
    }

    @Override
    public Object collect() {
        // collect writes the SSID into the owner directly and logs it at debug level; when no
        // Wi-Fi info is available, it returns whatever ssid was already stored, which may be null.
        WifiInfo wifiInfo = this.this$0.getWifiInfo(this.val$context);
        if (wifiInfo != null) {
            this.this$0.ssid = wifiInfo.getSSID();
            String message = StringHelper.newBuilder(StringDecoder._se_v1("").intern())
                    .append(this.this$0.ssid).toString();
            Logger.debug(StringDecoder._se_v1("").intern(), message);
        }
        return this.this$0.ssid;
    }

    @Override
    public Object getValue() {
        return this.this$0.ssid;
    }
}
