package cn.jiguang.dns;

import java.util.HashMap;
import java.util.Map;

/**
 * Offsets of the names already written to a message, so that a later name can end with a pointer
 * to one of them (RFC 1035 4.1.4).
 */
public class Compression {
  private static final int MAX_POINTER = 0x3FFF;

  private final Map<Name, Integer> offsets = new HashMap<Name, Integer>();

  public void add(int offset, Name name) {
    if (offset <= MAX_POINTER && !offsets.containsKey(name))
      offsets.put(name, offset);
  }

  /** Returns the offset of the name, or -1 when it has not been written. */
  public int get(Name name) {
    Integer offset = offsets.get(name);
    return offset == null ? -1 : offset;
  }
}
