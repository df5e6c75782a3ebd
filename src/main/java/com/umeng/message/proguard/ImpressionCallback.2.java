package com.umeng.message.proguard;

final class ImpressionCallback extends PushActionCallback {
	final ImpressionRunnable outer;

	ImpressionCallback(ImpressionRunnable outer) {
		this.outer = outer;
	}

	@Override
	public void onError(String message) {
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
