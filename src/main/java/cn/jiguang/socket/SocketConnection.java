/*
 * Base for a framed socket connection, holding the channel, selector, connected flag and a 48 KB
 * accumulation buffer that subclasses fill. The buffer stays in write mode, so its position equals
 * bufferedLength. peekLength reads a frame's size from its header and takeBuffer removes whole
 * frames from the front.
 */
package cn.jiguang.socket;

import cn.jiguang.dispatch.ChannelException;

import java.io.Closeable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SocketConnection implements Closeable{

    protected SocketChannel channel;
    protected Selector selector;
    protected int bufferedLength;
    protected int headerLength = 20;

    public int id = 0;
    /**
     * Shared across all instances, so the first connection created gets id 1, the next id 2 and so
     * on.
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);

    public String host;
    public int port;
    protected ByteBuffer buffer = ByteBuffer.allocate(48*1024);

    protected volatile boolean connected = false;

    public SocketConnection() {
        this.id = idCounter.incrementAndGet();
    }

    public int connect(String host, int port) {
        if (buffer == null) {
            buffer = ByteBuffer.allocate(48*1024);
        }
        ((Buffer) buffer).clear();
        bufferedLength = 0;
        // Setting the flag before any socket exists lets close() from another thread cancel a
        // connect still in progress.
        this.connected = true;
        this.host = host;
        this.port = port;
        return 0;
    }

    public abstract int write(byte[] data);

    public ByteBuffer read() throws ChannelException {
        // A timeout of 0 means block until data arrives.
        return read(0);
    }

    public abstract ByteBuffer read(int timeout) throws ChannelException;

    protected ByteBuffer takeBuffer(int length) {
        if (bufferedLength >= length) {
            bufferedLength -= length;
            byte[] rs = new byte[length];
            ((Buffer) buffer).flip();
            buffer.get(rs, 0, length);
            ByteBuffer clone = ByteBuffer.wrap(rs);
            buffer.compact();
            return clone;
        }
        return null;
    }

    public boolean isConnected(){
        return this.connected && this.channel != null && this.channel.isConnected();
    }

    protected int peekLength() {
        // Returns 0 until a full header is buffered, e.g. fewer than 20 bytes with the default
        // header length.
        if (bufferedLength < headerLength) {
            return 0;
        }
        // Save current position first
        int pos = buffer.position();
        // Frame length is the leading short with its high bit masked off
        ((Buffer) buffer).position(0);
        // The read uses the buffer's default big-endian order, and masking the sign bit turns
        // bytes 0x80 0x40 into 64 rather than a negative short.
        int realLength = buffer.getShort() & 0x7FFF;
        // Restore cursor
        ((Buffer) buffer).position(pos);
        return realLength;

    }

    @Override
    public void close() {
        this.connected = false;
        if (buffer != null) {
            ((Buffer) buffer).clear();
        }
        this.bufferedLength = 0;
    }

}
