/*
 * Implements the player's state callback by writing each event to UmLog at info level under one
 * tag. onMessage passes the player's text through unchanged, and each lifecycle callback logs its
 * own fixed string.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

/** Logs the video player's state changes for the video card. */
final class VideoEventDispatcher implements StateCallback {
    /**
     * Worked out once per instance and interned, so every event from this dispatcher shares the
     * same tag object.
     */
    private final String tag = Hbec65465._se_v1("").intern();

    @Override
    public final void onMessage(String data) {
        UmLog.info(tag, data);
    }

    @Override
    public final void onPause() {
        UmLog.info(tag, Hbec65465._se_v1("").intern());
    }

    @Override
    public final void onResume() {
        UmLog.info(tag, Hbec65465._se_v1("").intern());
    }

    @Override
    public final void onStart() {
        UmLog.info(tag, Hbec65465._se_v1("").intern());
    }

    @Override
    public final void onStop() {
        UmLog.info(tag, Hbec65465._se_v1("").intern());
    }
}
