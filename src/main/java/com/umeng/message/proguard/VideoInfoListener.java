/*
 * Logs each MediaPlayer info event with its what and extra codes and returns false, so the event
 * is reported as not handled.
 */
package com.umeng.message.proguard;

import android.media.MediaPlayer;

import apkmanager.stringen.v1.ProtectGuard;

final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final VideoPlayer videoPlayer;

    VideoInfoListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        UmLog.info(ProtectGuard._se_v1("").intern(), new Object[]{ProtectGuard._se_v1("").intern() + what + ProtectGuard._se_v1("").intern() + extra});
        return false;
    }
}
