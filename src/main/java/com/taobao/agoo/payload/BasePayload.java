package com.taobao.agoo.payload;

// a command sent to the push server, as JSON bytes
public abstract class BasePayload {
    public String cmd;

    public abstract byte[] toBytes();
}
