/*
 * ViewCallback that only logs show, error, view-ready and hide events for one channel, tagging
 * each with the channel type's name.
 */
package com.umeng.message.proguard;

import android.view.View;

import apkmanager.stringen.v1.Hbec65465;

final class ScheduleViewListener implements ViewCallback {
    final ScheduleCallback owner;
    final ChannelType type;

    ScheduleViewListener(ScheduleCallback scheduleCallback, ChannelType channelType) {
        this.owner = scheduleCallback;
        this.type = channelType;
    }

    @Override
    public final void onShow() {
        UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), this.type.name());
    }

    @Override
    public final void onError(int i, String str) {
        // Error events also log the error code and message next to the channel name.
        UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), this.type.name(), Hbec65465._se_v1("").intern(), i, Hbec65465._se_v1("").intern(), str);
    }

    @Override
    public final void onViewReady(View view) {
        UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), this.type.name());
    }

    @Override
    public final void onHide() {
        UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), this.type.name());
    }
}
