/*
 * Answers questions about the device's current network through the ConnectivityManager from
 * getConnectivityManager, which is null without an app context or the checked permission; callers
 * then fall back to false, null, an empty string or an unknown label. getNetworkType and
 * getNetworkTypeName keep their last answers in static fields and return those while ValueChecks
 * reports a recent call under their key. The connected checks all route through isTransportActive,
 * which prefers NetworkCapabilities on API 23 and later and falls back to the older NetworkInfo
 * test.
 */
package cn.jiguang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.filelog.Logger2;
import common.util.text.helper.StringHelper;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Iterator;

public class NetworkUtils {

    /**
     * Last result of getNetworkType, returned instead of a fresh lookup while its throttle check
     * passes; an empty string until the first lookup finishes.
     */
    public static String networkType = "";

    /**
     * Lowercase name cached by getNetworkTypeName; only a successful lookup writes it, so a
     * failure returns the fallback and leaves the older value in place.
     */
    private static String networkTypeName = "";

    /**
     * When ActionPolicy.checkLimit(1504) is false, both type lookups return their empty or unknown
     * result without touching the system service.
     */
    private static boolean isFeatureEnabled() {
        return ActionPolicy.getInstance().checkLimit(1504);
    }

    /**
     * Compares the input against five fixed labels in order and returns the position of the first
     * match (1 to 5); the first comparison ignores case, the rest are exact, and null, empty or
     * unmatched input gives 0.
     */
    private static int parseNetworkType(String networkType) {
        if (!TextUtils.isEmpty(networkType)) {
            if (Hbec65465._se_v1("").intern().equalsIgnoreCase(networkType)) {
                return 1;
            }
            if (Hbec65465._se_v1("").intern().equals(networkType)) {
                return 2;
            }
            if (Hbec65465._se_v1("").intern().equals(networkType)) {
                return 3;
            }
            if (Hbec65465._se_v1("").intern().equals(networkType)) {
                return 4;
            }
            if (Hbec65465._se_v1("").intern().equals(networkType)) {
                return 5;
            }
        }
        return 0;
    }

    public static String getNetworkType(Context context) {
        String logTag = Hbec65465._se_v1("").intern();
        boolean featureEnabled = isFeatureEnabled();
        String unknownType = Hbec65465._se_v1("").intern();
        if (!featureEnabled) {
            return unknownType;
        }
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return unknownType;
        }

        // While this check passes the cached networkType is returned as is, which may be an
        // earlier answer or the initial empty string.
        if (ValueChecks.isCalledRecently(Hbec65465._se_v1("").intern())) {
            return networkType;
        }
        String realNetworkType;
        // Holds the first throwable from either the lookup or the debug log; the log step is
        // skipped once the lookup has failed, so only one error reaches StringHelper.logError.
        Throwable error = null;
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                realNetworkType = unknownType;
            } else {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    realNetworkType = Hbec65465._se_v1("").intern();
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile connections are split further by their subtype number into generation
                    // labels.
                    realNetworkType = getMobileSubtypeName(networkInfo.getSubtype());
                } else {
                    realNetworkType = unknownType;
                }
            }
        } catch (Throwable e) {
            error = e;
            realNetworkType = unknownType;
        }
        if (error == null) {
            try {
                Logger2.debug(logTag, Hbec65465._se_v1("").intern() + realNetworkType);
            } catch (Throwable e) {
                error = e;
            }
        }
        // a failed lookup and a failed log line are reported the same way
        if (error != null) {
            StringHelper.logError(error, StringHelper.newStringBuilder(Hbec65465._se_v1("").intern()), logTag);
        }
        // An empty or unknown answer, including one produced by an error, is replaced by
        // TelephonyUtils' answer, and that replacement is cached whatever it is.
        if (TextUtils.isEmpty(realNetworkType) || TextUtils.equals(realNetworkType, unknownType)) {
            realNetworkType = TelephonyUtils.getNetworkTypeName(context);
        }
        networkType = realNetworkType;
        return realNetworkType;
    }

    public static boolean isWifiConnected() {
        return isTransportActive(1);
    }

    /**
     * Legacy check through NetworkInfo: false when nothing is connected; 10000 accepts any
     * connected network, 0 accepts any type isMobileType lists, and other codes must equal the
     * reported type, e.g. 1 matches ConnectivityManager.TYPE_WIFI, which is 1.
     */
    private static boolean isActiveNetworkType(ConnectivityManager connectivityManager, int transport) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        if (10000 == transport) {
            return true;
        }
        // Despite its name, subType holds the connection type from getType, not the subtype.
        int subType = networkInfo.getType();
        if (transport == 0) {
            return isMobileType(subType);
        }
        return subType == transport;
    }

    /**
     * Callers pass 0 for cellular, 1 for Wi-Fi and 10000 for any network. On API 23+, a network
     * with both INTERNET and VALIDATED capabilities passes when it carries the wanted transport; a
     * missing network or capabilities, a failed test, or an older API leaves the answer to
     * isActiveNetworkType. Example: asking for 0 on a validated Wi-Fi network fails
     * hasTransport(CELLULAR), so the legacy check decides.
     */
    private static boolean isTransportActive(int transport) {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return isActiveNetworkType(connectivityManager, transport);
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities == null) {
                return isActiveNetworkType(connectivityManager, transport);
            }
            boolean isNetCapable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            boolean isNetValid = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            boolean isValid = isNetCapable && isNetValid;
            if (isValid) {
                boolean isPass = false;
                switch (transport) {
                    case 0:
                        isPass = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                        break;

                    case 1:
                        isPass = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        break;

                    // Covers 10000, so any validated internet network counts as connected without
                    // a transport test.
                    default:
                        isPass = true;
                }
                // A negative capabilities answer is rechecked through NetworkInfo, so either path
                // can confirm the transport.
                return isPass || isActiveNetworkType(connectivityManager, transport);
            } else {
                return isActiveNetworkType(connectivityManager, transport);
            }
        } else {
            return isActiveNetworkType(connectivityManager, transport);
        }
    }

    /**
     * Shares getNetworkType's gate, caching and fallback; a label that matches none of
     * parseNetworkType's five gives 0.
     */
    public static int getNetworkTypeCode(Context context) {
        String strNetwork = getNetworkType(context);
        return parseNetworkType(strNetwork);
    }

    public static boolean isMobileConnected() {
        return isTransportActive(0);
    }

    /**
     * Used only for code 0 on the legacy path; WiMAX and the special-purpose mobile types count as
     * mobile here.
     */
    private static boolean isMobileType(int subType) {
        return ConnectivityManager.TYPE_MOBILE == subType
                || ConnectivityManager.TYPE_MOBILE_DUN == subType
                || ConnectivityManager.TYPE_MOBILE_HIPRI == subType
                || ConnectivityManager.TYPE_MOBILE_MMS == subType
                || ConnectivityManager.TYPE_WIMAX == subType
                || ConnectivityManager.TYPE_MOBILE_SUPL == subType;
    }

    /**
     * Logs the raw number, then sorts it into one of the three generation strings or one of two
     * other labels; for example 13 (TelephonyManager.NETWORK_TYPE_LTE) returns the value in _4G,
     * while 0 or any number not listed falls to the default label.
     */
    private static String getMobileSubtypeName(int subtypeName) {
        String subTypeN = Hbec65465._se_v1("").intern() + subtypeName;
        Logger2.verbose(Hbec65465._se_v1("").intern(), subTypeN);

        String _4G = Hbec65465._se_v1("").intern();
        String _3G = Hbec65465._se_v1("").intern();
        String _2G = Hbec65465._se_v1("").intern();

        // values are TelephonyManager network subtypes
        switch (subtypeName) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return _2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                return _3G;
            case 13:
            case 18:
            case 19:
                return _4G;
            case 20:
                return Hbec65465._se_v1("").intern();
            default:
                return Hbec65465._se_v1("").intern();
        }
    }

    /**
     * Returns "" when the policy gate is closed or no manager is available, and the cached name
     * when the last call was under 10 * 60 * 1000 = 600000 ms ago. Otherwise it builds the type
     * name, adding a fixed joining string and the subtype when the subtype is not blank,
     * lowercases and caches it; no active network or a thrown error returns fallbackName without
     * caching.
     */
    public static String getNetworkTypeName(Context context) {
        String fallbackName = Hbec65465._se_v1("").intern();
        if (!isFeatureEnabled()) {
            return "";
        }

        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return "";
        }

        if (ValueChecks.isCalledWithin(Hbec65465._se_v1("").intern(), 10 * 60 * 1000L)) {
            return networkTypeName;
        }

        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return fallbackName;
            }

            String type = networkInfo.getTypeName();
            String subType = networkInfo.getSubtypeName();
            // A null type name uses the fallback, which is then lowercased and cached like a real
            // name.
            if (type == null) {
                type = fallbackName;
            }
            else if (!CommonUtils.isBlank(subType)) {
                type += Hbec65465._se_v1("").intern() + subType;
            }
            // Lowercasing here means fresh and cached answers always have the same form.
            networkTypeName = type.toLowerCase();
        } catch (Throwable e) {
            StringHelper.logError(e, StringHelper.newStringBuilder(Hbec65465._se_v1("").intern()), "");
            return fallbackName;
        }
        Logger2.debug("", StringHelper.newStringBuilder(Hbec65465._se_v1("").intern()).append(networkTypeName).toString());
        return networkTypeName;
    }

    public static boolean isConnected() {
        // Code 10000 asks for any connected transport; see the default case in isTransportActive.
        return isTransportActive(10000);
    }

    /**
     * Null when there is no app context or PermissionUtils denies the checked permission; each
     * caller in this class treats null as having no network information.
     */
    public static ConnectivityManager getConnectivityManager() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        if (!PermissionUtils.hasPermission(context, Hbec65465._se_v1("").intern())) {
            return null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Hbec65465._se_v1("").intern());
        return connectivityManager;
    }

    /**
     * Only API 23 and later are examined; true as soon as any link address of the active network
     * is an Inet6Address, and false on older APIs, with no manager, no link properties, or any
     * thrown error.
     */
    public static boolean hasIpv6Address() {
        boolean z = false;
        try {
            ConnectivityManager connectivityManager = getConnectivityManager();
            if (connectivityManager == null) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= 23) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                LinkProperties networkProperties = connectivityManager.getLinkProperties(activeNetwork);
                if (networkProperties != null) {
                    Iterator<LinkAddress> iterator = networkProperties.getLinkAddresses().iterator();
                    while (iterator.hasNext()) {
                        LinkAddress linkAddress = iterator.next();
                        InetAddress inetAddress = linkAddress.getAddress();
                        if (inetAddress instanceof Inet6Address) {
                            z = true;
                            break;
                        }
                    }
                }
            }
            return z;
        } catch (Throwable e) {
            return z;
        }
    }

    /**
     * Returns one of three fixed labels, or null when there is no manager, no active network, no
     * capabilities or none of the three transports. The API 23+ path may set several flags at
     * once, while the legacy path sets at most one from the NetworkInfo type.
     */
    public static String getTransportType() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return null;
        }
        boolean isEthernet = false, isWifi = false, isCell = false;
        if (Build.VERSION.SDK_INT >= 23) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return null;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) {
                return null;
            }
            isEthernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            isWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            isCell = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return null;
            }
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI: {
                    isWifi = true;
                    break;
                }
                case ConnectivityManager.TYPE_MOBILE: {
                    isCell = true;
                    break;
                }
                case ConnectivityManager.TYPE_ETHERNET: {
                    isEthernet = true;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // The order gives ethernet priority over Wi-Fi and Wi-Fi over cellular, so a network
        // reporting both Wi-Fi and cellular yields the Wi-Fi label.
        if (isEthernet) {
            return Hbec65465._se_v1("").intern();
        } else if (isWifi) {
            return Hbec65465._se_v1("").intern();
        } else if (isCell) {
            return Hbec65465._se_v1("").intern();
        }
        return null;
    }
}
