/*
 * Runs on an executor to process one received payload for a socket connection: it first dispatches
 * an action through ConnectionKeeper, then hands the bytes to PacketReceiver.receive.
 */
package cn.jiguang.session;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.dispatch.ConnectionKeeper;
import cn.jiguang.protocol.PacketReceiver;
import cn.jiguang.socket.SocketConnection;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.util.AppContextHolder;
import common.util.text.helper.StringHelper;

class ReportTask extends SafeRunnable {
    private Context context;
    private byte[] payload;
    private SocketConnection reporter;

    ReportTask(SocketConnection conn, Context ctx, byte[] data) {
        // The context is normalized through AppContextHolder before being kept.
        context = AppContextHolder.getContext(ctx);
        payload = data;
        taskName = Hbec65465._se_v1("").intern();
        reporter = conn;
    }

    @Override
    public void runTask() {
        // Any failure in either step is reported through StringHelper and not rethrown.
        try {
            ConnectionKeeper.getInstance().dispatchAction(context, Hbec65465._se_v1("").intern(), null);
            PacketReceiver.receive(reporter, context, payload);
        } catch (Throwable e) {
            StringHelper.reportError(e, StringHelper.format(Hbec65465._se_v1("").intern()),
                    Hbec65465._se_v1("").intern());
        }
    }
}
