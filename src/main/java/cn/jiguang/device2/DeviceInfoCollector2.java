/*
 * Reads SIM-related ids from TelephonyManager into DeviceIdentity objects, storing "" for any id
 * the system returns as null. collect fills a single identity from the calls that take no slot.
 * collectAll builds one identity per phone slot and keeps only those that are not empty. Any
 * Throwable, such as a denied permission, is logged and ends the read, so callers get a partly
 * filled or empty result instead of an exception.
 */
package cn.jiguang.device2;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.info.DeviceIdentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SIM ids from the telephony service: the default slot (collect) and each slot (collectAll).
 * Without the phone permission the ids stay empty.
 */
class DeviceInfoCollector2 {
    private static final String TAG = "DeviceInfoCollector2";

    static DeviceIdentity collect(Context context) {
        DeviceIdentity identity = new DeviceIdentity();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                identity.primaryId = nonNull(tm.getDeviceId());
                identity.secondaryId = nonNull(tm.getSubscriberId());
                identity.tertiaryId = nonNull(tm.getSimSerialNumber());
            }
        } catch (Throwable e) {
            Logger2.debug(TAG, "read sim ids failed: " + e);
        }
        return identity;
    }

    static List collectAll(Context context) {
        List list = new ArrayList();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getPhoneCount exists only from API 23; before that one slot is assumed, and with no
            // telephony service there are zero slots and the list stays empty.
            int slots = tm == null ? 0 : (Build.VERSION.SDK_INT >= 23 ? tm.getPhoneCount() : 1);
            for (int slot = 0; slot < slots; slot++) {
                DeviceIdentity identity = new DeviceIdentity();
                identity.primaryId = nonNull(Build.VERSION.SDK_INT >= 23 ? tm.getDeviceId(slot) : tm.getDeviceId());
                // The subscriber id and SIM serial are read without a slot, so only the first
                // identity carries them; on a two-slot device the second has just its device id.
                if (slot == 0) {
                    identity.secondaryId = nonNull(tm.getSubscriberId());
                    identity.tertiaryId = nonNull(tm.getSimSerialNumber());
                }
                if (!identity.isEmpty()) {
                    list.add(identity);
                }
            }
        } catch (Throwable e) {
            Logger2.debug(TAG, "read slots failed: " + e);
        }
        return list;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
