/*
 * Turns a push-action result into view events on the helper reached through the runnable's outer
 * chain: failure becomes onError with code 2010 and the message, success becomes onShow.
 */
package com.umeng.message.proguard;

final class OverlayImpressionCallback extends PushActionCallback {
	final ImpressionRunnable outer;

	OverlayImpressionCallback(ImpressionRunnable outer) {
		this.outer = outer;
	}

	@Override
	public void onError(String message) {
		// The helper is read again on every call, so events are dropped while it is null.
		ViewCallback helper = this.outer.outer.callback.helper;
		if (helper != null) {
			helper.onError(2010, message);
		}

	}

	@Override
	public void onSuccess() {
		ViewCallback helper = this.outer.outer.callback.helper;
		if (helper != null) {
			helper.onShow();
		}

	}
}
