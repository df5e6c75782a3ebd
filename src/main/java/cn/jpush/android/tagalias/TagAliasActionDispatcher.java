/*
 * Keeps each tag, alias, property or query request pending under its timestamp until the server
 * answers, then decides whether to resend it, ask for the next page, or fill in the result intent.
 * Entries live in one shared ConcurrentHashMap: addPending puts them there, the three answer
 * handlers remove them first, and resend puts them back after each send so the next answer finds
 * them again. A first answer with error code 1 gets one resend through tryRetry, and paged tag
 * answers (resultCode 5) gather items across pages until pageIndex reaches slotIndex. Before any
 * resend, rejectIfUnavailable may turn the request into a SERVER_UNAVAILABLE error intent instead.
 */
package cn.jpush.android.tagalias;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.helper.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagAliasActionDispatcher {
	private static volatile TagAliasActionDispatcher instance;
	/**
	 * Raw map from the request's timestamp, boxed as a Long, to its CacheEntry; a long argument
	 * passed to get or remove autoboxes to the same key.
	 */
	private ConcurrentHashMap pending;
	private static final Object lock = new Object();

	public TagAliasActionDispatcher() {
		this.pending = new ConcurrentHashMap();
	}

	/**
	 * Only acts when the response's status string matches the expected value. For tag entries
	 * (actionType 1) it appends the returned array to items, so pages add up across answers. For
	 * any other type it stores the returned string as key. It returns null only when the entry is
	 * null; otherwise it returns the entry, changed or not.
	 */
	private CacheEntry applyResponseParams(final JSONObject jsonObject, CacheEntry cacheEntry) {
		final String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(jsonObject).append(Hbec65465._se_v1("").intern()).append(cacheEntry).toString();
		final String tag = Hbec65465._se_v1("").intern();
		Logger.d(tag, message);
		if (cacheEntry == null) {
			Logger.w(tag, Hbec65465._se_v1("").intern());
			return null;
		}
		final String optString = jsonObject.optString(Hbec65465._se_v1("").intern());
		if (TextUtils.equals(optString, Hbec65465._se_v1("").intern())) {
			if (cacheEntry.actionType == 1) {
				try {
					final JSONArray optJSONArray = jsonObject.optJSONArray(Hbec65465._se_v1("").intern());
					if (optJSONArray != null && optJSONArray.length() != 0) {
						// Items are collected in a local list first, so if getString throws
						// midway, none of that page's items reach the entry.
						final ArrayList<String> list = new ArrayList<String>();
						for (int i = 0; i < optJSONArray.length(); ++i) {
							list.add(optJSONArray.getString(i));
						}
						if (list.size() > 0) {
							cacheEntry.items.addAll(list);
							return cacheEntry;
						}
					}
				}
				
catch (Throwable t) {
					Logger.e(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(t).toString());
				}
			}
			else {
				final String optString2 = jsonObject.optString(Hbec65465._se_v1("").intern());
				if (optString2 != null) {
					cacheEntry.key = optString2;
				}
			}
		}
		return cacheEntry;
	}

	public static TagAliasActionDispatcher getInstance() {
		// Double-checked locking; instance is volatile, so a thread that sees it non-null also
		// sees it fully built.
		if (TagAliasActionDispatcher.instance == null) {
			synchronized (TagAliasActionDispatcher.lock) {
				if (TagAliasActionDispatcher.instance == null) {
					TagAliasActionDispatcher.instance = new TagAliasActionDispatcher();
				}
			}
		}
		return TagAliasActionDispatcher.instance;
	}

	// Resends an entry once when the server answers with error code 1.
	private boolean tryRetry(Context context, int errorCode, CacheEntry cacheEntry) {
		final String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(errorCode).append(Hbec65465._se_v1("").intern()).append(cacheEntry).toString();
		final String tag = Hbec65465._se_v1("").intern();
		Logger.d(tag, message);
		if (errorCode == 1) {
			// The retry only happens while refCount is still 0, and the increment spends it, so a
			// second code-1 answer falls through to normal error mapping. It returns true when the
			// entry was resent or rejected, and callers then return null.
			if (cacheEntry.refCount == 0) {
				++cacheEntry.refCount;
				if (!this.rejectIfUnavailable(context, cacheEntry.actionType, cacheEntry.timestamp, cacheEntry.resultCode)) {
					return resend(context, cacheEntry);
				}
				return true;
			}
		}
		return false;
	}

	// True while more pages of the response are still to be fetched.
	private boolean canRetry(final Context context, final CacheEntry cacheEntry) {
		final String tag = Hbec65465._se_v1("").intern();
		if (cacheEntry == null) {
			Logger.d(tag, Hbec65465._se_v1("").intern());
		}
		else {
			Logger.d(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(cacheEntry).toString());
			// More pages remain while pageIndex is below slotIndex. With slotIndex 3 and pageIndex
			// 1 this is true, and the caller moves to page 2. At page 3, or when both are -1 from
			// missing JSON fields, it is false.
			if (cacheEntry.pageIndex < cacheEntry.slotIndex) {
				return true;
			}
			Logger.d(tag, Hbec65465._se_v1("").intern());
		}
		return false;
	}

	private boolean resend(final Context context, final CacheEntry cacheEntry) {
		final String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(cacheEntry).toString();
		final String tag = Hbec65465._se_v1("").intern();
		Logger.d(tag, message);
		if (cacheEntry == null) {
			Logger.w(tag, "");
			return false;
		}
		// The params depend on actionType: 1 builds tag params with the page position, 2 alias, 3
		// properties, and 4 uses a fixed string. Any other type leaves the params null, and the
		// method returns false without sending.
		String buildTagParams = null;
		if (cacheEntry.actionType == 1) {
			buildTagParams = TagAliasHelper.buildTagParams(context, cacheEntry.items, cacheEntry.timestamp, cacheEntry.resultCode, cacheEntry.slotIndex, cacheEntry.pageIndex);
		}
		else if (cacheEntry.actionType == 2) {
			buildTagParams = TagAliasHelper.buildAliasParams(context, cacheEntry.key, cacheEntry.timestamp, cacheEntry.actionType);
		}
		else if (cacheEntry.actionType == 3) {
			buildTagParams = TagAliasHelper.buildPropertiesParams(context, null, cacheEntry.timestamp, cacheEntry.resultCode);
		}
		else {
			if (cacheEntry.actionType == 4) {
				buildTagParams = Hbec65465._se_v1("").intern();
			}
			else {
				Logger.d(tag, "");
			}
		}
		if (buildTagParams != null) {
			// Sends per entry are capped. At refCount 201 the entry is dropped and a TOO_BUSY
			// error intent goes out instead, yet the method still returns true, so callers treat
			// the request as handled.
			if (cacheEntry.refCount > 200) {
				this.pending.remove((Object)cacheEntry.timestamp);
				TagAliasHelper.sendErrorIntent(context, cacheEntry.actionType, JPushInterface.ErrorCode.ERROR_CODE_TOO_BUSY, cacheEntry.timestamp, cacheEntry.resultCode);
			}
			else {
				if (cacheEntry.actionType == 3) {
					TagAliasHelper.sendTypedRequest(context, cacheEntry.timestamp, buildTagParams, cacheEntry.resultCode);
				}
				else if (cacheEntry.actionType == 4) {
					TagAliasHelper.sendQueryRequest(context, cacheEntry.timestamp, cacheEntry.resultCode);
				}
				else {
					TagAliasHelper.sendStringRequest(context, cacheEntry.actionType, cacheEntry.timestamp, buildTagParams);
				}
				// Re-putting the entry under its timestamp is what lets the answer to this send
				// find it, because every answer handler removes the entry before calling here.
				++cacheEntry.refCount;
				this.pending.put((Object)cacheEntry.timestamp, (Object)cacheEntry);
			}
			Logger.d(tag, "");
			return true;
		}
		return false;
	}

	// Maps a server response code to the public error code.
	public int mapErrorCode(final int actionType, final int errorCode) {
		// actionType 0, which removePendingType returns for an unknown task, passes the raw code
		// through. Codes missing from the table also pass unchanged; for example 1 and 2 both
		// become TOO_BUSY, and 7 and 8 both become GET_FAILED.
		if (actionType == 0) {
			return errorCode;
		}
		switch (errorCode) {
			default: {
				return errorCode;
			}
			case 3: {
				return JPushInterface.ErrorCode.ERROR_CODE_BLACKLIST;
			}
			case 4: {
				return JPushInterface.ErrorCode.ERROR_CODE_INVALIDUSER;
			}
			case 6: {
				return JPushInterface.ErrorCode.ERROR_CODE_INTERNEL_SERVER_ERROR;
			}
			case 7:
			case 8: {
				return JPushInterface.ErrorCode.ERROR_CODE_GET_FAILED;
			}
			case 5: {
				return JPushInterface.ErrorCode.ERROR_CODE_INVALIDREQ;
			}
			case 1:
			case 2: {
				return JPushInterface.ErrorCode.ERROR_CODE_TOO_BUSY;
			}
			case 9: {
				return JPushInterface.ErrorCode.ERROR_CODE_TOO_MANY_TAGS;
			}
			case 17: {
				try {
					return JPushInterface.ErrorCode.ERROR_CODE_ALIAS_LIMIT;
				}
				
catch (Throwable t) {
					return JPushInterface.ErrorCode.ERROR_CODE_INVALIDREQ;
				}
			}
			case 100: {
				return JPushInterface.ErrorCode.ERROR_CODE_SERVER_UNAVAILABLE;
			}
			case 1013: {
				return JPushInterface.ErrorCode.ERROR_CODE_APPKEY_NOT_AUTH_TO_SET_PROPERTY;
			}
			case 1014: {
				return JPushInterface.ErrorCode.ERROR_CODE_PROPERTY_ERROR;
			}
		}
	}

	/**
	 * Removes the entry and returns its actionType, or 0 when no entry was pending.
	 */
	public int removePendingType(final long taskId) {
		final String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(taskId).toString();
		final String tag = Hbec65465._se_v1("").intern();
		Logger.d(tag, message);
		final CacheEntry cacheEntry = (CacheEntry) pending.remove(Long.valueOf(taskId));
		Logger.d(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(cacheEntry).toString());
		int actionType;
		if (cacheEntry != null) {
			actionType = cacheEntry.actionType;
		}
		else {
			actionType = 0;
		}
		return actionType;
	}

	/**
	 * Returns the intent unchanged when no entry is pending, and null when the request was resent,
	 * so nothing is delivered yet. Otherwise it adds the mapped error code when errorCode is
	 * non-zero.
	 */
	public Intent handleResult(final Context context, final long taskId, final int errorCode, final Intent intent) {
		final String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(taskId).append(Hbec65465._se_v1("").intern()).append(errorCode).append(Hbec65465._se_v1("").intern()).append(intent).toString();
		final String tag = Hbec65465._se_v1("").intern();
		Logger.d(tag, message);
		final CacheEntry cacheEntry = (CacheEntry) pending.get(taskId);
		Logger.d(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(cacheEntry).toString());
		pending.remove(Long.valueOf(taskId));
		if (cacheEntry == null) {
			Logger.w(tag, Hbec65465._se_v1("").intern());
			return intent;
		}
		else if (this.tryRetry(context, errorCode, cacheEntry)) {
			Logger.d(tag, Hbec65465._se_v1("").intern());
			return null;
		}
		if (errorCode != 0) {
			final int mapErrorCode = mapErrorCode(cacheEntry.actionType, errorCode);
			intent.putExtra(Hbec65465._se_v1("").intern(), mapErrorCode);
			Logger.d(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(mapErrorCode).toString());
		}
		return intent;
	}

	public Intent handleResultWithJson(final Context context, final long taskId, final int errorCode, final JSONObject jsonObject, final Intent intent) {
		final String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(taskId).append(Hbec65465._se_v1("").intern()).append(errorCode).append(Hbec65465._se_v1("").intern()).append(intent).toString();
		final String tag = Hbec65465._se_v1("").intern();
		Logger.d(tag, message);
		final CacheEntry cacheEntry = (CacheEntry) pending.get(taskId);
		Logger.d(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(cacheEntry).toString());
		// The entry is removed before the null JSON check, so an answer without a body still drops
		// the request for good.
		pending.remove(Long.valueOf(taskId));
		if (jsonObject == null) {
			Logger.w(tag, Hbec65465._se_v1("").intern());
			return intent;
		}
		if (cacheEntry == null) {
			Logger.w(tag, Hbec65465._se_v1("").intern());
			return intent;
		}
		if (this.tryRetry(context, errorCode, cacheEntry)) {
			Logger.d(tag, Hbec65465._se_v1("").intern());
			return null;
		}
		if (errorCode != 0) {
			// Error 100 carries a time value; when it is positive it is stored through
			// CachePrefs.saveTimeLimit, which rejectIfUnavailable later consults through
			// CachePrefs.
			if (errorCode == 100) {
				final long optLong = jsonObject.optLong(Hbec65465._se_v1("").intern(), -1L);
				Logger.ww(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(optLong).append(Hbec65465._se_v1("").intern()).toString());
				if (optLong > 0L) {
					CachePrefs.saveTimeLimit(context, optLong);
				}
			}
			final int mappedCode = mapErrorCode(cacheEntry.actionType, errorCode);
			intent.putExtra(Hbec65465._se_v1("").intern(), mappedCode);
			Logger.d(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(mappedCode).toString());
		}
		else {
			// A success resets refCount, so each page gets its own single code-1 retry and a fresh
			// count toward the 200-send cap.
			cacheEntry.refCount = 0;
			if (cacheEntry.resultCode == 5) {
				cacheEntry.slotIndex = jsonObject.optInt(Hbec65465._se_v1("").intern(), -1);
				cacheEntry.pageIndex = jsonObject.optInt(Hbec65465._se_v1("").intern(), -1);
				this.applyResponseParams(jsonObject, cacheEntry);
			}
			if (this.canRetry(context, cacheEntry)) {
				++cacheEntry.pageIndex;
				Logger.d(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(cacheEntry.pageIndex).append(Hbec65465._se_v1("").intern()).append(cacheEntry.slotIndex).toString());
				// On rejection an error intent has already been sent, so null is returned here
				// too, just as when the next page was sent.
				if (this.rejectIfUnavailable(context, cacheEntry.actionType, cacheEntry.timestamp, cacheEntry.resultCode)) {
					return null;
				}
				if (this.resend(context, cacheEntry)) {
					Logger.d(tag, Hbec65465._se_v1("").intern());
					return null;
				}
			}
			// Reached on the last page, or when no further page could be sent. The items or key
			// gathered across pages go into the intent.
			if (cacheEntry.resultCode == 5) {
				if (cacheEntry.actionType == 1) {
					if (cacheEntry.items.size() > 0) {
						intent.putStringArrayListExtra(Hbec65465._se_v1("").intern(), cacheEntry.items);
					}
				}
				else if (cacheEntry.actionType == 2 && cacheEntry.key != null) {
					intent.putExtra(Hbec65465._se_v1("").intern(), cacheEntry.key);
				}
			}
			else if (cacheEntry.resultCode == 6) {
				if (cacheEntry.actionType == 1) {
					final String extraKey = Hbec65465._se_v1("").intern();
					intent.putExtra(extraKey, jsonObject.optBoolean(extraKey, false));
				}
				else {
					Logger.w(tag, Hbec65465._se_v1("").intern());
				}
			}
		}
		return intent;
	}

	/**
	 * Does the same removal and retry as handleResult but returns the entry itself. It returns
	 * null both when no entry was pending and when the request was resent.
	 */
	public CacheEntry takePending(final Context context, final long taskId, final int errorCode) {
		final String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(taskId).append(Hbec65465._se_v1("").intern()).append(errorCode).toString();
		final String tag = Hbec65465._se_v1("").intern();
		Logger.d(tag, message);
		final CacheEntry cacheEntry = (CacheEntry) pending.get(taskId);
		Logger.d(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(cacheEntry).toString());
		pending.remove(Long.valueOf(taskId));
		if (cacheEntry == null) {
			Logger.w(tag, Hbec65465._se_v1("").intern());
		}
		else if (this.tryRetry(context, errorCode, cacheEntry)) {
			Logger.d(tag, Hbec65465._se_v1("").intern());
			return null;
		}
		return cacheEntry;
	}

	public void addPending(final int actionType, final int resultCode, final long timestamp, final ArrayList items, final String key, final Map params) {
		final CacheEntry cacheEntry = new CacheEntry(this, actionType, resultCode, timestamp, items, params, key);
		final String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(cacheEntry).toString();
		Logger.d(Hbec65465._se_v1("").intern(), message);
		// A second request with the same timestamp replaces the earlier entry.
		pending.put(timestamp, cacheEntry);
	}

	/**
	 * resend re-puts entries while this loop iterates. ConcurrentHashMap iterators are weakly
	 * consistent and do not throw, and replacing an existing key keeps the entry set the same. The
	 * catch sits outside the loop, so a throw skips the entries that remain.
	 */
	public void resendAll(final Context context) {
		try {
			if (this.pending != null && this.pending.size() > 0) {
				for (final Map.Entry entry : (Set<Map.Entry>) this.pending.entrySet()) {
					this.resend(context, (CacheEntry) entry.getValue());
				}
			}
		}
		
catch (Throwable t) {}
	}

	public boolean hasNoPending(final int actionType) {
		// Returns false as soon as any pending entry has the given actionType; null values are
		// skipped.
		if (this.pending != null && !this.pending.isEmpty()) {
			final Iterator<Map.Entry> iterator = ((Set<Map.Entry>) this.pending.entrySet()).iterator();
			while (iterator.hasNext()) {
				final CacheEntry cacheEntry = (CacheEntry) iterator.next().getValue();
				if (cacheEntry != null && cacheEntry.actionType == actionType) {
					return false;
				}
			}
		}
		return true;
	}

	protected boolean rejectIfUnavailable(final Context context, final int actionType, final long timestamp, final int resultCode) {
		// Only action types 1 to 4 can be rejected. When CachePrefs.checkTimeoutExpired returns
		// true, the caller gets a SERVER_UNAVAILABLE error intent and true, and must not send.
		if ((actionType == 1 || actionType == 2 || actionType == 3 || actionType == 4) && CachePrefs.checkTimeoutExpired(context)) {
			Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
			TagAliasHelper.sendErrorIntent(context, actionType, JPushInterface.ErrorCode.ERROR_CODE_SERVER_UNAVAILABLE, timestamp, resultCode);
			return true;
		}
		return false;
	}
}
