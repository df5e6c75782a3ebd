/*
 * Builds the JSON command that switches push on or off for an app and encodes it as bytes.
 * buildPayload fills a fresh instance from its arguments, picks the command from isEnable, and
 * then calls toBytes. toBytes writes the command, the app key and one identifier into a single
 * JSON object.
 */
package com.taobao.agoo.payload;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.JsonUtility;

public class PushSwitchPayload extends BasePayload {
    public static final String JSON_CMD_ENABLEPUSH = "";
    public static final String JSON_CMD_DISABLEPUSH = "";

    public String appKey;
    public String alias;
    public String deviceId;

    public static byte[] buildPayload(String appKey, String attr, String deviceId, boolean isEnable){
        PushSwitchPayload payload = new PushSwitchPayload();
        payload.appKey = appKey;
        payload.alias = attr;
        payload.deviceId = deviceId;
        // isEnable selects one of two command strings; cmd is the field inherited from BasePayload
        // that toBytes writes first.
        payload.cmd = isEnable ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern();
        return payload.toBytes();
    }

    @Override
    public byte[] toBytes() {
        byte[] data = null;
        try {
            JsonUtility.JsonObjectBuilder up = new JsonUtility.JsonObjectBuilder();
            up.put(Hbec65465._se_v1("").intern(), cmd)
                    .put(Hbec65465._se_v1("").intern(), appKey);
            // Only one identifier is sent. A non-empty alias wins; a null or "" alias falls back
            // to deviceId.
            if(TextUtils.isEmpty(alias)){
                up.put(Hbec65465._se_v1("").intern(), deviceId);
            } else {
                up.put(Hbec65465._se_v1("").intern(), alias);
            }
            String json = up.build().toString();
            ALog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), json);
            data = json.getBytes(Hbec65465._se_v1("").intern());
        } catch (Throwable t) {
            ALog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), t);
        }
        return data;
    }
}
