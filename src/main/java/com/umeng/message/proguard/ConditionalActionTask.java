/*
 * Queued by sendActionWithFlag, this task hands the request, the boolean flag and the result
 * callback unchanged to StatsSender.sendChecked when a pool thread runs it.
 */
package com.umeng.message.proguard;

final class ConditionalActionTask implements Runnable
{
	final PushActionDispatcherImpl dispatcher;
	final CollectRequest request;
	final boolean flag;
	final PushActionCallback callback;

	ConditionalActionTask(PushActionDispatcherImpl dispatcher, CollectRequest request, boolean flag, PushActionCallback callback) {
		this.dispatcher = dispatcher;
		this.request = request;
		this.flag = flag;
		this.callback = callback;
	}

	@Override
	public final void run() {
		StatsSender.getInstance().sendChecked(this.request, this.flag, this.callback);
	}
}
