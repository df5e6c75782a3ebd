/*
 * Makes one connection attempt to an address picked by an AddressPool, packaged as a Callable so a
 * TaskRunner can run several attempts at once. A successful channel is handed to the TaskRunner
 * with setResult, and each attempt checks hasResult before and after connecting, so an attempt
 * that finds a result already set closes its channel and stops. A missing or stopped SessionWorker
 * turns the attempt into a -991 ChannelException result. Every connect is bracketed by ReportCache
 * begin and end calls, and the outcome is recorded through AddressSelector.record, with failures
 * also going to ProbeManager.addRecord.
 */
package cn.jiguang.session;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.hostconfig.NetworkConfig;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.statistics.ReportCache;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.socket.NioSocketConnection;
import cn.jiguang.socket.SocketConnection;
import cn.jiguang.socket.SslSocketClient;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.IoUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

public class ConnectTask implements Callable {

    private final AddressPool hostSelector;

    private final ProbeManager request;

    private final TaskRunner listener;

    /**
     * The worker whose stopped flag is checked both before and after the blocking connect; it may
     * be null.
     */
    private final SessionWorker options;

    public ConnectTask(ProbeManager request, TaskRunner listener, AddressPool selector,
                       SessionWorker options) {
        this.listener = listener;
        this.request = request;
        this.hostSelector = selector;
        this.options = options;
    }


    /**
     * Lets the task be submitted to an executor; the future yields the channel or null.
     */
    @Override
    public Object call() {
        return connect();
    }

    /**
     * The state from ProbeManager.computeState decides which address the pool hands out. With no
     * pool this returns null. Any exception, including a failed name lookup in connectHost, is
     * logged, reported as event 1408, and also yields null.
     */
    public SocketConnection connect() {
        try {
            if (hostSelector != null) {
                int state = request.computeState();
                return connectHost(hostSelector.next(state));
            }
        } catch (Throwable e) {
            String msg = Hbec65465._se_v1("").intern() + e;
            Logger2.warn(Hbec65465._se_v1("").intern(), msg);
            EventReporter.reportEvent(request.context, 1408, Hbec65465._se_v1("").intern() + msg);
        }
        return null;
    }

    /**
     * Returns the connected channel only on success; every other path returns null, and some of
     * them set a ChannelException on the listener first.
     */
    public SocketConnection connectHost(HostPort hostPort) throws UnknownHostException {
        // A result already set by another attempt means this one does nothing.
        if (listener.hasResult()) {
            return null;
        }

        // A missing or stopped worker aborts the attempt
        if (this.options == null || this.options.stopped) {
            ChannelException result = new ChannelException(-991, null);
            listener.setResult(result);
            return null;
        }

        if (hostPort == null) {
            return null;
        }
        // The override changes the HostPort object that was passed in, so the caller's object
        // keeps the proxy host and port afterwards; getByName may throw UnknownHostException,
        // which connect catches.
        if (!TextUtils.isEmpty(NetworkConfig.proxyHost)) {
            hostPort.host = NetworkConfig.proxyHost;
            hostPort.inetAddress = InetAddress.getByName(hostPort.host);
        }
        if (NetworkConfig.proxyPort > 0) {
            hostPort.port = NetworkConfig.proxyPort;
        }

        StringBuilder sb = new StringBuilder(Hbec65465._se_v1("").intern()).append(hostPort.inetAddress).append(Hbec65465._se_v1("").intern())
                .append(hostPort.port);
        Logger2.debugQuiet(Hbec65465._se_v1("").intern(), sb.toString());

        // Uptime is used for the cost measurement so wall-clock changes do not distort it.
        long connectStart = SystemClock.uptimeMillis();
        SocketConnection channel;
        if (RegistrationClient.isEnabled(request.context)) {
            Logger2.debugQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            channel = new SslSocketClient(8128, 20);
        } else {
            channel = new NioSocketConnection(8128, 20);
        }
        // After this begin call, each path below ends the status exactly once: with -991 when the
        // channel is thrown away, otherwise with the connect result.
        String reportId = ReportCache.getInstance().beginStatus(hostPort.host, hostPort.port, channel.id);
        int result = channel.connect(hostPort.host, hostPort.port);
        // Checked again after the blocking connect, because another attempt may have set a result
        // while this one waited.
        if (listener.hasResult()) {
            IoUtils.close(channel);
            ReportCache.getInstance().endStatus(reportId, -991);
            return null;
        }
        if (this.options != null && this.options.stopped) {
            ChannelException channelException = new ChannelException(-991, null);
            listener.setResult(channelException);
            IoUtils.close(channel);
            ReportCache.getInstance().endStatus(reportId, -991);
            return null;
        }
        ReportCache.getInstance().endStatus(reportId, result);
        // A result of 0 means success; any other value is treated as a failure code.
        if (result == 0) {
            // The flag saved with the address is true for an IPv4 address or for a host that
            // passes isValidTag.
            boolean yex = hostPort.inetAddress instanceof Inet4Address || CommonUtils.isValidTag(hostPort.host);
            PrefsHelper.saveValues(request.context, new Setting[]{Setting.newBooleanPersistentB(yex).setData(hostPort.toString())});

            Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + hostPort.inetAddress + Hbec65465._se_v1("").intern() + hostPort.port);
            listener.setResult(channel);

            // Success is recorded with 1 and a cost of zero.
            AddressSelector.record(request.context, hostPort, 1, 0);
            return channel;
        } else {
            // For example, a start at uptime 1000 and a failure at 1350 give a cost of 350 ms,
            // which is passed to addRecord with the server time and to AddressSelector.record with
            // -1.
            long cost = SystemClock.uptimeMillis() - connectStart;
            long serverTime = ServerTimeSync.getCurrentServerTime(request.context);
            request.addRecord(2, hostPort.host, hostPort.port, serverTime, cost, result);
            String msg = Hbec65465._se_v1("").intern() + result + Hbec65465._se_v1("").intern() + hostPort.inetAddress + Hbec65465._se_v1("").intern() + hostPort.port + Hbec65465._se_v1("").intern() +
                    cost;

            Logger2.info(Hbec65465._se_v1("").intern(), msg);
            AddressSelector.record(request.context, hostPort, -1, cost);
            IoUtils.close(channel);
            EventReporter.reportEvent(request.context, 1407, Hbec65465._se_v1("").intern() + msg);

            return null;
        }
    }
}
