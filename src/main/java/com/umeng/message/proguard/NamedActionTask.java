/*
 * Queued by sendNamedEvent, this task passes its name and request, name first, to
 * StatsSender.sendKeyed from a pool thread.
 */
package com.umeng.message.proguard;

final class NamedActionTask implements Runnable
{
	final PushActionDispatcherImpl dispatcher;
	final String name;
	final CollectRequest request;

	NamedActionTask(PushActionDispatcherImpl dispatcher, String name, CollectRequest request) {
		this.dispatcher = dispatcher;
		this.name = name;
		this.request = request;
	}

	@Override
	public final void run() {
		StatsSender.getInstance().sendKeyed(this.name, this.request);
	}
}
