/*
 * Records a VideoPlayer's prepared state once MediaPlayer finishes preparing: it sets prepared,
 * copies the duration in milliseconds, notifies onStart, then calls release on the MediaPlayer it
 * was given. An exception is logged and skips the remaining steps.
 */
package com.umeng.message.proguard;

import android.media.MediaPlayer;

import apkmanager.stringen.v1.ProtectGuard;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayer videoPlayer;

    public VideoPreparedListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        String intern = ProtectGuard._se_v1("").intern();
        try {
            this.videoPlayer.prepared = true;
            this.videoPlayer.duration = mp.getDuration();
            UmLog.info(intern, ProtectGuard._se_v1("").intern() + this.videoPlayer.duration);
            if (this.videoPlayer.callback != null) {
                this.videoPlayer.callback.onStart();
            }
            mp.release();
        } catch (Throwable th) {
            UmLog.error(intern, ProtectGuard._se_v1("").intern(), th.getMessage());
        }
    }
}
