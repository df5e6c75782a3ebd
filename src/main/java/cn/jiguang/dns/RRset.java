/*
 * Groups records that share name, type and class. The first record given to the constructor
 * answers getName, getType and getDClass, so a built set is never empty.
 */
package cn.jiguang.dns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The records of one section that share name, type and class.
 */
public class RRset {
  private final List<TargetRecord> records = new ArrayList<TargetRecord>();

  RRset(DnsRecord first) {
    // Each record is cast to TargetRecord, so a DnsRecord of any other class fails here or in
    // addRR with ClassCastException.
    records.add((TargetRecord) first);
  }

  void addRR(DnsRecord record) {
    records.add((TargetRecord) record);
  }

  DnsRecord first() {
    return records.get(0);
  }

  public Iterator<TargetRecord> rrs() {
    return records.iterator();
  }

  public Name getName() {
    return first().getName();
  }

  public int getType() {
    return first().getType();
  }

  public int getDClass() {
    return first().getDclass();
  }
}
