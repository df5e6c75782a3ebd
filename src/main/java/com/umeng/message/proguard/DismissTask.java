/*
 * PopupStatusHandler schedules this through ThreadPoolUtils.schedule2. When it runs, it reports
 * event 2051 and hands the window removal to DismissRunnable on the main thread, logging any
 * failure instead of throwing it.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Callable;

/**
 * Dismisses the popup when the auto-dismiss delay has expired.
 */
final class DismissTask implements Callable {

  private Void runDismiss() {
    try {
      PopupController2.reportEvent(2051);
      ThreadPoolUtils.runOnMainThread(new DismissRunnable(this));
    } catch (Throwable t) {
      Object[] messageArgs = new Object[2];
      messageArgs[0] = StringDecoder._se_v1("").
              intern();
      messageArgs[1] = t.getMessage();
      UmLog.error(StringDecoder._se_v1("").
              intern(), messageArgs);
    }
    return null;
  }

  @Override
  public final Object call() {
    return runDismiss();
  }
}
