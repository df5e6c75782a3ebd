/*
 * Declares the reporting operations for push actions; PushActionDispatcherImpl implements them,
 * mostly by queuing a task that calls StatsSender.
 */
package com.umeng.message.proguard;

import org.json.JSONObject;

public abstract class PushActionDispatcher
{

	public abstract void sendEvent(CollectRequest action, int eventType);

	/**
	 * Takes a status code and message besides the event type; the implementation sends it on the
	 * caller's thread with no JSON data.
	 */
	public abstract void sendEventWithMessage(CollectRequest action, int eventType, int statusCode, String message);

	public abstract void sendEventWithData(CollectRequest action, int eventType, JSONObject data);

	public abstract void sendActionWithCallback(CollectRequest action, PushActionCallback callback);

	public abstract void sendActionWithFlag(CollectRequest action, boolean flag, PushActionCallback callback);

	public abstract void sendNamedEvent(String name, CollectRequest action);

	/**
	 * Returns a boolean instead of reporting; the implementation runs on the caller's thread and
	 * stops at the first failing entry.
	 */
	public abstract boolean checkConditions(CollectRequest action);

	public abstract void sendTypedEvent(CollectRequest action, int eventType);

	public abstract void sendTypedEventWithData(CollectRequest action, int eventType, JSONObject data);

	public abstract void sendEventNoData(CollectRequest action, int eventType);

	public abstract void sendCancelEvent(CollectRequest action, int eventType);

}
