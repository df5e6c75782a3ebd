/*
 * Handles the end of playback for a VideoPlayer: it tells the callback playback stopped, closes
 * the watched span at the full duration, then restarts when autoReplay is set or rewinds to 0. The
 * callback has its own try block, so a throwing callback does not stop the rewind.
 */
package com.umeng.message.proguard;

import android.media.MediaPlayer;
import android.util.Log;

import apkmanager.stringen.v1.ProtectGuard;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayer videoPlayer;

    VideoCompletionListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        String intern = ProtectGuard._se_v1("").intern();
        try {
            if (this.videoPlayer.callback != null) {
                this.videoPlayer.callback.onStop();
            }
        } catch (Throwable th) {
            UmLog.error(intern, ProtectGuard._se_v1("").intern(), th.getMessage());
        }
        try {
            this.videoPlayer.position = this.videoPlayer.duration;
            // Example: a span opened at 2000 ms with a duration of 10000 ms adds 8000 ms to
            // playedTime.
            this.videoPlayer.accumulatePosition(this.videoPlayer.position);
            this.videoPlayer.position = 0;
            if (this.videoPlayer.autoReplay) {
                mediaPlayer.start();
                // position is 0 here, so the replay's span counts from the start.
                this.videoPlayer.setPendingSeek(this.videoPlayer.position);
                return;
            }
            mediaPlayer.seekTo(0);
        } catch (Throwable th2) {
            UmLog.error(intern, Log.getStackTraceString(th2));
        }
    }
}
