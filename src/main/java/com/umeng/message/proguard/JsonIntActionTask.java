/*
 * Queued by sendTypedEventWithData, which VideoPanel uses with types 6000 and 6001, this task
 * forwards request, type and JSON metrics to StatsSender.reportWithData on a pool thread.
 */
package com.umeng.message.proguard;

import org.json.JSONObject;

final class JsonIntActionTask implements Runnable
{
	final PushActionDispatcherImpl dispatcher;
	final CollectRequest request;
	final int eventType;
	final JSONObject data;

	JsonIntActionTask(PushActionDispatcherImpl dispatcher, CollectRequest request, int eventType, JSONObject data) {
		this.dispatcher = dispatcher;
		this.request = request;
		this.eventType = eventType;
		this.data = data;
	}

	@Override
	public final void run() {
		StatsSender.getInstance().reportWithData(this.request, this.eventType, this.data);
	}
}
