/*
 * Carries one PacketSender action and is used either as a scheduled task delivered through
 * handleMessage or as a Runnable on an executor or serial queue. As a scheduled task, the message
 * id decides its meaning: 60000 and above closes an idle session, and 50000 to 59999 retries a
 * request whose ack is late. As a Runnable, action 1 runs a session, 2 flushes queued requests
 * after a connect, and 3 reports a request's result with errorCode.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.session.HostPort;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.cache2.ReportSender;
import cn.jiguang.handler.ScheduledTask;

import common.util.text.helper.StringHelper;

class Task extends ScheduledTask implements Runnable {
    /**
     * Result code passed to ReportSender by action 3; whoever posts the task sets it after
     * construction.
     */
    int errorCode;
    private Context context;
    private int action;
    private final Object target;

    Task(Context context, int i, Object target) {
        this.context = context;
        this.action = i;
        this.target = target;
    }

    /**
     * Leaves action at 0, which run ignores, so a task built here acts only as a scheduled
     * timeout.
     */
    Task(Context context, Object target) {
        this.context = context;
        this.target = target;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        String tag = StringDecoder._se_v1("").intern();
        // Session ids are checked first because they also lie above 50000.
        if (what >= 60000) {
            if (this.target instanceof HostPort) {
                Logger2.debug(tag, StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(this.target).toString());
                PacketSender.getInstance().closeSession(this.context, (HostPort) this.target, 0);
            }
        } else if (what >= 50000 && (this.target instanceof Request)) {
            Request request = (Request) this.target;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecoder._se_v1("").intern());
            sb2.append(request);
            Logger2.debug(tag, sb2.toString());
            // The request is taken off its old node's queue first, so that node no longer holds it
            // when send picks the next candidate.
            PacketSender.getInstance().takeRequest(request.node, request.requestId);
            PacketSender.getInstance().send(this.context, request);
        }
    }

    @Override
    public void run() {
        try {
            int i = this.action;
            if (i != 1) {
                if (i == 2) {
                    if (this.target instanceof HostPort) {
                        PacketSender.getInstance().markBanned(this.context, (HostPort) this.target);
                    }
                } else if (i == 3 && (this.target instanceof Request)) {
                    Request request = (Request) this.target;
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder._se_v1("").intern());
                    sb.append(request);
                    sb.append(StringDecoder._se_v1("").intern());
                    sb.append(this.errorCode);
                    Logger2.debug(StringDecoder._se_v1("").intern(), sb.toString());
                    ReportSender.onSendResult(this.context, this.errorCode, request.body, request.data, request.type, request.file, request.nodes, request.callBack, request.tag);
                }
            } else if (this.target instanceof HostPort) {
                PacketSender.getInstance().runSession(this.context, (HostPort) this.target);
            }
        } catch (Throwable th) {
        }
    }
}
