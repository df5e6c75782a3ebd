/*
 * PopupStatusHandler.onReady posts this to the popup container. It sends the impression action
 * with ImpressionCallback, then records the container's size and sends a cancel event for each
 * index that ViewVisibilityChecker returns. A boolean flag in the request JSON guards the
 * measuring step, so a second run on the same request only resends the impression.
 */
package com.umeng.message.proguard;

import android.util.Log;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;
import java.util.List;

/**
 * Reports the popup's impression and, once per request, records its size and hidden areas.
 */
final class ImpressionTask implements Runnable {

  final PopupStatusHandler outer;

  ImpressionTask(PopupStatusHandler handler) {
    this.outer = handler;
  }

  @Override
  public final void run() {
    String impressionKey = StringDecoder._se_v1("").
            intern();
    try {
      PushActionDispatcher dispatcher = PushActionDispatcherImpl.getInstance();
      dispatcher.sendActionWithCallback(this.outer.request, new ImpressionCallback(this));
      if (!this.outer.request.json.optBoolean(impressionKey, false)) {
        PushBannerView popupView = this.outer.popup;
        View container = popupView.container;
        // The measured width and height are stored in the request's status and retryCount fields.
        this.outer.request.status = container.getWidth();
        this.outer.request.retryCount = container.getHeight();
        List hiddenIndices = ViewVisibilityChecker.checkVisibility(container);
        if (!hiddenIndices.isEmpty()) {
          Iterator iter = hiddenIndices.iterator();
          Object index;
          do {
            if (!iter.hasNext()) {
              break;
            }
            index = iter.next();
            int value = ((Integer)index).intValue();
            PushActionDispatcher dispatcherCancel = PushActionDispatcherImpl.getInstance();
            dispatcherCancel.sendCancelEvent(this.outer.request, value);
          } while (true);
        }
        // The flag is set only after every cancel event has been sent; an exception earlier leaves
        // it unset, so a later run repeats the measurement.
        this.outer.request.json.put(impressionKey, true);
      }
    } catch (Throwable throwable) {
      Object[] args = new Object[1];
      args[0] = Log.getStackTraceString(throwable);
      UmLog.error(StringDecoder._se_v1("").
              intern(), args);
    }
  }
}
