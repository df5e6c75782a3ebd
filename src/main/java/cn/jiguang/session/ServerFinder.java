/*
 * Finds a reachable server address by probing candidates in two rounds. findServer first runs
 * tryCandidates over the configured primary host/port pairs and two saved entries, waits up to 60
 * seconds on one shared TaskRunner, and only when no ProbeConfig came back runs
 * tryFallbackAddresses over saved or default pairs and a DNS-cache lookup, then waits again. Every
 * candidate goes through tryAddress, which resolves the host, adds one untried IP/port to the
 * shared AddressPool and submits a ProbeTask built with the runner and pool. The triedAddresses
 * set is shared by both rounds, so no host/port pair or resolved address is probed twice.
 */
package cn.jiguang.session;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.dns.DnsResolver;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.hostconfig.NetworkConfig;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.IoUtils;
import cn.jiguang.util.SwitchConfig;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A task used to get an available host/port to connect. It will return a {@link ProbeConfig} if
 * get a host/port successfully, otherwise return null if failed.
 */
public class ServerFinder implements Callable {
    /**
     * Local settings
     */
    private ProbeManager settings;

    /**
     * Host/port pairs already attempted, both the hostname pairs and the resolved IP pairs; later
     * candidate lists subtract this set, and it lives as long as this finder.
     */
    private LinkedHashSet triedAddresses = new LinkedHashSet();

    public ServerFinder(ProbeManager settings) {
        this.settings = settings;
    }

    /**
     * Reads the saved host/port list from local settings, falling back to the default list when
     * none is saved.
     */
    private LinkedHashSet loadCachedAddresses(Context context) {
        // When parsing gives null or an empty set, the secondary ports from NetworkConfig are used
        // instead.
        LinkedHashSet hostports = HostPort.parseAll((String) PrefsHelper.getValue(context, Setting.newEmptyValuePersistentC()));
        if (hostports == null || hostports.isEmpty()) {
            hostports = HostPort.fromMap(NetworkConfig.getSecondaryPorts());
        }
        return hostports;
    }

    private void tryCandidates(TaskRunner taskRunner, AddressPool pool) {
        LinkedHashSet hostports = HostPort.fromMap(NetworkConfig.getPrimaryPorts());
        // Drop pairs already tried so this round does not probe them again.
        hostports.removeAll(triedAddresses);
        boolean shuffle = SwitchConfig.getCachedFlagG(settings.context);
        List list = IoUtils.toList(hostports);
        // The same flag also decides which of the two saved entries below is tried first.
        if (shuffle) {
            list = IoUtils.shuffle(list);
        }
        for (Object obj : list) {
            HostPort hp = (HostPort) obj;
            // Stops only when tryAddress sees that the runner already holds a result; submitting a
            // probe still returns false, so the loop keeps submitting probes for the remaining
            // pairs.
            if (tryAddress(hp, taskRunner, pool)) return;
        }

        // Reach here, all config address failed, try to read from persistent.
        HostPort hostport = HostPort.parse((String) PrefsHelper.getValue(settings.context,
                Setting.newBooleanPersistent(!shuffle)));
        String t = Hbec65465._se_v1("").intern();
        StringBuilder builder = new StringBuilder(t);
        String trueLabel = Hbec65465._se_v1("").intern();
        String falseLabel = Hbec65465._se_v1("").intern();
        builder.append(shuffle ? trueLabel : falseLabel);
        String separator = Hbec65465._se_v1("").intern();
        String message = builder.append(separator).append(hostport).toString();
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, message);
        // The saved entry chosen by !shuffle is tried first and the one chosen by shuffle second;
        // tryAddress itself skips a null or invalid parse result.
        if (tryAddress(hostport, taskRunner, pool)) return;
        hostport = HostPort.parse((String) PrefsHelper.getValue(settings.context,
                Setting.newBooleanPersistent(shuffle)));
        Logger2.debug(tag, new StringBuilder(t).append(shuffle ? falseLabel : trueLabel)
                .append(separator).append(hostport).toString());
        tryAddress(hostport, taskRunner, pool);
    }

    private boolean tryAddress(HostPort hostport, TaskRunner taskRunner, AddressPool pool) {
        // A result already present means an earlier probe succeeded, so the caller stops
        // iterating.
        if (taskRunner.hasResult()) return true;
        if ((hostport == null) || (!hostport.isValid()) || (this.triedAddresses.contains(hostport))) {
            return false;
        }
        // Resolve the host into ip address
        InetAddress[] addresses = DnsResolver.getInstance().resolve(settings.context, hostport.host, 3000L, settings.isSupported());
        if ((addresses == null) || (addresses.length == 0)) {
            return false;
        }
        LinkedList list = IoUtils.toList((Collection) Arrays.asList(addresses));
        List addrList = IoUtils.orderByNetwork(settings.context, list);
        for (Object obj : addrList) {
            InetAddress address = (InetAddress) obj;
            if (taskRunner.hasResult()) return true;
            HostPort tmp = new HostPort(address, hostport.port);
            // Only the first resolved address that is new and accepted by the pool gets a probe;
            // the break limits each hostname to one submitted probe per call.
            if ((!triedAddresses.contains(tmp)) && (pool.add(tmp))) {
                triedAddresses.add(tmp);
                taskRunner.submit(new ProbeTask(settings, taskRunner, pool));
                break;
            }
        }
        // The hostname pair is marked tried, and false is returned so the caller moves on to the
        // next candidate while the probe runs.
        triedAddresses.add(hostport);
        return false;
    }

    private void tryFallbackAddresses(TaskRunner taskRunner, AddressPool pool) {
        LinkedHashSet hostports = loadCachedAddresses(settings.context);
        hostports.removeAll(triedAddresses);
        List list = IoUtils.toList(hostports);
        String message = Hbec65465._se_v1("").intern() + list;
        String t = Hbec65465._se_v1("").intern();
        Logger2.debug(t, message);
        for (Object obj : list) {
            HostPort hp = (HostPort) obj;
            if (tryAddress(hp, taskRunner, pool)) return;
        }

        DnsResolver dnsCache = DnsResolver.getInstance();
        // Fall back to hosts looked up through the DNS cache
        hostports = dnsCache.lookup(NetworkConfig.getOverrideKey(), 10000L);
        // Emptying the previous list means a null lookup result leaves nothing for the loop below.
        list.clear();
        if (hostports != null) {
            hostports.removeAll(triedAddresses);
            list = IoUtils.toList(hostports);
        }
        Logger2.debug(t, Hbec65465._se_v1("").intern() + list);
        for (Object obj : list) {
            HostPort hostport = (HostPort) obj;
            if (tryAddress(hostport, taskRunner, pool)) break;
        }
    }

    public ProbeConfig findServer() {
        AddressPool pool = new AddressPool();
        // Both rounds submit into this one runner and pool; the arguments are passed as they
        // stand.
        TaskRunner taskRunner = new TaskRunner(5, 2000, null, Hbec65465._se_v1("").intern());
        tryCandidates(taskRunner, pool);
        String t = Hbec65465._se_v1("").intern();
        Logger2.debug(t, Hbec65465._se_v1("").intern());
        // Waits up to 60000 ms; anything that is not a ProbeConfig falls through to the fallback
        // round.
        Object result = taskRunner.awaitResult(60000L);
        if (result instanceof ProbeConfig) {
            return (ProbeConfig) result;
        }

        tryFallbackAddresses(taskRunner, pool);
        Logger2.debug(t, Hbec65465._se_v1("").intern());
        result = taskRunner.awaitResult(60000L);
        // The runner is shut down after the fallback wait, before the result type is checked.
        taskRunner.shutdown(false);
        if (result instanceof ProbeConfig) {
            return (ProbeConfig) result;
        }
        return null;
    }

    @Override
    public Object call() {
        // Lets the finder run as a Callable; the result is a ProbeConfig or null.
        return findServer();
    }
}
