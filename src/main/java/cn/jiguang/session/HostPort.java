/*
 * Holds a network endpoint as a host string and port, plus an optional resolved InetAddress that
 * is transient and so lost on serialization. Static helpers turn text into endpoints: parse
 * handles one entry, parseInto a separated list, and parseAll a list with an optional timestamp
 * that discards data older than three days. join and toString produce the text forms. equals and
 * hashCode use only host and port, so sets deduplicate endpoints whether or not inetAddress is
 * set.
 */
package cn.jiguang.session;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import common.util.text.helper.StringHelper;
import cn.jiguang.filelog.Logger2;

public class HostPort implements Serializable {
    /**
     * The value is three days despite the name: 3*24*60*60*1000 = 259200000 ms.
     */
    private static final long ONE_DAY_MILLISECONDS = 3 * 24 * 60 * 60 * 1000l;//3天
    public String host;
    public int port;
    public transient InetAddress inetAddress;

    //构造函数，初始化地址和端口
    public HostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    //构造函数，初始化地址
    public HostPort(InetAddress host, int port) {
        // The host string is the literal address text from getHostAddress, and the resolved
        // address is kept for family checks.
        this((host.getHostAddress()), port);
        this.inetAddress = host;
    }

    //通过字符串，构造一对地址和端口
    public static HostPort parse(String addStr) {
        if (TextUtils.isEmpty(addStr)) return null;
        // Splitting at the last separator leaves any earlier separators inside the host part.
        int index = addStr.lastIndexOf(Hbec65465._se_v1("").intern());
        if (index < 0) return null;
        int port = 0;
        String host = "";
        try {
            // Integer.decode also accepts hex and octal prefixes, e.g. "0x50" gives port 80; a
            // non-numeric port makes the method return null.
            port = Integer.decode(addStr.substring(index + 1));
            // With the separator at index 0 the host stays empty, so isValid later rejects the
            // entry.
            if (index != 0) {
                int start = addStr.startsWith(Hbec65465._se_v1("").intern()) ? 1 : 0;
                // A leading prefix and a ']' just before the separator are trimmed, unwrapping the
                // bracketed form toString writes for hosts that contain the separator.
                int end = addStr.charAt(index - 1) == ']' ? index - 1 : index;
                host = addStr.substring(start, end);
            }
        } catch (Exception e) {
            return null;
        }
        return new HostPort(host, port);
    }

    //连接集合中所有的地址和端口
    public static String join(LinkedHashSet<HostPort> set) {
        if (set == null || set.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (HostPort key : set) {
            sb.append(key.toString());
            sb.append(Hbec65465._se_v1("").intern());
        }
        // Removes the final character appended after the last entry.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    //从一个map里面把地址和端口给拿出来
    public static LinkedHashSet<HostPort> fromMap(LinkedHashMap<String, Integer> map) {
        LinkedHashSet<HostPort> set = new LinkedHashSet<>();
        for (Map.Entry<String, Integer> key : map.entrySet()) {
            // Entries built here have no inetAddress, so AddressPool.add rejects them.
            HostPort host = new HostPort(key.getKey(), key.getValue());
            if (host.isValid()) {
                set.add(host);
            }
        }
        return set;
    }

    //从key里面把有效的地址和端口拿出来，加入result
    private static void parseInto(String key1, LinkedHashSet<HostPort> result) {
        if (!TextUtils.isEmpty(key1)) {
            String[] arrays = key1.split(Hbec65465._se_v1("").intern());
            for (String addStr : arrays) {
                HostPort host = parse(addStr);
                if (host != null && host.isValid()) {
                    result.add(host);
                }
            }
        }
    }

    //host不为空，且端口大于0且不大于65535
    public static boolean isValidHostPort(String host, int port) {
        return !TextUtils.isEmpty(host) && port > 0 && port <= 65535;
    }

    //如果超过3天，返回true
    public static boolean isExpired(String value) {
        try {
            // The value is read as epoch milliseconds; abs means a timestamp more than three days
            // in the future also counts as expired, while unparseable text counts as not expired.
            long past = Long.valueOf(value);
            if (Math.abs(System.currentTimeMillis() - past) > ONE_DAY_MILLISECONDS) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    //拿字符串里面的地址和端口
    public static LinkedHashSet<HostPort> parseAll(String key) {
        String message = Hbec65465._se_v1("").intern() + key;
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, message);
        LinkedHashSet<HostPort> hostPortLinkedHashSet = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(key)) {
            String[] pair = key.split(Hbec65465._se_v1("").intern());
            Logger2.debug(tag, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(Arrays.toString(pair)).toString());
            if (pair != null) {
                // Example: "list" plus timestamp gives two parts; parts beyond the second are
                // ignored, and an expired timestamp returns the empty set.
                if (pair.length >= 2) {
                    if (isExpired(pair[1])) return hostPortLinkedHashSet;
                    key = pair[0];
                    parseInto(key, hostPortLinkedHashSet);
                } else if (pair.length >= 1) {
                    key = pair[0];
                    parseInto(key, hostPortLinkedHashSet);
                }
            }
        }
        Logger2.debug(tag, Hbec65465._se_v1("").intern() + hostPortLinkedHashSet);
        return hostPortLinkedHashSet;
    }

    //地址不能为空，且端口符合规则
    public boolean isValid() {
        return !TextUtils.isEmpty(host) && port > 0 && port <= 65535;
    }

    //判断地址信息一样
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HostPort hostPort = (HostPort) o;
        if (port != hostPort.port) return false;
        // inetAddress is deliberately not compared, matching hashCode.
        return host != null ? host.equals(hostPort.host) : hostPort.host == null;
    }

    @Override
    public int hashCode() {
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        boolean empty = TextUtils.isEmpty(host);
        String separator = Hbec65465._se_v1("").intern();
        StringBuilder sb;
        // A host containing the separator is wrapped with a prefix and given a different
        // separator, so the port separator stays distinguishable; a null host prints as "null".
        if (!empty && host.contains(separator)) {
            sb = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
            sb.append(host);
            separator = Hbec65465._se_v1("").intern();
        } else {
            sb = new StringBuilder();
            sb.append(host);
        }
        return sb.append(separator).append(port).toString();
    }
}
