package cn.jiguang.session;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.NetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One connect attempt's context: which address family to try next (the AddressPool states 0-3),
 * the probe request, the probe run and the record of each probe or connect result.
 */
public class ProbeManager {
    public final Context context;
    private Boolean lastIPv4;
    private int attempts;

    public ProbeManager(Context context) {
        this.context = context;
    }

    /** 1: IPv4 first, 2: IPv6 first; alternates while no probe has answered on a network with IPv6. */
    public synchronized int computeState() {
        if (!NetworkUtils.hasIpv6Address()) {
            return 1;
        }
        if (lastIPv4 != null) {
            return lastIPv4 ? 1 : 2;
        }
        return (attempts++ % 2 == 0) ? 1 : 2;
    }

    public synchronized void updateState(boolean isIPv4) {
        lastIPv4 = isIPv4;
    }

    public boolean lookupFlag() {
        return NetworkUtils.hasIpv6Address();
    }

    public boolean isSupported() {
        return lookupFlag();
    }

    /** The probe request: the addresses already known to fail, sealed as a register-style packet. */
    public byte[] buildPayload(Set addresses) throws ChannelException {
        try {
            JSONObject request = new JSONObject();
            JSONArray tried = new JSONArray();
            if (addresses != null) {
                for (Object address : addresses) {
                    tried.put(String.valueOf(address));
                }
            }
            request.put(Hbec65465._se_v1("").intern(), tried);
            return RegistrationClient.encryptPayload(Hbec65465._se_v1("").intern(), request.toString());
        } catch (Throwable e) {
            throw new ChannelException(-994, e.getMessage());
        }
    }

    /** Runs the UDP probe (ServerFinder) and waits at most timeoutMs for a config. */
    public ProbeConfig fetchConfig(long timeoutMs) {
        FutureTask task = new FutureTask(new ServerFinder(this));
        JReportHelper.postParallelTask(task);
        try {
            Object result = task.get(timeoutMs, TimeUnit.MILLISECONDS);
            return result instanceof ProbeConfig ? (ProbeConfig) result : null;
        } catch (Throwable e) {
            Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e);
            return null;
        }
    }

    /** Remembers the probe server that answered, so its address family is tried first. */
    public synchronized void scheduleProbe(HostPort target) {
        if (target != null && target.inetAddress != null) {
            lastIPv4 = target.inetAddress instanceof Inet4Address;
        }
    }

    /** Records one probe (type 1), connect (type 2) or report-node (type 3) result; code 0 is success. */
    public synchronized void addRecord(int type, String host, int port, long serverTime, long cost, int code) {
        Logger2.debug(Hbec65465._se_v1("").intern(), "" + type + host + port + serverTime + cost + code);
        if (code == 0) {
            try {
                updateState(InetAddress.getByName(host) instanceof Inet4Address);
            } catch (Throwable ignored) {
            }
        }
    }
}
