/*
 * Represents one DNS resource record and converts it between wire bytes and Java objects. fromWire
 * reads the owner name, type and class, and for non-question entries also the TTL and data length,
 * then gives a length-bounded view of the input to the subclass's rdataFromWire. Subclasses supply
 * the record data through rdataFromWire, rdataToWire and rdataToString. Equality, ordering and
 * hashing are all built on the bytes that rdataToWire produces. Every factory path goes through
 * createInstance, which fills the four shared fields.
 */
package cn.jiguang.dns;

import apkmanager.stringen.v1.Hbec65465;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;

public abstract class DnsRecord implements Serializable, Cloneable, Comparable {
  private static final DecimalFormat digitFormat = new DecimalFormat();

  static {
    digitFormat.setMinimumIntegerDigits(3);
  }

  protected Name name;
  protected int type;
  protected int dclass;
  protected long ttl;

  protected DnsRecord() {
  }

  /**
   * An offset of zero marks a question entry, which carries only name, type and class, so no TTL,
   * length or data is read and the record is built without data.
   */
  static DnsRecord fromWire(WireInput input, int offset) {
    Name name = new Name(input);
    int type = input.readU16();
    int dclass = input.readU16();

    if (offset == 0)
      return newRecord(name, type, dclass);

    long ttl = input.readU32();
    int length = input.readU16();

    return fromWireRecord(name, type, dclass, ttl, length, input);
  }

  /**
   * The length from the header bounds the read. setActive limits the input to length bytes and the
   * subclass parses them; a byte left unread means the length and the contents disagree. Any
   * exception, including the checked IOException, is rethrown unchanged through sneakyThrow, so
   * callers see it even though this method declares none.
   */
  private static final DnsRecord fromWireRecord(Name name, int type,
                                                int dclass, long ttl,
                                                int length, WireInput input) {
    DnsRecord record;

    try {
      record = createInstance(name, type, dclass, ttl, input != null);
      if (input != null) {
        if (input.remaining() < length)
          throw new IOException("truncated record");
        input.setActive(length);
        record.rdataFromWire(input);
        if (input.remaining() > 0)
          throw new IOException("invalid record length");

        // Lifts the length limit so reading can continue with the next record.
        input.restoreActive();
      }
      return record;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }


  public static DnsRecord newRecord(Name name, int type, int dclass) {
    return newRecord(name, type, dclass, 0);
  }

  /**
   * Names that fail isValid are rejected with InvalidRecordException before any record is built.
   */
  public static DnsRecord newRecord(Name name, int type, int dclass, long ttl) {

    if (!name.isValid())
      throw new InvalidRecordException(name);

    return createInstance(name, type, dclass, ttl, false);
  }

  /**
   * Builds a TargetRecord for every type and copies the header fields into it; hasData does not
   * affect the result.
   */
  private static final DnsRecord createInstance(Name name, int type,
                                                int dclass, long ttl, boolean hasData) {
    DnsRecord record = null;

    record = new TargetRecord();

    record.name = name;
    record.type = type;
    record.dclass = dclass;
    record.ttl = ttl;

    return record;
  }

  private void writeRecord(WireOutput output, boolean canonical) {
    name.toWire(output);
    output.writeU16(type);
    output.writeU16(dclass);
    //canonical write no ttl
    output.writeU32(canonical ? 0 : ttl);
    // Writes a two-byte placeholder for the data length, which is patched once the data size is
    // known.
    int lengthPosition = output.current();
    output.writeU16(0);

    rdataToWire(output, null, true);

    // The minus 2 skips the placeholder itself: with the placeholder at position 30 and the output
    // ending at 52, the data length is 52 − 30 − 2 = 20.
    int rrlength = output.current() - lengthPosition - 2;
    output.writeU16At(rrlength, lengthPosition);
  }

  private byte[] toWireBytes(boolean canonical) {
    WireOutput output = new WireOutput();
    writeRecord(output, canonical);
    return output.toByteArray();
  }

  void setTtl(long ttl) {
    this.ttl = ttl;
  }

  abstract void rdataFromWire(WireInput input);

  /**
   * Writes the name through the compression table c, then type and class; section does not affect
   * the output.
   */
  void writeHeader(WireOutput out, int section, Compression c) {
    name.toWire(out, c);
    out.writeU16(type);
    out.writeU16(dclass);
  }

  abstract void rdataToWire(WireOutput out, Compression c, boolean canonical);

  /**
   * Records belong to one set when type, class and name match; TTL and data are ignored.
   */
  public boolean sameRrset(DnsRecord other) {
    return (getType() == other.getType() && dclass == other.dclass && name
        .equals(other.name));
  }

  /**
   * Returns only the record data bytes, without the name or header; equals and compareTo compare
   * these bytes.
   */
  public byte[] toWire() {
    WireOutput output = new WireOutput();
    rdataToWire(output, null, true);
    return output.toByteArray();
  }

  abstract String rdataToString();

  public String getRdataString() {
    return rdataToString();
  }

  /**
   * Orders by name, then class, then type, then by data bytes compared as unsigned values, and a
   * data array that is a prefix of the other sorts first. Example: data 0x01 against 0x01 0x00
   * returns 1 − 2 = −1. Masking with 0xFF makes 0x80 count as 128 rather than −128.
   */
  public int compareTo(Object obj) {
    DnsRecord other = (DnsRecord) obj;

    if (this == other)
      return 0;

    int n = name.compareTo(other.name);
    if (n != 0)
      return n;
    n = dclass - other.dclass;
    if (n != 0)
      return n;
    n = type - other.type;
    if (n != 0)
      return n;
    byte[] b1 = toWire();
    byte[] b2 = other.toWire();
    for (int i = 0; i < b1.length && i < b2.length; i++) {
      n = (b1[i] & 0xFF) - (b2[i] & 0xFF);
      if (n != 0)
        return n;
    }
    return b1.length - b2.length;
  }

  public Name getName() {
    return name;
  }

  public int getTypeNumber() {
    return type;
  }

  /**
   * TTL is not compared, so records that differ only in TTL are equal. This matches hashCode,
   * which hashes the canonical form with the TTL written as zero.
   */
  public boolean equals(Object another) {
    if (another == null || !(another instanceof DnsRecord))
      return false;
    DnsRecord arg = (DnsRecord) another;

    if (this.type != arg.type || this.dclass != arg.dclass
        || !this.name.equals(arg.name)) {
      return false;
    }

    byte[] b1 = this.toWire();
    byte[] b2 = arg.toWire();
    return Arrays.equals(b1, b2);
  }

  public int getType() {
    return type;
  }

  public int getDclass() {
    return dclass;
  }

  public long getTtl() {
    return ttl;
  }

  public int hashCode() {
    int code = 0;
    byte[] array = toWireBytes(true);
    for (int i = 0; i < array.length; i++) {
      // code + (code << 3) is nine times code, so each byte gives code × 9 + byte. Example: bytes
      // 1 then 2 give 1, then 9 + 2 = 11. Overflow wraps silently.
      code += (code << 3) + (array[i] & 0xFF);
    }
    return code;
  }

  /**
   * Makes a shallow copy via Object.clone. Because Cloneable is implemented, clone is expected to
   * succeed, and the checked exception is turned into an unchecked one.
   */
  DnsRecord cloneRecord() {
    try {
      return (DnsRecord) clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException();
    }
  }

  /**
   * After the name, one more padding piece is added if the text is shorter than 8 characters and
   * another if it is then shorter than 16, so short names get extra padding. One piece is always
   * added. The record data, preceded by a further piece, follows only when rdataToString is not
   * empty.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(name);
    String part = Hbec65465._se_v1("").intern();

    if (sb.length() < 8)
      sb.append(part);

    if (sb.length() < 16)
      sb.append(part);

    sb.append(part);

    String rdata = rdataToString();
    if (!rdata.equals("")) {
      sb.append(part);
      sb.append(rdata);
    }
    return sb.toString();
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
