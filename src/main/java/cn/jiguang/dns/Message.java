package cn.jiguang.dns;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * A DNS message (RFC 1035 4.1): the header and the question, answer, authority and additional
 * sections (0 to 3).
 */
public class Message {
  private static final int FLAG_RD = 0x0100;
  private static final SecureRandom random = new SecureRandom();

  private int id;
  private int flags;
  private final List<DnsRecord>[] sections = newSections();

  @SuppressWarnings("unchecked")
  private static List<DnsRecord>[] newSections() {
    List<DnsRecord>[] lists = new List[4];
    for (int i = 0; i < lists.length; i++)
      lists[i] = new ArrayList<DnsRecord>();
    return lists;
  }

  private Message() {
  }

  /** Parses a message received from a server. */
  public Message(byte[] data) throws IOException {
    WireInput in = new WireInput(data);
    try {
      id = in.readU16();
      flags = in.readU16();
      int[] counts = new int[4];
      for (int i = 0; i < 4; i++)
        counts[i] = in.readU16();
      for (int i = 0; i < 4; i++)
        for (int j = 0; j < counts[i]; j++)
          sections[i].add(DnsRecord.fromWire(in, i));
    } catch (RuntimeException e) {
      throw new IOException("bad message: " + e.getMessage());
    }
  }

  /** A recursive query with a fresh id for the one question. */
  public static Message newQuery(DnsRecord question) {
    Message m = new Message();
    m.id = random.nextInt(0x10000);
    m.flags = FLAG_RD;
    m.sections[0].add(question);
    return m;
  }

  public DnsRecord getQuestion() {
    return sections[0].isEmpty() ? null : sections[0].get(0);
  }

  /** The records of a section grouped by name, type and class, in the order they came. */
  public RRset[] getSectionRRsets(int section) {
    List<RRset> sets = new ArrayList<RRset>();
    outer:
    for (DnsRecord record : sections[section]) {
      for (RRset set : sets) {
        if (set.first().sameRrset(record)) {
          set.addRR(record);
          continue outer;
        }
      }
      sets.add(new RRset(record));
    }
    return sets.toArray(new RRset[0]);
  }

  /** The wire form, names compressed; fails when it is longer than maxLength. */
  public byte[] toWire(int maxLength) throws IOException {
    WireOutput out = new WireOutput();
    out.writeU16(id);
    out.writeU16(flags);
    for (List<DnsRecord> section : sections)
      out.writeU16(section.size());
    Compression c = new Compression();
    for (int i = 0; i < sections.length; i++) {
      for (DnsRecord record : sections[i]) {
        record.writeHeader(out, i, c);
        if (i == 0)
          continue;
        out.writeU32(record.getTtl());
        int lengthPosition = out.current();
        out.writeU16(0);
        record.rdataToWire(out, c, false);
        out.writeU16At(out.current() - lengthPosition - 2, lengthPosition);
      }
    }
    if (out.current() > maxLength)
      throw new IOException("message longer than " + maxLength);
    return out.toByteArray();
  }
}
