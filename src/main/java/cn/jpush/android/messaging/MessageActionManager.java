/*
 * Carries in-app messages from arrival to display. handleReceivedMessage reports a received
 * message, stores it in MessageCache and forwards it to notification dispatch.
 * dispatchPendingMessage then takes the next cached message that fits the current target and runs
 * it on the core's major executor. scheduleMessage posts the timed steps 1002, 1003 and 1005 to a
 * DispatchHandler on the main thread, packing the message as JSON. Two fields are shared: target,
 * set by setTarget, and pendingMessage, set by dispatchPendingMessage; finishMessage acts on
 * whatever message the last dispatch picked.
 */
package cn.jpush.android.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.inapp.ExecutorTask;
import cn.jpush.android.inapp.InAppMessageAction;
import cn.jpush.android.cache2.MessageCache;
import cn.jpush.android.data.MessageDispatcher;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.notification.PushNotificationHelper;
import cn.jpush.android.popup.PopupLayoutCache;
import cn.jpush.android.validate.FileUtils;

public class MessageActionManager {

	/**
	 * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
	 */
	private static volatile MessageActionManager instance;
	/**
	 * Created lazily by getHandler on the main looper. Every timed step goes through this one
	 * handler, which lets cancelAction find queued steps by their what code.
	 */
	private DispatchHandler handler;
	/**
	 * The value last passed to setTarget; findNextMessage uses it to choose which cached message
	 * comes next.
	 */
	private String target;

	/**
	 * The message chosen by the last dispatchPendingMessage call; it is overwritten even when no
	 * message matched, so it can be null.
	 */
	private PushMessage pendingMessage;

	public static MessageActionManager getInstance() {
		if (instance == null) {
			synchronized (MessageActionManager.class) {
				if (instance == null) {
					instance = new MessageActionManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Synchronized so concurrent callers share one handler; a failed construction is logged and
	 * tried once more.
	 */
	private synchronized Handler getHandler() {
		if (handler == null) {
			try {
				handler = new DispatchHandler(Looper.getMainLooper());
			} catch (Throwable e) {
				Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
				try {
					handler = new DispatchHandler(Looper.getMainLooper());
				} catch (Throwable ignored) {
				}
			}
		}
		return handler;
	}

	/**
	 * Drops every queued step with this what code, for example a waiting 1002 display, and logs
	 * only when one was queued.
	 */
	public void cancelAction(int type) {
		if (getHandler().hasMessages(type)) {
			String action = StringDecoder._se_v1("").intern() + type;
			Logger.d(StringDecoder._se_v1("").intern(), action);
			getHandler().removeMessages(type);
		}
	}

	/**
	 * Returns at once when the cache is empty; otherwise the current target selects the message,
	 * and only a non-null choice is handed to an ExecutorTask.
	 */
	public void dispatchPendingMessage(Context context) {
		int count = MessageCache.getInstance().size();
		String logTag = StringDecoder._se_v1("").intern();
		if (count <= 0) {
			Logger.d(logTag, StringDecoder._se_v1("").intern());
			return;
		}

		Logger.d(logTag, StringDecoder._se_v1("").intern() + target);

		pendingMessage = MessageCache.getInstance().findNextMessage(target);
		if (pendingMessage != null) {
			Logger.d(logTag, StringDecoder._se_v1("").intern());
			JCoreHelper.majorExecutor(context, logTag, new ExecutorTask(context, pendingMessage));
		} else {
			Logger.d(logTag, StringDecoder._se_v1("").intern());
		}
	}

	/**
	 * Does nothing without a context; a null bundle is replaced by an empty one so the service
	 * always gets extras.
	 */
	public void sendAction(Context context, Bundle bundle, String action) {
		if (context != null) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			JCoreHelper.runActionWithService(
					context,
					StringDecoder._se_v1("").intern(),
					action,
					bundle
			);
		}
	}

	public void processMessage(Context context, PushMessage message) {
		if (context == null || message == null) {
			return;
		}
		Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		MessageDispatcher.handleMessage(context, message);
	}

	public void sendDelayedMessage(Context context, PushMessage message, int type) {
		scheduleMessage(context, message, type);
	}

	/**
	 * A null message is reported with code 2004 against targetAction and goes no further. Any
	 * message whose kind is not 40 (in-app) is reported with code 2005. The message is cached
	 * before it is forwarded, so later dispatches can find it.
	 */
	public void handleReceivedMessage(Context context, PushMessage message, String targetAction) {
		String action = StringDecoder._se_v1("").intern() + target;
		String logTag = StringDecoder._se_v1("").intern();
		Logger.d(logTag, action);

		if (message == null) {
			Logger.d(logTag, "");
			ReportHelper.report(context, targetAction, 2004L, 4);
			return;
		}

		if (40 != message.msgKind) {
			ReportHelper.report(context, message.msgId, 2005L, 4);
		}

		MessageCache.getInstance().push(message);

		getInstance().forwardMessage(context, message, StringDecoder._se_v1("").intern());
	}

	public void handleAction(Context context, String action) {
		InAppMessageAction.getInstance().processTags(context, action);
	}

	/**
	 * Removes the pending message from the cache
	 * @param context Android context
	 * @param shouldRemove whether to first delete the message's files and block its type
	 */
	public void finishMessage(Context context, boolean shouldRemove) {
		// When asked, deletes the message's files and blocks its type first; the cache entry is
		// removed in both cases.
		if (shouldRemove) {
			FileUtils.removeDirectory(context, pendingMessage.msgId);
			MessageCache.getInstance().blockType(pendingMessage);
		}
		MessageCache.getInstance().removeMessage(pendingMessage.msgId);
	}

	/**
	 * Schedule future action for message
	 */
	public void scheduleMessage(Context context, PushMessage message, int type) {
		// Errors anywhere below are caught and logged, and in that case no step is posted.
		String logTag = StringDecoder._se_v1("").intern();
		try {
			long totalTime = 0;
			long remainingTime = 0;

			// A new display or a takedown first cancels any queued display, so at most one 1002
			// waits at a time.
			if (type == 1003 || type == 1002) {
				cancelAction(1002);
			}

			// The base time depends on the platform. Platform 1 uses pushTimeout. Platform 4 uses
			// the popup's remaining time only while a popup is pending, and 0 otherwise. Any other
			// platform uses the remaining time when a popup is pending, and lastSeq when none is.
			if (1 == message.platformType) {
				remainingTime = message.pushTimeout;
			} else if (4 == message.platformType) {

				if (InAppMessageAction.getInstance().hasPending()) {
					remainingTime = PopupLayoutCache.getRemainingTime(
							context, message.seqNumber);
				}
			} else {
				if (InAppMessageAction.getInstance().hasPending()) {
					remainingTime = PopupLayoutCache.getRemainingTime(
							context, message.seqNumber);
				} else {
					remainingTime = message.lastSeq;
				}
			}

			// only action 1002 is delayed; the others are sent right away
			if (type == 1002) {
				// Only platform 1 passes true to getDisplayDelay; every other platform passes
				// false.
				if (1 == message.platformType) {
					totalTime = PopupLayoutCache.getDisplayDelay(
							context, remainingTime, true);
				} else if (4 == message.platformType) {
					totalTime = PopupLayoutCache.getDisplayDelay(
							context, remainingTime, false);
				} else {
					totalTime = PopupLayoutCache.getDisplayDelay(
							context, remainingTime, false);
				}
			}

			// The tick waits a fixed second. A 1003 keeps a delay of 0 and so runs as soon as the
			// main thread is free.
			if (type == 1005) {
				totalTime = 1000;
			}

			Bundle bundle = new Bundle();
			// DispatchHandler reads this JSON back and parses it with PushMessage.parseFull, so
			// each step gets its own copy of the message.
			bundle.putString(StringDecoder._se_v1("").intern(), message.toJson());

			Message msg = new Message();
			msg.what = type;
			// The delay is also carried in arg1, cast to int; a delay of 1500 ms gives arg1 =
			// 1500.
			msg.arg1 = (int) totalTime;
			msg.setData(bundle);
			getHandler().sendMessageDelayed(msg, totalTime);
			Logger.dd(logTag, "" + totalTime + "" + type);
		} catch (Throwable e) {
			Logger.e(logTag, "" + e.getMessage());
		}
	}

	/**
	 * Forward message to notification handler
	 */
	public void forwardMessage(Context context, PushMessage message, String action) {
		// No intent is passed, so the dispatch works from the action and the message alone.
		PushNotificationHelper.dispatchAction(context, action, message, (Intent) null);
	}

	/**
	 * Clearing the blocked types lets messages whose types finishMessage blocked be chosen again
	 * for the new target.
	 */
	public void setTarget(Context context, String target) {
		String msg = StringDecoder._se_v1("").intern()
				+ this.target
				+ StringDecoder._se_v1("").intern()
				+ target;
		Logger.d(StringDecoder._se_v1("").intern(), msg);
		this.target = target;
		MessageCache.getInstance().clearBlockedTypes();
	}
}
