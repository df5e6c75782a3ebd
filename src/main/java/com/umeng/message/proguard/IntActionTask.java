/*
 * Queued by sendEvent, this task reports its request and event type through StatsSender.report
 * once a pool thread runs it.
 */
package com.umeng.message.proguard;

final class IntActionTask implements Runnable
{
	final PushActionDispatcherImpl dispatcher;
	final CollectRequest request;
	final int eventType;

	IntActionTask(PushActionDispatcherImpl dispatcher, CollectRequest request, int eventType) {
		this.dispatcher = dispatcher;
		this.request = request;
		this.eventType = eventType;
	}

	@Override
	public final void run() {
		StatsSender.getInstance().report(this.request, this.eventType);
	}
}
