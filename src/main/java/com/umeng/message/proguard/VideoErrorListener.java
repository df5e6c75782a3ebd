/*
 * Reacts to a MediaPlayer error: logs the what and extra codes, releases the player without the
 * resume callback, and passes both codes to the callback as a message.
 */
package com.umeng.message.proguard;

import android.media.MediaPlayer;
import android.util.Log;

import apkmanager.stringen.v1.ProtectGuard;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayer videoPlayer;

    VideoErrorListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        UmLog.error(ProtectGuard._se_v1("").intern(), new Object[]{ProtectGuard._se_v1("").intern() + what + ProtectGuard._se_v1("").intern() + extra});
        try {
            this.videoPlayer.release(false);
            if (this.videoPlayer.callback != null) {
                this.videoPlayer.callback.onMessage(ProtectGuard._se_v1("").intern() + what + ProtectGuard._se_v1("").intern() + extra);
            }
        } catch (Throwable th) {
            UmLog.error(ProtectGuard._se_v1("").intern(), Log.getStackTraceString(th));
        }
        // Returning false tells MediaPlayer the error was not handled here.
        return false;
    }
}
