/*
 * Checks NioSocketConnection framing and write results against a plain ServerSocket peer. Two
 * frames sent in one write must come back from read one at a time. A 64-byte write gets a non-zero
 * code, while an 8-byte write reaches the peer. Once the peer has closed, read throws, and after
 * close a write returns a code instead of sending.
 */
package cn.jiguang.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.session.ReportTaskTest;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NioSocketConnectionTest {

    @Test(timeout = 30000)
    public void framesSentTogetherAreReadOneByOneAndOversizeWritesAreRefused() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The first argument is 64 here, against 8128 in the other tests, and the 64-byte
            // write below is refused.
            NioSocketConnection conn = new NioSocketConnection(64, 20);
            assertEquals(0, conn.connect("127.0.0.1", server.getLocalPort()));
            try (Socket peer = server.accept()) {
                ByteArrayOutputStream both = new ByteArrayOutputStream();
                both.write(ReportTaskTest.frame(3, 1, (byte) 1));
                both.write(ReportTaskTest.frame(4, 2, (byte) 2, (byte) 2));
                peer.getOutputStream().write(both.toByteArray());
                // 21 and 22 are each frame's 20-byte header plus its one- or two-byte body,
                // showing that read splits on the length field.
                assertEquals(21, conn.read(5000).array().length);
                assertEquals(22, conn.read(5000).array().length);
                assertEquals(6026, conn.write(new byte[64]));
                assertEquals(0, conn.write(new byte[8]));
                assertEquals(8, peer.getInputStream().readNBytes(8).length);
            }
            // The peer socket was closed when its try block ended, so read must throw a
            // ChannelException with code -996.
            try {
                conn.read(5000);
                fail("the peer has closed");
            } catch (ChannelException e) {
                assertEquals(-996, e.getCode());
            }
            conn.close();
            // A write after close returns 103 rather than 0.
            assertEquals(103, conn.write(new byte[8]));
        }
    }
}
