package cn.jiguang.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.dispatch.ActionDispatcher;

import java.util.Locale;

/** Device helpers for the register and login packets. */
public class AndroidUtils {

    private static final AndroidUtils instance = new AndroidUtils();

    public static AndroidUtils getInstance() {
        return instance;
    }

    /** Hands a failed call to the plugins as an event with its code. */
    public static void notifyError(Context context, String apiMethod, int code) {
        ActionDispatcher.getInstance().dispatchEvent(context, 0, code, apiMethod);
    }

    /** The operator of the current network, or the fallback when it can't be read. */
    public String getSupportedOperators(Context context, String fallback, boolean ignorePolicy) {
        String operator = TelephonyUtils.getNetworkOperator2(context, ignorePolicy);
        return TextUtils.isEmpty(operator) ? fallback : operator;
    }

    /** The SIM's country, else the locale's. */
    public static String getCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iso = tm != null ? tm.getSimCountryIso() : null;
            if (!TextUtils.isEmpty(iso)) {
                return iso.toUpperCase(Locale.ROOT);
            }
        } catch (Throwable ignored) {
        }
        return Locale.getDefault().getCountry();
    }
}
