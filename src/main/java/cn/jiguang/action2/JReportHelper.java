/*
 * Static entry points that send report data to other components. They cover preference writes
 * through PrefsHelper, server time, the device id, asynchronous submission through ReportSender,
 * and task posting through ExecutorManager. onBundleReceived sets the shared enabled flag and mode
 * from a bundle and then dispatches the bundle through ActionDispatcher. This happens unless
 * reporting is enabled and init has not been called yet.
 */
package cn.jiguang.action2;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.cache2.FileCacheManager;
import cn.jiguang.cache2.ReportSender;
import cn.jiguang.device3.ActionDispatcher;
import cn.jiguang.dispatch.ConnectionKeeper;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.JConstants;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.DeviceIdManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import common.util.text.helper.StringHelper;

public class JReportHelper {
	/**
	 * Written only by onBundleReceived, and read there to pick the mode and the init check.
	 */
	public static AtomicBoolean enabled = new AtomicBoolean();
	/**
	 * Stays 0 until a bundle arrives. It is a plain static field, so it has no atomic update like
	 * enabled.
	 */
	public static int mode = 0;

	public static void reportLaunch(Context context) { PrefsHelper.saveValues(context, Setting.newEncodedKey(StringDecoder._se_v1("").intern())); }

	public static void reportInteger(Context context, int value) { PrefsHelper.saveValues(context, new Setting[]{ Setting.integerValue().setData(Integer.valueOf(value)) }); }

	/**
	 * Values of zero or less are ignored.
	 */
	public static void reportDuration(Context context, long value) { if(value > 0){ ServerTimeSync.saveServerTime(context,value); } }

	public static void reportEvent(Context context, long type, String token, String extra) {
		// Saves the four settings in one synchronous write, stamped with the current wall-clock
		// milliseconds.
		PrefsHelper.saveValuesSync(context, Setting.eventType().setData(Long.valueOf(type)),
			Setting.eventToken().setData(token), Setting.eventExtra().setData(extra),
			Setting.eventTime().setData(Long.valueOf(System.currentTimeMillis())));
	}

	/**
	 * A null bundle is ignored.
	 */
	public static void onBundleReceived(Context context,Bundle bundle) {
		if(bundle != null) {
			enabled.set(bundle.getBoolean(StringDecoder._se_v1("").intern()));
			// -1 means no mode was given, so it follows the enabled flag
			mode = bundle.getInt(StringDecoder._se_v1("").intern()); if(mode == -1){ mode = enabled.get() ? 1 : 0; }
			boolean isCallInit = JConstants.isCallInit.get();
			String log = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(enabled.get()).
				append(StringDecoder._se_v1("").intern()).append(mode).append(StringDecoder._se_v1("").intern()).
				append(isCallInit).toString(); Logger2.debug(StringDecoder._se_v1("").intern(),log);
			// If enabled is true and init has not been called, the method returns before
			// dispatching, although the flag and mode are already updated. When enabled, a backoff
			// delay of 120 or more is reset first. When disabled, the bundle is dispatched
			// whatever the init state.
			if(enabled.get()) { if(!isCallInit){ return; } if(ConnectionKeeper.getInstance().getBackoffDelay() >= 120){ ConnectionKeeper.getInstance().resetBackoff(); } }
			ActionDispatcher.handleAction(context,StringDecoder._se_v1("").intern(),bundle);
		}
	}

	public static void sendObject(Context context, Object obj) { ReportSender.submitAsync(context, obj); }

	public static void sendString(Context context, String deviceId) { DeviceIdManager.storeDeviceId(context, deviceId); }

	public static void sendJson(Context context, JSONObject json, String event) { ReportSender.submitAsync(context, SessionHelper.fillReportInfo(context,json, event)); }

	/**
	 * Each of these helpers passes a name to ExecutorManager.execute to choose where the task
	 * runs, and execute simply delegates here.
	 */
	public static void runTask(Runnable task) { ExecutorManager.execute(StringDecoder._se_v1("").intern(), task); }

	public static void execute(Runnable task) { runTask(task); }

	/**
	 * delayMs is forwarded to executeAfter as the delay.
	 */
	public static void runTaskDelayed(Runnable runnable,int delayMs) { ExecutorManager.executeAfter(StringDecoder._se_v1("").intern(), runnable, delayMs); }

	public static void triggerUpdate(Context context) { FileCacheManager.scheduleCleanup(context); }

	public static void postTask(Runnable task) { ExecutorManager.execute(StringDecoder._se_v1("").intern(), task); }

	public static void postQueuedTask(Runnable task) { ExecutorManager.execute(StringDecoder._se_v1("").intern(), task); }

	public static void postSerialTask(Runnable task) { ExecutorManager.execute(StringDecoder._se_v1("").intern(), task); }

	/**
	 * EventCache.flushAsync posts its collect-and-send task through this method.
	 */
	public static void postParallelTask(Runnable task) { ExecutorManager.execute(StringDecoder._se_v1("").intern(), task); }
}
