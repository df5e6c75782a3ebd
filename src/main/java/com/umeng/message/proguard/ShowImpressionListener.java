/*
 * Status listener on the ad view: once the view reports ready, it posts an ImpressionRunnable to
 * that view. Its inherited fields carry the touch and timing data that AdActionCallback reads.
 * onUnregister does nothing.
 */
package com.umeng.message.proguard;

import android.view.View;

final class ShowImpressionListener extends AdViewListener {
	final CollectRequest adInfo;
	final BaseActivityTask callback;
	final InterstitialAdLoader loader;
	final AdOverlay overlay;

	ShowImpressionListener(InterstitialAdLoader loader, AdOverlay overlay, CollectRequest adInfo, BaseActivityTask callback) {
		this.loader = loader;
		this.overlay = overlay;
		this.adInfo = adInfo;
		this.callback = callback;
	}

	@Override
	public final void onUnregister() {
	}

	@Override
	public final void onReady() {
		View adView = this.overlay.adView;
		if (adView != null) {
			adView.post(new ImpressionRunnable(this));
		}
	}
}
