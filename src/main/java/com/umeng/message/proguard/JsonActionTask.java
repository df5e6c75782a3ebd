/*
 * Queued by sendEventWithData and sendEventNoData, it calls StatsSender.sendEvent with the fixed
 * code 9 where sendEventWithMessage passes its event type, the stored event type where that passes
 * a status code, no message, and the JSON data.
 */
package com.umeng.message.proguard;

import org.json.JSONObject;

final class JsonActionTask implements Runnable
{
	final PushActionDispatcherImpl dispatcher;
	final CollectRequest request;
	final int eventType;
	final JSONObject data;

	JsonActionTask(PushActionDispatcherImpl dispatcher, CollectRequest request, int eventType, JSONObject data) {
		this.dispatcher = dispatcher;
		this.request = request;
		this.eventType = eventType;
		this.data = data;
	}

	@Override
	public final void run() {
		StatsSender.getInstance().sendEvent(this.request, 9, this.eventType, null, this.data);
	}
}
