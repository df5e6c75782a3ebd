package cn.jiguang.device2;

import android.content.Context;

import cn.jiguang.info.DeviceIdentity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The SIM ids last reported: read back from the array the collector keeps (code 1022).
 */
class DeviceIdStore {

    static List load(Context context) {
        JSONArray array = DeviceInfoCollector.loadCachedArray(context);
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                list.add(DeviceIdentity.fromJson(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
