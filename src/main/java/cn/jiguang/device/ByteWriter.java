/*
 * Builds a big-endian byte array in a buffer that grows as needed: numbers of 1, 2, 4 or 8 bytes,
 * raw byte arrays, and strings written as a two-byte length followed by their UTF-8 bytes. Every
 * write appends at count through put. The At methods overwrite bytes already written, so a caller
 * can reserve a zeroed length field and fill it in once the content after it is known. toByteArray
 * copies out only the written bytes.
 */
package cn.jiguang.device;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Builds the push protocol's packets, big-endian: fixed-size numbers, strings with a two-byte length,
 * and lengths patched in at a position once the packet is complete.
 */
public class ByteWriter {
    private byte[] buf;
    private int count;

    public ByteWriter(int capacity) {
        // The buffer is never smaller than 16 bytes, even for a capacity of 0 or less.
        buf = new byte[Math.max(capacity, 16)];
    }

    private void ensure(int more) {
        if (count + more > buf.length) {
            // Growth doubles the buffer, or grows it just enough for one large write: with 16
            // bytes and 14 used, needing 4 more gives 32, while needing 40 more gives 54.
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + more));
        }
    }

    private void put(long value, int bytes) {
        ensure(bytes);
        // The most significant byte goes first, and bits above the given width are dropped: 0x0102
        // over 2 bytes writes 0x01 then 0x02.
        for (int i = bytes - 1; i >= 0; i--) {
            buf[count++] = (byte) (value >>> (8 * i));
        }
    }

    private void putAt(long value, int bytes, int pos) {
        // Patching works only inside bytes already written and never grows the buffer, so the
        // field must be reserved first.
        if (pos < 0 || pos + bytes > count) {
            throw new IndexOutOfBoundsException("position " + pos + " outside " + count);
        }
        for (int i = bytes - 1; i >= 0; i--) {
            buf[pos + bytes - 1 - i] = (byte) (value >>> (8 * i));
        }
    }

    public void writeByte(int value) {
        put(value, 1);
    }

    public void writeShort(int value) {
        put(value, 2);
    }

    public void writeU16(int value) {
        put(value, 2);
    }

    public void writeInt(long value) {
        put(value, 4);
    }

    public void writeU32(long value) {
        put(value, 4);
    }

    public void writeLong(long value) {
        put(value, 8);
    }

    public void writeBytes(byte[] data) {
        if (data != null) {
            ensure(data.length);
            System.arraycopy(data, 0, buf, count, data.length);
            count += data.length;
        }
    }

    public void write(byte[] data) {
        writeBytes(data);
    }

    // A string is its UTF-8 bytes after their length in two bytes.
    public void writeString(String value) {
        // A null string is written as length 0 with no bytes after it.
        byte[] data = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeShort(data.length);
        writeBytes(data);
    }

    public void write(String value) {
        writeString(value);
    }

    public void writeShortAt(int value, int pos) {
        putAt(value, 2, pos);
    }

    public void writeU16At(int value, int pos) {
        putAt(value, 2, pos);
    }

    public void writeU8At(int value, int pos) {
        putAt(value, 1, pos);
    }

    public int size() {
        return count;
    }

    public byte[] toByteArray() {
        // Only the written part is copied, so writes made after this call don't change the
        // returned array.
        return Arrays.copyOf(buf, count);
    }
}
