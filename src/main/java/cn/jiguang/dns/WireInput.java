package cn.jiguang.dns;

/**
 * Reads a DNS message: big-endian numbers from a byte array, within an active end that a record's
 * data length can narrow (setActive) and widen back (restoreActive).
 */
public class WireInput {
  private final byte[] array;
  private int pos;
  private int end;
  private int savedEnd;

  public WireInput(byte[] array) {
    this.array = array;
    this.end = array.length;
    this.savedEnd = array.length;
  }

  public int current() {
    return pos;
  }

  public int remaining() {
    return end - pos;
  }

  /** Limits reading to the next len bytes until restoreActive. */
  public void setActive(int len) {
    if (len > array.length - pos)
      throw new IllegalStateException("active length beyond end");
    savedEnd = end;
    end = pos + len;
  }

  public void restoreActive() {
    end = savedEnd;
  }

  /** Moves to an earlier offset, as a compression pointer asks. */
  public void jump(int index) {
    if (index < 0 || index >= array.length)
      throw new IllegalStateException("pointer out of range");
    pos = index;
  }

  private void require(int n) {
    if (n > remaining())
      throw new IllegalStateException("end of input");
  }

  public int readU8() {
    require(1);
    return array[pos++] & 0xFF;
  }

  public int readU16() {
    require(2);
    int value = ((array[pos] & 0xFF) << 8) | (array[pos + 1] & 0xFF);
    pos += 2;
    return value;
  }

  public long readU32() {
    return ((long) readU16() << 16) | readU16();
  }

  public byte[] readByteArray(int len) {
    require(len);
    byte[] out = new byte[len];
    System.arraycopy(array, pos, out, 0, len);
    pos += len;
    return out;
  }
}
