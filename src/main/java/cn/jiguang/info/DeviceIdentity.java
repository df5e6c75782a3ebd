package cn.jiguang.info;

import cn.jiguang.sim.SimInfo;

import org.json.JSONObject;

/**
 * The ids of one SIM slot as SimInfoCache matches them; the collector's lists hold these and its
 * report reads them as SimInfo.
 */
public class DeviceIdentity extends SimInfo {

    public static DeviceIdentity fromJson(JSONObject json) {
        DeviceIdentity identity = new DeviceIdentity();
        if (json != null) {
            identity.readJson(json);
        }
        return identity;
    }
}
