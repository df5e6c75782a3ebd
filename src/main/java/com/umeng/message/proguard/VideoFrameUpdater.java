/*
 * Download callback that, once a file is ready, posts VideoFrameUpdateTask to the panel's player
 * view so the refresh runs on that view's thread; failures are ignored.
 */
package com.umeng.message.proguard;

import android.view.SurfaceView;

final class VideoFrameUpdater implements DownloadCallback
{
	final VideoPanel outer;

	VideoFrameUpdater(VideoPanel outer) {
		this.outer = outer;
	}

	@Override
	public final void onSuccess(String path) {
		SurfaceView sv = outer.player;
		// No player view yet means nothing to refresh.
		if (sv == null) {
			return;
		}
		sv.post(new VideoFrameUpdateTask(this));
	}

	@Override
	public final void onFailure() {
	}
}
