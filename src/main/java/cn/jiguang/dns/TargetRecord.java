package cn.jiguang.dns;

/**
 * A record whose data names a target host and port: the SRV record (type 33, RFC 2782). The data
 * of a record of another type is kept as it came.
 */
public class TargetRecord extends DnsRecord {
  private static final int TYPE_SRV = 33;

  private int priority;
  private int weight;
  private int port;
  private Name target;
  private byte[] data;

  TargetRecord() {
  }

  void rdataFromWire(WireInput in) {
    if (type == TYPE_SRV) {
      priority = in.readU16();
      weight = in.readU16();
      port = in.readU16();
      target = new Name(in);
    } else {
      data = in.readByteArray(in.remaining());
    }
  }

  void rdataToWire(WireOutput out, Compression c, boolean canonical) {
    if (target != null) {
      out.writeU16(priority);
      out.writeU16(weight);
      out.writeU16(port);
      // the target is never compressed (RFC 2782)
      if (canonical)
        target.toWire(out);
      else
        target.toWire(out, null);
    } else {
      out.writeBytes(data);
    }
  }

  String rdataToString() {
    if (target != null)
      return priority + " " + weight + " " + port + " " + target;
    return data == null ? "" : "\\# " + data.length;
  }

  public int getPort() {
    return port;
  }

  public Name getTarget() {
    return target;
  }
}
