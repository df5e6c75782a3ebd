/*
 * Queued by sendCancelEvent, this task reports its request and event type through
 * StatsSender.reportWithCode with the fixed code 3 once a pool thread runs it.
 */
package com.umeng.message.proguard;

final class ActionTypeThreeTask implements Runnable
{
	final PushActionDispatcherImpl dispatcher;
	final CollectRequest request;
	final int eventType;

	ActionTypeThreeTask(PushActionDispatcherImpl dispatcher, CollectRequest request, int eventType) {
		this.dispatcher = dispatcher;
		this.request = request;
		this.eventType = eventType;
	}

	@Override
	public final void run() {
		StatsSender.getInstance().reportWithCode(this.request, 3, this.eventType);
	}
}
