/*
 * Tracks outgoing requests by request id so they can be sent, looked up, re-sent and closed. add
 * and addWithTimeout build a packet through PacketBuilder and write it when ConnectionKeeper
 * reports the connection started. Either way they store the RequestData in the requests map.
 * addWithTimeout also schedules a task whose id is the request id plus 100000; when it fires,
 * handler hands the recovered id to ConnectionKeeper as an action. remove cancels that task,
 * complete drops the entry and reports it to ActionDispatcher, and the map is a plain HashMap with
 * no locking.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.protocol.PacketBuilder;
import cn.jiguang.session.RegistrationClient;
import cn.jiguang.handler.ScheduledTask;
import cn.jiguang.handler.TaskScheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestCache {

    /**
     * Maps request id (boxed Long) to RequestData; keys come from RegistrationClient or, for type
     * 10, from the caller's object id.
     */
    private Map requests = new HashMap();
    /**
     * Counter shared by all instances for nextSequence; it starts at 1, so the first value handed
     * out is 2.
     */
    private static long sequence = 1;

    // Scheduled task ids are the request id offset by 100000
    private ScheduledTask handler = new ScheduledTask() {
        @Override
        public void handleMessage(Message message) {
            // Worked example: task id 100042 gives request id 42.
            long sequence = message.what - 100000;

            Bundle data = new Bundle();
            // The recovered id travels as a long extra; the Context comes from JCoreManager
            // because handleMessage receives none.
            data.putLong(Hbec65465._se_v1("").intern(), sequence);
            ConnectionKeeper.getInstance().dispatchAction(JCoreManager.getAppContext(null), Hbec65465._se_v1("").intern(), data);
        }
    };

    RequestCache() {
    }

    public static RequestCache getInstance() {
        return RequestCacheHolder.instance;
    }

    /**
     * Frames a RequestData for the wire from its type, flag, request id and payload; the trailing
     * argument is always 0 here.
     */
    private byte[] buildPacket(Context context, RequestData data) {
        return PacketBuilder.buildSendPacket(context, data.type, data.flag, data.requestId, data.payload, 0);
    }

    /**
     * Pre-increments, then wraps: once the counter reaches Integer.MAX_VALUE it restarts at 1, so
     * results stay between 1 and Integer.MAX_VALUE - 1.
     */
    public static long nextSequence() {
        sequence++;
        if (sequence >= Integer.MAX_VALUE) {
            sequence = 1;
        }
        return sequence;
    }

    /**
     * Returns null when no request is cached under that id.
     */
    public RequestData get(long sequence) {
        return (RequestData) requests.get(sequence);
    }

    public void checkTimeouts(Context context) {
        if (requests.isEmpty()) {
            Logger2.broken(Hbec65465._se_v1("").intern(), "");
            return;
        }

        for (Map.Entry entry : (Set<Map.Entry>) requests.entrySet()) {
            // Only entries created by addWithTimeout have hasTimeout set; elapsed time is measured
            // from the startNanos taken after their send.
            if (((RequestData) entry.getValue()).hasTimeout) {
                long diff = System.nanoTime() - ((RequestData) entry.getValue()).startNanos;
                // Entries with at least 10000 of their timeout left are marked with markExpired
                // and their packet is written again; e.g. timeoutNanos 3,000,000 and diff
                // 2,995,000 leave 5,000, so that entry is only logged.
                if (((RequestData) entry.getValue()).timeoutNanos - diff >= 10000) {
                    ((RequestData) entry.getValue()).markExpired();
                    Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + entry.getValue());
                    ConnectionKeeper.getInstance().getConnection().getConnection().write(buildPacket(context, (RequestData) entry.getValue()));
                } else {
                    Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + diff + Hbec65465._se_v1("").intern() + ((RequestData) entry.getValue()).timeoutNanos);
                }
            }
        }
    }

    /**
     * Silent when the id is unknown; the scheduled task is cancelled only for timed entries, using
     * the same requestId + 100000 id that addWithTimeout scheduled.
     */
    public void remove(Context context, long requestId) {
        RequestData data;
        if ((data = (RequestData) requests.remove(requestId)) != null) {
            if (data.hasTimeout) {
                TaskScheduler.getInstance().cancelTask((int) (requestId + 100000));
            }

            Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + data);
        }
    }

    /**
     * Untimed variant: the entry is cached even when nothing was written and no task is scheduled,
     * so it stays until remove or complete.
     */
    public void add(Context context, long objectId, int type, int flag, byte[] payload, String action) {
        long requestId = RegistrationClient.nextSequenceId(context);
        // A repeated id from RegistrationClient ends the call before anything is sent or replaced.
        if (requests.containsKey(requestId)) {
            Logger2.verbose(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        RequestData data = new RequestData(objectId, action, type, flag, requestId, 0, payload);
        // Writes only when the connection is started; otherwise the warning chosen depends on
        // whether NetworkUtils reports a network.
        if (ConnectionKeeper.getInstance().isStarted()) {
            ConnectionKeeper.getInstance().getConnection().getConnection().write(buildPacket(context, data));
        } else {
            Logger2.warn(Hbec65465._se_v1("").intern(), !NetworkUtils.isConnected() ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern());
        }
        requests.put(requestId, data);
    }

    /**
     * objectId is kept on the RequestData apart from the request id, except for type 10, where it
     * also serves as the request id.
     */
    public void addWithTimeout(Context context, long objectId, int type, int flag, byte[] payload, String action, long timeoutMs) {
        long requestId;
        // Type 10 reuses objectId and skips the duplicate check, so put replaces any existing
        // entry with that id.
        if (type == 10) {
            requestId = objectId;
        } else {
            requestId = RegistrationClient.nextSequenceId(context);
            Logger2.broken(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + requestId);
            if (requests.containsKey(requestId)) {
                Logger2.verbose(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                return;
            }
        }

        // A zero or negative timeout falls back to 10000 ms; e.g. timeoutMs -1 schedules the task
        // after 10000.
        if (timeoutMs <= 0) {
            timeoutMs = 10000;
        }

        RequestData data = new RequestData(objectId, action, type, flag, requestId, timeoutMs, payload);
        if (ConnectionKeeper.getInstance().isStarted()) {
            ConnectionKeeper.getInstance().getConnection().getConnection().write(buildPacket(context, data));
        } else {
            Logger2.warn(Hbec65465._se_v1("").intern(), !NetworkUtils.isConnected() ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern());
        }
        data.startNanos = System.nanoTime();
        requests.put(requestId, data);

        // The task id must match the one remove cancels; when it fires, handler recovers the
        // request id from it.
        TaskScheduler.getInstance().schedule((int) (requestId + 100000), timeoutMs, handler);
    }

    /**
     * Unlike remove, this does not cancel a scheduled task; it forwards the stored action, object
     * id and type to ActionDispatcher.dispatchTimeout.
     */
    public void complete(Context context, long sequence) {
        RequestData data = (RequestData) requests.remove(sequence);
        if (data == null) {
            Logger2.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + sequence);
            return;
        }

        Logger2.broken(Hbec65465._se_v1("").intern(), "" + data);
        ActionDispatcher.getInstance().dispatchTimeout(context, data.action, data.id, data.type);
    }
}
