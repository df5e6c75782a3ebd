/*
 * Resolves a name to a set of host and port pairs by sending a DNS query over UDP to the system's
 * configured servers, with a two-level cache in front. lookup consults getCached, which serves
 * entries from memory or, failing that, from values persisted through PrefsHelper. Fresh entries
 * are returned at once, while stale or missing ones start a LookupTask on a parallel executor. The
 * task calls lookupUncached and stores non-empty results through putCache, which updates both the
 * memory map and the persisted copy. resolve turns each configured server name into an address
 * within a time limit by running the platform lookup on its own thread.
 */
package cn.jiguang.dns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.Setting;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.session.HostPort;
import cn.jiguang.statistics.ReportCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class DnsResolver {

	/**
	 * Entries older than this many milliseconds (24 hours) are treated as absent.
	 */
	private long ttl = 24 * 60 * 60 * 1000;
	
	/**
	 * Entries older than 30 minutes are still returned, but they trigger a background refresh.
	 */
	private long refreshInterval = 30 * 60 * 1000;

	// host => (addresses, update time)
	private final Map cache = new HashMap();

	DnsResolver() {
	}

	/**
	 * Returns null when nothing usable exists or the entry is older than ttl. Otherwise it returns
	 * a pair of the address set and a flag that is true when the entry is older than
	 * refreshInterval. Example with the defaults: an entry stamped at time T and read at T + 40
	 * minutes is within 24 hours but past 30 minutes, so it is returned with the flag true.
	 */
	private Pair getCached(final String host, final long ttl,
			final long refreshInterval) {
		LinkedHashSet ips = null;
		Pair value = (Pair) cache.get(host);
		boolean containKey = true;
		if (value == null || value.first == null
				|| ((LinkedHashSet) value.first).size() == 0) {
			containKey = false;
		}

		long modifyTime = 0l;
		// Without a memory entry, the time stamp comes from the persisted value, so a copy saved
		// by an earlier process can still satisfy a lookup until it expires.
		modifyTime = containKey ? (Long) value.second : (Long) PrefsHelper
				.getValue(null, Setting.newEncodedZeroLongB(host));
		long nowTime = System.currentTimeMillis();
		// ttl expired
		if (nowTime > modifyTime + ttl) {
			return null;
		}
		// Rebuilds the set from the persisted text, split on the same piece that putCache joins
		// with, and drops entries that fail to parse or are invalid. The memory entry is stamped
		// with the current time, not the persisted one.
		if (!containKey) {
			ips = new LinkedHashSet();
			String hostPortStr = (String) PrefsHelper.getValue(null,
					Setting.newEncodedPersistentB(host));
			if (!TextUtils.isEmpty(hostPortStr)) {
				String[] hostPortArr = hostPortStr.split(Hbec65465._se_v1("").intern());
				for (String str : hostPortArr) {
					HostPort hostPort = HostPort.parse(str);
					if (hostPort != null && hostPort.isValid()) {
						ips.add(hostPort);
					}
				}
				cache.put(host, new Pair(ips, System.currentTimeMillis()));
			}
		} else {
			ips = (LinkedHashSet) value.first;
		}
		// An empty set, for example when every persisted entry failed to parse, counts as a miss.
		return !ips.isEmpty() ? new Pair<LinkedHashSet, Boolean>(ips, nowTime > modifyTime + refreshInterval ? true : false) : null;
	}

	/**
	 * The holder class defers creating the single instance until getInstance first runs, and class
	 * initialization makes sure it happens once.
	 */
	private static class ResolverHolder {
		private final static DnsResolver INSTANCE = new DnsResolver();
	}

	public static DnsResolver getInstance() {
		return ResolverHolder.INSTANCE;
	}

	/**
	 * Queries each configured server for the name without using the cache.
	 * 
	 * @param name
	 *            the name to look up
	 * @return set of resolved host and port pairs.
	 */
	public static LinkedHashSet lookupUncached(String name) {
		final String LOG_TAG = Hbec65465._se_v1("").intern();
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Returns null for an empty name or for a query that cannot be built. Otherwise it returns
        // a set, which is empty when no server is configured or none answers usefully.
        byte[] queryData = null;
        try {
            queryData = buildQuery(name);
        } catch (IOException ex) {
            Logger2.warn(LOG_TAG, Hbec65465._se_v1("").intern() + ex);
            return null;
        }

        Logger2.debug(LOG_TAG, Hbec65465._se_v1("").intern() + name);

        // Opens a report session, which is closed with status 0 after all servers are tried, or
        // with status 2 when an unexpected error escapes.
        String domainName = ReportCache.getInstance().beginSession(name);
        LinkedHashSet set = new LinkedHashSet<HostPort>();
        try {
            String[] serverList = ServerConfig.getInstance().getServers();
            if ((serverList == null) || (serverList.length == 0)) {
                return set;
            }
            Set localhosts = new LinkedHashSet();
            DnsResolver ares = DnsResolver.getInstance();
            // Each configured server string is turned into an address with a 3-second limit.
            // Servers that fail to resolve are skipped, and the set drops duplicate addresses.
            for (String host : serverList) {
                InetAddress[] found = ares.resolve(null, host, 3 * 1000L, false);
                InetAddress local = found != null && found.length > 0 ? found[0] : null;
                if (local != null) {
                    localhosts.add(local);
                }
            }

            Message session = null;
            for (Iterator<InetAddress> it = localhosts.iterator(); it.hasNext(); ) {
                InetAddress host = it.next();
                try {
                    // Each server gets one UDP request to port 53 with a deadline one second from
                    // now; a failed exchange moves on to the next server.
                    byte[] answerData = UdpClient.sendReceive(null, new InetSocketAddress(host, 53), queryData, System.currentTimeMillis() + 1000L);
                    session = new Message(answerData);
                } catch (IOException ex) {
                    Logger2.warn(LOG_TAG, Hbec65465._se_v1("").intern() + ex);
                    continue;
                }
                DnsRecord question = session.getQuestion();
                // A reply without a question stops the whole loop, including servers not yet
                // tried.
                if (question == null) {
                    break;
                }
                // Section 1 holds the answers. Only sets whose class, type and name match the
                // question are read, and results from every answering server are merged into one
                // set.
                for (RRset i : session.getSectionRRsets(1)) {
                    if ((i.getDClass() == question.getDclass())
                            && (i.getType() == question.getTypeNumber())
                            && (i.getName().equals(question.getName()))) {
                        for (Iterator<TargetRecord> iter = i.rrs(); iter.hasNext(); ) {
                            TargetRecord record = iter.next();
                            // Records with a non-positive port or an empty target are skipped.
                            if (record.getPort() <= 0) {
                                continue;
                            }

                            String name_str = record.getTarget().toString();
                            if (TextUtils.isEmpty(name_str)) {
                                continue;
                            }

                            // Strips one trailing character when the target ends with the given
                            // suffix, before the target is used as a host name.
                            if (name_str.endsWith(Hbec65465._se_v1("").intern())) {
                                name_str = name_str.substring(0, name_str.length()-1);
                            }
                            HostPort obj = new HostPort(name_str, record.getPort());
                            if (obj.isValid()) {
                                set.add(obj);
                            }
                        }
                    }
                }
            }
            ReportCache.getInstance().endSession(domainName, 0);
            return set;
        } catch (Throwable th) {
            Logger2.error(LOG_TAG, Hbec65465._se_v1("").intern() + th);
            ReportCache.getInstance().endSession(domainName, 2);
        }
        return set;
    }

	/**
	 * Ignores empty sets and a missing time. Otherwise it stores the pair in memory and persists
	 * the joined addresses and the time under two keys derived from the host; getCached reads both
	 * back.
	 */
	private void putCache(String host, Pair value) {
		if (value.first != null && ((LinkedHashSet) value.first).size() > 0
				&& value.second != null) {
			cache.put(host, value);

			StringBuilder builder = new StringBuilder();
			for (Iterator<HostPort> it = ((LinkedHashSet<HostPort>) value.first).iterator(); it.hasNext();) {
				HostPort obj = (HostPort) it.next();
				builder.append(obj.toString());
				builder.append(Hbec65465._se_v1("").intern());
			}
			// The set is non-empty here, so the builder always has a last character to delete.
			builder.deleteCharAt(builder.length() - 1);
			PrefsHelper.saveValues(null,
					Setting.newEncodedPersistentB(host).setData(
							(Object) builder.toString()),
					Setting.newEncodedZeroLongB(host).setData(
							(Long) value.second));
		}
	}

	/**
	 * Builds the wire form of a type 33, class 1 query for the name.
	 * 
	 * @param name
	 * @return
	 */
	private static byte[] buildQuery(String name) throws IOException {
		Name newName = Name.fromString(name);
		// Appending the root makes the name absolute before the query is built.
		newName = Name.concatenate(newName, Name.root);
		Message query = Message.newQuery(DnsRecord.newRecord(newName, 33, 1));
        return query.toWire(65535);
	}

    /**
     * Resolves a host name to its addresses, waiting at most timeoutMs; null when it fails or
     * takes longer. The flag is the caller's network preference and does not change the lookup.
     */
    public InetAddress[] resolve(Context context, final String host, long timeoutMs, boolean flag) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        FutureTask<InetAddress[]> task = new FutureTask<InetAddress[]>(new Callable<InetAddress[]>() {
            @Override
            public InetAddress[] call() throws Exception {
                return InetAddress.getAllByName(host);
            }
        });
        // The lookup runs on a fresh thread so the caller can stop waiting after timeoutMs.
        new Thread(task).start();
        try {
            return task.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e);
            task.cancel(true);
            return null;
        }
    }

    /**
     * Returns cached addresses without starting a lookup when they are younger than the refresh
     * interval. Otherwise it posts a LookupTask and waits up to timeout for it. A timeout of zero
     * returns the old addresses at once, while the task keeps running and caches its result. If
     * the wait fails or yields an empty set, the old addresses, possibly null, are returned.
     */
    public LinkedHashSet lookup(String name, long timeout) {
        if (TextUtils.isEmpty(name))
            return null;
        Pair cached = getCached(name, ttl, refreshInterval);

        LinkedHashSet oldIps = null;
        if (cached != null) {
        	if (cached.first != null && ((LinkedHashSet) cached.first).size() > 0) {
        		oldIps= (LinkedHashSet) cached.first;
        	}
        	// cached.second is the stale flag from getCached.
        	if(!(Boolean)cached.second){
        		return oldIps;
        	}
        }
        FutureTask futureTask = new FutureTask(new LookupTask(name, this));

		JReportHelper.postParallelTask(futureTask);
		
        final String LOG_TAG = Hbec65465._se_v1("").intern();
		LinkedHashSet res = null;
		try {
			if (timeout == 0) {
				Logger2.debug(LOG_TAG, "" + oldIps);
				return oldIps;
			}
			// A timeout here is caught below, and the old addresses are used instead.
			res = (LinkedHashSet) futureTask.get(timeout, TimeUnit.MILLISECONDS);
		} catch (Throwable e) {
			StringHelper.logThrowable("", e, LOG_TAG);
		}
		if (res != null && res.size() > 0) {
			Logger2.debug(LOG_TAG, "" + res);
			return res;
		} else {
			Logger2.debug(LOG_TAG, "" + oldIps);
			return oldIps;
		}
	}

	/**
	 * Runs an uncached lookup for one host and caches a non-empty result with the current time.
	 */
	static class LookupTask implements Callable{
		
		private String host;
		private DnsResolver resolver;
		
		LookupTask(String name, DnsResolver cache) {
			host = name;
			resolver = cache;
		}
		
		public LinkedHashSet lookupAndCache() {
			LinkedHashSet list = DnsResolver.lookupUncached(host);
			if (list != null && list.size() > 0) {
				Pair value = new Pair(list, System.currentTimeMillis());
				resolver.putCache(host, value);
			}
			return list;
		}

		@Override
		public Object call() {
			return lookupAndCache();
		}

	}

}
