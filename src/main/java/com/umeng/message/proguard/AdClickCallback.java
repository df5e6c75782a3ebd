/*
 * Forwards the outcome of a launched ad click to the host's ViewCallback when one is set: a
 * failure becomes error 2020 with the message, and a success passes back the tapped view.
 */
package com.umeng.message.proguard;

import android.view.View;

final class AdClickCallback extends PushActionCallback {
	final AdActionCallback outer;
	final View view;

	AdClickCallback(AdActionCallback outer, View view) {
		this.outer = outer;
		this.view = view;
	}

	@Override
	public void onError(String message) {
		ViewCallback helper = this.outer.callback.helper;
		if (helper != null) {
			helper.onError(2020, message);
		}

	}

	@Override
	public void onSuccess() {
		ViewCallback helper = this.outer.callback.helper;
		if (helper != null) {
			helper.onViewReady(this.view);
		}

	}
}
