/*
 * Handles a tap on the banner body. It cancels the pending auto-dismiss and removes the popup. It
 * then writes a flag, the show duration and the touch coordinates captured by the status listener
 * into the request, and passes the request to LaunchHelper. The outcome comes back through
 * ClickCallback, which reports to the BaseActivityTask's helper.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

final class ActionClickListener implements View.OnClickListener {

  
  final CollectRequest request;
  
  final AdViewListener callback;
  
  final BaseActivityTask view;

  ActionClickListener(CollectRequest request, AdViewListener callback, BaseActivityTask listener) {
    this.request = request;
    this.callback = callback;
    this.view = listener;
  }

  @Override
  public final void onClick(View view) {
    String tag = StringDecoder._se_v1("").
            intern();
    try {
      UmLog.info(tag, StringDecoder._se_v1("").
              intern());
      Context ctx = view.getContext();
      // A context that is not an Activity makes this cast throw; the catch below logs it instead
      // of letting the click crash.
      Activity activity = (Activity)ctx;
      if (activity == null) {
        return;
      }
      // The timer is cancelled before the window is removed, so the scheduled dismiss cannot fire
      // later against a popup already gone.
      PopupController2.cancelScheduledTask();
      PopupController2.popupWindow.dismiss(activity);

      JSONObject json = this.request.json;
      json.put(StringDecoder._se_v1("").
              intern(), true);

      this.request.json.put(StringDecoder._se_v1("").
              intern(), this.callback.getShowDuration());
      CollectRequest req = this.request;
      AdViewListener cb = this.callback;
      // The coordinates are copied onto the request before LaunchHelper.execute, so the launch
      // carries the touch that triggered it.
      req.touchDownX = cb.touchDownX;
      req.touchUpX = cb.touchUpX;
      req.touchDownY = cb.touchDownY;
      req.touchUpY = cb.touchUpY;
      req.rawDownX = cb.rawDownX;
      req.rawDownY = cb.rawDownY;
      req.rawUpX = cb.rawUpX;
      req.rawUpY = cb.rawUpY;

      // Execute launch helper with a callback.
      Context globalContext = AppContextHolder.getContext();
      ClickCallback callbackInstance = new ClickCallback(this, view);
      LaunchHelper.execute(globalContext, this.request, callbackInstance);
    } catch (Throwable t) {
      UmLog.error(tag, Log.getStackTraceString(t));
    }
  }

}
