/*
 * Holds one request sent on the push link: its ids, action, type, flag and payload, plus a timeout
 * in nanoseconds and a start time that the sender sets. markExpired counts one more send, and
 * toString shows that count, which starts at 1.
 */
package cn.jiguang.dispatch;

/** A request sent on the push link and kept until its ack or its timeout. */
public class RequestData {
    final long id;
    final String action;
    final int type;
    final int flag;
    final long requestId;
    final byte[] payload;
    final boolean hasTimeout;
    final long timeoutNanos;
    long startNanos;
    private int sendCount = 1;

    RequestData(long id, String action, int type, int flag, long requestId, long timeoutMs, byte[] payload) {
        this.id = id;
        this.action = action;
        this.type = type;
        this.flag = flag;
        this.requestId = requestId;
        this.payload = payload;
        // A timeout of zero or less means the request has no timeout; 5000 ms becomes
        // 5,000,000,000 ns.
        this.hasTimeout = timeoutMs > 0;
        this.timeoutNanos = timeoutMs * 1000000L;
    }

    void markExpired() {
        sendCount++;
    }

    @Override
    public String toString() {
        return "" + action + "," + type + "," + requestId + "," + sendCount;
    }
}
