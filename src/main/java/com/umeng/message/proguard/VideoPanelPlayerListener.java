/*
 * Bridges player state callbacks to the panel: on start it sets auto-replay and mute from the
 * request's JSON and updates the icon, and each callback is then forwarded to the panel's
 * eventListener.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

final class VideoPanelPlayerListener implements StateCallback
{
	final VideoPanel outer;

	VideoPanelPlayerListener(VideoPanel outer) {
		this.outer = outer;
	}

	@Override
	public final void onStart() {
		VideoPlayer state = outer.videoState;
		// Auto-replay is on in SECOND mode or when the JSON key holds 1, its default when absent.
		state.autoReplay = (VideoPanel.isVideoKind(outer.config.request)
				|| outer.config.request.json.optInt(Hbec65465._se_v1("").intern(), 1) == 1);
		// Muted unless the JSON key holds a non-zero value; an absent key reads as 0, so the
		// player starts muted.
		boolean shouldMute = outer.config.request.json.optInt(Hbec65465._se_v1("").intern(), 0) == 0;
		outer.videoState.setMuted(shouldMute);
		outer.updateSoundIcon(shouldMute);
		outer.eventListener.onStart();
	}

	@Override
	public final void onMessage(String s) {
		outer.eventListener.onMessage(s);
	}

	@Override
	public final void onStop() {
		outer.eventListener.onStop();
	}

	@Override
	public final void onPause() {
		outer.eventListener.onPause();
	}

	@Override
	public final void onResume() {
		outer.eventListener.onResume();
	}
}
