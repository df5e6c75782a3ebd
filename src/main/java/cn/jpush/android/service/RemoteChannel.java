package cn.jpush.android.service;

import java.util.concurrent.atomic.AtomicBoolean;

/** A channel over a bound remote service; binding is set while a bind is under way. */
public abstract class RemoteChannel extends PushChannel {
    static final AtomicBoolean binding = new AtomicBoolean(false);

    public abstract boolean bind();

    public abstract boolean isBound();

    @Override
    public boolean isConnected() {
        return isBound();
    }

    @Override
    public boolean connect() {
        return bind();
    }
}
