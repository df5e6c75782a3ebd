/*
 * Plays a local video, read from the uri's path, onto a SurfaceHolder's surface through one
 * MediaPlayer, and measures watched time. prepareSource creates or resets the player and prepares
 * it synchronously; open and play call it and seek to the saved position, while release stops the
 * player, saves the position and frees it. Watched time works by spans: setPendingSeek opens one
 * and accumulatePosition adds its length to playedTime. Most methods lock on this; setMuted,
 * isPlaying and getCurrentPosition do not.
 */
package com.umeng.message.proguard;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import apkmanager.stringen.v1.ProtectGuard;

public final class VideoPlayer implements Marker {
    public Uri uri;
    public SurfaceHolder surfaceHolder;
    public boolean seeking;
    public long playedTime;
    public boolean autoReplay;
    public boolean prepared;
    public int duration;
    public StateCallback callback;
    public int videoWidth;
    public int videoHeight;
    public boolean muted;
    
    private MediaPlayer player;
    private boolean paused;
    /**
     * Set when the holder or surface was not usable at prepare time; open then starts playback and
     * clears it.
     */
    private boolean pendingStart;
    /**
     * Set by stopPlayback and cleared by release and by play's fresh-start path; while it is set,
     * play skips the resume-in-place branch.
     */
    private boolean transitioning;
    /**
     * Start of the open span in milliseconds, or -1 when no span is open; its initial value of 0
     * makes the first span count from the beginning.
     */
    private long pendingSeek;
    int position;

    /**
     * The position is read before stop so that a later open or play can resume from it. onResume
     * fires only when the player is not paused, play is true and a callback is set.
     */
    private synchronized void stopPlayback(boolean play) {
        this.transitioning = true;
        if (this.player != null) {
            try {
                this.position = this.player.getCurrentPosition();
                this.player.stop();
                UmLog.info(ProtectGuard._se_v1("").intern(), ProtectGuard._se_v1("").intern() + this.position);
                accumulatePosition(this.position);
                if (!(this.paused || !play || this.callback == null)) {
                    this.callback.onResume();
                }
            } catch (Throwable th) {
                UmLog.error(ProtectGuard._se_v1("").intern(), ProtectGuard._se_v1("").intern(), th.getMessage());
            }
        }
    }

    private void seekTo(int position) {
        if (this.player != null) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    this.player.seekTo(position, 3);
                } else {
                    this.player.seekTo(position);
                }
            } catch (Throwable th) {
                UmLog.error("", ProtectGuard._se_v1("").intern(), th.getMessage());
            }
        }
    }

    /**
     * Called by setMuted and after each prepare, so a mute chosen before the player exists takes
     * effect once the player is built.
     */
    private void applyVolume() {
        if (this.player != null) {
            try {
                if (this.muted) {
                    this.player.setVolume(0.0f, 0.0f);
                } else {
                    this.player.setVolume(1.0f, 1.0f);
                }
            } catch (Throwable th) {
                UmLog.error(ProtectGuard._se_v1("").intern(), new Object[]{ProtectGuard._se_v1("").intern(), th.getMessage()});
            }
        }
    }

    private void prepareSource() {
        String intern = ProtectGuard._se_v1("").intern();
        // Without a uri, nothing is prepared and pendingStart is left unchanged; a missing holder
        // or an invalid surface sets pendingStart instead.
        if (this.uri == null) {
            UmLog.info(intern, ProtectGuard._se_v1("").intern());
            return;
        }
        if (this.surfaceHolder == null) {
            UmLog.info(intern, ProtectGuard._se_v1("").intern());
            this.pendingStart = true;
            return;
        }
        try {
            Surface surface = this.surfaceHolder.getSurface();
            if (surface.isValid()) {
                if (this.player == null) {
                    this.player = new MediaPlayer();
                } else {
                    this.player.reset();
                }
                this.player.setAudioStreamType(3);
                this.player.setDataSource(this.uri.getPath());
                applyVolume();
                this.player.setOnInfoListener(new VideoInfoListener(this));
                this.player.setOnCompletionListener(new VideoCompletionListener(this));
                this.player.setOnErrorListener(new VideoErrorListener(this));
                this.player.setVideoScalingMode(1);
                this.player.setSurface(surface);
                this.player.setScreenOnWhilePlaying(true);
                this.player.setLooping(false);
                this.player.setOnPreparedListener(null);
                // prepare blocks until the source is ready, so callers can seek and start as soon
                // as it returns.
                this.player.prepare();
                return;
            }
            UmLog.info(intern, ProtectGuard._se_v1("").intern());
            this.pendingStart = true;
        } catch (Throwable th) {
            UmLog.error(intern, Log.getStackTraceString(th));
        }
    }

    /**
     * Unlike play, starts playback only when pendingStart was set by an earlier prepare that could
     * not proceed.
     */
    public final synchronized void open() {
        try {
            prepareSource();
            if (this.player != null) {
                seekTo(this.position);
                UmLog.info(ProtectGuard._se_v1("").intern(), ProtectGuard._se_v1("").intern() + this.position);
                if (this.pendingStart) {
                    play();
                    this.pendingStart = false;
                }
            }
        } catch (Throwable th) {
            UmLog.error(ProtectGuard._se_v1("").intern(), ProtectGuard._se_v1("").intern(), th.getMessage());
        }
    }

    /**
     * Does nothing unless playing; otherwise it closes the open span at the given position and
     * opens a new one there, without moving the MediaPlayer.
     */
    public final synchronized void seek(int position) {
        if (isPlaying()) {
            accumulatePosition(position);
            setPendingSeek(position);
        }
    }

    /**
     * The player is nulled in finally even if stop or release throws, so the next play takes the
     * fresh-prepare path.
     */
    public final synchronized void release(boolean play) {
        try {
            if (this.player != null) {
                stopPlayback(play);
                this.player.release();
            }
        } catch (Throwable th) {
            UmLog.error(ProtectGuard._se_v1("").intern(), ProtectGuard._se_v1("").intern(), th.getMessage());
        } finally {
            this.player = null;
        }
        this.transitioning = false;
        this.paused = false;
    }

    protected final synchronized void setPendingSeek(int position) {
        this.seeking = true;
        this.pendingSeek = position;
    }

    public final void setMuted(boolean mute) {
        this.muted = mute;
        applyVolume();
    }

    /**
     * play never sets paused, so this returns true exactly when the player was not paused on
     * entry.
     */
    public final synchronized boolean resumeIfReady() {
        if(!paused){
            play();
        }
        return !paused;
    }

    public final synchronized void play() {
        Throwable th;
        try {
            // Resume-in-place path for a paused, idle player outside a transition; an exception
            // here falls through to the fresh-start path.
            if(!this.transitioning && this.paused && this.player != null && !this.player.isPlaying()){
                this.player.start();
                this.paused = false;
                this.position = this.player.getCurrentPosition();
                UmLog.info(ProtectGuard._se_v1("").intern(), ProtectGuard._se_v1("").intern() + this.position);
                setPendingSeek(this.position);
                if (this.callback != null) {
                    this.callback.onPause();
                }
                return;
            }
        } catch (Throwable e) {
            UmLog.error(ProtectGuard._se_v1("").intern(), ProtectGuard._se_v1("").intern(), e.getMessage());
        }
        try {
            // Fresh-start path: prepares, seeks to the saved position and starts; if the player is
            // already playing, it only clears transitioning.
            if (this.player == null || !this.player.isPlaying()) {
                prepareSource();
                if (this.player != null) {
                    seekTo(this.position);
                    UmLog.info(ProtectGuard._se_v1("").intern(), ProtectGuard._se_v1("").intern() + this.position);
                    this.player.start();
                    setPendingSeek(this.position);
                    if (this.callback != null) {
                        this.callback.onPause();
                    }
                }
                this.transitioning = false;
                return;
            }
            this.transitioning = false;
        } catch (Throwable th2) {
            th = th2;
            try {
                UmLog.error(ProtectGuard._se_v1("").intern(), ProtectGuard._se_v1("").intern(), th.getMessage());
            } finally {
                this.transitioning = false;
            }
        }
    }

    // Adds the time played since the last recorded start position
    protected final synchronized void accumulatePosition(int position) {
        // Example: a span opened at 3000 ms and closed at 7500 ms adds 4500 ms; a repeat call with
        // no new span adds nothing.
        if (this.pendingSeek >= 0) {
            this.playedTime += position - this.pendingSeek;
        }
        this.pendingSeek = -1;
    }

    public final boolean isPlaying() {
        if (this.player != null) {
            try {
                return this.player.isPlaying();
            } catch (Throwable th) {
                UmLog.error(ProtectGuard._se_v1("").intern(), new Object[]{ProtectGuard._se_v1("").intern(), th.getMessage()});
            }
        }
        return false;
    }

    /**
     * Refreshes the cached position from the player; with no player or a failing call, the last
     * saved value is returned.
     */
    public final int getCurrentPosition() {
        if (this.player != null) {
            try {
                this.position = this.player.getCurrentPosition();
            } catch (Throwable th) {
                UmLog.error(ProtectGuard._se_v1("").intern(), new Object[]{ProtectGuard._se_v1("").intern(), th.getMessage()});
            }
        }
        return this.position;
    }
}
