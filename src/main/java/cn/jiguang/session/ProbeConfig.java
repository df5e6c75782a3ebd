/*
 * Parses a JSON reply into five ordered sets of HostPort plus an extra object, an enabled flag and
 * a limit. Each array element goes through HostPort.parse and is kept only if the result is
 * non-null and isValid. LinkedHashSet drops duplicates and keeps the server's order. If the text
 * is not valid JSON, the error is swallowed and the sets stay empty, extra stays null and the
 * flags stay false and 0. A failure part-way through keeps the fields parsed before it. target is
 * never assigned in this class.
 */
package cn.jiguang.session;

import apkmanager.stringen.v1.Hbec65465;

import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/** The connection config that a UDP probe server answers with: push hosts and ports, DNS names, paths and routes. */
public class ProbeConfig {
    public LinkedHashSet<HostPort> hostSet = new LinkedHashSet<HostPort>();
    public LinkedHashSet<HostPort> portSet = new LinkedHashSet<HostPort>();
    public LinkedHashSet<HostPort> dnsSet = new LinkedHashSet<HostPort>();
    public LinkedHashSet<HostPort> pathSet = new LinkedHashSet<HostPort>();
    public LinkedHashSet<HostPort> routeSet = new LinkedHashSet<HostPort>();
    public JSONObject extra;
    public boolean enabled;
    public int limit;
    public HostPort target;

    public ProbeConfig(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            fill(hostSet, obj.optJSONArray(Hbec65465._se_v1("").intern()));
            fill(portSet, obj.optJSONArray(Hbec65465._se_v1("").intern()));
            fill(dnsSet, obj.optJSONArray(Hbec65465._se_v1("").intern()));
            fill(pathSet, obj.optJSONArray(Hbec65465._se_v1("").intern()));
            fill(routeSet, obj.optJSONArray(Hbec65465._se_v1("").intern()));
            extra = obj.optJSONObject(Hbec65465._se_v1("").intern());
            // Missing keys default to disabled and a limit of 0.
            enabled = obj.optBoolean(Hbec65465._se_v1("").intern(), false);
            limit = obj.optInt(Hbec65465._se_v1("").intern(), 0);
        } catch (Throwable ignored) {
        }
    }

    private static void fill(LinkedHashSet<HostPort> set, JSONArray array) {
        // A missing key gives a null array, which leaves the set empty.
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not strings are turned into their string form before parsing.
            HostPort hostPort = HostPort.parse(array.optString(i));
            if (hostPort != null && hostPort.isValid()) {
                set.add(hostPort);
            }
        }
    }

    public boolean hasNoHosts() {
        // Only the host and port sets count, so a config with only DNS, path or route entries
        // still reports no hosts.
        return hostSet.isEmpty() && portSet.isEmpty();
    }

    @Override
    public String toString() {
        // The leading "" forces string concatenation, so a null target prints as "null".
        return "" + target + hostSet + portSet;
    }
}
