package com.umeng.message.proguard;

final class VideoFrameUpdateTask implements Runnable
{
	final VideoFrameUpdater outer;

	VideoFrameUpdateTask(VideoFrameUpdater outer) {
		this.outer = outer;
	}

	/*
	 * Refreshes the player view's progress from its player, if both exist.
	 */
	@Override
	public final void run() {
		VideoPlayerView view = outer.outer.player;
		if (view == null) {
			return;
		}
		if (view.videoPlayer != null) {
			view.progress = view.videoPlayer.resumeIfReady();
		}
	}
}
