/*
 * Runs from the ad view's message queue after the view reports ready and sends the impression for
 * the request, with OverlayImpressionCallback receiving the result.
 */
package com.umeng.message.proguard;

import android.util.Log;
import android.view.View;

import apkmanager.stringen.v1.Hbec65465;

import org.json.JSONObject;

import java.util.List;

final class ImpressionRunnable implements Runnable {
	final ShowImpressionListener outer;

	ImpressionRunnable(ShowImpressionListener outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		// One key both tests and sets the once-only flag, so the flag set at the end is the one
		// checked on later runs.
		String key = Hbec65465._se_v1("").intern();

		try {
			PushActionDispatcherImpl.getInstance().sendActionWithCallback(this.outer.adInfo,
					new OverlayImpressionCallback(this));
			JSONObject json = this.outer.adInfo.json;

			// size and hidden-area reports are sent only once per ad
			if (json.optBoolean(key, false)) {
				return;
			}

			// Read after the view reported ready, so width and height reflect its laid-out size.
			View adView = this.outer.overlay.adView;
			this.outer.adInfo.status = adView.getWidth();
			this.outer.adInfo.retryCount = adView.getHeight();
			List list = ViewVisibilityChecker.checkVisibility(adView);

			if (!list.isEmpty()) {
				// Each integer returned by the visibility check is sent as its own cancel event.
				for (Object item : list) {
					PushActionDispatcherImpl.getInstance()
							.sendCancelEvent(this.outer.adInfo, (Integer) item);
				}
			}

			// Set only after every report succeeded. If any throws, the flag stays unset and a
			// later run reports again.
			this.outer.adInfo.json.put(key, true);
		} catch (Throwable e) {
			String stackTrace = Log.getStackTraceString(e);
			UmLog.error(Hbec65465._se_v1("").intern(), stackTrace);
		}

	}
}
