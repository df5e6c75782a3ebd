/*
 * A single shared set of host names: addHosts merges a list in, skipping null lists and
 * duplicates.
 */
package anet.channel.strategy.dispatch;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

// the hosts whose addresses the dispatch server is asked for
public class HttpDispatcher {
    private static final HttpDispatcher instance = new HttpDispatcher();
    /**
     * getHosts returns this live set; copy-on-write lets callers iterate it while another thread
     * adds.
     */
    private final Set<String> hosts = new CopyOnWriteArraySet<String>();

    public static HttpDispatcher getInstance() {
        return instance;
    }

    public void addHosts(List<String> list) {
        if (list != null) {
            hosts.addAll(list);
        }
    }

    public Set<String> getHosts() {
        return hosts;
    }
}
