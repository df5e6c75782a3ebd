/*
 * Holds the network layer's feature switches and tuning values as static volatile fields, each
 * written by its own static setter with no checking or conversion. A later call replaces the
 * earlier value, so the last write wins, and volatile makes each write visible to threads that
 * read the field afterwards.
 */
package anet.channel;

// the network layer's switches, as the remote config sets them
public class AwcnConfig {
    /**
     * Volatile because setters and readers may run on different threads; booleans start false,
     * numbers zero and strings null until a setter runs.
     */
    private static volatile boolean httpsSniEnable;
    private static volatile boolean accsSessionCreateForbiddenInBg;
    private static volatile boolean horseRaceEnable;
    private static volatile boolean tnetHeaderCacheEnable;
    private static volatile boolean http3OrangeEnable;
    private static volatile boolean http3Enable;
    private static volatile boolean idleSessionCloseEnable;
    /**
     * One string kept whole; registerPresetSessions replaces any earlier value rather than adding
     * to it.
     */
    private static volatile String presetSessions;
    private static volatile boolean ipv6BlackListEnable;
    /**
     * Stored exactly as given: no lower bound is applied, so zero or a negative value is kept.
     */
    private static volatile long ipv6BlackListTtl;
    private static volatile boolean networkDetectEnable;
    private static volatile boolean ping6Enable;
    private static volatile boolean ipv6Enable;
    /**
     * Any int is accepted; the setter does not check it against a set of allowed values.
     */
    private static volatile int xquicCongControl;
    private static volatile boolean ipStackDetectByUdpConnect;
    private static volatile boolean cookieHeaderRedundantFix;
    private static volatile boolean sendConnectInfoByService;
    /**
     * Kept as one string, null allowed; nothing here splits it into entries.
     */
    private static volatile String httpDnsNotifyWhiteList;

    public static void setHttpsSniEnable(boolean value) {
        httpsSniEnable = value;
    }

    public static void setAccsSessionCreateForbiddenInBg(boolean value) {
        accsSessionCreateForbiddenInBg = value;
    }

    public static void setHorseRaceEnable(boolean value) {
        horseRaceEnable = value;
    }

    public static void setTnetHeaderCacheEnable(boolean value) {
        tnetHeaderCacheEnable = value;
    }

    public static void setHttp3OrangeEnable(boolean value) {
        http3OrangeEnable = value;
    }

    public static void setHttp3Enable(boolean value) {
        http3Enable = value;
    }

    public static void setIdleSessionCloseEnable(boolean value) {
        idleSessionCloseEnable = value;
    }

    public static void registerPresetSessions(String value) {
        presetSessions = value;
    }

    public static void setIpv6BlackListEnable(boolean value) {
        ipv6BlackListEnable = value;
    }

    public static void setIpv6BlackListTtl(long value) {
        ipv6BlackListTtl = value;
    }

    public static void setNetworkDetectEnable(boolean value) {
        networkDetectEnable = value;
    }

    public static void setPing6Enable(boolean value) {
        ping6Enable = value;
    }

    public static void setIpv6Enable(boolean value) {
        ipv6Enable = value;
    }

    public static void setXquicCongControl(int value) {
        xquicCongControl = value;
    }

    public static void setIpStackDetectByUdpConnect(boolean value) {
        ipStackDetectByUdpConnect = value;
    }

    public static void setCookieHeaderRedundantFix(boolean value) {
        cookieHeaderRedundantFix = value;
    }

    public static void setSendConnectInfoByService(boolean value) {
        sendConnectInfoByService = value;
    }

    public static void setHttpDnsNotifyWhiteList(String value) {
        httpDnsNotifyWhiteList = value;
    }
}
