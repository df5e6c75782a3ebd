/*
 * Checks ByteWriter's big-endian packet layout. A short placeholder is reserved in front and later
 * patched with the packet's final size. Writing at an offset past the written bytes fails.
 * ErrorMessages answers null for unknown codes.
 */
package cn.jiguang.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteWriterTest {

    @Test
    public void packetIsBigEndianWithItsLengthPatchedInFront() {
        ByteWriter writer = new ByteWriter(2);
        writer.writeShort(0);
        writer.writeByte(7);
        writer.writeInt(0x01020304L);
        writer.writeString("hé");
        // The size is 2 (placeholder) + 1 (byte) + 4 (int) + 2 (string length) + 3 (UTF-8 "hé": h
        // is one byte and é is two) = 12. This value is written over the placeholder at offset 0.
        writer.writeShortAt(writer.size(), 0);
        assertArrayEquals(new byte[] {0, 12, 7, 1, 2, 3, 4, 0, 3, 'h', (byte) 0xc3, (byte) 0xa9}, writer.toByteArray());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void patchingPastTheEndFails() {
        // Nothing has been written yet, so even offset 0 lies past the end, whatever initial size
        // was passed to the constructor.
        new ByteWriter(8).writeShortAt(1, 0);
    }

    @Test
    public void unknownErrorCodesHaveNoText() {
        // An unknown code yields null, which is distinct from the text a known code maps to.
        assertNull(ErrorMessages.getMessage(4242));
        assertEquals("", ErrorMessages.getMessage(10002));
    }
}
