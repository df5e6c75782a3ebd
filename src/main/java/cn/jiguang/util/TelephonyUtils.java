/*
 * Reads the mobile network type, operator code and operator name from TelephonyManager and keeps
 * the last value read in a static field. Each getter first checks an ActionPolicy limit, which the
 * operator getters can bypass, then for the operators a permission, then ValueChecks.shouldSkip; a
 * skip returns the cached field instead of querying. getNetworkTypeName builds on getNetworkType2
 * and a static TelephonyManager method called by reflection, while reset clears the cached
 * operator strings along with NetworkUtils.networkType.
 */
package cn.jiguang.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.filelog.Logger2;

public class TelephonyUtils {

    /**
     * These caches are returned whenever shouldSkip is true; reset clears the two strings but not
     * this int.
     */
    private static int networkType = 0;
    private static String networkOperator = "";
    private static String networkOperatorName = "";


    public static int getNetworkType2(Context context) {
        String TAG = StringDecoder._se_v1("").intern();
        try {
            // A policy refusal returns 0 and leaves the cache alone, while a skip returns the
            // earlier reading.
            if (!ActionPolicy.getInstance().checkLimit(1504)) {
                return 0;
            }
            if (ValueChecks.shouldSkip(StringDecoder._se_v1("").intern())) {
                return networkType;
            }
            networkType = ((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkType();

            Logger2.debug(TAG, StringDecoder._se_v1("").intern());
        } catch (Throwable e) {
            Log.e(TAG, StringHelper.builder(StringDecoder._se_v1("").intern())
                    .append(e.getMessage()).toString());
            // The cache is assigned only after a successful read, so a failure here leaves
            // networkType at its earlier value for later skipped calls.
            return 0;
        }
        return networkType;
    }

    /**
     * Puts six CDMA-family constants under one name, LTE under another, and every other type,
     * including 0, under a default name; e.g. NETWORK_TYPE_EHRPD falls into the CDMA group.
     */
    public static String networkTypeName(int type) {
        String log = StringDecoder._se_v1("").intern() + type;
        String TAG = StringDecoder._se_v1("").intern();
        Logger2.verbose(TAG, log);

        String name = "";
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                name = StringDecoder._se_v1("").intern();
                break;

            case TelephonyManager.NETWORK_TYPE_LTE:
                name = StringDecoder._se_v1("").intern();
                break;
            default:
                name = StringDecoder._se_v1("").intern();
                break;
        }
        Logger2.verbose(TAG, StringDecoder._se_v1("").intern() + name);

        return name;
    }

    public static String getNetworkTypeName(Context context) {
        // type starts as the default name and is returned unless the branches below set a
        // non-empty result.
        String type = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        String result = "";
        try {
            int net = getNetworkType2(context);

            Logger2.debug(TAG, StringDecoder._se_v1("").intern() + net);

            // Static TelephonyManager method looked up by name, taking the network type
            Object obj = ReflectHelper.invokeStaticMethod(TelephonyManager.class, StringDecoder._se_v1("").intern(),
                    new Object[]{net}, new Class[]{int.class});

            // A null result throws on unboxing and a non-Integer throws on the cast; both are
            // caught and leave the default. 0 maps to the default, and values outside 0..3 leave
            // result empty, which also yields the default.
            if((Integer)obj == 0) {
                result = type;
            } else if((Integer)obj == 1) {
                result = StringDecoder._se_v1("").intern();
            } else if((Integer)obj == 2) {
                result = StringDecoder._se_v1("").intern();
            } else if((Integer)obj == 3) {
                result = StringDecoder._se_v1("").intern();
            }

            Logger2.debug(TAG, StringDecoder._se_v1("").intern() + result);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(result)) {
            type = result;
        }
        return type;
    }

	public static String getNetworkOperator2(Context context, boolean ignorePolicy) {
		String TAG = StringDecoder._se_v1("").intern();
		// ignorePolicy skips only the limit check; the permission check still applies, and a
		// missing permission returns "" rather than the cached value.
		if (!ignorePolicy) {
			if (!ActionPolicy.getInstance().checkLimit(1506)) {
				return "";
			}
		}
		if (!PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern())) {
			return "";
		}
		if (ValueChecks.shouldSkip(StringDecoder._se_v1("").intern())) {
			return networkOperator;
		}
		try {
			networkOperator = ((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkOperator();
			Logger2.debug(TAG, StringDecoder._se_v1("").intern());
		} catch (Throwable e) {
			// On failure the error is logged and the earlier cached operator is returned.
			StringHelper.logError(e, StringHelper.builder(StringDecoder._se_v1("").intern()), TAG);
		}
		return networkOperator;
	}

	/**
	 * Follows the same steps as getNetworkOperator2 with another limit id and the operator name;
	 * failures log and return the last cached name.
	 */
	public static String getNetworkOperatorName2(Context context, boolean ignorePolicy) {
		final String TAG = StringDecoder._se_v1("").intern();

		if (!ignorePolicy) {
			if (!ActionPolicy.getInstance().checkLimit(1507)) {
				return "";
			}
		}

		if (!PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern())) {
			return "";
		}
		if (ValueChecks.shouldSkip(StringDecoder._se_v1("").intern())) {
			return networkOperatorName;
		}

		try {
			networkOperatorName = ((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkOperatorName();
			Logger2.debug(TAG, StringDecoder._se_v1("").intern());
		} catch (Throwable ignore) {
			StringHelper.logError(ignore, StringHelper.builder(StringDecoder._se_v1("").intern()), TAG);
		}
		return networkOperatorName;
	}

	/**
	 * Clears both cached operator strings and the network-type string held in NetworkUtils; the
	 * int cache networkType in this class keeps its value.
	 */
	public static void reset() {
		networkOperator = "";
		NetworkUtils.networkType = "";
        networkOperatorName = "";
    }
}
