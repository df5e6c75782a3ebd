/*
 * Sends one UDP probe to a server and turns a reply that lists hosts into a ProbeConfig saved to
 * preferences. execute takes a fixed HostPort or the next address from an AddressPool, and probe
 * may swap in NetworkConfig's backup host and port before pingAddress runs the exchange.
 * pingAddress builds the payload through ProbeManager, sends and decodes through
 * RegistrationClient, and brackets the attempt with ReportCache counts. A failure goes to
 * ProbeManager.addRecord with its code and elapsed time; a success records the IP family and
 * reaches the TaskRunner when one is set.
 */
package cn.jiguang.session;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action.RemoteConfig;
import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.log.Logger;
import cn.jiguang.hostconfig.NetworkConfig;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.statistics.ReportCache;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.util.NetworkUtils;
import common.util.text.helper.StringHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Set;
import java.util.concurrent.Callable;

public class ProbeTask implements Callable {
    /**
     * Set only by the pool constructor; when non-null, a successful probe pushes its config into
     * this runner, which keeps only the first result.
     */
    private final TaskRunner runner;
    private final ProbeManager config;
    private final AddressPool source;
    private HostPort target;
    /**
     * Passed to ProbeManager.buildPayload to build the request; set only by the first constructor.
     */
    private Set addresses;

    public ProbeTask(ProbeManager probe, HostPort hostPort, Set set) {
        config = probe;
        target = hostPort;
        addresses = set;
        runner = null;
        source = null;
    }

    /**
     * Pool form: target and addresses stay null and the address comes from addressPool at execute
     * time.
     */
    public ProbeTask(ProbeManager probe, TaskRunner taskRunner, AddressPool addressPool) {
        config = probe;
        runner = taskRunner;
        source = addressPool;
    }

    @Override
    public Object call() {
        return execute();
    }

    /**
     * Persists a parsed config; a null config or one without hosts writes nothing.
     */
    private static void saveResult(Context context, ProbeConfig conf) {
        if (conf == null || conf.hasNoHosts()) {
            return;
        }

        String hosts = HostPort.join(conf.hostSet);
        String ports = HostPort.join(conf.portSet);
        String network = NetworkUtils.getNetworkType(context);

        Logger.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + hosts
                + Hbec65465._se_v1("").intern() + ports + Hbec65465._se_v1("").intern() + network);

        saveHistory(context, hosts, ports);

        // All config fields go out in one saveValues batch; the timestamp uses elapsedRealtime, so
        // it only compares with readings taken since the same boot.
        Setting[] values = new Setting[]{
                Setting.newBooleanCached(false).setData(HostPort.join(conf.routeSet)),
                Setting.newBooleanCached(true).setData(HostPort.join(conf.dnsSet)),
                Setting.newEmptyValuePersistentC().setData(HostPort.join(conf.pathSet)),
                Setting.newEmptyCachedPersistentC().setData(conf.extra != null ? conf.extra.toString() : null),
                Setting.newFalseFlagD().setData(conf.enabled),
                // 保存获取配置的时间
                Setting.newZeroLongValueC().setData(SystemClock.elapsedRealtime())
        };

        PrefsHelper.saveValues(context, values);

        PrefsHelper.saveValues(context, new Setting[]{
                Setting.newPrefixedEmptyE().setData(network)
        });

        RemoteConfig.updateConfig(context, conf.limit);
    }

    /**
     * Keeps two entries of the form list, separator, wall-clock millis: hosts under
     * newEmptyPersistentC and ports under newEmptyPersistentD. Each is rewritten with the current
     * time when empty, when the stored list differs, or when HostPort.isExpired accepts its stored
     * time; an unchanged, unexpired list keeps its old time.
     */
    private static void saveHistory(Context context, String hosts, String ports) {
        long time = System.currentTimeMillis();
        String route = (String) PrefsHelper.getValue(context, Setting.newEmptyPersistentD());
        String host = (String) PrefsHelper.getValue(context, Setting.newEmptyPersistentC());
        String separator = Hbec65465._se_v1("").intern();
        if (TextUtils.isEmpty(host)) {
            PrefsHelper.saveValues(context, new Setting[]{
                    Setting.newEmptyPersistentC().setData(hosts + separator + time)
            });
        } else {
            String[] array = host.split(separator);
            if (array != null && array.length > 0) {
                if (!TextUtils.equals(array[0], hosts)) {
                    PrefsHelper.saveValues(context, new Setting[]{
                            Setting.newEmptyPersistentC().setData(hosts + separator + time)
                    });
                } else if (array.length > 1 && HostPort.isExpired(array[1])) {
                    PrefsHelper.saveValues(context, new Setting[]{
                            Setting.newEmptyPersistentC().setData(hosts + separator + time)
                    });
                }
            } else {
                // Reached only when split yields no elements, for instance when the stored text is
                // made only of separators.
                PrefsHelper.saveValues(context, new Setting[]{
                        Setting.newEmptyPersistentC().setData(hosts + separator + time)
                });
            }
        }

        if (TextUtils.isEmpty(route)) {
            PrefsHelper.saveValues(context, new Setting[]{
                    Setting.newEmptyPersistentD().setData(ports + separator + time)
            });
        } else {
            String[] array = route.split(separator);
            if (array != null && array.length > 0) {
                if (!TextUtils.equals(array[0], ports)) {
                    PrefsHelper.saveValues(context, new Setting[]{
                            Setting.newEmptyPersistentD().setData(ports + separator + time)
                    });
                } else if (array.length > 1 && HostPort.isExpired(array[1])) {
                    PrefsHelper.saveValues(context, new Setting[]{
                            Setting.newEmptyPersistentD().setData(ports + separator + time)
                    });
                }
            } else {
                PrefsHelper.saveValues(context, new Setting[]{
                        Setting.newEmptyPersistentD().setData(ports + separator + time)
                });
            }
        }
    }

    /**
     * Returns a two-slot array: slot 0 holds either an error code or the parsed ProbeConfig, slot
     * 1 the milliseconds spent on the send-and-receive step.
     */
    private Object[] pingAddress(DatagramSocket socket, InetAddress inetAddress, int port) {
        Object[] ret = new Object[2];
        ret[1] = 0;
        byte[] payload;
        try {
            // A payload build failure returns its ChannelException code before any count starts,
            // so nothing is sent.
            payload = config.buildPayload(addresses);
        } catch (ChannelException ce) {
            ret[0] = ce.getCode();
            return ret;
        }

        // The token from beginCount goes to exactly one endCount on every later return path.
        String domain = ReportCache.getInstance().beginCount(inetAddress.getHostAddress(), port);
        DataStatistics.getInstance().reportCount(inetAddress.getHostAddress() + Hbec65465._se_v1("").intern() + port,
                Hbec65465._se_v1("").intern(), payload.length);
        DatagramPacket packet = new DatagramPacket(payload, payload.length, inetAddress, port);
        long start = SystemClock.uptimeMillis();
        byte[] rst;
        try {
            // Any exception from the exchange is recorded as code 3 with the time elapsed so far.
            rst = RegistrationClient.sendAndReceive(socket, packet);
        } catch (Exception e) {
            ReportCache.getInstance().endCount(domain, 3);
            ret[0] = 3;
            ret[1] = SystemClock.uptimeMillis() - start;
            return ret;
        }
        DataStatistics.getInstance().reportWithoutCount(inetAddress.getHostAddress() + Hbec65465._se_v1("").intern() + port,
                Hbec65465._se_v1("").intern(), rst.length);
        ret[1] = SystemClock.uptimeMillis() - start;

        try {
            // A decode failure reports its own ChannelException code, both to the caller and to
            // ReportCache.
            rst = RegistrationClient.decodePacket(rst);
        } catch (ChannelException ce) {
            ret[0] = ce.getCode();
            ReportCache.getInstance().endCount(domain, ce.getCode());
            return ret;
        }

        // The decoded bytes become text with the platform default charset and are parsed by
        // ProbeConfig.
        String str = new String(rst);
        ProbeConfig conf = new ProbeConfig(str);

        // A reply that parses but lists no hosts counts as failure code 6 and is not saved.
        if (conf.hasNoHosts()) {
            ret[0] = 6;
            ReportCache.getInstance().endCount(domain, 6);
            return ret;
        } else {
            ReportCache.getInstance().endCount(domain, 0);
        }

        saveResult(config.context, conf);

        conf.target = new HostPort(inetAddress, port);
        ret[0] = conf;
        return ret;
    }

    /**
     * Returns the ProbeConfig from a successful probe, or null; any Throwable, including one from
     * the address pool, is logged and turned into null.
     */
    public ProbeConfig execute() {
        try {
            if (source != null) {
                int state = config.computeState();
                return probe(source.next(state));
            } else {
                return probe(target);
            }
        } catch (Throwable t) {
            StringHelper.logError(Hbec65465._se_v1("").intern(), t, Hbec65465._se_v1("").intern());
        }
        return null;
    }

    /**
     * Returns null without opening a socket when hostPort or its address is null; any opened
     * socket is closed in the finally block.
     */
    public ProbeConfig probe(HostPort hostPort) {
        DatagramSocket socket = null;
        if (hostPort != null && hostPort.inetAddress != null) {
            try {
                socket = new DatagramSocket();
                // A backup host or positive backup port overrides the given address by changing
                // the caller's HostPort object.
                if (!TextUtils.isEmpty(NetworkConfig.backupHost)) {
                    hostPort.inetAddress = InetAddress.getByName(NetworkConfig.backupHost);
                }
                if (NetworkConfig.backupPort > 0) {
                    hostPort.port = NetworkConfig.backupPort;
                }

                Logger.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + hostPort.inetAddress
                        + Hbec65465._se_v1("").intern() + hostPort.port);
                Object[] rst = pingAddress(socket, hostPort.inetAddress, hostPort.port);
                if (rst[0] instanceof ProbeConfig) {
                    // Success path: the IP family goes to ProbeManager.updateState and the address
                    // string is saved under the setting built for that family.
                    boolean isIPv4 = hostPort.inetAddress instanceof Inet4Address ? true : false;
                    // 记录 IP 类型
                    config.updateState(isIPv4);
                    PrefsHelper.saveValues(config.context, new Setting[]{
                            Setting.newBooleanPersistent(isIPv4).setData(hostPort.toString())
                    });
                    if (runner != null) {
                        runner.setResult(rst[0]);
                    }
                    return (ProbeConfig) rst[0];
                }

                // Here slot 0 is an error code; it is logged and passed to ProbeManager.addRecord
                // with the elapsed time and the server time.
                int code = (int) rst[0];
                long time = (long) rst[1];
                Logger.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + code
                        + Hbec65465._se_v1("").intern() + hostPort.inetAddress
                        + Hbec65465._se_v1("").intern() + hostPort.port);
                config.addRecord(1,
                        hostPort.inetAddress.getHostAddress(),
                        hostPort.port,
                        ServerTimeSync.getCurrentServerTime(config.context),
                        time,
                        code);
            } catch (Throwable e) {
                Logger.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e);
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return null;
    }
}
