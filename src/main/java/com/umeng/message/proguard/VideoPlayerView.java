/*
 * A SurfaceView that registers itself as its own surface callback and connects the player to the
 * surface's lifetime. The player gets the holder and opens when the surface is created, and it is
 * released when the surface is destroyed.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** The surface the video player draws on; it opens the player once the surface exists. */
public final class VideoPlayerView extends SurfaceView implements SurfaceHolder.Callback {
    VideoPlayer videoPlayer;
    boolean progress;

    public VideoPlayerView(Context context) {
        super(context);
        // Registering in the constructor means the callbacks fire even if the caller never touches
        // the holder.
        getHolder().addCallback(this);
    }

    public final void setVideoPlayer(VideoPlayer player) {
        this.videoPlayer = player;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // If the player is attached only after the surface exists, this callback has already
        // passed and nothing here opens it.
        if (videoPlayer != null) {
            // The holder must be stored before open so that the player has a surface to draw on.
            videoPlayer.surfaceHolder = holder;
            videoPlayer.open();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (videoPlayer != null) {
            // The player is released before its holder is cleared, so it stops using the surface
            // while the surface is still valid.
            videoPlayer.release(false);
            videoPlayer.surfaceHolder = null;
        }
    }
}
