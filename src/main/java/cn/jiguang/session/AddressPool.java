/*
 * Hands out IPv4 and IPv6 endpoints one at a time from two insertion-ordered sets, removing each
 * endpoint as it is returned. next turns a mode number into a preferred family and says whether
 * the other family may be used. pick then chooses a set and pollFirst removes that set's head.
 * history records the family of every returned address, so lastTwoMatch can switch to the other
 * family after two picks of the same kind. clear empties both sets but keeps history, so the
 * alternation carries on across refills.
 */
package cn.jiguang.session;

import apkmanager.stringen.v1.Hbec65465;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import common.util.text.helper.StringHelper;
import cn.jiguang.filelog.Logger2;

public class AddressPool {

    private LinkedHashSet ipv4Addresses;
    private LinkedHashSet ipv6Addresses;
    /**
     * One Boolean per address returned by next, TRUE for IPv6; it only grows, since nothing here
     * trims or clears it.
     */
    private List history;

    public AddressPool() {
        this.ipv4Addresses = new LinkedHashSet();
        this.ipv6Addresses = new LinkedHashSet();
        history = new ArrayList();
    }

    //unique为true时只从匹配的集合取；否则在匹配集合为空，或最近两次都取了同类地址时，改从另一个集合取
    private HostPort pick(boolean ipv6, boolean unique) {
        LinkedHashSet matched = ipv6 ? ipv6Addresses : ipv4Addresses;
        LinkedHashSet mismatched = unique ? null : (ipv6 ? ipv4Addresses : ipv6Addresses);

        // Example: ipv6=false, unique=false, both sets non-empty and history ending [FALSE,
        // FALSE]; lastTwoMatch(false) is true, so the IPv6 head is polled. With history ending
        // [TRUE, FALSE] the IPv4 head is polled. With unique=true, mismatched is null, so an empty
        // matched set yields null.
        HostPort host = (HostPort) (mismatched != null && !mismatched.isEmpty() && (matched == null || matched.isEmpty() || lastTwoMatch(ipv6))
                ? pollFirst(mismatched) : pollFirst(matched));
        return host;
    }

    /**
     * Removing through the iterator takes out the oldest inserted element, so each address is
     * handed out once until it is added again.
     */
    private static Object pollFirst(Collection collection) {
        if (collection == null || collection.isEmpty()) return null;
        Iterator it = collection.iterator();
        if (!it.hasNext()) return null;
        Object first = it.next();
        it.remove();
        return first;
    }

    //history里面是否最近两次都和当前的ipv6匹配上
    private boolean lastTwoMatch(boolean ipv6) {
        int count = 2;//size < 2 false size>2 那就是最后一个和最后第二个都是
        if (history.size() < count) return false;
        for (int i = history.size() - 1; i >= history.size() - count; i--) {
            // The Boolean is unboxed before the != test, so values are compared, not references.
            if ((Boolean) history.get(i) != ipv6) return false;
        }
        return true;
    }

    //轮流取ip:port
    public HostPort next(int param) {
        String address = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(ipv4Addresses).append(Hbec65465._se_v1("").intern()).append(ipv6Addresses).toString();
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, address);

        boolean ipv6;
        HostPort nextAddress = null;
        // Mode 0 is IPv4 with fallback, 1 IPv4 only, 2 IPv6 only, 3 IPv6 with fallback; any other
        // value returns null and leaves both sets untouched.
        switch (param) {
            case 0:
                ipv6 = false;
                nextAddress = pick(ipv6, false);
                break;
            case 1:
                ipv6 = false;
                nextAddress = pick(ipv6, true);
                break;
            case 2:
                ipv6 = true;
                nextAddress = pick(ipv6, true);
                break;
            case 3:
                ipv6 = true;
                nextAddress = pick(ipv6, false);
                break;
            default:
                ipv6 = false;
                nextAddress = null;
                break;
        }

        Logger2.debug(tag, Hbec65465._se_v1("").intern() + nextAddress);

        //每次历史记录更新
        if (nextAddress != null) {
            InetAddress ip = nextAddress.inetAddress;
            if (ip instanceof Inet4Address) {
                history.add(Boolean.FALSE);
            } else if (ip instanceof Inet6Address) {
                history.add(Boolean.TRUE);
            }
        }

        return nextAddress;
    }

    public void clear() {
        try {
            this.ipv4Addresses.clear();
            this.ipv6Addresses.clear();
        } catch (Throwable t) {
        }
    }

    /**
     * Rejects null, invalid, duplicate (same host and port) entries and entries whose inetAddress
     * is null or of neither family, e.g. a HostPort built only from a host string.
     */
    public boolean add(HostPort host) {
        if (host == null || !host.isValid()) return false;
        if (host.inetAddress instanceof Inet4Address) return this.ipv4Addresses.add(host);
        else if (host.inetAddress instanceof Inet6Address) return this.ipv6Addresses.add(host);
        return false;
    }
}
