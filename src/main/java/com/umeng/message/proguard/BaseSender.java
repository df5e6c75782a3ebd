/*
 * Base for senders that report a CollectRequest. The final helpers pass a fixed mode into
 * sendEvent: report uses mode 2 with no message or data, and reportWithData uses mode 6 with a
 * JSON payload.
 */
package com.umeng.message.proguard;

import org.json.JSONObject;

abstract class BaseSender {


  public final void report(CollectRequest req, int reflectedMsg) {
    reportWithCode(req, 2, reflectedMsg);
  }

  /**
   * Mode and code pass through unchanged, and the error message and extra data are both null.
   */
  final void reportWithCode(CollectRequest req, int mode, int code) {
    sendEvent(req, mode, code, null, null);
  }

  protected abstract void sendEvent(CollectRequest req, int mode, int code, String errMessage, JSONObject jsonObject);

  public final void reportWithData(CollectRequest req, int reflectedMsg, JSONObject data) {
    sendEvent(req, 6, reflectedMsg, null, data);
  }

  public abstract void sendPending(CollectRequest req, PushActionCallback callback);

  public abstract void sendChecked(CollectRequest req, boolean valid, PushActionCallback callback);

  public abstract void sendKeyed(String key, CollectRequest req);
}
