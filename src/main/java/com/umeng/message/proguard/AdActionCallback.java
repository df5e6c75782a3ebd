/*
 * Reacts to the two user actions on a shown interstitial overlay: closing it and tapping its
 * image. Both paths detach the overlay, store how long the ad was on screen in the request's JSON
 * and recycle the ad bitmap to free its pixel memory. Close reports to the push action dispatcher
 * and tells the host it is hidden. A tap also copies the touch positions and times gathered by the
 * view listener onto the request and hands it to LaunchHelper. AdClickCallback then passes the
 * result to the host callback.
 */
package com.umeng.message.proguard;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import apkmanager.stringen.v1.Hbec65465;

import org.json.JSONObject;

final class AdActionCallback implements AdOverlayListener {
	final Bitmap bitmap;
	final CollectRequest adInfo;
	final BaseActivityTask callback;
	final AdViewListener listener;
	final InterstitialAdLoader loader;
	final AdOverlay overlay;

	AdActionCallback(InterstitialAdLoader loader, AdOverlay overlay, CollectRequest adInfo, AdViewListener listener,
			BaseActivityTask callback, Bitmap bitmap) {
		this.loader = loader;
		this.overlay = overlay;
		this.adInfo = adInfo;
		this.listener = listener;
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public final void onClose() {
		try {
			// Releasing first takes the view off screen before the bitmap it draws is recycled
			// below.
			this.overlay.release();
			String key = Hbec65465._se_v1("").intern();
			JSONObject json = this.adInfo.json;
			long exposed = this.listener.getShowDuration();
			json.put(key, exposed);
			// The request passed here already holds the show duration stored just above.
			PushActionDispatcherImpl.getInstance().sendEvent(this.adInfo, 2220);
			ViewCallback helper = this.callback.helper;
			if (helper != null) {
				helper.onHide();
			}

			Bitmap image = this.bitmap;
			// The guard skips recycling when the bitmap has already been freed.
			boolean recycled = image.isRecycled();
			if (!recycled) {
				this.bitmap.recycle();
			}
		} catch (Throwable e) {
			String stackTrace = Log.getStackTraceString(e);
			UmLog.error(Hbec65465._se_v1("").intern(), stackTrace);
		}

	}

	@Override
	public final void onIconClick(final View view) {
		try {
			this.adInfo.json.put(Hbec65465._se_v1("").intern(), true);
			this.adInfo.json.put(Hbec65465._se_v1("").intern(), this.listener.getShowDuration());

			// Copied before execute, so the request handed over carries the gesture's down and up
			// positions and times plus the show and click times.
			this.adInfo.touchDownX = this.listener.touchDownX;
			this.adInfo.downTime = this.listener.downTime;
			this.adInfo.touchDownY = this.listener.touchDownY;
			this.adInfo.touchUpX = this.listener.touchUpX;
			this.adInfo.touchUpY = this.listener.touchUpY;
			this.adInfo.upTime = this.listener.upTime;
			this.adInfo.time1 = this.listener.showTime;
			this.adInfo.time2 = this.listener.clickTime;

			LaunchHelper.execute(AppContextHolder.getContext(), this.adInfo, new AdClickCallback(this, view));
			this.overlay.release();

			if (this.bitmap.isRecycled() == false) {
				this.bitmap.recycle();
			}
		} catch (Throwable e) {
			// As in onClose, errors are logged and swallowed.
			UmLog.error("", Log.getStackTraceString(e));
		}

	}
}
