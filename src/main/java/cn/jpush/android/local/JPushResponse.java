package cn.jpush.android.local;

import java.nio.ByteBuffer;

/** A packet that the core's connection hands to the push side: its command, ids and body. */
public class JPushResponse {
    public int cmd;
    public long rid;
    public long rquestId;
    public ByteBuffer body;

    public JPushResponse(int cmd, long rid, long rquestId, ByteBuffer body) {
        this.cmd = cmd;
        this.rid = rid;
        this.rquestId = rquestId;
        this.body = body;
    }

    public int getCmd() {
        return cmd;
    }

    public long getRid() {
        return rid;
    }

    public long getRquestId() {
        return rquestId;
    }

    public ByteBuffer getBody() {
        return body;
    }

    protected void parseBody() {
    }

    @Override
    public String toString() {
        return "[" + cmd + "," + rid + "," + rquestId + "]";
    }
}
