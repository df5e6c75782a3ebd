/*
 * Routes SDK events, server packets, timeouts and action runs to pluggable JDispatchAction objects
 * held in one static map keyed by action name. It also folds per-action data such as flags, SDK
 * versions, pre-login values and info bundles into single values for registration, login and
 * reporting. The singleton constructor fills the map from ActionManager and adds
 * DefaultDispatchAction, so every other method works on that shared map. An incoming packet goes
 * to the action of its pending request, found in RequestCache by serviceId, or else to every
 * action that accepts its command. Methods that return a first match depend on the map's iteration
 * order.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;
import cn.jiguang.action.DefaultDispatchAction;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.protocol.PacketHeader;
import cn.jiguang.report.BitPacker;
import cn.jiguang.report.ReportTask;
import cn.jiguang.api.JDispatchAction;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionDispatcher {

	/**
	 * Holder idiom: the nested class, and so the single instance, is created on the first
	 * getInstance call, and JVM class initialization makes that creation run once.
	 */
	private static class ActionDispatcherHolder {
		public final static ActionDispatcher instance = new ActionDispatcher();
	}

	public static ActionDispatcher getInstance() {
		return ActionDispatcherHolder.instance;

	}

	/**
	 * Shared registry of action name to handler. The casts in every method assume the values are
	 * JDispatchAction. It is static but assigned in the constructor, so it is set once the
	 * singleton exists.
	 */
	public static HashMap actions;

	/**
	 * Logs the map loaded from ActionManager and its size, then registers the default action under
	 * a decoded name. registerAction skips names already present, so an entry from ActionManager
	 * under that name is kept.
	 */
	ActionDispatcher() {

		actions = ActionManager.getDispatchActionMap();
		String message = StringHelper.s(StringDecoder._se_v1("").intern())
				.append(actions).toString();
		String tag = StringDecoder._se_v1("").intern();
		Logger2.debug(tag, message);

		Logger2.debug(tag,
				StringDecoder._se_v1("").intern()
						+ actions.size());

		String actionPkg = DefaultDispatchAction.class
				.getCanonicalName();

		registerAction(StringDecoder._se_v1("").intern(),

						actionPkg);

	}

	// Packs a three-part version string into one int: major << 16, minor << 8, patch
	private static int parseVersionCode(String sdkValue) {
		// Null or empty input yields 0. Parts 3, 1 and 2 give 3*65536 + 1*256 + 2 = 196866. Fewer
		// than three parts or a non-numeric part throws, because nothing here catches it.
		if (TextUtils.isEmpty(sdkValue)) {
			return 0;
		} else {
			String[] sdkValues = sdkValue
					.split(StringDecoder._se_v1("").intern());
			return (Integer.parseInt(sdkValues[0]) << 16)
					+ (Integer.parseInt(sdkValues[1]) << 8)
					+ Integer.parseInt(sdkValues[2]);
		}
	}

	public Object getData(Context context, String command, int actionType) {
		// At SDK_VERSION_INT 284 or lower, no action is consulted and the result is always null.
		if (JConstants.SDK_VERSION_INT <= 284) {
			return null;
		}

		JDispatchAction act = (JDispatchAction) actions
				.get(command);

		if (act != null) {
			Object data = act.getDataByCmd(context, actionType);

			// A null result from the action is logged and then also returns null, so callers
			// cannot tell a missing action from missing data.
			if (data == null) {
				Logger2.verbose(
						StringDecoder._se_v1("").intern(),
						command
								+ StringDecoder._se_v1("").intern()
								+ data
								+ StringDecoder._se_v1("").intern()
								+ actionType);
			} else {
				return data;
			}

		} else {
			Logger2.verbose(
					StringDecoder._se_v1("").intern(),
					command
							+ StringDecoder._se_v1("").intern());
		}

		return null;

	}

	public JSONArray buildInfoArray(Context context) {
		JSONArray ar = new JSONArray();

		// The first element always packs 1 with the platform and status from ReportTask, so it is
		// present even when the version check returns early.
		ar.put(BitPacker.pack(1, ReportTask.getPlatform(),
				ReportTask.getStatus()));

		if (JConstants.SDK_VERSION_INT <= 284) {
			return ar;
		}

		Iterator iterator = actions.entrySet().iterator();
		while (iterator.hasNext()) {
			try {
				JDispatchAction act = (JDispatchAction) ((Map.Entry) iterator
						.next()).getValue();
				// An action adds an entry only when all three queried codes return Integers. The
				// first value becomes the packed type. Any Throwable is swallowed so that one
				// failing action does not stop the rest of the loop.
				Object actionType = act.getDataByCmd(context, 30003);
				if ((actionType instanceof Integer)) {
					Object data1Object = act.getDataByCmd(context, 30004);
					Object data2Object = act.getDataByCmd(context, 30005);
					if ((data1Object instanceof Integer)
							&& (data2Object instanceof Integer)) {
						ar.put(BitPacker.pack((Integer) actionType,
								(Integer) data1Object, (Integer) data2Object));
					}
				}
			} catch (Throwable e) {
			}
		}

		return ar;
	}

	/**
	 * Every non-null action receives the event together with its own map key. After that, exactly
	 * one status broadcast is attempted.
	 */
	public void dispatchEvent(Context context, int event, int resultCode,
			String rid) {
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();
			JDispatchAction action = entry.getValue();
			if (action != null)
				action.onEvent(context, entry.getKey(), event, resultCode, rid);
		}

		sendStatusBroadcast(context, event, resultCode, rid);
	}

	private void sendStatusBroadcast(Context context, int event, int resultCode,
			String rid) {
		Intent intent;

		try {
			String connectedEvent = StringDecoder._se_v1("").intern();
			String disconnectedEvent = StringDecoder._se_v1("").intern();

			// Event 0 with result 0 builds an intent whose action is the string in
			// disconnectedEvent and puts rid in an extra. Events -1 and 1 build an intent with the
			// other string and a boolean extra that is false for -1 and true for 1. Every other
			// combination sends nothing.
			if ((event == 0) && (resultCode == 0)) {

				intent = new Intent(disconnectedEvent);
				intent.putExtra(StringDecoder._se_v1("").intern(), rid);

			} else if ((event == -1) || (event == 1)) {

				intent = new Intent(connectedEvent);
				if (event == -1) {
					intent.putExtra(
							StringDecoder._se_v1("").intern(),
							false);

				} else {
					intent.putExtra(
							StringDecoder._se_v1("").intern(),
							true);

				}
			} else {
				return;
			}

		} catch (Throwable e) {
			StringHelper.k(e,
					StringHelper.s(StringDecoder._se_v1("").intern()),
					StringDecoder._se_v1("").intern());
			return;
		}

		try {
			if (intent != null) {
				String appPkgName = context.getPackageName();
				// The category and target package are both the app's own package name, so only
				// components of this app receive the broadcast.
				intent.addCategory(appPkgName);
				intent.setPackage(appPkgName);
				DeviceInfo.sendBroadcastSafe(context, intent);
			}
		} catch (Throwable e) {
			StringHelper.k(e,
					StringHelper.s(StringDecoder._se_v1("").intern()),
					StringDecoder._se_v1("").intern());
		}

	}



	public void dispatchMessage(Context context, PacketHeader head,
			ByteBuffer byteBuffer) {

		// A packet without a header cannot be routed, so it is logged and dropped.
		if (head == null) {
			Logger2.warn(
					StringDecoder._se_v1("").intern(),
					StringDecoder._se_v1("").intern());

			return;
		}


		// A reply to a pending request goes to the action named in that request, with the request
		// id. ConnectionKeeper is then told the serviceId even when no action is registered under
		// that name.
		RequestData data = RequestCache.getInstance().get(head.serviceId);

		if (data != null) {
			Logger2.debug(
					StringDecoder._se_v1("").intern(),
					StringDecoder._se_v1("").intern()
							+ data);
			JDispatchAction act = (JDispatchAction) actions
					.get(data.action);
			if (act != null) {
				act.dispatchMessage(context, data.action, head.command,
						head.version, head.serviceId, data.id, byteBuffer);

			}

			Bundle bundle = new Bundle();
			bundle.putLong(
					StringDecoder._se_v1("").intern(), head.serviceId);
			ConnectionKeeper.getInstance().dispatchAction(
					context,
					StringDecoder._se_v1("").intern(),

					bundle);

		} else {

			// With no pending request, every action whose isSupportedCMD accepts the command gets
			// the packet with request id -1. Each of them receives the same ByteBuffer object.
			for (Map.Entry entry : (Set<Map.Entry>) actions
					.entrySet()) {
				JDispatchAction action = (JDispatchAction) entry.getValue();
				if ((action != null)
						&& (action.isSupportedCMD((String) entry.getKey(), head.command))) {
					action.dispatchMessage(context, (String) entry.getKey(),
							head.command, head.version, head.serviceId, -1L,
							byteBuffer);
				}
			}
		}
	}

	public void dispatchTimeout(Context context, String command,
			long serviceId, int actionType) {
		boolean empty = TextUtils.isEmpty(command);
		String tag = StringDecoder._se_v1("").intern();

		// One specific command is handled here and not by the map. Type 26 removes the pending
		// TagAliasDispatcher entry for serviceId, and type 41 logs and notifies ConnectionKeeper.
		// Other types do nothing, and the map is never consulted for this command.
		if (!empty && command
				.equals(StringDecoder._se_v1("").intern())) {
			switch (actionType) {
			case 26:
				TagAliasDispatcher.getInstance().remove(context, serviceId);

				break;
			case 41:
				Logger2.debugQuiet(
						tag,
						"");

				ConnectionKeeper.getInstance().dispatchAction(
						context,
						"",
						new Bundle());

				break;
			}

			return;
		}

		// Every other timeout goes to the action registered under the command. If none is
		// registered, it is only logged.
		JDispatchAction act = (JDispatchAction) actions.get(command);
		if (act != null) {
			act.dispatchTimeOutMessage(context, command, serviceId, actionType);
		} else {
			Logger2.warn(
					tag,
					""
							+ command);
		}
	}

	public void runAction(Context ctx, String action, Bundle bundle) {
		// A null bundle is rejected before the action name is even checked.
		if (bundle == null) {
			Logger2.warnQuiet(
					StringDecoder._se_v1("").intern(),
					StringDecoder._se_v1("").intern());

			return;
		}

		if (!TextUtils.isEmpty(action)) {
			// This is a substring test. When the decoded string contains the given name, the name
			// is replaced by another decoded name, so several names can reach one entry.
			if (StringDecoder._se_v1("").intern().contains(action)) {
				action = StringDecoder._se_v1("").intern();
			}

			JDispatchAction dispatchAction = (JDispatchAction) actions
					.get(action);
			if (dispatchAction == null) {
				Logger2.warnQuiet(
						StringDecoder._se_v1("").intern(),
						StringDecoder._se_v1("").intern()
								+ action);

				return;
			}

			// The third argument is read from the bundle under a decoded key and is null when that
			// key is absent.
			dispatchAction.onActionRun(ctx, action, bundle
					.getString(StringDecoder._se_v1("").intern()), bundle);
		} else {
			Logger2.warnQuiet(
					StringDecoder._se_v1("").intern(),
					StringDecoder._se_v1("").intern());
		}
	}

	public void registerAction(String actionName, String className) {
		String tag = StringDecoder._se_v1("").intern();
		Logger2.debug(tag, StringDecoder._se_v1("").intern() + actionName
				+ StringDecoder._se_v1("").intern() + className);


		// An empty class name is ignored silently, and an existing name is never overwritten. The
		// class is loaded by reflection and needs an accessible no-argument constructor. Instances
		// that are not JDispatchAction are logged and discarded, and any load or construction
		// failure is logged rather than thrown.
		if (!TextUtils.isEmpty(className)) {
			if (!actions.containsKey(actionName)) {
				try {

					Class clas = Class.forName(className);

					Object cc = clas.newInstance();
					if ((cc instanceof JDispatchAction)) {
						actions.put(actionName, (JDispatchAction) cc);
						Logger2.debug(tag, StringDecoder._se_v1("").intern()
								+ cc.getClass().getName());

					} else {
						Logger2.warn(
								tag,
								StringDecoder._se_v1("").intern());
					}

				} catch (Throwable e) {
					Logger2.warnQuiet(
							tag,
							StringDecoder._se_v1("").intern()
									+ className
									+ StringDecoder._se_v1("").intern()
									+ e);
				}
			} else {
				Logger2.debug(tag,
						StringDecoder._se_v1("").intern());
			}
		}
	}

	public boolean checkAllActions(int type) {
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();
			JDispatchAction act = entry.getValue();
			try {
				if (act != null) {
					Logger2.debugQuiet(
							StringDecoder._se_v1("").intern(),
							StringDecoder._se_v1("").intern() + type
									+ StringDecoder._se_v1("").intern() + entry.getKey()
									+ StringDecoder._se_v1("").intern()
									+ act.checkAction(entry.getKey(), type));
					// Returns false at the first action that refuses. An action that throws is
					// logged and counts as passing. checkAction runs twice per action, once for
					// the log line and once for this test.
					if (!act.checkAction(entry.getKey(), type)) {

						return false;
					}
				}
			} catch (Throwable e) {
				StringHelper.k(e,
						StringHelper.s(StringDecoder._se_v1("").intern()),
						StringDecoder._se_v1("").intern());
			}
		}

		return true;
	}

	public byte getBeforeLoginByte(Context context) {
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();
			JDispatchAction action = entry.getValue();
			if (action != null) {
				// The first action, in map order, whose beforLogin returns a Byte decides the
				// result. If none does, the result is 0.
				Object obj = action.beforLogin(context, entry.getKey(), 26,
						StringDecoder._se_v1("").intern());
				if ((obj instanceof Byte)) {
					return ((Byte) obj).byteValue();
				}
			}
		}
		return 0;
	}

	public String getSdkVersionByPriority(int priority) {
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();
			JDispatchAction action = entry.getValue();
			if (action != null) {
				// Returns the version of the first action in map order at this priority, or ""
				// when no action has it.
				if (action.getRegPriority(entry.getKey()) == priority)
					return action.getSdkVersion(entry.getKey());
			}
		}
		return "";
	}

	public String getSdkVersionOr(String command, String defaultVal) {
		JDispatchAction act = (JDispatchAction) actions.get(command);

		if (act != null) {
			String ver = act.getSdkVersion(command);

			// An empty version falls back to defaultVal, exactly like a missing action.
			if (!TextUtils.isEmpty(ver)) {
				return ver;
			}

			Logger2.verbose(
					StringDecoder._se_v1("").intern(),
					command
							+ StringDecoder._se_v1("").intern() + ver);
		} else {
			Logger2.verbose(
					StringDecoder._se_v1("").intern(),
					command
							+ StringDecoder._se_v1("").intern());
		}

		return defaultVal;
	}

	public short getRegFlags() {
		short flag = 0;
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();
			JDispatchAction action = entry.getValue();
			if (action != null) {
				short currentFlag = action.getRegFlag(entry.getKey());
				if (currentFlag != 0) {
					// Flags are combined by bitwise OR. For example, actions returning 0x01 and
					// 0x04 give 0x05.
					flag = (short) (flag | currentFlag);
				}
			}
		}
		return flag;
	}

	public String getBeforeLoginString(Context context) {
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();
			JDispatchAction action = entry.getValue();
			if (action != null) {
				Object obj = action.beforLogin(context, entry.getKey(), 26,
						StringDecoder._se_v1("").intern());
				// Same first-match rule as getBeforeLoginByte, but it takes the first String
				// result and falls back to "".
				if ((obj instanceof String)) {
					return (String) obj;
				}
			}
		}
		return "";
	}

	public short getLoginFlags() {
		short flagResult = 0;
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();
			JDispatchAction action = entry.getValue();
			if (action != null) {
				short flag = action.getLoginFlag(entry.getKey());
				if (flag != 0) {
					flagResult = (short) (flagResult | flag);
				}
			}
		}
		return flagResult;
	}

	public Map getPInfoMap() {
		HashMap map = new HashMap();
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();
			JDispatchAction action = entry.getValue();
			// Bundles are keyed by an int read from each bundle. Keys of 0 or below are dropped,
			// and a later action with the same key replaces an earlier one.
			Bundle bundle = action.getPInfo(entry.getKey());
			if (bundle != null) {
				int key = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
				if (key > 0) {
					map.put(key, bundle);
				}
			}
		}
		return map;
	}

	// Level 3 is reserved for the core SDK version; other levels take the first action registered at that priority
	public String getRegSdkVersions() {
		StringBuilder sb = new StringBuilder();
		// Starting at 3 means slot 3, the core version, is always written even when no action
		// reaches that priority.
		short maxLevel = 3;
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();
			JDispatchAction action = entry.getValue();
			int level = action.getRegPriority(entry.getKey());
			if (maxLevel < level) {
				maxLevel = (short) level;
			}
		}
		Logger2.debug(
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern() + maxLevel);

		String seperator = StringDecoder._se_v1("").intern();
		// Each level writes only the first action found at that level, and empty levels write
		// nothing. For example, actions at priorities 0 and 5 give v0, the core version, then v5,
		// with levels 1, 2 and 4 absent.
		for (int level = 0; level <= maxLevel; level++) {
			if (level != 3) {
				Iterator<Map.Entry<String, JDispatchAction>> iterator1 = actions
						.entrySet().iterator();
				while (iterator1.hasNext()) {
					Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator1
							.next();
					JDispatchAction action = entry.getValue();
					int curLevel = action.getRegPriority(entry.getKey());
					if (curLevel == level) {
						sb.append(action.getSdkVersion(entry.getKey()));
						sb.append(seperator);
						break;
					}
				}
			} else {
				sb.append(PushManager.logTag);
				sb.append(seperator);
			}
		}
		// Cuts one character, the end of the last separator appended.
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	public String getLogSdkVersions() {
		StringBuilder sb = new StringBuilder();
		// The core version code always comes first. Action levels start at 1, so with no positive
		// log priority only the core code is returned.
		sb.append(parseVersionCode(PushManager.logTag));
		String seperator = StringDecoder._se_v1("").intern();
		sb.append(seperator);
		short maxLevel = 0;
		Iterator<Map.Entry<String, JDispatchAction>> iterator = actions
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator
					.next();

			JDispatchAction action = entry.getValue();
			int level = action.getLogPriority(entry.getKey());
			maxLevel = (short) Math.max(maxLevel, level);
		}

		Logger2.debug(
				StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern() + maxLevel);

		for (int level = 1; level <= maxLevel; level++) {
			Iterator<Map.Entry<String, JDispatchAction>> iterator1 = actions
					.entrySet().iterator();
			while (iterator1.hasNext()) {
				Map.Entry<String, JDispatchAction> entry = (Map.Entry<String, JDispatchAction>) iterator1
						.next();
				JDispatchAction action = entry.getValue();
				int curLevel = action.getLogPriority(entry.getKey());
				if (curLevel == level) {
					// Each version is turned into its packed int, so an empty version writes 0 and
					// a malformed one throws out of this method.
					sb.append(parseVersionCode(action
							.getSdkVersion(entry.getKey())));
					sb.append(seperator);
					break;
				}
			}
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}
	// Wraps business data for the server: the next sequence number and the data, Base64-encoded.
	public Object seqBizEncodeData(Context context, Object data, String sdkType, String action) {
		// Anything other than a byte array yields null. Any failure while building the JSON also
		// yields null rather than throwing.
		if (!(data instanceof byte[])) {
			return null;
		}
		try {
			JSONObject encoded = new JSONObject();
			encoded.put(StringDecoder._se_v1("").intern(), cn.jiguang.session.RegistrationClient.nextSequenceId(context));
			// NO_WRAP keeps the Base64 text on one line.
			encoded.put(StringDecoder._se_v1("").intern(), android.util.Base64.encodeToString((byte[]) data, android.util.Base64.NO_WRAP));
			return encoded;
		} catch (Throwable e) {
			return null;
		}
	}
}
