/*
 * Keeps a process-wide map from group keys to ordered tag sets, parsed from a JSON rules object.
 * save writes that object to preferences and load reads it back. canonicalize maps a tag to a
 * fixed group or a loaded key, otherwise to a default, and resolveCommon and intersect combine
 * several tags through it. refresh calls load, clamps the stored interval, and hands off to
 * ReportHelper once the stored timestamp is older than that interval. Both fields are shared
 * without locking; the map is replaced whole on each successful parse.
 */
package cn.jiguang.cache2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.helper.StringHelper;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.DateUtils;

/**
 * <p>对标签进行归一化，并缓存标签对应的集合配置。
 * <p>此类没有 synchronized 保护。
 */
public class ConfigCache {

	/**
	 * Replaced as a whole by parseRules rather than mutated in place, so a reader sees the old map
	 * or the new one. Empty or unparsable rules keep the previous map.
	 */
	private Map cache = new HashMap();
	/**
	 * Change stamp last read from preferences by load; zero means nothing has been loaded, and
	 * refresh treats zero as stale.
	 */
	private long lastUpdate;

	ConfigCache() {
	}

	/**
	 * The instance is created when getInstance first touches the holder, and class initialization
	 * makes that creation thread-safe.
	 */
	final static class InstanceHolder {
		final static ConfigCache INSTANCE = new ConfigCache();
	}

	public static ConfigCache getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@SuppressWarnings("unused")
	public Integer getVersion() {
		return null;
	}

	/**
	 * 对标签进行归一化，未知且未配置的标签返回默认标签。
	 */
	public String canonicalize(String tag) {
		// A null or empty tag goes straight to the default.
		if (TextUtils.isEmpty(tag))
			return Hbec65465._se_v1("").intern();
		// These fixed aliases are checked before the map, so they resolve to their group even when
		// the loaded rules lack that key.
		if (tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();
		if (tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();
		if (tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern())
				|| tag.equals(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();
		if (tag.equals(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();
		if (tag.equals(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();
		// Any other tag is kept only if it is itself a key of the loaded map.
		return (cache.containsKey(tag)) ? tag : Hbec65465._se_v1("").intern();
	}

	/**
	 * 所有标签归一化后相同时返回该标签。
	 *
	 * @param tags 一般为用户标签集合
	 * @return 无效返回默认标签
	 */
	public String resolveCommon(Set tags) {
		String pageName = Hbec65465._se_v1("").intern();
		try {
			if (tags != null && !tags.isEmpty()) {
				String find = null;
				Iterator i = tags.iterator();
				while (i.hasNext()) {
					String now = canonicalize((String) i.next());
					if (find == null) {
						find = now;
						continue;
					}
					// Example: tags that canonicalize to {A, A} return A, while {A, B} logs a
					// warning and returns the default.
					if (find.equals(now)) {
						continue;
					}
					Logger2.warn(Hbec65465._se_v1("").intern(),
							Hbec65465._se_v1("").intern());
					return pageName;
				}
				return find;
			}
		} catch (Throwable ignored) {
		}
		// A null or empty set, or any exception during iteration such as a non-String element,
		// also returns the default.
		return pageName;
	}

	/**
	 * 求多个标签对应集合的交集。
	 *
	 * @param tags 一般为用户标签集合
	 * @return 无效时返回默认标签对应的集合
	 */
	@SuppressWarnings("unchecked")
	public Set intersect(Set tags) {
		String pageName = Hbec65465._se_v1("").intern();
		// The default key's set may be null if the loaded rules do not contain that key.
		if (tags == null || tags.isEmpty())
			return (Set) cache.get(pageName);
		Set find = null;
		int i = 0;
		Iterator iter = tags.iterator();
		while (iter.hasNext()) {
			String now = canonicalize((String) iter.next());
			Set set = (Set) cache.get(now);
			// A single unknown or empty tag makes the whole result the default set.
			if (set == null || set.isEmpty()) {
				return (Set) cache.get(pageName);
			}
			// 刚开始，复制一份，避免修改缓存中的集合
			if (i == 0) {
				find = new LinkedHashSet(set);
				i++;
				continue;
			}
			// 求交
			find.retainAll(set);
			if (find.isEmpty())
				return (Set) cache.get(pageName);
		}
		return find;
	}

	/**
	 * 重置
	 */
	@SuppressWarnings("all")
	public void reset(Context context) {
		ReportHelper.runReport(context, false);
	}

	/**
	 * 保存配置。
	 */
	public void save(Context context, JSONObject version) {
		JSONArray tcp = version.optJSONArray(Hbec65465._se_v1("").intern());
		// 单位为秒
		long report = 3600L;
		try {
			// A missing, non-numeric or negative value keeps the 3600-second default, which is
			// stored in milliseconds below.
			long value = version.getLong(Hbec65465._se_v1("").intern());
			if (value >= 0)
				report = value;
		} catch (JSONException e) {
		}
		JSONObject rules = version.optJSONObject(Hbec65465._se_v1("").intern());
		// The current time is written as the change stamp that load compares against lastUpdate.
		PrefsHelper.saveValues(context,
				Setting.newEmptyPersistentB().setData((Object) tcp.toString()),
				Setting.newHourLong().setData(report * 1000L),
				Setting.newZeroLongValue().setData(System.currentTimeMillis()),
				Setting.newEmptyPersistent().setData(
						rules != null ? (Object) rules.toString() : ""));
		// Updates the in-memory map immediately instead of waiting for the next load.
		parseRules(rules);
	}

	/**
	 * 加载配置。
	 */
	public ConfigCache load(Context context) {
		try {
			// 未修改可以省去后续的代码
			long now = (Long) PrefsHelper.getValue(context,
					Setting.newZeroLongValue());
			// A matching nonzero stamp means the stored rules are unchanged, so reparsing is
			// skipped.
			if ((lastUpdate != 0L) && (lastUpdate == now)) {
				return this;
			}
			// The stamp is recorded before parsing, so a failed parse is not retried until the
			// stamp changes.
			lastUpdate = now;
			// 开始加载
			String content = (String) PrefsHelper.getValue(context,
					Setting.newEmptyPersistent());
			if (TextUtils.isEmpty(content)) {
				return this;
			}
			JSONObject json = new JSONObject(content);
			parseRules(json);
		} catch (Throwable ignored) {
		}
		return this;
	}

	/**
	 * Each key maps to a LinkedHashSet of its array's strings in array order; a key whose value is
	 * not an array gets an empty set.
	 */
	private void parseRules(JSONObject rules) {
		if (rules == null || rules.length() == 0)
			return;
		try {
			Map tmp = new HashMap();
			Iterator i = rules.keys();
			while (i.hasNext()) {
				String pageName = (String) i.next();
				JSONArray map = rules.optJSONArray(pageName);
				Set pageNameSet = new LinkedHashSet();
				if (map != null) {
					for (int k = 0; k < map.length(); k++) {
						String tag = map.getString(k);
						pageNameSet.add(tag);
					}
				}
				tmp.put(pageName, pageNameSet);
			}
			if (tmp.isEmpty())
				return;
			// 原子性
			cache = tmp;
		} catch (JSONException ignored) {
		}
	}

	/**
	 * 刷新配置。
	 */
	public ConfigCache refresh(Context context) {
		String pageName = Hbec65465._se_v1("").intern();
		try {
			long now = System.currentTimeMillis();
			// 先加载
			load(context);
			// 主要逻辑
			long interval = (Long) PrefsHelper.getValue(context,
					Setting.newHourLong());
			// Negative becomes one hour, below one minute becomes one minute, and anything above
			// seven days is capped. Example: a stored 30000 becomes 60000.
			if (interval < 0) {
				interval = 3600000L;
			} else if (interval < 60000L) {
				interval = 60000L;
			}
			if (interval > 604800000L) {
				interval = 604800000L;
			}
			SimpleDateFormat format = DateUtils
					.getFormat(Hbec65465._se_v1("").intern());
			Logger2.debug(pageName, Hbec65465._se_v1("").intern()
					+ format.format(new Date(lastUpdate))
					+ Hbec65465._se_v1("").intern()
					+ format.format(new Date(now))
					+ Hbec65465._se_v1("").intern() + interval / 1000);
			// The flag tells ReportHelper whether the map is empty.
			if (lastUpdate == 0L || lastUpdate + interval < now) {
				Logger2.debug(pageName, Hbec65465._se_v1("").intern());
				ReportHelper.runReport(context, cache == null || cache.isEmpty());
			}
		} catch (Throwable e) {
			// Errors are logged and swallowed, so refresh still returns this for chaining.
			StringHelper.e(Hbec65465._se_v1("").intern(), e, pageName);
		}
		return this;
	}

}
