package cn.jpush.android.core;

import cn.jpush.android.message.MessageCallback;

import java.util.concurrent.ConcurrentHashMap;

/** Keeps the requests sent to the device's push service whose answer is awaited, by sequence. */
public final class RequestSender {
    static final ConcurrentHashMap<Long, MessageCallback> pending = new ConcurrentHashMap<>();

    private RequestSender() {
    }

    public static void submit(RegistrationRequest request, MessageCallback callback) {
        if (request != null && callback != null) {
            pending.put(request.sequence, callback);
        }
    }
}
