/*
 * Carries a request and event type to a pool thread, where it reports them through
 * StatsSender.reportWithCode with the fixed code 1.
 */
package com.umeng.message.proguard;

final class ActionTypeOneTask implements Runnable
{
	final PushActionDispatcherImpl dispatcher;
	final CollectRequest request;
	final int eventType;

	ActionTypeOneTask(PushActionDispatcherImpl dispatcher, CollectRequest request, int eventType) {
		this.dispatcher = dispatcher;
		this.request = request;
		this.eventType = eventType;
	}

	@Override
	public final void run() {
		StatsSender.getInstance().reportWithCode(this.request, 1, this.eventType);
	}
}
