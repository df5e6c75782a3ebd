/*
 * Keeps two sets of integer ids for each target key and reports the combined ids as one bundle
 * event. updateIds merges the incoming id lists into that key's sets while holding the object
 * lock, so an id sits in the set its latest input names. It then calls flushAsync, which builds
 * the bundle with collectBundle on a background task. The bundle is sent as event 108 only when it
 * is non-empty. collectBundle also passes each id of the second set to EventReporter.
 */
package cn.jiguang.action2;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.event.EventReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import common.util.text.helper.StringHelper;

public class EventCache {
	static String TAG = "";
	/**
	 * These two keys name the merged lists in the bundle that collectBundle returns.
	 */
	private static String activeIdsKey = StringDecoder._se_v1("").intern();
	private static String pendingIdsKey = StringDecoder._se_v1("").intern();
	/**
	 * Maps each target key to its own map holding the two id sets. updateIds writes it while
	 * holding the object lock, and collectBundle copies it under the same lock.
	 */
	private ConcurrentHashMap cacheMap = new ConcurrentHashMap();
	/**
	 * Holds the context from the latest updateIds call, which is used for that call's flush.
	 */
	private Context context;

	/**
	 * Package-private, so callers get the shared instance through getInstance.
	 */
	EventCache() {
	}

	public static EventCache getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Returns at once, because collectBundle runs on a task posted through
	 * JReportHelper.postParallelTask. A null or empty bundle (an empty cache or a caught failure)
	 * sends nothing. An error while posting is logged, not thrown.
	 */
	public void flushAsync(Context context) {
		try {
			JReportHelper.postParallelTask(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = EventCache.this.collectBundle();
					if (bundle != null && bundle.size() != 0) {
						Logger2.debug(TAG, StringDecoder._se_v1("").intern());
						JCoreManager.onEvent(context, null, 108, null, bundle);
					}
				}
			});
		} catch (Throwable e) {
			Logger2.debugThrowable(TAG, StringDecoder._se_v1("").intern(), e);
		}
	}

	/**
	 * sourceBundle must be non-null, since it is read directly. Example: with active {1,2},
	 * pending {3} and inputs active [3], pending [2], the pending set becomes {3,2} and then {2},
	 * and the active set becomes {1} and then {1,3}.
	 */
	public synchronized void updateIds(Context context, String targetKey, Bundle sourceBundle) {
		Logger2.debug(TAG, StringDecoder._se_v1("").intern() + sourceBundle + StringDecoder._se_v1("").intern() + targetKey);
		this.context = context;
		// A key seen for the first time gets a fresh map, which is stored by the put at the end.
		ConcurrentHashMap<String, Object> existingCache = (ConcurrentHashMap) cacheMap.get(targetKey);
		if (existingCache == null) {
			existingCache = new ConcurrentHashMap<String, Object>();
		}

		Set<Integer> activeIdsSet = (Set) existingCache.get(StringDecoder._se_v1("").intern());
		if (activeIdsSet == null) {
			activeIdsSet = new HashSet();
		}

		ArrayList<Integer> inputActiveIds = sourceBundle.getIntegerArrayList(StringDecoder._se_v1("").intern());
		Set<Integer> pendingIdsSet = (Set) existingCache.get(StringDecoder._se_v1("").intern());
		if (pendingIdsSet == null) {
			pendingIdsSet = new HashSet();
		}

		ArrayList<Integer> inputPendingIds = sourceBundle.getIntegerArrayList(StringDecoder._se_v1("").intern());
		if (inputPendingIds != null) {
			pendingIdsSet.addAll(inputPendingIds);
		}

		// an id is kept in only one of the two sets: the latest input decides which
		if (inputActiveIds != null) {
			for (Integer id : inputActiveIds) {
				pendingIdsSet.remove(id);
			}
		}

		if (inputPendingIds != null) {
			for (Integer id : inputPendingIds) {
				activeIdsSet.remove(id);
			}
		}

		// Adding after the removals means an id given in both input lists ends up only in the
		// active set.
		if (inputActiveIds != null) {
			activeIdsSet.addAll(inputActiveIds);
		}

		existingCache.put(StringDecoder._se_v1("").intern(), activeIdsSet);
		existingCache.put(StringDecoder._se_v1("").intern(), pendingIdsSet);
		cacheMap.put(targetKey, existingCache);
		// Each update flushes the ids of every key, not only the one just changed.
		this.flushAsync(this.context);
	}

	/**
	 * Joins the lists of all keys, so an id stored under two keys appears twice. Returns an empty
	 * bundle when there are no keys, and null if anything throws.
	 */
	public Bundle collectBundle() {
		try {
			ArrayList<Integer> activeIds = new ArrayList();
			ArrayList<Integer> pendingIds = new ArrayList();
			Bundle resultBundle = new Bundle();
			ConcurrentHashMap<String, ConcurrentHashMap> cacheSnapshot = null;
			synchronized (this) {
				// A shallow copy: the inner maps and sets are still the live ones.
				cacheSnapshot = new ConcurrentHashMap(this.cacheMap);
			}

			if (!cacheSnapshot.isEmpty()) {
				for (Map.Entry<String, ConcurrentHashMap> entry : cacheSnapshot.entrySet()) {
					ConcurrentHashMap<String, Object> cacheItem = entry.getValue();
					Set<Integer> activeSet = (Set<Integer>) cacheItem.get(StringDecoder._se_v1("").intern());
					if (activeSet != null) {
						activeIds.addAll(new ArrayList<Integer>(activeSet));
					}

					Set<Integer> pendingSet = (Set<Integer>) cacheItem.get(StringDecoder._se_v1("").intern());
					if (pendingSet != null) {
						pendingIds.addAll(new ArrayList<Integer>(pendingSet));
					}
				}

				// Both lists are put only when at least one key exists.
				resultBundle.putIntegerArrayList(pendingIdsKey, pendingIds);
				resultBundle.putIntegerArrayList(activeIdsKey, activeIds);
			}

			// Every pending id is logged again on each collect, so repeated flushes repeat the
			// same ids.
			if (!pendingIds.isEmpty()) {
				for (Integer pendingId : pendingIds) {
					int id = pendingId.intValue();
					EventReporter.getInstance().logInt(id);
				}
			}

			Logger2.debug(TAG, StringDecoder._se_v1("").intern() + resultBundle);
			return resultBundle;
		} catch (Throwable e) {
			StringHelper.logThrowable(StringDecoder._se_v1("").intern(), e, TAG);
			return null;
		}
	}
}
