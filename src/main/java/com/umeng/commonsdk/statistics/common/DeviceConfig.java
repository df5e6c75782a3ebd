package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/** Device identifiers and screen/locale facts, each "" or empty where the system does not hand it out. */
public class DeviceConfig {
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getSerial() {
        try {
            String serial = Build.SERIAL;
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (Throwable t) {
            return "";
        }
    }

    /** The IMEI, readable only with READ_PHONE_STATE before Android 10; "" otherwise. */
    public static String getImeiNew(Context context) {
        if (context == null || Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }

    /** The advertising id: it comes from an ad-id service that this build does not have, so "". */
    public static String getIdfa(Context context) {
        return "";
    }

    /** The OAID: it comes from a device maker's id service that this build does not have, so "". */
    public static String getOaid(Context context) {
        return "";
    }

    /** {country, language} of the default locale. */
    public static String[] getLocaleInfo(Context context) {
        Locale locale = context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return new String[]{locale.getCountry(), locale.getLanguage()};
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getResolutionArray(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
