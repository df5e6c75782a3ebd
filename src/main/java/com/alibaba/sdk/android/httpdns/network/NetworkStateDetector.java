/*
 * Classifies the device's current connection into a small integer code and keeps it, with a
 * derived name, in one process-wide instance. Callers get the instance from getInstance, call
 * refresh with a Context to probe ConnectivityManager again, then read getNetworkType, isWifi or
 * getNetworkName, which only return what the last refresh stored. Codes are 1 for Wi-Fi, 2, 3 and
 * 4 for mobile subtypes grouped by generation, 0 for unknown, and 255 for no usable connection.
 */
package com.alibaba.sdk.android.httpdns.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

public class NetworkStateDetector {
    /**
     * Last detected code; stays 0 until refresh runs.
     */
    private int type = 0;
    /**
     * Name derived from type; rebuilt on every refresh.
     */
    private String networkName = StringDecoder._se_v1("").intern();

    NetworkStateDetector() {

    }

    /**
     * Probes the active network and maps it to a code: for example a connected mobile network of
     * subtype LTE yields 4, HSPAP yields 3 and EDGE yields 2. A missing ConnectivityManager gives
     * 0, while an exception anywhere gives 255.
     */
    private int detectNetworkType(Context context) {
        int result = 255;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(StringDecoder._se_v1("").intern());
            if (connectivityManager == null) {
                return 0; // 未知网络类型
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                // 设备上无任何网络连接
                result = 255;
            } else {
                // Both conditions must hold; a network that exists but is not connected is treated
                // like no network.
                if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        result = 1;// wifi
                    } else {
                        // A connection that is neither Wi-Fi nor mobile, such as Ethernet, falls
                        // to 0.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            switch (networkInfo.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    result = 2; // 2G类型
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    result = 3;
                                    break; // 3G类型
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    result = 4; // 4G类型
                                    break;
                                // Subtypes not listed above, for example NETWORK_TYPE_NR, are
                                // reported as unknown rather than grouped.
                                default:
                                    result = 0; // 未知网络类型
                            }
                        } else {
                            result = 0; // 未知网络类型
                        }
                    }
                } else {
                    // 网络不可用
                    result = 255;
                }

            }
        } catch (Exception e) {
            result = 255;
        }
        return result;
    }

    /**
     * Each call returns the same instance, so a refresh by one caller changes what every caller
     * reads.
     */
    public static NetworkStateDetector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stores the new code first, then rebuilds networkName by joining a decoded prefix with that
     * number.
     */
    private void updateNetworkState(Context context) {
        type = detectNetworkType(context);
        networkName = StringHelper.concat(StringDecoder._se_v1("").intern(), type);
    }

    /**
     * Only this method probes the system again; the getters below never query it themselves.
     */
    public void refresh(Context context) {
        updateNetworkState(context);
    }

    public int getNetworkType() {
        return type;
    }

    /**
     * True only for code 1, so false before the first refresh and when offline.
     */
    public boolean isWifi() {
        return type == 1;
    }

    public String getNetworkName() {
        return networkName;
    }
}
