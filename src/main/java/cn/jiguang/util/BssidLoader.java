/*
 * Supplies the access point's BSSID to DeviceInfo through the ValueAccessor callbacks, reading it
 * from the owner's getWifiInfo with the captured context.
 */
package cn.jiguang.util;

import android.content.Context;
import android.net.wifi.WifiInfo;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.config3.ValueAccessor;
import cn.jiguang.log.Logger;

import common.util.text.helper.StringHelper;

class BssidLoader extends ValueAccessor {
    final DeviceInfo this$0;
    final Context val$context;

    BssidLoader(DeviceInfo this$0, Context context) {
        this.this$0 = this$0;
        this.val$context = context;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.bssid = (String) obj;
        }
    }

    @Override
    public Object collect() {
        WifiInfo wifiInfo = this.this$0.getWifiInfo(this.val$context);
        if (wifiInfo != null) {
            // collect writes the owner's bssid field itself as well as returning it, so getValue
            // sees the fresh reading even before setValue is called.
            this.this$0.bssid = wifiInfo.getBSSID();
            // A null BSSID, or one starting with the prefix string, is replaced by an empty
            // string.
            if (this.this$0.bssid == null || this.this$0.bssid.startsWith(StringDecoder._se_v1("").intern())) {
                this.this$0.bssid = "";
            }
            String message = StringHelper.newBuilder(StringDecoder._se_v1("").intern())
                    .append(this.this$0.bssid).toString();
            Logger.debug(StringDecoder._se_v1("").intern(), message);
        }
        // When no WifiInfo is available the field is left untouched and its previous value,
        // possibly null, is returned.
        return this.this$0.bssid;
    }

    @Override
    public Object getValue() {
        return this.this$0.bssid;
    }
}
