/*
 * Opens a SocketConnection by starting ConnectTasks on a shared TaskRunner against candidate
 * server addresses, then returning whatever result the runner holds. connect drives the order:
 * cached hosts, hosts from a fetched ProbeConfig (tryAddressesUntil, which may start one ProbeTask
 * for a further list), then fixed fallbacks (tryFallbackAddresses), and finally a wait of up to 60
 * s. Every path goes through tryAddress, which resolves a host, records each HostPort and IP in
 * usedAddresses so nothing is tried twice, and stops once the request is stopped or the runner has
 * a result. connect must run first because it sets request, which tryAddress reads.
 */
package cn.jiguang.session;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.dns.DnsResolver;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.hostconfig.NetworkConfig;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.socket.SocketConnection;
import cn.jiguang.util.IoUtils;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.SwitchConfig;

import common.util.text.helper.StringHelper;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class ConnectionSelector {

    /**
     * Supplies the Context, the DNS lookup flag, the config fetch, probe scheduling and the state
     * that picks which preferred address is read.
     */
    private ProbeManager connectContext;
    /**
     * Holds the outcome that connect waits on; tryAddress stops submitting once hasResult is true,
     * and a stopped request stores a ChannelException(-991) here through setResult.
     */
    private TaskRunner taskPool;
    /**
     * Given to every ConnectTask; tryAddress submits a task only when add accepts the address. It
     * is recreated on each connect and cleared at the start of each tryAddressesUntil.
     */
    private AddressPool addressFilter;
    /**
     * Set when the probe starts and never reset in this class, so tryAddressesUntil starts a
     * ProbeTask at most once for this selector.
     */
    private ProbeTask currentTask;
    /**
     * Holds both host-name entries and resolved-IP entries; since it is never cleared here,
     * addresses tried in an earlier connect are skipped in later ones.
     */
    private LinkedHashSet usedAddresses = new LinkedHashSet();
    /**
     * Set by connect; tryAddress reads its stopped flag before every attempt.
     */
    private SessionWorker request;

    public ConnectionSelector(ProbeManager context) {
        this.connectContext = context;
        this.taskPool = new TaskRunner(5, 2000, null, StringDecoder._se_v1("").intern());
        this.addressFilter = new AddressPool();
    }

    /**
     * Tries the given hosts in the order AddressSelector returns and stops at the first tryAddress
     * that returns true, meaning the request stopped or a result already exists. Unlike
     * tryAddressesUntil it has no deadline.
     */
    private void tryAddresses(LinkedHashSet candidatesSet) {
        // Drops addresses already attempted, so a host that was tried earlier is not retried and
        // an all-used set counts as empty.
        candidatesSet.removeAll(this.usedAddresses);
        if (!candidatesSet.isEmpty()) {
            LinkedHashSet selected = AddressSelector.select(this.connectContext.context, candidatesSet, 0L);
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + selected);
            Iterator iterator = selected.iterator();

            HostPort candidate;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                candidate = (HostPort)iterator.next();
            } while(!this.tryAddress(candidate));

        } else {
            // Event 1405 marks a candidate set that was empty or already fully tried.
            EventReporter.reportEvent(this.connectContext.context, 1405, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Starts connect tasks for server-provided hosts while time remains before deadline (an
     * uptimeMillis value). Once every address has been tried without a result, it may ask a
     * ProbeTask for a second list and call itself with it.
     */
    private void tryAddressesUntil(LinkedHashSet candidates, long deadline) {
        // Clears the filter and the runner's queue so tasks from an earlier batch do not compete
        // with this one.
        this.addressFilter.clear();
        this.taskPool.clearQueue();
        candidates.removeAll(this.usedAddresses);
        LinkedHashSet selected = AddressSelector.select(this.connectContext.context, candidates, System.currentTimeMillis());
        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + selected);
        if (selected.isEmpty()) {
            EventReporter.reportEvent(this.connectContext.context, 1406, "");
        } else {
            Iterator iterator = selected.iterator();

            while(true) {
                HostPort addr;
                do {
                    if (!iterator.hasNext()) {
                        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        // Every address has been tried; the rest of the budget goes to waiting for
                        // a result. With 12000 ms total and 9000 ms used, the wait is 3000 ms.
                        long whereTime = deadline - SystemClock.uptimeMillis();
                        if (whereTime <= 0L) {
                            return;
                        }

                        if (this.taskPool.awaitResult(whereTime) != null) {
                            return;
                        }

                        // Stops a second probe; this also bounds the recursive call below, since
                        // the nested call returns here once it reaches this point.
                        if (this.currentTask != null) {
                            return;
                        }

                        // Collects host names of the selected addresses that were actually tried,
                        // for the ProbeTask. For a.example:7000 tried and b.example:7000 skipped,
                        // only a.example is passed.
                        HashSet selectedHosts = new HashSet();
                        Iterator hostIterator = selected.iterator();

                        while(hostIterator.hasNext()) {
                            HostPort hp = (HostPort)hostIterator.next();
                            if (this.usedAddresses.contains(hp)) {
                                selectedHosts.add(hp.host);
                            }
                        }

                        int state = this.connectContext.computeState();
                        // States 0 and 1 read one stored preferred address, and any other state
                        // reads the other.
                        boolean isPrivateMode = (state == 1) || (state == 0);
                        String curl = (String)PrefsHelper.getValue(this.connectContext.context, Setting.newBooleanPersistent(isPrivateMode));
                        HostPort currentAddress = HostPort.parse(curl);
                        if (currentAddress == null) {
                            return;
                        }

                        // Uses false as the lookup flag, where tryAddress passes
                        // connectContext.lookupFlag(); only the first resolved IP is kept.
                        InetAddress[] ips = DnsResolver.getInstance().resolve(this.connectContext.context, currentAddress.host, 3000L, false);
                        if (ips != null && ips.length > 0) {
                            currentAddress.inetAddress = ips[0];
                            long remainTime = deadline - SystemClock.uptimeMillis();
                            // With under 10 ms left there is no room to run the probe.
                            if (remainTime < 10L) {
                                return;
                            }

                            this.currentTask = new ProbeTask(this.connectContext, currentAddress, selectedHosts);
                            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + currentAddress + "" + selectedHosts);
                            FutureTask task = new FutureTask(this.currentTask);

                            try {
                                JReportHelper.postParallelTask(task);
                                // Blocks up to remainTime; if it runs out, the TimeoutException
                                // lands in the catch below and the method returns.
                                ProbeConfig config = (ProbeConfig)task.get(remainTime, TimeUnit.MILLISECONDS);
                                LinkedHashSet nextCandidates = null;
                                if (config != null) {
                                    nextCandidates = RegistrationClient.isEnabled(this.connectContext.context) ? config.portSet : config.hostSet;
                                }

                                if (nextCandidates != null && !nextCandidates.isEmpty()) {
                                    this.connectContext.scheduleProbe(config.target);
                                    // Recurses with the same deadline, so the new list shares the
                                    // original budget rather than getting a fresh 12 s.
                                    this.tryAddressesUntil(nextCandidates, deadline);
                                    return;
                                }
                            } catch (Throwable throwable) {
                                // Any failure, including a timeout or a ProbeTask exception, ends
                                // this phase and leaves fallbacks to the caller.
                                StringHelper.logThrowable("", throwable, StringDecoder._se_v1("").intern());
                                return;
                            }
                        }

                        return;
                    }

                    addr = (HostPort)iterator.next();
                } while(SystemClock.uptimeMillis() < deadline && !this.tryAddress(addr));

                // Reached when the deadline passed or tryAddress returned true.
                return;
            }
        }
    }

    /**
     * Returns true only when isIpChanged is false and IoUtils.hasElapsed reports false for the
     * stored time and 180000 ms. For example, network type "wifi" with stored value "WIFI" and
     * hasElapsed false gives true; connect treats true as a cache fresh enough to try before
     * fetching config.
     */
    private boolean needsRefresh() {
        String networkType = NetworkUtils.getNetworkType(this.connectContext.context);
        boolean isIpChanged = isIpChanged(this.connectContext.context, networkType);
        long lastRefreshTime = ((Long)PrefsHelper.getValue(this.connectContext.context, Setting.newZeroLongValueC())).longValue();
        boolean isTimeout = IoUtils.hasElapsed(lastRefreshTime, 180000L);
        if (!isIpChanged && !isTimeout) {
            return true;
        }

        return false;
    }

    /**
     * Compares the current network type case-insensitively with a stored string; an empty network
     * type always counts as changed.
     */
    private static boolean isIpChanged(Context context, String networkType) {
        if (TextUtils.isEmpty(networkType)) {
            return true;
        }

        String cachedIp = (String)PrefsHelper.getValue(context, Setting.newPrefixedEmptyE());
        String msg = StringDecoder._se_v1("").intern() + networkType + StringDecoder._se_v1("").intern() + cachedIp;
        Logger2.debug(StringDecoder._se_v1("").intern(), msg);
        return !networkType.equalsIgnoreCase(cachedIp);
    }

    /**
     * Returns true when callers should stop trying: the request is stopped or the runner already
     * has a result. Otherwise it starts at most one ConnectTask for this host and returns false,
     * even when nothing was submitted.
     */
    private boolean tryAddress(HostPort hostPort) {
        // A stop request is turned into a ChannelException(-991) result, so the final wait in
        // connect ends with that exception.
        if (this.request.stopped) {
            ChannelException exception = new ChannelException(-991, null);
            this.taskPool.setResult(exception);
            return true;
        } else if (this.taskPool.hasResult()) {
            return true;
        }
        else if (hostPort != null && hostPort.isValid() && !this.usedAddresses.contains(hostPort)) {
            InetAddress[] addrs = DnsResolver.getInstance().resolve(this.connectContext.context, hostPort.host, 3000L, this.connectContext.lookupFlag());
            if (addrs != null && addrs.length != 0) {
                LinkedList list = IoUtils.toLinkedList(Arrays.asList(addrs));
                LinkedList list_transfer = IoUtils.filterAddresses(this.connectContext.context, list);
                Iterator iterator = list_transfer.iterator();

                while(iterator.hasNext()) {
                    InetAddress ip = (InetAddress)iterator.next();
                    if (this.request.stopped) {
                        ChannelException channelException = new ChannelException(-991, null);
                        this.taskPool.setResult(channelException);
                        return true;
                    } else if (this.taskPool.hasResult()) {
                        return true;
                    } else {
                        HostPort addr = new HostPort(ip, hostPort.port);
                        // Submits for the first resolved IP that is neither used nor refused by
                        // addressFilter and then breaks, so each call starts one task even when
                        // the host resolves to several IPs.
                        if (!this.usedAddresses.contains(addr) && this.addressFilter.add(addr)) {
                            this.usedAddresses.add(addr);
                            // The task gets the shared runner, filter and request, not the
                            // address; the address reaches the filter just above.
                            this.taskPool.submit(new ConnectTask(this.connectContext, this.taskPool, this.addressFilter, this.request));
                            break;
                        }
                    }
                }

                // The host:port entry is marked used even when every IP was skipped, so it is not
                // resolved again.
                this.usedAddresses.add(hostPort);
                return false;
            } else {
                // Event 1404 records a failed resolution; the entry is not marked used, so a later
                // call may resolve it again.
                EventReporter.reportEvent(this.connectContext.context, 1404, StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(hostPort.host).toString());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Tries fixed sources in order, stopping at the first tryAddress that returns true: the stored
     * address for the opposite of the cached flag, then for the flag itself, then buildAddressSet,
     * then DnsResolver.lookup.
     */
    private void tryFallbackAddresses() {
        boolean isPrivateMode = SwitchConfig.getCachedFlagG(this.connectContext.context);
        boolean currentIsBackup = !isPrivateMode;
        String curl = (String)PrefsHelper.getValue(this.connectContext.context, Setting.newBooleanPersistentB(currentIsBackup));
        HostPort currentPref = HostPort.parse(curl);
        String msg0 = StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(isPrivateMode ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(currentPref).toString();
        Logger2.debug(StringDecoder._se_v1("").intern(), msg0);
        // HostPort.parse may yield null; tryAddress returns false for it, so the chain continues.
        if (!this.tryAddress(currentPref)) {
            boolean isNewPrivateMode = isPrivateMode;
            curl = (String)PrefsHelper.getValue(this.connectContext.context, Setting.newBooleanPersistentB(isNewPrivateMode));
            HostPort switched = HostPort.parse(curl);
            Logger2.debug(StringDecoder._se_v1("").intern(), StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(isPrivateMode ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern()).append(switched).toString());
            if (!this.tryAddress(switched)) {
                LinkedHashSet addresses = this.buildAddressSet();
                if (addresses != null) {
                    // A null set is passed to IoUtils.toLinkedList as it is.
                    addresses.removeAll(this.usedAddresses);
                }

                LinkedList listHp = IoUtils.toLinkedList(addresses);
                Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + listHp);
                Iterator iterator = listHp.iterator();

                while(iterator.hasNext()) {
                    HostPort addr = (HostPort)iterator.next();
                    if (this.tryAddress(addr)) {
                        return;
                    }
                }

                // Queries with the cached SDK id and a 10000 ms limit; a null record leaves listHp
                // empty, so the loop below ends at once.
                LinkedHashSet record = DnsResolver.getInstance().lookup(NetworkConfig.getCachedSdkId(this.connectContext.context), 10000L);
                listHp.clear();
                if (record != null) {
                    record.removeAll(this.usedAddresses);
                    listHp = IoUtils.toLinkedList(record);
                }

                Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + listHp);
                iterator = listHp.iterator();

                HostPort addr;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    addr = (HostPort)iterator.next();
                } while(!this.tryAddress(addr));

            }
        }
    }

    /**
     * Resolves the cached device-id string as a host name and returns its first IP on a fixed set
     * of nine ports, in insertion order. It returns null on an empty string, an empty resolution
     * or any Throwable.
     */
    private LinkedHashSet buildAddressSet() {
        try {
            String curl = NetworkConfig.getCachedDeviceId(this.connectContext.context);
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + curl);
            if (TextUtils.isEmpty(curl)) {
                return null;
            } else {
                InetAddress[] addresses = DnsResolver.getInstance().resolve(this.connectContext.context, curl, 3000L, this.connectContext.lookupFlag());
                if (addresses != null && addresses.length != 0) {
                    LinkedList list = IoUtils.toLinkedList(Arrays.asList(addresses));
                    if (list != null && !list.isEmpty()) {
                        // Only the first resolved address is used; the others are ignored.
                        String ip = ((InetAddress) list.get(0)).getHostAddress();
                        // the resolved host on each of the fixed fallback ports
                        LinkedHashSet addressSet = new LinkedHashSet();
                        addressSet.add(new HostPort(ip, 7000));
                        addressSet.add(new HostPort(ip, 7002));
                        addressSet.add(new HostPort(ip, 7003));
                        addressSet.add(new HostPort(ip, 7004));
                        addressSet.add(new HostPort(ip, 7005));
                        addressSet.add(new HostPort(ip, 7006));
                        addressSet.add(new HostPort(ip, 7007));
                        addressSet.add(new HostPort(ip, 7008));
                        addressSet.add(new HostPort(ip, 7009));
                        return addressSet;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Runs the address phases under a 12 s budget, then waits up to 60 s for the runner's result.
     * It returns the SocketConnection or throws: the runner's own exception, or
     * ChannelException(1) when the result is neither a connection nor an exception.
     */
    public SocketConnection connect(SessionWorker request) {
        this.request = request;
        Logger2.debugFormatted("", StringDecoder._se_v1("").intern());

        // A fresh filter for each call keeps addresses from a previous connect out of this one.
        this.addressFilter = new AddressPool();
        long deadline = SystemClock.uptimeMillis() + 12000L;

        boolean isPrivateMode = RegistrationClient.isEnabled(this.connectContext.context);
        // The registration flag picks which stored host list is read and, below, whether portSet
        // or hostSet is taken from the config.
        String curl = (String)PrefsHelper.getValue(this.connectContext.context, isPrivateMode ? Setting.newEmptyPersistentD() : Setting.newEmptyPersistentC());
        LinkedHashSet cachedHosts = HostPort.parseAll(curl);

        boolean hasCache = cachedHosts != null && !cachedHosts.isEmpty();
        // Holds needsRefresh, so true here means the cache is still fresh, not that the IP
        // changed.
        boolean ipChanged = this.needsRefresh();


        // A fresh cache is tried before the config fetch, which can block.
        if (hasCache && ipChanged) {
            this.tryAddresses(cachedHosts);
        }

        // May block up to 12000 ms, so tasks started from the cache run in the meantime.
        ProbeConfig config = this.connectContext.fetchConfig(12000L);
        LinkedHashSet serverHosts = null;
        if (config != null) {
            serverHosts = isPrivateMode ? config.portSet : config.hostSet;
        }

        if (serverHosts != null && !serverHosts.isEmpty()) {
            this.connectContext.scheduleProbe(config.target);
            this.tryAddressesUntil(serverHosts, deadline);
        } else if (hasCache && !ipChanged) {
            this.tryAddresses(cachedHosts);
        }

        // Always runs; when a result already exists, each tryAddress returns true at once and the
        // chain stops.
        this.tryFallbackAddresses();
        Logger2.debug("", StringDecoder._se_v1("").intern());
        // Waits up to 60 s no matter how much of the 12 s budget was used.
        Object result = this.taskPool.awaitResult(60000L);
        this.taskPool.shutdown(false);
        if (result instanceof SocketConnection) {
            StringBuilder builder = StringHelper.builderOf(StringDecoder._se_v1("").intern());
            SocketConnection socketConnection1 = (SocketConnection)result;
            String msg0 = builder.append(socketConnection1.host).append(StringDecoder._se_v1("").intern()).append(socketConnection1.port).toString();
            Logger2.debugFormatted("", msg0);
            return socketConnection1;
        } else {
            if (result instanceof Exception) {
                String msg1 = StringDecoder._se_v1("").intern() + result;
                Logger2.debugFormatted("", msg1);
                EventReporter.reportEvent(this.connectContext.context, 1402, StringDecoder._se_v1("").intern() + result);
                // The runner's exception is thrown as it is, after event 1402.
                throw rethrow((Exception)result);
            } else {
                // Any other result, including null, is reported as event 1403 and becomes
                // ChannelException(1).
                String msg2 = StringDecoder._se_v1("").intern() + result;
                Logger2.warnFormatted("", msg2);
                EventReporter.reportEvent(this.connectContext.context, 1403, StringDecoder._se_v1("").intern() + result);
                throw rethrow(new ChannelException(1, null));
            }
        }
    }

    // throws the given exception unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw rethrow(...); the cast to T is
        // erased, so no cast check happens.
        throw (T) thrown;
    }
}
