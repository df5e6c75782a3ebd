package cn.jiguang.dns;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A domain name as a list of labels (RFC 1035 3.1), absolute when it ends at the root. Compared
 * without regard to case.
 */
public class Name implements Comparable<Name> {
  private static final int MAX_LABEL = 63;
  private static final int MAX_LENGTH = 255;

  public static final Name root = new Name(new String[0], true);

  private final String[] labels;
  private final boolean absolute;

  private Name(String[] labels, boolean absolute) {
    this.labels = labels;
    this.absolute = absolute;
  }

  /** Reads a name from a message, following compression pointers. */
  public Name(WireInput in) {
    List<String> list = new ArrayList<String>();
    int length = 1;
    int returnTo = -1;
    while (true) {
      int start = in.current();
      int len = in.readU8();
      if (len == 0)
        break;
      if ((len & 0xC0) == 0xC0) {
        int pointer = ((len & 0x3F) << 8) | in.readU8();
        if (pointer >= start)
          throw new IllegalStateException("bad compression pointer");
        if (returnTo < 0)
          returnTo = in.current();
        in.jump(pointer);
        continue;
      }
      if (len > MAX_LABEL)
        throw new IllegalStateException("bad label type");
      length += len + 1;
      if (length > MAX_LENGTH)
        throw new IllegalStateException("name too long");
      list.add(new String(in.readByteArray(len), StandardCharsets.ISO_8859_1));
    }
    if (returnTo >= 0)
      in.jump(returnTo);
    this.labels = list.toArray(new String[0]);
    this.absolute = true;
  }

  public static Name fromString(String s) throws IOException {
    return fromString(s, null);
  }

  /** Parses dotted text; a name without a final dot is completed with origin when one is given. */
  public static Name fromString(String s, Name origin) throws IOException {
    if (s.equals("."))
      return root;
    boolean abs = s.endsWith(".");
    String body = abs ? s.substring(0, s.length() - 1) : s;
    String[] parts = body.split("\\.", -1);
    int length = 1;
    for (String part : parts) {
      if (part.isEmpty() || part.length() > MAX_LABEL)
        throw new IOException("bad label in " + s);
      length += part.length() + 1;
    }
    if (length > MAX_LENGTH)
      throw new IOException("name too long: " + s);
    Name name = new Name(parts, abs);
    return origin == null ? name : concatenate(name, origin);
  }

  /** The prefix followed by the suffix; an absolute prefix stays as it is. */
  public static Name concatenate(Name prefix, Name suffix) {
    if (prefix.absolute)
      return prefix;
    String[] all = Arrays.copyOf(prefix.labels, prefix.labels.length + suffix.labels.length);
    System.arraycopy(suffix.labels, 0, all, prefix.labels.length, suffix.labels.length);
    return new Name(all, suffix.absolute);
  }

  /** Only an absolute name can stand in a record. */
  public boolean isValid() {
    return absolute;
  }

  /** Writes the name uncompressed and in lower case, its canonical form. */
  public void toWire(WireOutput out) {
    for (String label : labels)
      writeLabel(out, label.toLowerCase(Locale.ROOT));
    out.writeByte(0);
  }

  /** Writes the name, ending with a pointer to an earlier copy of its rest where c knows one. */
  public void toWire(WireOutput out, Compression c) {
    for (int i = 0; i < labels.length; i++) {
      if (c != null) {
        Name rest = new Name(Arrays.copyOfRange(labels, i, labels.length), true);
        int pointer = c.get(rest);
        if (pointer >= 0) {
          out.writeU16(0xC000 | pointer);
          return;
        }
        c.add(out.current(), rest);
      }
      writeLabel(out, labels[i]);
    }
    out.writeByte(0);
  }

  private static void writeLabel(WireOutput out, String label) {
    out.writeByte(label.length());
    out.writeBytes(label.getBytes(StandardCharsets.ISO_8859_1));
  }

  /** Canonical order (RFC 4034 6.1): label by label from the right. */
  public int compareTo(Name other) {
    int i = labels.length - 1;
    int j = other.labels.length - 1;
    for (; i >= 0 && j >= 0; i--, j--) {
      int n = labels[i].compareToIgnoreCase(other.labels[j]);
      if (n != 0)
        return n;
    }
    return labels.length - other.labels.length;
  }

  public boolean equals(Object another) {
    if (!(another instanceof Name))
      return false;
    Name other = (Name) another;
    return absolute == other.absolute && labels.length == other.labels.length
        && compareTo(other) == 0;
  }

  public int hashCode() {
    int code = absolute ? 1 : 0;
    for (String label : labels)
      code = code * 31 + label.toLowerCase(Locale.ROOT).hashCode();
    return code;
  }

  public String toString() {
    if (labels.length == 0)
      return absolute ? "." : "";
    StringBuilder sb = new StringBuilder();
    for (String label : labels)
      sb.append(label).append('.');
    if (!absolute)
      sb.setLength(sb.length() - 1);
    return sb.toString();
  }
}
