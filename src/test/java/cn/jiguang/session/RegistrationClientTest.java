/*
 * Drives RegistrationClient's two handshake calls over a NioSocketConnection to a scripted server
 * thread on 127.0.0.1. For each scripted body, serve reads one length-prefixed frame and runs its
 * payload past byte 24 through SecondaryCipher.decrypt. It then writes back a 20-byte header
 * followed by that body, or closes the socket when the body is null. Both tests set
 * JConstants.tcpAlgorithm to 2 before the calls and reset it to 0 in finally. They check the
 * returned codes and the session id stored from the login reply.
 */
package cn.jiguang.session;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.jiguang.device.ByteWriter;
import cn.jiguang.internal.JConstants;
import cn.jiguang.protocol.PacketBuilder;
import cn.jiguang.socket.NioSocketConnection;
import cn.jiguang.util.SecondaryCipher;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationClientTest {

    /**
     * A push server on 127.0.0.1: opens each request frame with the session key and answers with a reply
     * of the same command (or of the one given); the key is empty here (its digest's name is hidden), so
     * replies go plain. A null body hangs up.
     */
    static Thread serve(ServerSocket server, String key, int command, byte[]... bodies) {
        Thread thread = new Thread(() -> {
            // Accepts a single client; the socket is closed when the lambda returns or throws.
            try (Socket socket = server.accept()) {
                // A 10 s read timeout ends the thread if the client stops sending.
                socket.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                for (byte[] body : bodies) {
                    // Masks off the top bit of the first unsigned short; the rest is the frame
                    // length including these two bytes, hence readFully from index 2. For example,
                    // 0x8030 gives a 48-byte frame with 46 more bytes to read.
                    byte[] frame = new byte[in.readUnsignedShort() & 0x7FFF];
                    in.readFully(frame, 2, frame.length - 2);
                    // The decrypted result is discarded; the call only runs the request payload
                    // through the cipher with the session key.
                    new SecondaryCipher().decrypt(Arrays.copyOfRange(frame, 24, frame.length), key);
                    if (body == null) {
                        return;
                    }
                    ByteWriter reply = new ByteWriter(64);
                    // The length covers the 20-byte header plus the body, for example 22 for a
                    // two-byte body.
                    reply.writeShort(20 + body.length);
                    reply.writeByte(1);
                    // A negative command echoes the request's command byte, frame[3], which
                    // follows the two length bytes and the version byte.
                    reply.writeByte(command < 0 ? frame[3] : command);
                    reply.writeByte(0);
                    reply.writeByte(0);
                    reply.writeInt(0);
                    reply.writeShort(0);
                    reply.writeLong(1);
                    reply.writeBytes(body);
                    out.write(reply.toByteArray());
                }
                // Blocks until the client closes or the timeout fires, keeping the socket open
                // while the client reads the last reply.
                in.read();
            } catch (Exception ignored) {
            }
        });
        thread.start();
        return thread;
    }

    @Test(timeout = 30000)
    public void registersAndLogsInWithThePushServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the cipher that a server config picks (ChannelInfo): the default one needs a hidden charset name
        JConstants.tcpAlgorithm = 2;
        // The first reply body is the two-byte value 1005, which registerSession2 is expected to
        // return.
        ByteWriter refused = new ByteWriter(8);
        refused.writeShort(1005);
        // Login reply body: a short, the session id 4242, a short, a string, an int and a byte;
        // only the id is checked, through JConstants.tcpSessionId.
        ByteWriter login = new ByteWriter(32);
        login.writeShort(0);
        login.writeInt(4242);
        login.writeShort(0);
        login.writeString("s");
        login.writeInt(1700000000);
        login.writeByte(1);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Passing -1 makes each reply echo its request's command, so both handshake steps see
            // a matching reply.
            Thread thread = serve(server, PacketBuilder.getSessionKey(app), -1, refused.toByteArray(), login.toByteArray());
            NioSocketConnection conn = new NioSocketConnection(8128, 20);
            assertEquals(0, conn.connect("127.0.0.1", server.getLocalPort()));
            assertEquals(1005, RegistrationClient.registerSession2(app, conn));
            assertEquals(0, RegistrationClient.registerSession(app, conn));
            assertEquals(4242, JConstants.tcpSessionId);
            conn.close();
            thread.join(5000);
        } finally {
            // tcpAlgorithm is static; resetting it keeps other tests on the default.
            JConstants.tcpAlgorithm = 0;
        }
    }

    @Test(timeout = 30000)
    public void aReplyOfAnotherCommandOrNoneFailsTheHandshake() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JConstants.tcpAlgorithm = 2;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Command 1 answers the first request with a fixed command, and the null second body
            // makes the server hang up after reading the next request.
            Thread thread = serve(server, PacketBuilder.getSessionKey(app), 1, new byte[] {0, 0}, null);
            NioSocketConnection conn = new NioSocketConnection(8128, 20);
            assertEquals(0, conn.connect("127.0.0.1", server.getLocalPort()));
            // -4 is the expected result for the reply with the other command, and -3 the expected
            // result when the server closes instead of replying.
            assertEquals(-4, RegistrationClient.registerSession2(app, conn));
            assertEquals(-3, RegistrationClient.registerSession(app, conn));
            conn.close();
            thread.join(5000);
        } finally {
            JConstants.tcpAlgorithm = 0;
        }
    }
}
