package com.umeng.message.proguard;

import android.view.View;

final class VideoSoundToggleListener implements View.OnClickListener
{
	final VideoPanel outer;

	VideoSoundToggleListener(VideoPanel outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(View v) {
		/* flip mute, then ask the panel to re-render the icon */
		VideoPlayer p = outer.videoState;
		boolean newMute = !p.muted;
		p.setMuted(newMute);
		outer.updateSoundIcon(outer.videoState.muted);
	}
}
