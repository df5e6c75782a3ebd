/*
 * Download callback that records the downloaded path as a URI in the panel's VideoPlayer and, when
 * no positive duration is known, reads width, height and duration from the file's metadata. If a
 * positive duration results, it marks the state prepared and calls the start callback at once;
 * otherwise it builds a MediaPlayer and prepares it with VideoPreparedListener attached. Errors
 * are logged rather than thrown.
 */
package com.umeng.message.proguard;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import apkmanager.stringen.v1.Hbec65465;

final class VideoMetadataLoader implements DownloadCallback
{
	final VideoPanel outer;

	VideoMetadataLoader(VideoPanel outer) {
		this.outer = outer;
	}

	@Override
	public final void onSuccess(String path) {
		// Log tag used by every message below.
		String tag = Hbec65465._se_v1("").intern();
		VideoPlayer state = outer.videoState;
		state.uri = Uri.parse(path);

		/* Grab intrinsic size / duration from actual video metadata if we
		 * were not told explicitly. */
		if (state.duration <= 0) {
			String width = null;
			String height = null;
			String durationMs = null;

			Exception metaError;
			try {
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				mmr.setDataSource(state.uri.getPath());
				width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				durationMs = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				mmr.release();
				metaError = null;
			} catch (Exception e) {
				metaError = e;
			}
			// metaError stays null only when every metadata call succeeded; on failure the three
			// strings keep whatever was read before the exception.
			if (metaError != null) {
				UmLog.error(tag, Hbec65465._se_v1("").intern(), metaError.getMessage());
			}

			UmLog.info(tag,
					Hbec65465._se_v1("").intern(), width,
					Hbec65465._se_v1("").intern(), height,
					Hbec65465._se_v1("").intern(), durationMs);

			// Both strings must be present; if width parses but height does not, only videoWidth
			// changes.
			if (width != null && height != null) {
				try {
					state.videoWidth = Integer.parseInt(width);
					state.videoHeight = Integer.parseInt(height);
				} catch (Exception ignored) {
				}
			}
			// A string such as "12000" becomes a duration of 12000; a missing or non-numeric one
			// leaves the old non-positive value, which sends control to the MediaPlayer path.
			if (durationMs != null) {
				try {
					state.duration = Integer.parseInt(durationMs);
				} catch (Exception ignored) {
				}
			}

			/* short-circuit: if we already know duration we're effectively
			 * "prepared" and can start immediately. */
			try {
				if (state.duration > 0) {
					state.prepared = true;
					if (state.callback != null) {
						state.callback.onStart();
					}
					// Returning here skips the MediaPlayer preparation.
					return;
				}
			} catch (Throwable t) {
				UmLog.error(tag, Hbec65465._se_v1("").intern(), t.getMessage());
			}

			// Reached only while duration is still not positive; prepare() blocks this callback's
			// thread until the player is prepared or fails.
			try {
				MediaPlayer mp = new MediaPlayer();
				mp.setDataSource(state.uri.getPath());
				// The listener is given the shared state, the same object the start path above
				// updates.
				mp.setOnPreparedListener(new VideoPreparedListener(state));
				mp.prepare();
			} catch (Throwable t) {
				UmLog.error(tag, Hbec65465._se_v1("").intern(), t.getMessage());
			}
		}
	}

	@Override
	public final void onFailure() {
	}
}
