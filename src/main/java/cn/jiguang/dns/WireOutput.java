package cn.jiguang.dns;

import cn.jiguang.device.ByteWriter;

/**
 * Writes a DNS message: big-endian numbers, with lengths patched in at a position afterwards.
 */
public class WireOutput extends ByteWriter {
  public WireOutput() {
    super(512);
  }

  /** Position of the next byte, which is the offset compression pointers refer to. */
  public int current() {
    return size();
  }
}
