/*
 * Queued by sendActionWithCallback; when a pool thread runs it, it stamps the request's time1 with
 * the current time and then passes request and callback to StatsSender.sendPending.
 */
package com.umeng.message.proguard;

final class TimedActionCallbackTask implements Runnable
{
	final PushActionDispatcherImpl dispatcher;
	final CollectRequest request;
	final PushActionCallback callback;

	TimedActionCallbackTask(PushActionDispatcherImpl dispatcher, CollectRequest request, PushActionCallback callback) {
		this.dispatcher = dispatcher;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// Stamped before the send, so time1 holds when the task ran rather than when it was
		// queued.
		this.request.time1 = System.currentTimeMillis();
		StatsSender.getInstance().sendPending(this.request, this.callback);
	}
}
