package cn.jpush.android.service;

/** The way events reach the device's push service: connect once, then send. */
public abstract class PushChannel {

    public abstract boolean isConnected();

    public abstract boolean connect();

    public abstract void send(String action, String data);
}
