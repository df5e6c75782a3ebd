/*
 * Keeps one non-blocking TCP channel that sends whole byte arrays and returns incoming data one
 * length-prefixed frame at a time. connect opens the channel, polls until the handshake completes
 * and then registers it with a selector for reads. read first returns a frame already held in the
 * inherited accumulation buffer. Otherwise it selects, stages bytes in an 8 KB buffer and appends
 * them until the leading length field is covered, then cuts the frame. Both connect and read share
 * the inherited connected flag, so a close from another thread stops a pending connect.
 */
package cn.jiguang.socket;

import apkmanager.stringen.v1.StringDecryptor;

import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.IoUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

public class NioSocketConnection extends SocketConnection{

    private ByteBuffer tempBuffer;
    private final int maxWriteSize;

    public NioSocketConnection(int maxWriteSize, int headerLength) {
        this.maxWriteSize = maxWriteSize;
        // The 8 KB staging buffer limits how much one channel.read can take before the bytes are
        // moved into the larger accumulation buffer.
        tempBuffer = ByteBuffer.allocate(1024 * 8);
        this.headerLength = headerLength;
    }

    // No need to synchronize this!!
    private boolean writeBytes(byte[] bytes) {
        final String tag = StringDecryptor._se_v1("").intern();
        try {
            if (!isConnected()) {
                Logger2.warnFormatted(tag, StringDecryptor._se_v1("").intern());
                return false;
            }

            if (bytes != null && bytes.length > 0) {
                int wrote = channel.write(ByteBuffer.wrap(bytes));
                if (wrote > 0) {
                    Logger2.verbose(tag, StringDecryptor._se_v1("").intern() + wrote);
                } else if (wrote < 0) {
                    Logger2.verbose(tag, StringDecryptor._se_v1("").intern() +wrote);
                    return false;
                }
            } else {
                Logger2.debug(tag, StringDecryptor._se_v1("").intern());
                return false;
            }
        } catch (Exception e) {
            Logger2.warnQuiet(tag,StringDecryptor._se_v1("").intern() + e);
            close();
            return false;
        }
        return true;
    }

    @Override
    public synchronized int connect(String host, int port) {
        // The base call marks the connection as connected before the socket exists, so a close()
        // during the polling loop below clears the flag and makes this method return -991.
        super.connect(host, port);
        int ret = 0;

        try {
            // 创建一个非阻塞模式的SocketChannel
            channel = SocketChannel.open();
            selector = Selector.open();
            channel.configureBlocking(false);

            InetSocketAddress sa = new InetSocketAddress(host,
                    port);

            channel.connect(sa);
            Logger2.debug(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());

            final long startTime = System.currentTimeMillis();

            // Polls the non-blocking handshake every 10 ms; after about 3000 ms it closes and
            // returns -994, so connect returns within roughly three seconds.
            while (!channel.finishConnect()) {
                if (!this.connected) {
                    Logger2.debug(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                    return -991;
                }
                Thread.sleep(10);
                if (System.currentTimeMillis() - startTime > 3000) {
                    ret = -994;
                    close();
                    return ret;
                }
            }
            if (!this.connected) {
                Logger2.debug(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                return -991;
            }
            Logger2.debug(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + host + StringDecryptor._se_v1("").intern() + port + StringDecryptor._se_v1("").intern());
            // Only read readiness is registered, which is what read() selects on; a return of 0
            // means success.
            channel.register(selector, SelectionKey.OP_READ);

        } catch (Throwable e) {
            Logger2.warnQuiet(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e);
            close();
            // Timeouts map to -994 and every other failure maps to -1000, after the channel and
            // selector are released.
            if (e instanceof SocketTimeoutException) {
                ret = -994;
            } else {
                ret = -1000;
            }
        }
        return ret;
    }

    // Allow only one thread to write
    @Override
    public synchronized int write(byte[] data) {
        if (data == null) {
            Logger2.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return 103;
        }

        Logger2.debug(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + data.length);

        // The limit is exclusive: with maxWriteSize 1024, a 1023-byte array is sent but a
        // 1024-byte one returns 6026.
        if (data.length >= maxWriteSize) {
            Logger2.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + maxWriteSize);
            return 6026;
        }

        return writeBytes(data) ? 0 : 103;
    }

    @Override
    public ByteBuffer read(int timeout) throws ChannelException {
        try {
            if (!isConnected()) {
                throw new ChannelException(-991, StringDecryptor._se_v1("").intern());
            }

            //return buffered message if has
            int giveLen = peekLength();
            // Serves a complete frame left over from a previous read without selecting; takeBuffer
            // returns null when only part of it is buffered.
            if (giveLen > 0) {
                ByteBuffer rs = takeBuffer(giveLen);
                if (rs != null) {
                    return rs;
                }
            }
            int totalCount = 0;
            // The 1 MB value is a sentinel meaning the frame length is not known yet; it is
            // replaced once a full header is buffered.
            int expLen = 1024*1024;
            while (true) {
            	final String tag = StringDecryptor._se_v1("").intern();
                    // Keeps selecting while connected and short of the expected length; a lost
                    // connection or a complete frame drops into the else branch.
                    if (isConnected() && bufferedLength < expLen) {
                        int count = timeout > 0 ? selector.select(timeout) : selector.select();
                        // 获得给定通道发生的IO操作的集合,select()会阻塞至发生某个IO操作
                        if (count == 0) {
                            Logger2.debug(tag, StringDecryptor._se_v1("").intern() + count
                                    + StringDecryptor._se_v1("").intern() + timeout);
                            // With a positive timeout an empty select ends the read with -994,
                            // while a zero timeout blocks again indefinitely.
                            if (timeout > 0) {//有超时值,抛出超时异常
                                throw new ChannelException(-994, StringDecryptor._se_v1("").intern());
                            }
                            continue;
                        }
                        // 获取通道
                        Set<SelectionKey> selectedKeys = selector.selectedKeys();
                        Iterator<SelectionKey> iterator = selectedKeys.iterator();
                        while (iterator.hasNext()) {
                            SelectionKey key = iterator.next();
                            SocketChannel channel = (SocketChannel) key.channel();
                            if (key.isReadable()) {
                                // 获取消息
                                int len = channel.read(tempBuffer);
                                // A negative count is end of stream, meaning the peer closed the
                                // connection.
                                if (len < 0) {
                                    throw new ChannelException(-996, StringDecryptor._se_v1("").intern() + len);
                                }
                                ((Buffer) tempBuffer).flip();
                                // After flip, the limit is every byte pending in the staging
                                // buffer; the check rejects data that would overflow the 48 KB
                                // accumulation buffer.
                                totalCount = tempBuffer.limit();
                                if (buffer.remaining() < totalCount) {
                                    throw new ChannelException(-996, StringDecryptor._se_v1("").intern() + buffer.remaining() + StringDecryptor._se_v1("").intern() + totalCount);
                                }
                                buffer.put(tempBuffer);
                                bufferedLength += totalCount;
                                // compact returns the staging buffer to write mode for the next
                                // channel.read.
                                tempBuffer.compact(); // discard readed buffer
                                if (bufferedLength < headerLength) {//超出总消息头的时候才peek exp长度
                                    Logger2.debug(tag, StringDecryptor._se_v1("").intern() + bufferedLength + StringDecryptor._se_v1("").intern() + totalCount + StringDecryptor._se_v1("").intern() + len);
                                } else {
                                	// Once the header is present, the leading length field gives
                                	// the full frame size including the header, e.g. a field of
                                	// 0x0040 means 64 bytes.
                                	expLen = peekLength();
                                }
                            } else if (key.isWritable()) {
                                //ignored
                            }
                            iterator.remove();//清理已经处理过的key
                        }
                    } else {
                    	// Reaching here with the sentinel still set means the connection dropped
                    	// before a whole header arrived.
                    	if (expLen == 1024*1024) {//exp长度没有得到
                    		throw new ChannelException(-997, StringDecryptor._se_v1("").intern());
                    	}
                        Logger2.debug(tag, StringDecryptor._se_v1("").intern() + totalCount + StringDecryptor._se_v1("").intern() + bufferedLength + StringDecryptor._se_v1("").intern() + expLen);
                        // Cuts exactly one frame; bytes beyond it stay buffered for the next read
                        // call; null means the connection dropped mid-frame.
                        ByteBuffer rs = takeBuffer(expLen);
                        if (rs != null) {
                            return rs;
                        }
                        throw new ChannelException(-1001, StringDecryptor._se_v1("").intern());
                    }
            }
        } catch (Throwable e) {
            // Every other failure is wrapped with code -997, so callers see only ChannelException.
            if (e instanceof SocketTimeoutException) {
                throw new ChannelException(-994, e.getMessage());
            } else if (e instanceof ChannelException) {
                throw (ChannelException) e;
            } else {
                throw new ChannelException(-997, e.getMessage());
            }
        }
    }

    @Override
    public void close() {
        final String tag = StringDecryptor._se_v1("").intern();
        Logger2.debug(tag, StringDecryptor._se_v1("").intern());
        // The base close clears the connected flag and the buffer first, which also stops any
        // connect loop; nulling the channel makes isConnected false.
        super.close();
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
            }
        }
        IoUtils.closeQuietly(channel);
        channel = null;
    }

}
