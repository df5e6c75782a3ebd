/*
 * Signals that a record name failed validation, carrying the name inside the message text.
 */
package cn.jiguang.dns;

import apkmanager.stringen.v1.Hbec65465;

public class InvalidRecordException extends IllegalArgumentException {
  public InvalidRecordException(Name name) {
    super(Hbec65465._se_v1("").intern() + name
        + Hbec65465._se_v1("").intern());
  }
}
