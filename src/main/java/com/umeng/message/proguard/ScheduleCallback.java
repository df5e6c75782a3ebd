/*
 * Dispatcher for channels started by ScheduledCheckTask: on success it attaches a logging view
 * listener and starts the callback, and on error it only logs.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

final class ScheduleCallback implements Dispatcher {

    final ScheduledCheckTask task;

    ScheduleCallback(ScheduledCheckTask scheduledCheckTask) {
        this.task = scheduledCheckTask;
    }

    @Override
    public final void dispatch(ChannelType channelType, AdShowCallback callback) {
        // The listener is bound before onSuccess so that events raised while the callback starts
        // already reach the ScheduleViewListener.
        callback.bind(new ScheduleViewListener(this, channelType));
        callback.onSuccess();
    }

    @Override
    public final void dispatchError(ChannelType channelType, String str) {
        UmLog.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), channelType.name(), Hbec65465._se_v1("").intern(), str);
    }
}
