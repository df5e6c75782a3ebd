/*
 * Raw packet bodies are built with ByteBuffer and read by TaggedResponse and CodeResponse.
 * PacketBuilder's acknowledgement must echo the code and timestamp back.
 */
package cn.jpush.android.protocol;

import static org.junit.Assert.assertEquals;

import cn.jpush.android.local.JPushResponse;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message packet (cmd 3) as the push side reads it, and the acknowledgement it sends back. */
@RunWith(RobolectricTestRunner.class)
public class TaggedResponseTest {

    @Test
    public void messagePacketIsReadAndAcknowledged() {
        ByteBuffer body = ByteBuffer.allocate(16);
        // The body is a code byte (20), an 8-byte timestamp and a 2-byte short: 11 of the 16
        // allocated bytes.
        body.put((byte) 20).putLong(123456789L).putShort((short) 0);
        TaggedResponse response = new TaggedResponse(new JPushResponse(3, 7L, 9L, body));

        assertEquals(20, response.getCode());
        assertEquals(123456789L, response.getTimestamp());
        // The request id is the third JPushResponse argument, 9; the 7 before it is not checked.
        assertEquals(9L, response.getRquestId());

        ByteBuffer ack = ByteBuffer.wrap(PacketBuilder.buildFullPacket(0, (byte) response.getCode(), response.getTimestamp(), null));
        // The acknowledgement is exactly 11 bytes: a short 0, the code byte and the 8-byte
        // timestamp, with nothing left after.
        assertEquals(0, ack.getShort());
        assertEquals(20, ack.get());
        assertEquals(123456789L, ack.getLong());
        assertEquals(0, ack.remaining());
    }

    @Test
    public void codeResponseCarriesTheServerCode() {
        ByteBuffer body = ByteBuffer.allocate(4);
        // flip() makes the four written bytes readable from the start, and the first short, 1008,
        // is the server code.
        body.putShort((short) 1008).putShort((short) 0).flip();
        CodeResponse response = new CodeResponse(new JPushResponse(10, 1L, 2L, body));

        assertEquals(1008, response.a);
    }
}
