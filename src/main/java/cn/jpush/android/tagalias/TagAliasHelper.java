/*
 * Turns tag, alias and property requests into JSON payloads, sends them as binary requests, and
 * broadcasts their results or errors back to the app as intents. startActionService packs the
 * caller's alias, tags and CallBackParams into a Bundle under a fresh sequence number.
 * handleBundleAction unpacks such a Bundle, applies a stop check, a rate limit and a
 * one-pending-request-per-kind rule, picks a build*Params method by function code, and hands the
 * payload to one of three send*Request methods. Validation failures go through reportError or
 * sendErrorIntent, keyed by the same sequence number, while sendActionIntent turns a result string
 * into a result intent via TagAliasActionDispatcher. The only shared state is the static queue of
 * recent call times used by the rate limiter.
 */
package cn.jpush.android.tagalias;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.validate.TagAliasValidator;
import cn.jpush.android.api.CallBackParams;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.IntentHelper;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.SequenceGenerator;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.protocol.PacketBuilder;
import common.util.text.helper.StringHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagAliasHelper {

	/**
	 * Timestamps in milliseconds of the calls checkFrequency accepted, oldest at the head; a time
	 * is only added after the queue has been trimmed below ten, so it never grows past ten entries
	 * through this method.
	 */
	private static ConcurrentLinkedQueue recentCalls = new ConcurrentLinkedQueue();

	// 0: call allowed, 1: too many calls within 10 seconds, 2: clock went backwards
	private static int checkFrequency(long now) {
		// The window is tested only once ten calls are recorded, and the oldest recorded time
		// decides; e.g. ten calls at 0..9000 ms and an eleventh at 9500 give a gap of 9500, at
		// most 10000, so it is refused.
		if (recentCalls.size() >= 10) {
			long l1 = now - ((Long) recentCalls.element()).longValue();
			// A negative gap means the clock moved back past a recorded call; the history is
			// dropped so later calls are judged against fresh times, and this call itself is not
			// recorded.
			if (l1 < 0L) {
				recentCalls.clear();
				return 2;
			} else if (l1 <= 10000L) {
				// Refused calls are not recorded, so retries while blocked do not extend the
				// block.
				return 1;
			} else {
				// The oldest call is more than 10 seconds old: trimming to nine entries lets the
				// new time keep the queue at ten, e.g. oldest at 0 and now 10001 drops the 0 and
				// records 10001.
				while (recentCalls.size() >= 10)
					recentCalls.poll();
			}
		}

		recentCalls.offer(Long.valueOf(now));
		return 0;
	}

	/**
	 * Turns one result into an intent for the app and returns the sequence it was filed under, or
	 * -1 if anything throws. Type 4 goes straight to PushStatusSync with the given code; type 3
	 * treats content as text sent as it is with the given code; other types parse content as JSON
	 * and take the code from it, and type 0 also takes the sequence from it, overriding the
	 * argument.
	 */
	public static long sendActionIntent(Context context, String content, int type, long sequence, int code) {
		// TAG is declared outside the try block so the failure log after the catch can use it.
		String TAG = StringDecoder._se_v1("").intern();
		Logger.d(TAG, StringDecoder._se_v1("").intern());
		try {
			if (type == 4) {
				PushStatusSync.reportCachedAction(context, sequence, code);
				return sequence;
			}
			JSONObject json = null;
			if (type != 3) {
				json = new JSONObject(content);
				// The caller's code is overwritten here for every JSON type, defaulting to
				// UNKNOWN_ERROR, so the passed value only matters for type 3.
				code = json.optInt("", JPushInterface.ErrorCode.UNKNOWN_ERROR);
				if (type == 0) {
					sequence = json.optLong("");
				}
			}

			Intent intent = new Intent();

			if (type == 0) {
				intent.setAction(StringDecoder._se_v1("").intern());
			} else {
				// Other types are addressed to the app's configured message receiver class when
				// one is set; an empty name keeps the plain intent, and a name that fails
				// Class.forName lands in the catch and yields -1.
				String str = JPushConstants.getMessageReceiverClass(context);
				if (!TextUtils.isEmpty(str)) {
					intent = new Intent(context, Class.forName(str));
				}
				intent.setAction(StringDecoder._se_v1("").intern());

				// The extra under this key keeps types 1 and 3 as they are and maps every other
				// type to 2, the same encoding sendErrorIntent uses.
				String key = StringDecoder._se_v1("").intern();
				if (type == 1) {
					intent.putExtra(key, 1);
				} else if (type == 3) {
					intent.putExtra(key, 3);
					// For type 3 the raw content, such as the invalid-properties JSON from
					// buildPropertiesParams, travels with the intent.
					intent.putExtra(StringDecoder._se_v1("").intern(), content);
				} else {
					intent.putExtra(key, 2);
				}
			}

			intent.addCategory(context.getPackageName());

			String key3 = StringDecoder._se_v1("").intern();

			intent.putExtra(key3, type);

			Intent nIntent = null;

			intent.setPackage(context.getPackageName());

			String key31 = StringDecoder._se_v1("").intern();

			intent.putExtra(key31, code);

			String key2 = StringDecoder._se_v1("").intern();

			intent.putExtra(key2, sequence);

			// Type 3 has no parsed JSON, so it uses the dispatcher entry point without one; a null
			// return from the dispatcher means nothing is broadcast.
			if (type != 3) {
				nIntent = TagAliasActionDispatcher.getInstance().handleResultWithJson(context, sequence, code, json, intent);
			} else {
				nIntent = TagAliasActionDispatcher.getInstance().handleResult(context, sequence, code, intent);
			}

			if (nIntent != null) {
				IntentHelper.sendIntent(context, nIntent);
			}
			return sequence;
		} catch (Throwable e) {
			// any failure is reported below
		}

		Logger.w(TAG, "" + content);

		return -1L;
	}

	/**
	 * Builds the alias JSON for actions 2, 3 and 5 only; any other action, or any exception,
	 * reports UNKNOWN_ERROR for op type 2 and returns null. Only action 2 carries an alias, which
	 * must be non-empty and pass the validator; those failures report their own code and return
	 * without the UNKNOWN_ERROR report.
	 */
	protected static String buildAliasParams(Context context, String alias, long sequence, int action) {
		String str = null;
		String TAG = StringDecoder._se_v1("").intern();
		if (needsAliasParams(action)) {
			try {
				JSONObject json = buildActionJson(action);
				// isAliasAction(2, action) reduces to action == 2.
				boolean bool = isAliasAction(2, action);
				if (bool) {
					if (TextUtils.isEmpty(alias)) {
						Logger.ee(TAG, StringDecoder._se_v1("").intern());
						reportError(context, 2, JPushInterface.ErrorCode.NULL_TAGANDALIAS, sequence);
						return null;
					}
					if (!checkAliasValid(context, 2, alias, sequence))
						return null;

					String key = StringDecoder._se_v1("").intern();

					json.put(key, alias);
				}

				String jsonStr = json.toString();
				StringBuilder builder = new StringBuilder();
				String key2 = StringDecoder._se_v1("").intern();
				builder.append(key2).append(jsonStr);
				Logger.d(TAG, builder.toString());
				// The empty-result branch returns null without reporting an error to the app.
				boolean emptyCheck = TextUtils.isEmpty(jsonStr);
				if (!emptyCheck) {
					return jsonStr;
				}
				String key3 = StringDecoder._se_v1("").intern();
				Logger.d(TAG, key3);
				return null;
			} catch (Throwable e) {
				str = StringDecoder._se_v1("").intern();
				StringHelper.logException(str, e, TAG);
			}
		} else {
			Logger.e(TAG, StringDecoder._se_v1("").intern());
		}
		reportError(context, 2, JPushInterface.ErrorCode.UNKNOWN_ERROR, sequence);
		return null;
	}

	/**
	 * Builds the tag JSON for any action but 0; actions 1, 2, 3 and 6 must carry tags, action 5
	 * adds a count field, and errors are reported for op type 1 before null is returned.
	 */
	protected static String buildTagParams(Context context, List tags, long sequence, int action, int option, int extra) {
		String TAG = StringDecoder._se_v1("").intern();
		if (action != 0) {
			try {
				JSONObject json = buildActionJson(action);
				if (isValidTagAction(1, action)) {
					if (tags == null || tags.isEmpty()) {
						Logger.ee(TAG, StringDecoder._se_v1("").intern());
						reportError(context, 1, JPushInterface.ErrorCode.NULL_TAGANDALIAS, sequence);
						return null;
					}

					// The set drops duplicates before validation and joining; validation failures
					// are reported by the check methods themselves.
					HashSet tagSet = new HashSet(tags);
					if (!checkTagsValid(context, 1, tagSet, sequence))
						return null;
					String joinedTags = joinTags(tagSet);
					Object tagValue = joinedTags;
					// Tag requests are measured against the 5000-byte limit, since op type 1 is
					// not 0.
					if (!checkTagAliasLength(context, joinedTags, sequence, 1))
						return null;

					String key2 = StringDecoder._se_v1("").intern();
					// Action 6 sends the tags as one joined string; joinTags skips empty or
					// invalid tags, so a set holding only such tags yields null here and is
					// reported as NULL_TAGANDALIAS.
					if (action == 6) {
						if (TextUtils.isEmpty(joinedTags)) {
							String str2 = StringDecoder._se_v1("").intern();
							Logger.ee(TAG, str2);
							reportError(context, 1, JPushInterface.ErrorCode.NULL_TAGANDALIAS, sequence);
							return null;
						}
					} else {
						// Other tag actions send a JSON array built from the original list, in
						// list order and including any duplicates, not from the deduplicated set.
						JSONArray ja = new JSONArray();
						tagValue = ja;
						for (Object tag : tags) {
							ja.put(tag);
						}
					}
					json.put(key2, tagValue);
				}

				if (action == 5) {
					String key3 = StringDecoder._se_v1("").intern();
					// An extra of -1 means none was given and is sent as 1; handleBundleAction
					// always passes -1.
					json.put(key3, extra == -1 ? 1 : extra);
				}
				String jsonStr = json.toString();
				StringBuilder builder = new StringBuilder();
				String key5 = StringDecoder._se_v1("").intern();
				builder.append(key5).append(jsonStr);
				Logger.d(TAG, builder.toString());
				boolean emptyCheck = TextUtils.isEmpty(jsonStr);
				if (!emptyCheck) {
					return jsonStr;
				}
				String key3 = StringDecoder._se_v1("").intern();
				Logger.d(TAG, key3);
				return null;
			} catch (Throwable e) {
				String str2 = StringDecoder._se_v1("").intern();
				StringHelper.logException(str2, e, TAG);
			}
		} else {
			Logger.e(TAG, StringDecoder._se_v1("").intern());
		}
		reportError(context, 1, JPushInterface.ErrorCode.UNKNOWN_ERROR, sequence);
		return null;
	}

	/**
	 * Builds the combined tag-and-alias JSON for op type 0. A null alias or null tag list leaves
	 * that part out of the request, and both null is reported as NULL_TAGANDALIAS. Only the joined
	 * tags are measured against the 7000-byte limit; the alias is checked by the validator alone.
	 */
	private static String buildTagAliasParams(Context context, List tags, String alias, long sequence) {
		HashSet tagSet = null;
		if (tags != null) {
			tagSet = new HashSet(tags);
		}
		if ((alias != null) && (!checkAliasValid(context, 0, alias, sequence))) {
			return null;
		}
		if ((tagSet != null) && (!checkTagsValid(context, 0, tagSet, sequence))) {
			return null;
		}
		// A null tag list gives a null joined string, which checkTagAliasLength passes without
		// measuring.
		String joinedTags = joinTags(tagSet);
		if (!checkTagAliasLength(context, joinedTags, sequence, 0))
			return null;
		String key = StringDecoder._se_v1("").intern();
		if ((joinedTags == null) && (alias == null)) {
			String str1 = StringDecoder._se_v1("").intern();
			Logger.ee(key, str1);
			reportError(context, 0, JPushInterface.ErrorCode.NULL_TAGANDALIAS, sequence);
			return null;
		}

		Logger.dd(key, StringDecoder._se_v1("").intern() + alias + StringDecoder._se_v1("").intern() + joinedTags);
		try {
			JSONObject json = new JSONObject();
			String key3 = StringDecoder._se_v1("").intern();
			String key4 = StringDecoder._se_v1("").intern();
			json.put(key3, key4);

			if (alias != null) {
				json.put(StringDecoder._se_v1("").intern(), alias);
			}
			// A non-null but empty tag list still writes the tag field, holding the empty string
			// joinTags returns for an empty set.
			if (tagSet != null) {
				json.put(StringDecoder._se_v1("").intern(), joinedTags);
			}

			String jsonStr = json.toString();
			Logger.d(key, StringDecoder._se_v1("").intern() + jsonStr);
			boolean emptyCheck = TextUtils.isEmpty(jsonStr);
			if (!emptyCheck) {
				return jsonStr;
			}
			String key5 = StringDecoder._se_v1("").intern();
			Logger.d(key, key5);
		} catch (Throwable e) {
			String key5 = StringDecoder._se_v1("").intern();
			StringHelper.logException(key5, e, key);
			reportError(context, 0, JPushInterface.ErrorCode.UNKNOWN_ERROR, sequence);
		}

		return null;
	}

	/**
	 * Builds the property JSON for actions 0, 1 and 2. Action 2 needs no map and sends an empty
	 * JSON object; actions 0 and 1 need a non-empty map with non-empty String keys. A null map or
	 * a non-String key throws and ends in UNKNOWN_ERROR for op type 3.
	 */
	protected static String buildPropertiesParams(Context context, Map properties, long sequence, int action) {
		String TAG = StringDecoder._se_v1("").intern();

		if (needsPropertyParams(action)) {
			try {
				JSONObject json = new JSONObject();
				JSONObject invalidJson = new JSONObject();
				if (action == 2) {
					return json.toString();
				}
				if (properties.isEmpty()) {
					Logger.ee(TAG, "");
					reportError(context, 3, JPushInterface.ErrorCode.NULL_TAGANDALIAS, sequence);
					return null;
				}
				for (Object entry : properties.entrySet()) {
					String key = (String) ((Map.Entry) entry).getKey();

					if (TextUtils.isEmpty(key)) {
						Logger.ee(TAG, "");
						reportError(context, 3, JPushInterface.ErrorCode.NULL_TAGANDALIAS, sequence);
						return null;
					}
					Object value = ((Map.Entry) entry).getValue();

					// integers, booleans and dates are sent as strings, other unsupported types are collected as invalid
					if (!(value instanceof Integer) && !(value instanceof Boolean)) {
						if (!(value instanceof Date)) {
							if (!(value instanceof String)) {
								invalidJson.put(key, value);
								continue;
							}
						} else {
							StringBuilder builder2 = new StringBuilder();
							// A Date is sent as its epoch milliseconds, so new Date(1500) becomes
							// "1500".
							long time = ((Date) value).getTime();
							builder2.append(time).append("");
							value = builder2.toString();
						}
					} else {
						StringBuilder builder1 = new StringBuilder();
						builder1.append(value).append("");
						value = builder1.toString();
					}

					json.put(key, value);
				}

				String invalidStr = invalidJson.toString();
				// Entries with unsupported values are not reported one by one through reportError;
				// the whole collected object goes to the app via sendActionIntent type 3 with
				// ERROR_CODE_PROPERTY_ERROR, and the request is dropped.
				if (!TextUtils.isEmpty(invalidStr) && !invalidStr.equals("")) {
					sendActionIntent(context, invalidStr, 3, sequence, JPushInterface.ErrorCode.ERROR_CODE_PROPERTY_ERROR);
					return null;
				}

				if (!TextUtils.isEmpty(json.toString())) {
					return json.toString();
				}
				Logger.d(TAG, "");
				return null;
			} catch (Throwable e) {
				StringHelper.logException("", e, TAG);
			}
		} else {
			Logger.e(TAG, "");
		}
		reportError(context, 3, JPushInterface.ErrorCode.UNKNOWN_ERROR, sequence);
		return null;
	}

	/**
	 * Returns the valid tags of the set in its iteration order, dropping null, empty or
	 * validator-rejected tags with an error log. A null set returns null and an empty set is
	 * returned as the same instance. Once 1000 valid tags are kept the rest are ignored, so 1500
	 * valid tags yield the first 1000 met.
	 */
	public static Set filterValidTags(Set tags) {
		if (tags == null)
			return null;
		if (tags.isEmpty())
			return tags;

		LinkedHashSet validTags = new LinkedHashSet();
		int i = 0;
		Iterator iterator = tags.iterator();

		while (iterator.hasNext()) {
			String tag = (String) iterator.next();
			boolean empty = TextUtils.isEmpty(tag);
			String key = StringDecoder._se_v1("").intern();
			if (!empty && TagAliasValidator.isValidTag(tag)) {
				validTags.add(tag);
				if (++i >= 1000) {
					Logger.ww(key, StringDecoder._se_v1("").intern());
					return validTags;
				}
				continue;
			}
			Logger.ee(key, StringDecoder._se_v1("").intern() + tag);
		}

		return validTags;
	}

	/**
	 * Every tag and alias payload starts with one constant pair plus the operation name from
	 * getOperationName; an action outside 1 to 6 gets a null name.
	 */
	private static JSONObject buildActionJson(int action) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		String op = StringDecoder._se_v1("").intern();
		String actionName = getOperationName(action);
		json.put(op, actionName);
		return json;
	}

	/**
	 * Shorthand for sendErrorIntent with no extra value, passed as -1.
	 */
	public static void reportError(Context context, int opType, int errorCode, long sequence) {
		sendErrorIntent(context, opType, errorCode, sequence, -1);
	}

	/**
	 * Broadcasts an error for a request. opType 4 is passed with extra to PushStatusSync instead
	 * of an intent; opType 0 uses a plain action intent; others target the message receiver class.
	 * Each stage catches its own failure, logs it and stops, so a receiver class that cannot be
	 * loaded means no error intent is sent.
	 */
	public static void sendErrorIntent(Context context, int opType, int errorCode, long sequence, int extra) {
		String opName;
		String nameSeed;

		Intent intent = null;
		try {
			if (opType == 4) {
				PushStatusSync.reportPushStatus(context, errorCode, extra);
				return;
			}

			intent = new Intent();
			intent.addCategory(context.getPackageName());
			intent.setPackage(context.getPackageName());
			if (opType == 0) {
				intent.setAction(StringDecoder._se_v1("").intern());
			} else {
				intent.setAction(StringDecoder._se_v1("").intern());
				String s = JPushConstants.getMessageReceiverClass(context);
				// There is no fallback when the receiver class name is empty or unknown:
				// Class.forName throws and the method returns.
				Class cls = Class.forName(s);
				intent.setClass(context, cls);
			}
		} catch (Throwable e) {
			opName = StringDecoder._se_v1("").intern();
			String msg = StringHelper.buildMessage(opName);
			nameSeed = StringDecoder._se_v1("").intern();
			StringHelper.logThrowable(e, msg, nameSeed);
			return;
		}
		if (opType != 0) {
			try {
				String key = StringDecoder._se_v1("").intern();
				// Same op-type encoding as sendActionIntent: 1 and 3 stay as they are, anything
				// else becomes 2.
				if (opType == 1) {
					intent.putExtra(key, 1);
				} else if (opType == 3) {
					intent.putExtra(key, 3);
				} else {
					intent.putExtra(key, 2);
				}
			} catch (Throwable e) {
				opName = StringDecoder._se_v1("").intern();
				String msg = StringHelper.buildMessage(opName);
				nameSeed = StringDecoder._se_v1("").intern();
				StringHelper.logThrowable(e, msg, nameSeed);
				return;
			}
		}

		try {
			opName = StringDecoder._se_v1("").intern();
			intent.putExtra(opName, errorCode);
			String seq = StringDecoder._se_v1("").intern();
			intent.putExtra(seq, sequence);
			IntentHelper.sendIntent(context, intent);
		} catch (Throwable er) {
			opName = StringDecoder._se_v1("").intern();
			String msg = StringHelper.buildMessage(opName);
			nameSeed = StringDecoder._se_v1("").intern();
			StringHelper.logThrowable(er, msg, nameSeed);
		}
	}

	/**
	 * Sends a tag, alias or combined payload as a two-string packet with the app key; opType 0
	 * uses action 10 with actionReq 4, 1 uses 28 with 1, and anything else 29 with 2, all with a
	 * 20-second timeout. A null payload only logs a warning, since the builder that returned null
	 * has already reported its error.
	 */
	protected static void sendStringRequest(Context context, int opType, long sequence, String content) {
		String msg = StringDecoder._se_v1("").intern() + content;
		String TAG = StringDecoder._se_v1("").intern();

		Logger.dd(TAG, msg);

		if (content != null) {
			int action;
			if (opType == 0) {
				action = 10;
			} else if (opType == 1) {
				action = 28;
			} else {
				action = 29;
			}
			int actionReq = opType == 0 ? 4 : opType == 1 ? 1 : 2;
			String appKey = JCoreHelper.getAppKey(context);
			byte[] packet = PacketBuilder.buildTwoStringPacket(appKey, action, content);
			String str3 = StringDecoder._se_v1("").intern();
			long timeout = 20000L;
			JCoreHelper.sendRequest(context, str3, action, actionReq, sequence, timeout, packet);
		} else {
			Logger.w(TAG, "");
		}
	}

	/**
	 * Sends a status query for function code 4: the packet holds only the action number and goes
	 * as action 40 with actionReq 1 and a 20-second timeout.
	 */
	protected static void sendQueryRequest(Context context, long sequence, int action) {
		String msg = StringDecoder._se_v1("").intern() + action;
		Logger.dd(StringDecoder._se_v1("").intern(), msg);
		byte[] packet = PacketBuilder.buildIntPacket(action);
		String str4 = StringDecoder._se_v1("").intern();
		long timeout = 20000L;
		int actionId = 40;
		int actionReq = 1;
		JCoreHelper.sendRequest(context, str4, actionId, actionReq, sequence, timeout, packet);
	}

	/**
	 * Sends a property payload for function code 3 as action 38 with actionReq 0, packing the
	 * action number with the JSON; a null payload is only logged.
	 */
	protected static void sendTypedRequest(Context context, long sequence, String content, int action) {
		String msg = StringDecoder._se_v1("").intern() + content + StringDecoder._se_v1("").intern() + action;
		String str1 = StringDecoder._se_v1("").intern();
		Logger.dd(str1, msg);
		if (content != null) {
			byte[] packet = PacketBuilder.buildStringPacket(action, content);

			String str3 = StringDecoder._se_v1("").intern();
			long timeout = 20000L;
			int actionId = 38;
			int actionReq = 0;

			JCoreHelper.sendRequest(context, str3, actionId, actionReq, sequence, timeout, packet);
		} else {
			Logger.w(str1, "");
		}
	}

	/**
	 * Runs one request from a Bundle built by startActionService, under its sequence number.
	 * Checks run in order, each ending the call with its own error: the function-4 register
	 * warning, the stopped state, the rate limit, then dispatcher availability. Only then is the
	 * payload built, the one-pending-per-kind rule applied, and the request sent.
	 */
	public static void handleBundleAction(Context context, Bundle bundle) {
		String TAG = StringDecoder._se_v1("").intern();
		String aliasKey = StringDecoder._se_v1("").intern();
		String alias = bundle.getString(aliasKey);

		String tagSet = StringDecoder._se_v1("").intern();
		ArrayList<String> tags = bundle.getStringArrayList(tagSet);

		String pros = StringDecoder._se_v1("").intern();
		CallBackParams params = (CallBackParams) bundle.getSerializable(pros);
		String sequence = StringDecoder._se_v1("").intern();
		long callbackNo = bundle.getLong(sequence, 0L);
		int funcCode = 0;

		// The function code and action travel as decimal strings; a missing or non-numeric value
		// reports UNKNOWN_ERROR and falls back to 0, which for the function code turns the call
		// into a combined tag-and-alias request.
		try {
			String str = StringDecoder._se_v1("").intern();
			String str4 = bundle.getString(str);
			funcCode = Integer.parseInt(str4);
		} catch (Throwable e) {
			String str2 = StringDecoder._se_v1("").intern();
			StringHelper.logException(str2, e, TAG);
			// funcCode is not known yet, so this failure is reported as op type 0.
			reportError(context, 0, JPushInterface.ErrorCode.UNKNOWN_ERROR, callbackNo);
			funcCode = 0;
		}
		int opType = 0;

		try {
			String str5 = StringDecoder._se_v1("").intern();
			String str8 = bundle.getString(str5);
			opType = Integer.parseInt(str8);
		} catch (Throwable e) {
			String str6 = StringDecoder._se_v1("").intern();
			StringHelper.logException(str6, e, TAG);
			reportError(context, funcCode, JPushInterface.ErrorCode.UNKNOWN_ERROR, callbackNo);
			opType = 0;
		}

		if ((funcCode == 4) && (CachePrefs.checkRegisterWarning(context, 0))) {
			PushStatusSync.reportPushStatus(context, 1, opType);
			return;
		}

		boolean logFlag = CachePrefs.logRegisterState(context);
		if (logFlag) {
			sendErrorIntent(context, funcCode, JPushInterface.ErrorCode.PUSH_STOPED, callbackNo, opType);
			return;
		}
		long tick;
		int funcCode2 = 0;
		tick = System.currentTimeMillis();
		// checkFrequency runs after the stop checks, so calls refused earlier use no slot; calls
		// later refused for availability, validation or a pending request still count toward the
		// ten per 10 seconds.
		funcCode2 = checkFrequency(tick);

		if (funcCode2 != 0) {
			String str1 = null;
			int i = 1;
			if (funcCode2 == i) {
				str1 = StringDecoder._se_v1("").intern();
			} else {
				str1 = StringDecoder._se_v1("").intern();
			}
			Logger.w(TAG, str1);
			int errorCode = JPushInterface.ErrorCode.INCORRECT_TIME;

			if (funcCode2 == i) {
				errorCode = JPushInterface.ErrorCode.INVOKE_TOO_SOON;
			}
			sendErrorIntent(context, funcCode, errorCode, callbackNo, opType);

			return;
		}
		if (TagAliasActionDispatcher.getInstance().rejectIfUnavailable(context, funcCode, callbackNo, opType)) {
			int i = JPushInterface.ErrorCode.ERROR_CODE_SERVER_UNAVAILABLE;
			sendErrorIntent(context, funcCode, i, callbackNo, opType);

			return;
		}

		String params2 = null;

		// Each builder reports its own validation error and returns null; function codes above 4
		// build nothing.
		if (funcCode == 0) {
			Logger.d(TAG, StringDecoder._se_v1("").intern());
			params2 = buildTagAliasParams(context, tags, alias, callbackNo);
		} else if (funcCode == 1) {
			params2 = buildTagParams(context, tags, callbackNo, opType, -1, -1);
		} else if (funcCode == 2) {
			params2 = buildAliasParams(context, alias, callbackNo, opType);
		} else if (funcCode == 3) {
			Object pros3 = params.pros;
			params2 = buildPropertiesParams(context, (Map) pros3, callbackNo, opType);
		}

		StringHelper.logValue(StringDecoder._se_v1("").intern(), params2, TAG);

		// Tags and aliases allow one pending request each; a second one while busy is refused with
		// the tag or alias operating error. A request is only recorded as pending once its payload
		// was built, so failed validation does not block the next call.
		if ((params2 != null) && ((funcCode == 1) || (funcCode == 2))) {
			boolean noPending = TagAliasActionDispatcher.getInstance().hasNoPending(funcCode);
			if (!noPending) {
				StringBuilder sb = new StringBuilder();
				String msg = "";

				if (funcCode == 1) {
					String tagOp = StringDecoder._se_v1("").intern();
					msg = tagOp;
				} else {
					msg = aliasKey;
				}

				msg = sb.append(msg).append(StringDecoder._se_v1("").intern()).toString();
				Logger.w(TAG, msg);
				int errorCode = JPushInterface.ErrorCode.ERROR_CODE_ALIAS_OPERATORING;

				if (funcCode == 1) {
					errorCode = JPushInterface.ErrorCode.ERROR_CODE_TAG_OPERATORING;
				}

				reportError(context, funcCode, errorCode, callbackNo);

				return;
			}

			TagAliasActionDispatcher.getInstance().addPending(funcCode, opType, callbackNo, tags, alias, null);
		}

		if ((params2 != null) && (funcCode == 3)) {
			boolean noPending = TagAliasActionDispatcher.getInstance().hasNoPending(funcCode);

			if (!noPending) {
				String tip = StringDecoder._se_v1("").intern();

				Logger.w(TAG, tip);

				int errorCode = JPushInterface.ErrorCode.ERROR_CODE_PROPERTIES_OPERATORING;
				reportError(context, funcCode, errorCode, callbackNo);
				return;
			}

			Object pros3 = params.pros;

			TagAliasActionDispatcher.getInstance().addPending(funcCode, opType, callbackNo, tags, alias, (Map) pros3);
		}

		// Status queries need no payload, so they are recorded as pending without a build step; a
		// busy query goes through sendErrorIntent so opType reaches PushStatusSync as the extra.
		if (funcCode == 4) {
			boolean noPending = TagAliasActionDispatcher.getInstance().hasNoPending(funcCode);

			if (!noPending) {
				String tip = StringDecoder._se_v1("").intern();

				Logger.w(TAG, tip);

				int errorCode = JPushInterface.ErrorCode.ERROR_CODE_PROPERTIES_OPERATORING;
				sendErrorIntent(context, funcCode, errorCode, callbackNo, opType);
				return;
			}

			TagAliasActionDispatcher.getInstance().addPending(funcCode, opType, callbackNo, null, null, null);
		}

		// Function code 0 gets no pending record and goes straight to sendStringRequest, as do 1
		// and 2; a null payload there only logs a warning.
		if (funcCode == 3) {
			int action = params.action;
			sendTypedRequest(context, callbackNo, params2, action);
		} else {
			if (funcCode == 4) {
				int action = params.action;
				sendQueryRequest(context, callbackNo, action);
			} else {
				sendStringRequest(context, funcCode, callbackNo, params2);
			}
		}
	}

	/**
	 * Starts a request: takes a new sequence number, registers the callback under it before
	 * anything is sent, switches to the application context, and hands a Bundle to
	 * JCoreHelper.runActionWithService.
	 */
	public static void startActionService(Context context, String alias, Set tags, CallBackParams params) {
		long sequence = SequenceGenerator.nextId();
		int protoType = 0;
		int action = 0;

		if (params != null) {
			TagAliasManager.getInstance().addCallback(context, Long.valueOf(sequence), params);
		}

		if (!(context instanceof Application)) {
			context = context.getApplicationContext();
		}

		if (params != null) {
			int actionType = params.protoType;

			if (actionType == 0) {
				// protoType 0, the combined tag-and-alias request, also registers with
				// TagAliasManager.
				TagAliasManager.getInstance().register(context);
			}
		}

		Bundle bundle = new Bundle();

		String aliasKey = StringDecoder._se_v1("").intern();
		bundle.putString(aliasKey, alias);
		ArrayList tagSetList = null;

		if (tags != null) {
			tagSetList = new ArrayList(tags);
		}

		String tagsKey = StringDecoder._se_v1("").intern();

		bundle.putStringArrayList(tagsKey, tagSetList);
		if (params != null) {
			protoType = params.protoType;
			action = params.action;
		}

		// CallBackParams is serialized into the Bundle only for properties requests with a map or
		// for status queries (protoType 3 or 4), the two function codes whose handling reads it.
		if (params != null && ((protoType == 3 && params.pros != null) || protoType == 4)) {
			String propsKey = StringDecoder._se_v1("").intern();
			bundle.putSerializable(propsKey, params);
		}

		String sequenceKey = StringDecoder._se_v1("").intern();
		bundle.putLong(sequenceKey, sequence);

		String protoTypeKey = StringDecoder._se_v1("").intern();

		// protoType and action are stored as decimal strings, the form handleBundleAction parses
		// with Integer.parseInt.
		bundle.putString(protoTypeKey, new StringBuilder().append(protoType).append("").toString());

		String value = new StringBuilder().append(action).append("").toString();
		String actionKey = StringDecoder._se_v1("").intern();
		bundle.putString(actionKey, value);

		String msg = StringDecoder._se_v1("").intern() + bundle;
		Logger.d(StringDecoder._se_v1("").intern(), msg);

		JCoreHelper.runActionWithService(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), bundle);
	}

	/**
	 * True only for tag requests (type 1) whose action is 1, 2, 3 or 6, the actions that must
	 * carry tags; action 5 does not.
	 */
	private static boolean isValidTagAction(int type, int action) {
		return ((type == 1) && ((action == 1) || (action == 2) || (action == 3) || (action == 6)));
	}

	/**
	 * Returns false after reporting the validator's nonzero code under the given op type and
	 * sequence; callers then just return null.
	 */
	private static boolean checkAliasValid(Context context, int actionType, String aliases, long sequence) {
		int errorCode = 0;
		String msg = "";

		errorCode = TagAliasValidator.validateAlias(aliases);
		if (errorCode != 0) {
			StringBuilder sb = new StringBuilder();

			String alMsg = StringDecoder._se_v1("").intern();
			StringBuilder sb2 = sb.append(alMsg);
			StringBuilder sb3 = sb2.append(aliases);
			StringBuilder sb4 = sb3.append(StringDecoder._se_v1("").intern());

			msg = sb4.toString();
			Logger.dd(StringDecoder._se_v1("").intern(), msg);

			reportError(context, actionType, errorCode, sequence);
			return false;
		}
		return true;
	}

	/**
	 * Same contract as checkAliasValid, applied to the whole tag set at once.
	 */
	private static boolean checkTagsValid(Context context, int actionType, Set tags, long sequence) {
		int errorCode = 0;

		errorCode = TagAliasValidator.checkTags(tags);
		if (errorCode != 0) {
			String tagMsg = StringDecoder._se_v1("").intern();
			Logger.dd(StringDecoder._se_v1("").intern(), tagMsg);

			reportError(context, actionType, errorCode, sequence);
			return false;
		}
		return true;
	}

	/**
	 * Measures the string in bytes from getBytes, the platform default charset, so a multibyte
	 * character counts more than once; null or empty counts 0. Tags may use 5000 bytes and
	 * combined requests 7000, so 2000 three-byte characters (6000 bytes) pass only in a combined
	 * request.
	 */
	private static boolean checkLength(String s, boolean isTag) {
		int n = 0;
		if (!TextUtils.isEmpty(s)) {
			byte[] encoded = s.getBytes();
			n += encoded.length;
		}

		String lengthMsg = StringDecoder._se_v1("").intern();
		String msg = lengthMsg + n;

		Logger.v(StringDecoder._se_v1("").intern(), msg);
		int lengthLimit = 7000;

		if (isTag) {
			lengthLimit = 5000;
		}
		return n <= lengthLimit;
	}

	/**
	 * Maps actions 1 to 6 to operation names for the payload; anything else yields null.
	 */
	private static String getOperationName(int type) {
		switch (type) {
			case 1:
				return StringDecoder._se_v1("").intern();
			case 2:
				return StringDecoder._se_v1("").intern();
			case 3:
				return StringDecoder._se_v1("").intern();
			case 4:
				return StringDecoder._se_v1("").intern();
			case 5:
				return StringDecoder._se_v1("").intern();
			case 6:
				return StringDecoder._se_v1("").intern();
			default:
				return null;
		}
	}

	/**
	 * Joins valid tags with a fixed separator in the set's iteration order, which for a HashSet
	 * need not match the caller's order. Null gives null and an empty set gives an empty string,
	 * but a set whose tags are all empty or invalid gives null. Joining stops after 1000 tags.
	 */
	public static String joinTags(Set tags) {
		int count = 0;
		if (tags == null) {
			return null;
		}

		if (tags.isEmpty()) {
			return "";
		}
		String tag;
		String tempTag = null;

		for (Iterator it = tags.iterator(); it.hasNext();) {
			tag = (String) it.next();

			if (!TextUtils.isEmpty(tag) && TagAliasValidator.isValidTag(tag)) {
				if (count == 0) {
					tempTag = tag;
				} else {
					String separator = StringDecoder._se_v1("").intern();
					tempTag = StringHelper.concat(tempTag, separator, tag);
				}
				count++;

				if (count >= 1000) {
					return tempTag;
				}
			} else {
				String msg = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(tag).toString();
				Logger.ee(StringDecoder._se_v1("").intern(), msg);
			}
		}

		return tempTag;
	}

	/**
	 * True only when both arguments are 2.
	 */
	private static boolean isAliasAction(int actionType, int alias) {
		return (actionType == 2) && (alias == 2);
	}

	/**
	 * Strips the matches of a fixed regex before measuring, so those characters do not count
	 * toward the limit; a null input passes. Op type 0 gets the 7000-byte limit and others 5000,
	 * and the limit is logged after TOO_LONG_TAGALIAS is reported.
	 */
	private static boolean checkTagAliasLength(Context context, String input, long callbackNo, int actionType) {
		String validTagAliasStr = null;

		if (input != null) {
			String pattern = StringDecoder._se_v1("").intern();
			validTagAliasStr = input.replaceAll(pattern, "");
			if (!checkLength(validTagAliasStr, actionType != 0)) {

				int errorCode = JPushInterface.ErrorCode.TOO_LONG_TAGALIAS;
				reportError(context, actionType, errorCode, callbackNo);

				StringBuilder sb = new StringBuilder();
				String tempStr = StringDecoder._se_v1("").intern();
				StringBuilder sb2 = sb.append(tempStr);
				int tagMaxLength = 7000;
				if (actionType != 0) {
					tagMaxLength = 5000;
				}
				StringBuilder sb3 = sb2.append(tagMaxLength);
				StringBuilder sb4 = sb3.append(StringDecoder._se_v1("").intern());

				validTagAliasStr = sb4.toString();
				Logger.ww(StringDecoder._se_v1("").intern(), validTagAliasStr);
				return false;
			}
		}
		return true;
	}

	/**
	 * Actions the alias builder accepts; of these only action 2 requires an alias.
	 */
	private static boolean needsAliasParams(int action) {
		return (action == 2) || (action == 3) || (action == 5);
	}

	/**
	 * Actions the property builder accepts; action 2 needs no map.
	 */
	private static boolean needsPropertyParams(int action) {
		return (action == 0) || (action == 1) || (action == 2);
	}
}
