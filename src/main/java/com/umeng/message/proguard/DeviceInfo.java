/*
 * Static accessors for device identifiers and build properties, mostly delegating to DeviceConfig
 * and UMUtils. Brand, model and the supplier id are cached in static fields after the first
 * lookup. The supplier id is read by reflection, and only on devices whose brand matches a fixed
 * name.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.commonsdk.utils.UMUtils;

public final class DeviceInfo {
    private static String cachedId;
    public static String cachedValue;
    public static String brand;
    public static String model;

    public static String getSupplierId() {
        // Any earlier outcome is cached, including an empty one, so the brand check and the
        // reflective lookups are not repeated.
        if (cachedId != null) {
            return cachedId;
        }
        try {
            String currentBrand = getBrand();
            if (!Hbec65465._se_v1("").intern().equalsIgnoreCase(currentBrand)) {
                cachedId = "";
                return "";
            }
            // Two supplier codes are tried in turn. The second is queried only when the first
            // gives null or empty; if both come back empty, the code falls through and caches an
            // empty string.
            String result = readSupplierId(Hbec65465._se_v1("").intern());
            cachedId = result;
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            result = readSupplierId(Hbec65465._se_v1("").intern());
            cachedId = result;
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Throwable th) {
        }
        cachedId = "";
        return "";
    }

    public static String getImei(Context context) {
        return DeviceConfig.getImeiNew(context);
    }

    public static String getImeiMd5(Context context) {
        String imei = DeviceConfig.getImeiNew(context);
        // Returns null rather than hashing an empty or missing IMEI.
        if (TextUtils.isEmpty(imei)) {
            return null;
        }
        return UMUtils.MD5(imei);
    }

    public static String getUmId(Context context) {
        String umId = UMUtils.getUMId(context);
        // Maps a null id to an empty string so callers need no null check.
        if (umId == null) {
            return "";
        }
        return umId;
    }

    public static String getAndroidId(Context context) {
        return DeviceConfig.getAndroidId(context);
    }

    public static String getIdfa(Context context) {
        return DeviceConfig.getIdfa(context);
    }

    public static String getOaid(Context context) {
        return DeviceConfig.getOaid(context);
    }

    public static String getModel() {
        // brand and model are public, so a non-empty value set from outside is returned as is and
        // Build is not read.
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            // Falls back to the manufacturer when the brand is empty.
            if (TextUtils.isEmpty(brand)) {
                brand = Build.MANUFACTURER;
            }
        }
        return brand;
    }

    private static String readSupplierId(String supplierCode) {
        try {
            // Invokes a static method that takes one String through ReflectUtils; any Throwable
            // yields an empty string.
            return (String) ReflectUtils.invokeStatic(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), new Class[]{String.class}, new Object[]{supplierCode});
        } catch (Throwable th) {
            return "";
        }
    }
}
