/*
 * Receives numbered events through onEvent and turns each one into a call on the SDK's helpers.
 * Depending on the event, it forwards a bundle through PushManager or ActionDispatcher, hands a
 * task to an ExecutorManager pool, saves a setting, or reads a value and returns it. onEvent first
 * drops duplicate bundles, then asks shouldSkipEvent whether the id may run, reports the event to
 * EventReporter2, and only then switches on the id. Bundles of pushed configuration update static
 * fields in JConstants and ReportSender through applyConfig. Broadcast intents reach
 * handleBroadcast, which reacts to network, power, toast and cache actions.
 */
package cn.jiguang.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.action.ActionHelper;
import cn.jiguang.action.ActionRouter;
import cn.jiguang.action.AppIdProvider;
import cn.jiguang.action.ConfigStore;
import cn.jiguang.action.DuplicateFilter;
import cn.jiguang.action.ModuleProbe;
import cn.jiguang.action.RemoteSwitch;
import cn.jiguang.action.ReportSwitch;
import cn.jiguang.action.SettingsCache;
import cn.jiguang.analytics.page.PushSA;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.ReportCallBack;
import cn.jiguang.logging.LogLevel;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.action2.EventCache;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.cache2.FileCacheManager;
import cn.jiguang.cache2.ReportSender;
import cn.jiguang.crash.CrashHandler;
import cn.jiguang.device.ReportRecord;
import cn.jiguang.device3.ActionDispatcher;
import cn.jiguang.dispatch.ConnectionKeeper;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.event.EventReporter2;
import cn.jiguang.filelog.LeveledLog;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.filelog.PushSwitchHelper;
import cn.jiguang.handler.TaskScheduler;
import cn.jiguang.monitor.MonitorManager;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.params.SettingsPrefs;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.DeviceInfoJson;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageInfoHelper;
import cn.jiguang.util.SwitchConfig;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.TelephonyUtils;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.internal.JCoreHelperAction;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class ChannelInfo extends JCoreHelperAction {
	private boolean disabled = false;

	/**
	 * Ids in this list always pass shouldSkipEvent, whatever the remote and report switches say.
	 * Membership is tested with contains, so an id that is added twice behaves the same as one
	 * added once.
	 */
	public static List eventCodes = new ArrayList();
	
	static {
		eventCodes.add(18);
		eventCodes.add(13);
		eventCodes.add(52);
		eventCodes.add(98);
		eventCodes.add(7);
		eventCodes.add(111);
		eventCodes.add(99);
		eventCodes.add(104);
		eventCodes.add(119);
		eventCodes.add(120);
		eventCodes.add(121);
		eventCodes.add(123);
		eventCodes.add(100);
		eventCodes.add(76);
		eventCodes.add(42);
		eventCodes.add(89);
		eventCodes.add(90);
		eventCodes.add(92);
		eventCodes.add(95);
		eventCodes.add(102);
		eventCodes.add(108);
		eventCodes.add(109);
		eventCodes.add(111);
		eventCodes.add(116);
		eventCodes.add(122);
		eventCodes.add(73);
		eventCodes.add(128);
		eventCodes.add(64);
		eventCodes.add(25);
		eventCodes.add(66);
		eventCodes.add(75);
		eventCodes.add(76);
		eventCodes.add(77);
		eventCodes.add(78);
		eventCodes.add(83);
		eventCodes.add(105);
		eventCodes.add(130);
		eventCodes.add(131);
	}
	
	/**
	 * Six action names. When case 11 of onEvent gets one of these names, it runs the task on the
	 * ONLY_KEY pool instead of a pool named by the action itself.
	 */
	private static final String[] keys;
	
	static {
		keys = new String[] { Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
				Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() };
	}
	
	/**
	 * Returns the first element of AppIdProvider's pair. It returns an empty string, not null,
	 * when the lookup gives nothing or when that element is blank, so callers can use the result
	 * without a null check.
	 */
	public static String getAppKey(Context context) {
		Pair<String, String> lookup = AppIdProvider.lookup(context);
		if (lookup == null || CommonUtils.isBlank((String) lookup.first)) return "";
		return (String) lookup.first;
	}
	
	public static void setTag(Context context, String string) {
		AppIdProvider.storeTag(context, string);
	}
	
	/**
	 * Packs the message and the three ints into one bundle under fixed keys and hands it to
	 * ActionDispatcher under a fixed action name. Case 72 of onEvent calls this with its four
	 * params.
	 */
	public static void sendStatusReport(Context context, String message, int state, int type, int flag) {
		Bundle bundle = new Bundle();
		bundle.putString(Hbec65465._se_v1("").intern(), message);
		bundle.putInt(Hbec65465._se_v1("").intern(), state);
		bundle.putInt(Hbec65465._se_v1("").intern(), type);
		bundle.putInt(Hbec65465._se_v1("").intern(), flag);
		ActionDispatcher.handleAction(context, Hbec65465._se_v1("").intern(), bundle);
	}
	
	public static void sendBundle(Context context, String action, Bundle bundle) {
		PushManager.sendAction(context, action, bundle);
	}
	
	/**
	 * A null bundle sends nothing. Otherwise the action argument is written into the bundle, and
	 * tagPrefix is what PushManager receives as the action. The caller's bundle is changed in
	 * place.
	 */
	public static void sendBundleWithTag(Context context, String action, Bundle bundle, String tagPrefix) {
		if (bundle != null) {
			bundle.putString(Hbec65465._se_v1("").intern(), action);
			PushManager.sendAction(context, tagPrefix, bundle);
		}
	}
	
	/**
	 * When a bundle is given, it is changed in place: the sender and command name are added to it
	 * before it is sent. When none is given, a new bundle carries only those two values. Every
	 * named command goes to PushManager under the same fixed action, and the receiver tells
	 * commands apart by the name stored in the bundle.
	 */
	public static void sendNamedBundle(Context context, String sender, String commandName, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		StringBuilder append = new StringBuilder().append(Hbec65465._se_v1("")).append(commandName);
		String tag = Hbec65465._se_v1("").intern();
		String msg = append.toString();
		Logger2.debugQuiet(tag, msg);
		
		bundle.putString(Hbec65465._se_v1("").intern(), sender);
		bundle.putString(Hbec65465._se_v1("").intern(), commandName);
		PushManager.sendAction(context, Hbec65465._se_v1("").intern(), bundle);
	}
	
	/**
	 * Any failure while building or sending the flag is logged as a warning and swallowed, so case
	 * 96 of onEvent still returns normally after SwitchConfig.setState has run.
	 */
	public static void sendBoolean(Context context, boolean value) {
		try {
			Bundle bundle = new Bundle();
			bundle.putBoolean(Hbec65465._se_v1("").intern(), value);
			sendBundle(context, Hbec65465._se_v1("").intern(), bundle);
		} catch (Throwable th) {
			String msg = new StringBuilder().append(Hbec65465._se_v1("")).append(th).toString();
			Logger2.warnQuiet(Hbec65465._se_v1("").intern(), msg);
		}
	}
	
	public static void handleEmpty(Bundle bundle) {
	}
	
	// Lets IntentTask reach the private broadcast handler.
	static void dispatchBroadcast(ChannelInfo channelInfo, Context context, Intent intent) {
		channelInfo.handleBroadcast(context, intent);
	}
	
	private static void printLog(String tag, String msg, boolean showLine, int level, String content, Throwable th) {
		LeveledLog.log(tag, msg, showLine, level, content, th);
	}
	
	/**
	 * Reads its arguments by shape. One String argument means a package name with flags 0. One
	 * Integer argument means flags for the app's own package. A String followed by an Integer
	 * gives both. Any other shape falls back to the app's own package with flags 0. For example,
	 * (name, 64) calls getPackageInfo2, while (64) calls getOwnPackageInfo. A null context or
	 * params returns null.
	 */
	private static PackageInfo getPackageInfo(Context context, Object... params) {
		if (context == null || params == null) return null;
		String pkg = "";
		int flags = 0;
		if (params.length == 1) {
			if (params[0] instanceof String) pkg = (String) params[0];
			else if (params[0] instanceof Integer) flags = (Integer) params[0];
		} else if (params.length > 1 && params[0] instanceof String && params[1] instanceof Integer) {
			pkg = (String) params[0];
			flags = (Integer) params[1];
		}
		PackageInfo info = !TextUtils.isEmpty(pkg)
				? PackageInfoHelper.getPackageInfo2(context, pkg, flags)
				: PackageInfoHelper.getOwnPackageInfo(context, flags);
		return info;
	}
	
	/**
	 * Only 4096 and 4098 return a non-null, empty bundle, so a caller can tell a handled setup
	 * action from everything else, which returns null. Any exception is logged and also gives
	 * null.
	 */
	private static Bundle handleAction(Context context, int actionType, Bundle bundle) {
		try {
			Bundle result = new Bundle();
			switch (actionType) {
			case 4096:
				if (bundle != null) {
					// The tag is read out of the incoming bundle, so a null bundle skips the store
					// but still returns the empty result.
					setTag(context, AppIdProvider.fromBundle(bundle, Hbec65465._se_v1("").intern()));
				}
				return result;
			case 4098:
				JCoreManager.init(context);
				return result;
			case 36864:
				handleEmpty(bundle);
				break;
			case 36865:
				if (JCoreManager.isInternal()) {
					JConstants.testAndroidQ();
				}
				break;
			}
			return null;
		} catch (Throwable th) {
			StringHelper.logFailure(Hbec65465._se_v1("").intern(), th, Hbec65465._se_v1("").intern());
			return null;
		}
	}
	
	/**
	 * Each setting is read independently and only applied when present or valid. A failure in one
	 * of the first two inner try blocks does not stop the others, and anything thrown later is
	 * swallowed by the outer catch.
	 */
	private static void applyConfig(Context context, Bundle bundle) {
		String flagH = Hbec65465._se_v1("").intern();
		String keyI = Hbec65465._se_v1("").intern();
		String keyF = Hbec65465._se_v1("").intern();
		String tag = Hbec65465._se_v1("").intern();
		if (bundle == null || bundle.isEmpty()) {
			return;
		}
		try {
			Logger2.debug(tag, Hbec65465._se_v1("").intern());
			try {
				// The heartbeat interval is accepted only inside the inclusive range
				// shortRetryLimit to retryLimitSeconds of ConnectionKeeper. A value outside it is
				// logged and the old interval stays. When the key is missing, the current value
				// comes back as the default and is simply re-applied.
				int value = bundle.getInt(Hbec65465._se_v1("").intern(), JConstants.DEFAULT_HEARTBEAT_INTERVAL);
				boolean valid = value >= ConnectionKeeper.shortRetryLimit && value <= ConnectionKeeper.retryLimitSeconds;
				if (valid) {
					JConstants.DEFAULT_HEARTBEAT_INTERVAL = value;
					String logMsg = new StringBuilder().append(Hbec65465._se_v1("")).append(value).toString();
					Logger2.debug(tag, logMsg);
				} else {
					String errMsg = new StringBuilder().append(Hbec65465._se_v1("")).append(value).append(Hbec65465._se_v1("")).append(ConnectionKeeper.shortRetryLimit).append(Hbec65465._se_v1(""))
							.append(ConnectionKeeper.retryLimitSeconds).append(Hbec65465._se_v1("")).toString();
					Logger2.error(tag, errMsg);
				}
			} catch (Throwable ignored) {
			}
			try {
				// This must run after the heartbeat update, because the floor uses the new
				// interval. The delay is capped at 86400 and raised to at least heartbeat plus 5.
				// For example, with a heartbeat of 270, a requested 100 becomes 275 and a
				// requested 90000 becomes 86400.
				int alarmInterval = bundle.getInt(Hbec65465._se_v1("").intern(), JConstants.DEFAULT_ALARM_DELAY);
				int clamped = alarmInterval > 86400 ? 86400 : alarmInterval;
				int adjusted = clamped < JConstants.DEFAULT_HEARTBEAT_INTERVAL + 5 ? JConstants.DEFAULT_HEARTBEAT_INTERVAL + 5 : clamped;
				JConstants.DEFAULT_ALARM_DELAY = adjusted;
				String logMsg2 = new StringBuilder().append(Hbec65465._se_v1("")).append(adjusted).toString();
				Logger2.debug(tag, logMsg2);
			} catch (Throwable ignored) {
			}
			// A missing key gives -1, which leaves the algorithm unchanged. Because the value is
			// narrowed to a byte, inputs from 128 to 255 turn negative and are ignored too. For
			// example, 200 becomes -56.
			byte tcpAlgo = (byte) bundle.getInt(Hbec65465._se_v1("").intern(), -1);
			if (tcpAlgo >= 0) {
				JConstants.tcpAlgorithm = tcpAlgo;
				String tcpMsg = new StringBuilder().append(Hbec65465._se_v1("")).append((int) tcpAlgo).toString();
				Logger2.debug(tag, tcpMsg);
			}
			if (bundle.containsKey(flagH)) {
				boolean sdkFlag = bundle.getBoolean(flagH);
				ReportSender.enabled = sdkFlag;
			}
			// Both flags are saved under their own key names in the same preferences file, using
			// apply, so the write happens in the background and later reads in this process
			// already see it.
			boolean hasFlagF = bundle.containsKey(keyF);
			String prefsName = Hbec65465._se_v1("").intern();
			if (hasFlagF) {
				boolean fVal = bundle.getBoolean(keyF);
				context.getSharedPreferences(prefsName, 0).edit().putBoolean(keyF, fVal).apply();
			}
			if (bundle.containsKey(keyI)) {
				boolean iVal = bundle.getBoolean(keyI);
				context.getSharedPreferences(prefsName, 0).edit().putBoolean(keyI, iVal).apply();
			}
			// LogLevel always receives the value, even -1 when the key is absent. The report
			// filter changes only for levels 0 to 3: 0 or 1 turn it on, 2 or 3 turn it off, and
			// any other value leaves it as it was.
			int logLevel = bundle.getInt(Hbec65465._se_v1("").intern(), -1);
			LogLevel.apply(logLevel);
			if (logLevel == 2 || logLevel == 3) {
				ReportSender.filterEnabled = false;
			} else if (logLevel == 0 || logLevel == 1) {
				ReportSender.filterEnabled = true;
			}
		} catch (Throwable th) {
		}
	}
	
	/**
	 * Sends the given string under a fixed key and a fixed action. It is used for case 1 of
	 * onEvent and for the false branch of dispatchStateChange.
	 */
	private static void sendStatus(Context context, String type) {
		Bundle bundle = new Bundle();
		bundle.putString(Hbec65465._se_v1("").intern(), type);
		PushManager.sendAction(context, Hbec65465._se_v1("").intern(), bundle);
	}
	
	/**
	 * Has the same shape as sendStatus but uses its own key and action. It is used for case 0 of
	 * onEvent and for the true branch of dispatchStateChange.
	 */
	private static void sendStringEvent(Context context, String action) {
		Bundle bundle = new Bundle();
		bundle.putString(Hbec65465._se_v1("").intern(), action);
		PushManager.sendAction(context, Hbec65465._se_v1("").intern(), bundle);
	}
	
	/**
	 * Adds a second, fixed value next to the event name and logs the whole bundle before sending
	 * it. Any failure is swallowed, so case 128 always returns null.
	 */
	private void sendSimpleEvent(Context context, String eventName) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString(Hbec65465._se_v1("").intern(), eventName);
			bundle.putString(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
			String tag = Hbec65465._se_v1("").intern();
			String msg = new StringBuilder().append(Hbec65465._se_v1("")).append(eventName).append(Hbec65465._se_v1("")).append(bundle).toString();
			Logger2.debug(tag, msg);
			PushManager.sendAction(context, Hbec65465._se_v1("").intern(), bundle);
		} catch (Throwable th) {
		}
	}
	
	/**
	 * Clears TelephonyUtils first, so later reads of telephony data are taken fresh after the
	 * network change. It then builds an intent that carries the active NetworkInfo, when there is
	 * one, and always passes it to ActionManager. The bundle itself is forwarded to
	 * ActionDispatcher and PushManager only after JConstants.isCallInit is set.
	 */
	private static void handleNetworkChange(Context context, String action, Bundle bundle) {
		String tag = Hbec65465._se_v1("").intern();
		try {
			if (bundle != null) {
				String msg = new StringBuilder().append(Hbec65465._se_v1("")).append(bundle.getBoolean(Hbec65465._se_v1("").intern())).toString();
				Logger2.debug(tag, msg);
			}
			TelephonyUtils.reset();
			Intent networkIntent = new Intent();
			networkIntent.setAction(Hbec65465._se_v1("").intern());
			if (context != null) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Hbec65465._se_v1("").intern());
				if (cm != null) {
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null) {
						networkIntent.putExtra(Hbec65465._se_v1("").intern(), info);
						String logMsg = new StringBuilder().append(Hbec65465._se_v1("")).append(info.isAvailable()).append(Hbec65465._se_v1("")).append(info.getType()).toString();
						Logger2.debug(tag, logMsg);
					}
				}
			}
			ActionManager.getInstance().handleMessage(context, action, networkIntent);
			boolean call = JConstants.isCallInit.get();
			String msg2 = new StringBuilder().append(Hbec65465._se_v1("")).append(call).toString();
			Logger2.debug(tag, msg2);
			if (!call) {
				return;
			}
			ActionDispatcher.handleAction(context, Hbec65465._se_v1("").intern(), bundle);
			PushManager.sendAction(context, Hbec65465._se_v1("").intern(), bundle);
		} catch (Throwable th) {
			StringHelper.logBuilderFailure(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), tag);
		}
	}
	
	/**
	 * JReportHelper.enabled is set locally before the bundle is sent, so code in this process sees
	 * the new state even before the receiver handles it. Case 66 passes -1 as the mode when it
	 * gets a Boolean instead of a level.
	 */
	public void setInitState(Context context, boolean enabled, int mode) {
		StringBuilder sb = new StringBuilder();
		String msg = sb.append(Hbec65465._se_v1("")).append(enabled).append(Hbec65465._se_v1("")).append(mode).toString();
		Logger2.debug(Hbec65465._se_v1("").intern(), msg);
		JReportHelper.enabled.set(enabled);
		Bundle bundle = new Bundle();
		bundle.putBoolean(Hbec65465._se_v1("").intern(), enabled);
		bundle.putInt(Hbec65465._se_v1("").intern(), mode);
		PushManager.sendAction(context, Hbec65465._se_v1("").intern(), bundle);
	}
	
	/**
	 * Wraps the bundle, converted to JSON, together with the tag into one object, and sends its
	 * text as event 2010. Conversion or dispatch errors are swallowed, so cases 89 and 90 return
	 * null either way.
	 */
	private void reportBundle(Context context, String tag, Bundle bundle) {
		try {
			JSONObject rootJson = new JSONObject();
			rootJson.put(Hbec65465._se_v1("").intern(), CommonUtils.bundleToJson(bundle));
			rootJson.put(Hbec65465._se_v1("").intern(), tag);
			cn.jiguang.dispatch.ActionDispatcher.getInstance().dispatchEvent(context, 2010, 0, rootJson.toString());
		} catch (Throwable th) {
		}
	}
	
	private void handleBroadcast(Context context, Intent intent) {
		String logMsg = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(intent.getAction()).toString();
		String tag = Hbec65465._se_v1("").intern();
		Logger2.debug(tag, logMsg);
		// The intent goes to ActionDispatcher before the null-action check, so the dispatcher sees
		// every intent, including those this method then ignores.
		ActionDispatcher.handleAction(context, Hbec65465._se_v1("").intern(), intent);
		String action = intent.getAction();
		if (action == null) {
			Logger2.warn(tag, Hbec65465._se_v1("").intern());
			return;
		}
		String firstPowerAction = Hbec65465._se_v1("").intern();
		String secondPowerAction = Hbec65465._se_v1("").intern();
		if (action.equals(Hbec65465._se_v1("").intern())) {
			// This action needs no handling here.
			return;
		}
		// The action name is compared without regard to case here, but the other branches use
		// exact equality.
		if (action.equalsIgnoreCase(Hbec65465._se_v1("").intern())) {
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(Hbec65465._se_v1("").intern());
			if (info == null) {
				Logger2.warn(tag, Hbec65465._se_v1("").intern());
				return;
			}
			String netMsg = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(info.toString()).toString();
			Logger2.debug(tag, netMsg);
			// Networks that report type 2 or 3 produce no update at all.
			if (2 == info.getType() || 3 == info.getType()) {
				Logger2.debug(tag, Hbec65465._se_v1("").intern());
				return;
			}
			// When this extra is true, the state is sent as disconnected whatever NetworkInfo
			// says.
			boolean flagExtra = intent.getBooleanExtra(Hbec65465._se_v1("").intern(), false);
			Bundle extras = intent.getExtras();
			if (extras == null) {
				extras = new Bundle();
			}
			String connectedKey = Hbec65465._se_v1("").intern();
			if (flagExtra) {
				Logger2.debug(tag, Hbec65465._se_v1("").intern());
				extras.putBoolean(connectedKey, false);
			} else {
				try {
					// Only CONNECTED and DISCONNECTED set the key. Any other state, such as
					// CONNECTING, is logged and the extras go out without it. If reading the state
					// throws, NetworkUtils.isConnected fills the key instead.
					if (NetworkInfo.State.CONNECTED == info.getState()) {
						Logger2.debug(tag, Hbec65465._se_v1("").intern());
						extras.putBoolean(connectedKey, true);
					} else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
						Logger2.debug(tag, Hbec65465._se_v1("").intern());
						extras.putBoolean(connectedKey, false);
					} else {
						String sb = new StringBuilder().append(Hbec65465._se_v1("")).append(info.getState()).append(Hbec65465._se_v1("")).toString();
						Logger2.debug(tag, sb);
					}
				} catch (Throwable th) {
					extras.putBoolean(connectedKey, NetworkUtils.isConnected());
				}
			}
			PushManager.sendAction(context, Hbec65465._se_v1("").intern(), extras);
		} else if (action.equals(firstPowerAction) || action.equals(secondPowerAction)) {
			// The power check is done by reflection. A class is loaded by name, a method with no
			// parameters is chosen according to which of the two actions arrived, and that method
			// is called on the PowerManager. A false result schedules the alarm at once, with a
			// delay of 0. Any reflection failure is logged, and no alarm is scheduled.
			PowerManager pm = (PowerManager) context.getSystemService(Hbec65465._se_v1("").intern());
			if (pm != null) {
				try {
					boolean powerState;
					Class<?> managerClass = Class.forName(Hbec65465._se_v1("").intern());
					if (action.equals(firstPowerAction)) {
						Method method = managerClass.getDeclaredMethod(Hbec65465._se_v1("").intern());
						if (method == null) {
							powerState = true;
						} else {
							Object invoked = method.invoke(pm);
							powerState = ((Boolean) invoked).booleanValue();
						}
					} else if (action.equals(secondPowerAction)) {
						Method method2 = managerClass.getDeclaredMethod(Hbec65465._se_v1("").intern());
						if (method2 == null) {
							powerState = true;
						} else {
							Object invoked2 = method2.invoke(pm);
							powerState = ((Boolean) invoked2).booleanValue();
						}
					} else {
						powerState = true;
					}
					if (!powerState) {
						Logger2.debug(tag, Hbec65465._se_v1("").intern());
						PushManager.scheduleAlarm(context, true, 0L);
					}
				} catch (Throwable th2) {
					StringHelper.logFailure(Hbec65465._se_v1("").intern(), th2, tag);
				}
			}
		} else if (action.equals(Hbec65465._se_v1("").intern())) {
			// The toast is shown only when its flag extra is true and its text is non-empty.
			boolean showToast = intent.getBooleanExtra(Hbec65465._se_v1("").intern(), false);
			if (showToast) {
				String toastText = intent.getStringExtra(Hbec65465._se_v1("").intern());
				if (!TextUtils.isEmpty(toastText)) {
					Toast t = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
					// The text size is changed only when the toast's default view is a
					// LinearLayout whose first child is a TextView. Any exception in this step is
					// ignored, so the toast is still shown with its default look.
					try {
						View view = t.getView();
						if (view instanceof LinearLayout) {
							LinearLayout group = (LinearLayout) view;
							View childAt = group.getChildAt(0);
							if (childAt instanceof TextView) {
								TextView textView = (TextView) childAt;
								if (!CommonUtils.isBlank(toastText)) {
									textView.setText(toastText);
								}
								textView.setTextSize(13.0f);
							}
						}
					} catch (Exception ignored) {
					}
					t.show();
				}
			}
		} else if (DataStatistics.cacheFileKey.equals(action)) {
			Bundle extras2 = intent.getExtras();
			if (extras2 != null) {
				String data = extras2.getString(Hbec65465._se_v1("").intern());
				DataStatistics.getInstance().restoreFromJson(data);
			}
		} else if (ConfigStore.cacheKey.equals(action)) {
			Bundle extras3 = intent.getExtras();
			if (extras3 != null) {
				String data2 = extras3.getString(Hbec65465._se_v1("").intern());
				ConfigStore.saveFromJson(context, data2);
			}
		}
	}
	
	/**
	 * A null bundle does nothing. A true flag sends the string event and cancels scheduled task
	 * 8000. A false flag sends the status instead and leaves the task alone.
	 */
	private static void dispatchStateChange(Context context, String action, Bundle bundle) {
		String tag = Hbec65465._se_v1("").intern();
		try {
			if (bundle != null) {
				boolean state = bundle.getBoolean(Hbec65465._se_v1("").intern());
				Logger2.debug(tag, Hbec65465._se_v1("").intern() + state);
				if (state) {
					sendStringEvent(context, action);
					TaskScheduler.getInstance().cancelTask(8000);
				} else {
					sendStatus(context, action);
				}
			}
		} catch (Throwable th) {
			StringHelper.logBuilderFailure(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), tag);
		}
	}
	
	public void sendEvent(Context context, String action, Bundle bundle) {
		PushManager.dispatchAction(context, action, bundle);
	}
	
	@Override
	public Bundle directHandle(Context context, String directHandle, String action, Bundle bundle) {
		return ActionRouter.getInstance().routeBundle(context, directHandle, action, bundle);
	}
	
	@Override
	public Object onCommonMethod(Context context, String action, Object extra) {
		return ActionDispatcher.handleAction(context, action, extra);
	}
	
	/**
	 * Has three outcomes. FALSE lets the event run. TRUE and null both stop it, and onEvent
	 * returns that value as is. An id in eventCodes always gets FALSE. Otherwise, when
	 * RemoteSwitch is on, id 82 gets TRUE and every other id gets null. When RemoteSwitch is off,
	 * ReportSwitch being enabled gives null, and only when both switches are off does the event
	 * run. For example, id 4 with RemoteSwitch on returns null without reaching case 4.
	 */
	private Boolean shouldSkipEvent(int eventId) {
		if (!eventCodes.contains(Integer.valueOf(eventId))) {
			if (RemoteSwitch.isSwitchOn()) {
				if (eventId == 82) {
					return Boolean.TRUE;
				}
				return null;
			}
			if (ReportSwitch.isEnabled()) {
				return null;
			}
		}
		return Boolean.FALSE;
	}
	
	@Override
	public Object onEvent(Context context, String tag, int eventId, String action, Bundle bundle, Object... params) {
		String COUNTRY_KEY = Hbec65465._se_v1("").intern();
		String FLAG_KEY = Hbec65465._se_v1("").intern();
		String EXTRA_KEY = Hbec65465._se_v1("").intern();
		String LOG_TAG = Hbec65465._se_v1("").intern();
		try {
			// A duplicate bundle is dropped before any other work, so it is neither reported to
			// EventReporter2 nor dispatched.
			if (DuplicateFilter.getInstance().isDuplicate(bundle)) {
				return null;
			}
			Context safeContext = AppContextHolder.getContext(context);
			Boolean disableResult = shouldSkipEvent(eventId);
			if (disableResult == null || disableResult.booleanValue()) {
				return disableResult;
			}
			// Every event that passes the filter is reported here, before the switch, so an event
			// is reported even when its case then fails or does nothing.
			EventReporter2.getInstance().report(tag, eventId, action, bundle, params);
			String warnMessage = Hbec65465._se_v1("").intern();
			String MESSAGE_KEY = Hbec65465._se_v1("").intern();
			String MATCH_TAG = Hbec65465._se_v1("").intern();
			String ONLY_KEY = Hbec65465._se_v1("").intern();
			String DEFAULT_POOL = Hbec65465._se_v1("").intern();
			String DETAIL_KEY = Hbec65465._se_v1("").intern();
			String ENABLE_KEY = Hbec65465._se_v1("").intern();
			String TASK_POOL = Hbec65465._se_v1("").intern();
			String SENDER = Hbec65465._se_v1("").intern();
			// This stays false unless case 66 changes it. Cases 60 and 116 use it as a false
			// default.
			boolean enabled = false;
			switch (eventId) {
			case 0:
				sendStringEvent(safeContext, tag);
				break;
			case 1:
				sendStatus(safeContext, tag);
				break;
			case 2:
				sendEvent(safeContext, action, bundle);
				break;
			case 3:
				sendNamedBundle(safeContext, tag, action, bundle);
				break;
			case 4:
				return SessionHelper.getRegistrationId(safeContext);
			case 5:
				return SessionHelper.getSessionToken(safeContext);
			case 6:
				return SessionHelper.getNetworkInfo(safeContext);
			case 7:
				return SessionHelper.getDeviceInfo(safeContext);
			case 8:
				return SessionHelper.getAppChannel(safeContext);
			case 9:
				setTag(safeContext, action);
				break;
			case 10:
				sendBundle(safeContext, action, bundle);
				break;
			case 11:
				// A tag equal to MATCH_TAG, compared in lower case, sends the task to the
				// DETAIL_KEY pool. An action listed in keys sends it to the ONLY_KEY pool.
				// Otherwise the action itself names the pool. A missing or non-Runnable first
				// param does nothing.
				if (params == null || params.length <= 0 || !(params[0] instanceof Runnable)) {
					break;
				}
				String bgTarget = action;
				if (!TextUtils.isEmpty(tag) && tag.toLowerCase().equals(MATCH_TAG)) {
					bgTarget = DETAIL_KEY;
				} else if (Arrays.asList(keys).contains(action)) {
					bgTarget = ONLY_KEY;
				}
				ExecutorManager.execute(bgTarget, (Runnable) params[0]);
				break;
			case 12:
				if (params == null || params.length <= 0 || !(params[0] instanceof Runnable)) {
					return null;
				}
				// Like case 11, but there is no lookup in keys: anything but MATCH_TAG runs on
				// DEFAULT_POOL.
				String taskKey = TextUtils.isEmpty(tag) || !tag.toLowerCase().equals(MATCH_TAG) ? DEFAULT_POOL : DETAIL_KEY;
				Runnable taskToRun = (Runnable) params[0];
				ExecutorManager.execute(taskKey, taskToRun);
				break;
			case 14:
				Object dataArg = null;
				if (params != null && params.length > 0) {
					dataArg = params[0];
				}
				ReportSender.sendEvent(safeContext, tag, dataArg);
				break;
			case 15:
				if (params != null && params.length > 1 && (params[1] instanceof ReportCallBack)) {
					ReportSender.reportObject(safeContext, (JSONObject) params[0], (ReportCallBack) params[1]);
				}
				break;
			case 16:
				sendBundleWithTag(safeContext, tag, bundle, Hbec65465._se_v1("").intern());
				break;
			case 17:
				sendBundleWithTag(safeContext, tag, bundle, Hbec65465._se_v1("").intern());
				break;
			case 18:
				if (params != null && params.length > 2) {
					// The params are read as level, showLine, content and an optional Throwable. A
					// param of the wrong type throws a ClassCastException, which the outer catch
					// logs before returning null.
					printLog(tag, action, ((Boolean) params[1]).booleanValue(), ((Integer) params[0]).intValue(), (String) params[2],
							params.length > 3 && (params[3] instanceof Throwable) ? (Throwable) params[3] : null);
				}
				break;
			case 19:
				// With a Long first param this returns the elapsed seconds measured from that
				// value. Without one it returns the current server time.
				if (params != null && params.length > 0 && (params[0] instanceof Long)) {
					return ServerTimeSync.getElapsedSeconds(safeContext, ((Long) params[0]).longValue());
				}
				return ServerTimeSync.getCurrentServerTime(safeContext);
			case 20:
				return SessionHelper.getUid(safeContext);
			case 21:
				return ServerTimeSync.isValidRegistered(safeContext);
			case 22:
				PrefsHelper.saveValues(safeContext, new Setting[] { Setting.newEmptyPlainC().setData(action) });
				break;
			case 23:
				// The country is stored in JConstants before the bundle is sent, so it stays set
				// even if sending fails. Both paths return null.
				JConstants.testCountry = action;
				try {
					Bundle testBundle = new Bundle();
					testBundle.putString(COUNTRY_KEY, action);
					sendNamedBundle(safeContext, SENDER, COUNTRY_KEY, testBundle);
					return null;
				} catch (Throwable th2) {
					return null;
				}
			case 24:
				if (params != null && params.length > 0 && (params[0] instanceof Integer)) {
					Bundle codeBundle = new Bundle();
					codeBundle.putInt(Hbec65465._se_v1("").intern(), ((Integer) params[0]).intValue());
					sendNamedBundle(safeContext, SENDER, Hbec65465._se_v1("").intern(), codeBundle);
				}
				break;
			case 25:
				return PushManager.pushFlags;
			case 26:
				// The second param may be null or a String. When the first is not a JSONObject,
				// control runs into case 27, which checks the same params for a Boolean.
				if (params != null && params.length > 1 && (params[0] instanceof JSONObject) && (params[1] == null || params[1] instanceof String)) {
					return SessionHelper.fillReportInfo(safeContext, (JSONObject) params[0], (String) params[1]);
				}
				// falls through
			case 27:
				if (params != null && params.length > 0 && (params[0] instanceof Boolean)) {
					Bundle enableBundle = new Bundle();
					enableBundle.putBoolean(ENABLE_KEY, ((Boolean) params[0]).booleanValue());
					sendNamedBundle(safeContext, SENDER, Hbec65465._se_v1("").intern(), enableBundle);
				}
				break;
			case 28:
				if (params != null && params.length > 0 && (params[0] instanceof Long)) {
					Bundle upInterval = new Bundle();
					upInterval.putLong(Hbec65465._se_v1("").intern(), ((Long) params[0]).longValue());
					sendNamedBundle(safeContext, SENDER, Hbec65465._se_v1("").intern(), upInterval);
				}
				break;
			case 29:
				if (params != null && params.length > 0 && (params[0] instanceof Integer)) {
					Bundle upCount = new Bundle();
					upCount.putInt(MESSAGE_KEY, ((Integer) params[0]).intValue());
					sendNamedBundle(safeContext, SENDER, Hbec65465._se_v1("").intern(), upCount);
				}
				break;
			case 30:
				if (params != null && params.length > 0 && (params[0] instanceof Integer)) {
					return handleAction(safeContext, ((Integer) params[0]).intValue(), bundle);
				}
				break;
			case 31:
				if (params != null && params.length > 0 && (params[0] instanceof Intent)) {
					ExecutorManager.execute(DETAIL_KEY, new IntentTask(this, safeContext, (Intent) params[0], tag));
				}
				break;
			case 34:
				return SessionHelper.getRegistrationIdOrBackup(safeContext);
			case 35:
				if (params != null && params.length > 2 && (params[0] instanceof Long) && (params[1] instanceof String) && (params[2] instanceof String)) {
					// Four settings are saved in one synchronous call, and the last one records
					// the current time of the save.
					PrefsHelper.saveValuesSync(safeContext, Setting.newZeroLongCached().setData(Long.valueOf(((Long) params[0]).longValue())), Setting.newEmptyCachedPersistentB().setData((String) params[1]),
							Setting.newEmptyCachedPersistent().setData((String) params[2]), Setting.newZeroLongCachedOnly().setData(Long.valueOf(System.currentTimeMillis())));
				}
				break;
			case 36:
				if (params != null && params.length > 0 && (params[0] instanceof String)) {
					DeviceIdManager.storeDeviceId(safeContext, (String) params[0]);
				}
				break;
			case 37:
				if (params != null && params.length > 0 && (params[0] instanceof Long)) {
					ServerTimeSync.saveServerTime(safeContext, ((Long) params[0]).longValue());
				}
				break;
			case 38:
				PrefsHelper.clearPrefs(safeContext, Hbec65465._se_v1("").intern());
				break;
			case 39:
				ReportSender.submitAsync(safeContext, params != null ? params[0] : null);
				break;
			case 40:
				if (params != null && params.length > 1 && (params[0] instanceof Boolean) && (params[1] instanceof Long) && (params[2] instanceof Long) && (params[3] instanceof Integer)) {
					PushManager.scheduleAlarmWithLimits(safeContext, ((Boolean) params[0]).booleanValue(), ((Long) params[1]).longValue(),
							((Long) params[2]).longValue(), ((Integer) params[3]).intValue(), true);
				}
				break;
			case 41:
				if (params != null && params.length > 1 && (params[0] instanceof String) && (params[1] instanceof JSONObject)) {
					return FileCache.saveJsonObject((String) params[0], (JSONObject) params[1]);
				}
				break;
			case 42:
				if (params != null && params.length > 0 && (params[0] instanceof String)) {
					return FileCache.readJsonObject((String) params[0]);
				}
				break;
			case 43:
				return SessionHelper.getActionMap();
			case 46:
				return SessionHelper.getStoredIntValue(safeContext);
			case 48:
				FileCacheManager.migrateFiles(safeContext);
				break;
			case 49:
				return Boolean.TRUE;
			case 50:
				sendBundleWithTag(safeContext, tag, bundle, Hbec65465._se_v1("").intern());
				break;
			case 51:
				if (params != null && params.length == 1 && (params[0] instanceof Integer)) {
					PrefsHelper.saveValues(safeContext, new Setting[] { Setting.newMinusOneIntCached().setData(Integer.valueOf(((Integer) params[0]).intValue())) });
				}
				break;
			case 52:
				handleEmpty(bundle);
				break;
			case 53:
				return ModuleProbe.getInstance().isReady(safeContext);
			case 54:
				if (params != null && params.length > 2) {
					String item1 = (String) params[0];
					int item2 = ((Integer) params[1]).intValue();
					int item3 = ((Integer) params[2]).intValue();
					Bundle argBundle = new Bundle();
					argBundle.putString(Hbec65465._se_v1("").intern(), item1);
					argBundle.putInt(Hbec65465._se_v1("").intern(), item2);
					argBundle.putInt(Hbec65465._se_v1("").intern(), item3);
					ActionDispatcher.handleAction(safeContext, Hbec65465._se_v1("").intern(), argBundle);
				}
				break;
			case 55:
				applyConfig(safeContext, bundle);
				break;
			case 56:
				// These are lifecycle calls for page statistics. Resume and pause are forwarded to
				// PushSA only while JConstants.isInstrumentationHookFailed is set. Process kill
				// and the fragment calls are forwarded every time. Setter actions apply only when
				// the first param has the expected type.
				if (Hbec65465._se_v1("").intern().equals(action)) {
					if (JConstants.isInstrumentationHookFailed) {
						PushSA.getInstance().onResume(safeContext);
					}
				} else if (Hbec65465._se_v1("").intern().equals(action)) {
					if (JConstants.isInstrumentationHookFailed) {
						PushSA.getInstance().onPause(safeContext);
					}
				} else if (Hbec65465._se_v1("").intern().equals(action)) {
					PushSA.getInstance().onKillProcess(safeContext);
				} else if (ENABLE_KEY.equals(action)) {
					if (params != null && params.length > 0 && (params[0] instanceof Boolean)) {
						PushSA.getInstance().setStatEnable(((Boolean) params[0]).booleanValue());
					}
				} else if (Hbec65465._se_v1("").intern().equals(action)) {
					if (params != null && params.length > 0 && (params[0] instanceof Long)) {
						PushSA.getInstance().setInterval(((Long) params[0]).longValue());
					}
				} else if (Hbec65465._se_v1("").intern().equals(action)) {
					if (params != null && params.length > 0 && (params[0] instanceof String)) {
						PushSA.getInstance().onFragmentResume(safeContext, (String) params[0]);
					}
				} else if (Hbec65465._se_v1("").intern().equals(action) && params != null && params.length > 0 && (params[0] instanceof String)) {
					PushSA.getInstance().onFragmentPause(safeContext, (String) params[0]);
				}
				break;
			case 58:
				return SessionHelper.shouldReportSession(safeContext);
			case 59:
				sendBundleWithTag(safeContext, tag, bundle, Hbec65465._se_v1("").intern());
				break;
			case 60:
				String debugLog = Hbec65465._se_v1("").intern();
				// isDebug defaults to false, because enabled has not been changed at this point,
				// and scene defaults to a fixed string. Either default applies on its own when its
				// param is missing or of the wrong type.
				boolean isDebug = params != null && params.length > 0 && (params[0] instanceof Boolean) ? ((Boolean) params[0]).booleanValue() : enabled;
				String scene = (params != null && params.length > 1 && (params[1] instanceof String)) ? (String) params[1] : debugLog;
				return JConstants.isAndroidQ(safeContext, isDebug, scene);
			case 61:
				if (params != null && params.length > 7) {
					// All eight params are cast in a fixed order. Any mismatch throws, and the
					// outer catch turns it into a null return.
					ReportSender.onSendResult(safeContext, ((Integer) params[0]).intValue(), (JSONObject) params[1], (byte[]) params[2], ((Integer) params[3]).intValue(), (File) params[4], (Set) params[5], (ReportCallBack) params[6], (String) params[7]);
				}
				break;
			case 62:
				if (params != null && params.length > 0) {
					String routeKey = (String) params[0];
					ActionRouter.getInstance().route(safeContext, routeKey, action, bundle);
				}
				break;
			case 63:
				if (params != null && params.length > 1) {
					String routeKey2 = (String) params[0];
					String methodName = (String) params[1];
					return ActionRouter.getInstance().routeWithTag(safeContext, routeKey2, action, bundle, methodName);
				}
				break;
			case 64:
				if (params != null && params.length == 1 && (params[0] instanceof Integer)) {
					if (!SwitchConfig.getFlagH(safeContext)) {
						Logger2.debug(LOG_TAG, Hbec65465._se_v1("").intern());
						return null;
					}
					try {
						// The caller blocks for up to 2 seconds waiting for the task's result. On
						// timeout it gets null, but the task is not cancelled. Other failures of
						// get reach the outer catch and also give null.
						FutureTask helperTask = new FutureTask(new ContextTask(safeContext, (Integer) params[0]));
						ExecutorManager.execute(TASK_POOL, helperTask);
						return helperTask.get(2L, TimeUnit.SECONDS);
					} catch (TimeoutException e) {
						Logger2.debug(LOG_TAG, Hbec65465._se_v1("").intern());
						return null;
					}
				}
				break;
			case 65:
				if (params != null && params.length == 1 && (params[0] instanceof Integer)) {
					// Cases 65 and 69 both need flagH in SwitchConfig. Without it they log the
					// shared warning and return null without queuing anything.
					if (!SwitchConfig.getFlagH(safeContext)) {
						Logger2.warn(LOG_TAG, warnMessage);
						return null;
					}
					ExecutorManager.execute(TASK_POOL, new ArgsTask(this, params));
				}
				break;
			case 66:
				if (params != null && params.length > 0) {
					int sdkVersion = JConstants.SDK_VERSION_INT;
					// Below SDK version 250 a Boolean is expected. From 250 on, an Integer level
					// is expected, and any non-zero level counts as enabled. A param that does not
					// fit the version returns null before anything changes. For example, version
					// 260 with level 2 calls setInitState(true, 2).
					if (sdkVersion < 250 && (params[0] instanceof Boolean)) {
						enabled = ((Boolean) params[0]).booleanValue();
						Logger2.debug(LOG_TAG, Hbec65465._se_v1("").intern() + enabled);
						setInitState(safeContext, enabled, -1);
					} else if (sdkVersion < 250 || !(params[0] instanceof Integer)) {
						Logger2.debug(LOG_TAG, Hbec65465._se_v1("").intern());
						return null;
					} else {
						int level = ((Integer) params[0]).intValue();
						Logger2.debug(LOG_TAG, Hbec65465._se_v1("").intern() + level);
						if (level != 0) {
							enabled = true;
						}
						setInitState(safeContext, enabled, level);
					}
					// The follow-up happens only after init has been called. Enabling schedules
					// the alarm at once and, if the connection keeper has started, sends a command
					// with MESSAGE_KEY set to 1. Disabling while started flushes ReportSender with
					// null data.
					boolean call = JConstants.isCallInit.get();
					Logger2.debug(LOG_TAG, Hbec65465._se_v1("").intern() + call);
					if (call) {
						if (enabled) {
							PushManager.scheduleAlarm(safeContext, true, 0L);
							if (ConnectionKeeper.getInstance().isStarted()) {
								Bundle initBundle = new Bundle();
								initBundle.putInt(MESSAGE_KEY, 1);
								sendNamedBundle(safeContext, SENDER, Hbec65465._se_v1("").intern(), initBundle);
							}
						} else if (ConnectionKeeper.getInstance().isStarted()) {
							ReportSender.submitAsync(safeContext, (Object) null);
							ReportSender.sendEvent(safeContext, tag, (Object) null);
						}
					}
				}
				break;
			case 67:
			case 68:
			case 91:
			case 94:
				// These four ids share one lookup, and the event id itself selects what
				// SettingsCache returns.
				SettingsCache settingsCache = SettingsCache.getInstance();
				return settingsCache.fetchByType(eventId);
			case 69:
				if (params != null && params.length == 1 && (params[0] instanceof Integer)) {
					if (!SwitchConfig.getFlagH(safeContext)) {
						Logger2.warn(LOG_TAG, warnMessage);
						return null;
					}
					ExecutorManager.execute(TASK_POOL, new ArgsTask2(this, params));
				}
				break;
			case 70:
				MonitorManager.getInstance().enable(safeContext);
				break;
			case 71:
				MonitorManager.getInstance().disable(safeContext);
				break;
			case 72:
				if (params != null && params.length == 4 && (params[0] instanceof String) && (params[1] instanceof Integer) && (params[2] instanceof Integer)) {
					sendStatusReport(safeContext, (String) params[0], ((Integer) params[1]).intValue(), ((Integer) params[2]).intValue(), ((Integer) params[3]).intValue());
				}
				break;
			case 73:
				if (params != null && params.length > 0 && (params[0] instanceof Boolean)) {
					Bundle flagBundle = new Bundle();
					flagBundle.putBoolean(ENABLE_KEY, ((Boolean) params[0]).booleanValue());
					sendNamedBundle(safeContext, SENDER, Hbec65465._se_v1("").intern(), flagBundle);
				}
				// falls through
			case 74:
				// Case 73 also reaches this step after sending its flag, so a non-null bundle is
				// dispatched in both cases.
				if (bundle != null) {
					ActionDispatcher.handleAction(safeContext, Hbec65465._se_v1("").intern(), bundle);
				}
				break;
			case 75:
				// Cases 75 to 78 differ only in the pool they use: DETAIL_KEY, TASK_POOL,
				// DEFAULT_POOL and ONLY_KEY, in that order.
				if (params != null && params.length > 0 && (params[0] instanceof Runnable)) {
					ExecutorManager.execute(DETAIL_KEY, (Runnable) params[0]);
				}
				break;
			case 76:
				if (params != null && params.length > 0 && (params[0] instanceof Runnable)) {
					ExecutorManager.execute(TASK_POOL, (Runnable) params[0]);
				}
				break;
			case 77:
				if (params != null && params.length > 0 && (params[0] instanceof Runnable)) {
					ExecutorManager.execute(DEFAULT_POOL, (Runnable) params[0]);
				}
				break;
			case 78:
				if (params != null && params.length > 0 && (params[0] instanceof Runnable)) {
					ExecutorManager.execute(ONLY_KEY, (Runnable) params[0]);
				}
				break;
			case 79:
				if (params != null && params.length > 1 && (params[0] instanceof String) && (params[1] instanceof String)) {
					return FileCache.appendCacheText((String) params[0], (String) params[1]);
				}
				break;
			case 80:
				handleNetworkChange(safeContext, tag, bundle);
				break;
			case 81:
				dispatchStateChange(safeContext, tag, bundle);
				break;
			case 82:
				return Boolean.FALSE;
			case 83:
				if (params != null && params.length > 1 && (params[0] instanceof Runnable) && (params[1] instanceof Integer)) {
					// The second param is passed as the delay for a run on a fixed pool.
					ExecutorManager.executeAfter(Hbec65465._se_v1("").intern(), (Runnable) params[0], ((Integer) params[1]).intValue());
				}
				break;
			case 84:
			case 85:
				return "";
			case 86:
				return ActionHelper.info(safeContext);
			case 88:
				// This is sent only when JConstants.SDK_VERSION_INT is above 284. The first param
				// is cast to String, so any other type ends in the outer catch.
				if (params != null && params.length > 0 && JConstants.SDK_VERSION_INT > 284) {
					cn.jiguang.dispatch.ActionDispatcher.getInstance().dispatchEvent(safeContext, 20002, 0, (String) params[0]);
				}
				break;
			case 89:
			case 90:
				reportBundle(safeContext, action, bundle);
				break;
			case 92:
				return PushManager.logTag;
			case 93:
				if (params != null && params.length >= 2 && (params[0] instanceof Thread) && (params[1] instanceof Throwable)) {
					Thread crashThread = (Thread) params[0];
					Throwable crashThrowable = (Throwable) params[1];
					cn.jiguang.config2.CrashHandler.getInstance().handleUncaught(crashThread, crashThrowable);
				}
				break;
			case 95:
				return cn.jiguang.device.DeviceInfo.get(safeContext);
			case 96:
				if (params != null && params.length > 0 && (params[0] instanceof Boolean)) {
					boolean flag2 = ((Boolean) params[0]).booleanValue();
					Logger2.debugQuiet(LOG_TAG, Hbec65465._se_v1("").intern() + flag2);
					// The state is set locally first and then broadcast through sendBoolean.
					// Broadcast failures are only logged.
					SwitchConfig.setState(flag2, true);
					sendBoolean(safeContext, flag2);
				}
				break;
			case 97:
				ArrayList tagList = new ArrayList();
				// An empty list is handed to ActionDispatcher to be filled, then returned. The
				// caller gets a list even if nothing was added.
				ActionDispatcher.handleAction(safeContext, Hbec65465._se_v1("").intern(), tagList);
				return tagList;
			case 98:
				return SwitchConfig.isSdkEnabled();
			case 99:
				return getPackageInfo(safeContext, params);
			case 101:
				return DeviceInfoJson.buildDeviceInfo(safeContext);
			case 102:
				return DeviceIdManager.idSource;
			case 103:
				if (params != null && params.length > 0) {
					Object first = params[0];
				}
				return "";
			case 105:
				sendNamedBundle(safeContext, SENDER, Hbec65465._se_v1("").intern(), bundle);
				break;
			case 106:
				if (bundle == null) {
					return null;
				}
				try {
					// The action is written into the caller's bundle under EXTRA_KEY, and the same
					// bundle is then sent, so the caller sees the change.
					bundle.putString(EXTRA_KEY, action);
					sendNamedBundle(safeContext, SENDER, EXTRA_KEY, bundle);
				} catch (Throwable th3) {
					return null;
				}
				break;
			case 107:
				return new ReportRecord().readCache(safeContext);
			case 108:
				if (bundle != null) {
					sendBundle(safeContext, Hbec65465._se_v1("").intern(), bundle);
				}
				break;
			case 109:
				if (params != null && params.length > 0 && (params[0] instanceof Boolean)) {
					SwitchConfig.setSdkEnabled(safeContext, ((Boolean) params[0]).booleanValue());
				}
				break;
			case 110:
				// The services are stopped only when flagF is off. The flagH save that follows
				// runs for both 110 and 115.
				if (!SwitchConfig.getFlagF(safeContext)) {
					PushManager.stopServices(safeContext);
				}
				// falls through
			case 115:
				if (params != null && params.length > 0 && (params[0] instanceof Boolean)) {
					SwitchConfig.saveFlagH(safeContext, ((Boolean) params[0]).booleanValue());
				}
				break;
			case 111:
				try {
					EventCache.getInstance().updateIds(safeContext, tag, bundle);
				} catch (Throwable th4) {
					Logger2.warn(LOG_TAG, Hbec65465._se_v1("").intern() + th4);
				}
				break;
			case 112:
				cn.jiguang.dispatch.ActionDispatcher.getInstance().dispatchEvent(safeContext, 35, 0, Hbec65465._se_v1("").intern());
				break;
			case 116:
				int actionId = bundle.getInt(Hbec65465._se_v1("").intern());
				// FLAG_KEY is optional and defaults to false. A null bundle throws on the line
				// above, and the outer catch turns that into a null return.
				boolean interval = bundle.containsKey(FLAG_KEY) ? bundle.getBoolean(FLAG_KEY) : enabled;
				return ActionPolicy.getInstance().checkAndRecord(actionId, interval);
			case 117:
				sendBundle(safeContext, Hbec65465._se_v1("").intern(), bundle);
				break;
			case 118:
				ExecutorManager.execute(TASK_POOL, new DefaultTask(this));
				break;
			case 119:
				if (params != null && params.length > 0 && (params[0] instanceof Boolean)) {
					SwitchConfig.saveFlagI(safeContext, (Boolean) params[0]);
				}
				break;
			case 120:
				if (params != null && params.length > 0 && (params[0] instanceof Boolean)) {
					SwitchConfig.updateSetting(safeContext, ((Boolean) params[0]).booleanValue());
				}
				break;
			case 121:
				return SwitchConfig.getCachedFlagG(safeContext);
			case 122:
				DataStatistics.getInstance().recordFromBundle(bundle);
				break;
			case 123:
				return DataStatistics.getInstance().isWithinLimit(safeContext);
			case 124:
				ModuleProbe.getInstance();
				return ModuleProbe.isOnlyModuleOne();
			case 125:
				return SwitchConfig.getFlagF(safeContext);
			case 126:
				return Boolean.TRUE;
			case 127:
				ModuleProbe.getInstance();
				return ModuleProbe.isOnlyModuleEight();
			case 128:
				sendSimpleEvent(safeContext, action);
				break;
			case 129:
				sendBundle(safeContext, Hbec65465._se_v1("").intern(), bundle);
				break;
			case 130:
				if (bundle != null) {
					boolean flag130 = bundle.getBoolean(ENABLE_KEY, false);
					bundle.getBoolean(Hbec65465._se_v1("").intern(), false);
					SettingsPrefs.setFlag(safeContext, flag130);
					sendBundle(safeContext, Hbec65465._se_v1("").intern(), bundle);
				}
				break;
			case 131:
				return PushSwitchHelper.readStoredValue(safeContext);
			default:
				return null;
			}
			return null;
		} catch (Throwable th5) {
			// Any failure that escapes a case is logged under LOG_TAG and becomes a null return,
			// the same value that cases which only send something return.
			StringHelper.logError(Hbec65465._se_v1("").intern(), th5, LOG_TAG);
			return null;
		}
	}
}
