/*
 * Caps an int setting read from a JSON config by a per-manufacturer value, chosen by this device's
 * Build.MANUFACTURER. A static map links lower-cased manufacturer names to keys in a nested JSON
 * object. getVendorValue looks up that key and reads its value, and getLimit turns the value into
 * a maximum through NotificationChannels.fromImportance.
 */
package cn.jpush.android.data;

import android.os.Build;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.helper.Logger;
import cn.jpush.android.notification.NotificationChannels;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ManufacturerConfig {

    // Lower-case manufacturer name to the key read from the per-vendor JSON object.
    private static final Map a = new HashMap<>();

    static {
        a.put(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern());
        a.put(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern());
        a.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        a.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        a.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        // Several manufacturer names can share one vendor key: the three names here all map to
        // vendorKey, and the next block maps two names to otherVendorKey.
        String manufacturer = Hbec65465._se_v1("").intern();
        String vendorKey = Hbec65465._se_v1("").intern();
        a.put(manufacturer, vendorKey);
        a.put(Hbec65465._se_v1("").intern(), vendorKey);
        a.put(Hbec65465._se_v1("").intern(), vendorKey);
        String otherManufacturer = Hbec65465._se_v1("").intern();
        String otherVendorKey = Hbec65465._se_v1("").intern();
        a.put(otherManufacturer, otherVendorKey);
        a.put(Hbec65465._se_v1("").intern(), otherVendorKey);
    }

    // Returns the configured value, capped by the manufacturer-specific value when one is set.
    public static int getLimit(JSONObject json) {
        // A missing or non-numeric setting counts as 0.
        int optInt = json.optInt(Hbec65465._se_v1("").intern(), 0);
        int vendorValue = getVendorValue(json);
        // Every failed lookup gives -1, and this leaves the setting as read, with no cap.
        if (-1 == vendorValue) {
            return optInt;
        }
        int maxValue = NotificationChannels.fromImportance(vendorValue);
        // Returns the smaller of the two values: a setting of 4 with a maximum of 2 gives 2, and a
        // setting of 1 gives 1.
        return optInt > maxValue ? maxValue : optInt;
    }

    // Returns the value stored for this device's manufacturer, or -1 if there is none.
    static int getVendorValue(JSONObject json) {
        JSONObject optJSONObject = json.optJSONObject(Hbec65465._se_v1("").intern());
        if (optJSONObject == null) {
            return -1;
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return -1;
        }
        // Lower-casing makes the match ignore the case of Build.MANUFACTURER, and a maker absent
        // from the map yields -1.
        String vendorKey = (String) a.get(manufacturer.toLowerCase());
        if (vendorKey == null) {
            return -1;
        }
        // The vendor key can also be missing from the nested object, which again gives -1.
        int optInt = optJSONObject.optInt(vendorKey, -1);
        Logger.d(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern() + optInt);
        return optInt;
    }

}
