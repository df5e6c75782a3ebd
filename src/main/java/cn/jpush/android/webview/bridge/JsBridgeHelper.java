package cn.jpush.android.webview.bridge;

import android.app.Activity;

import cn.jpush.android.data.PushMessage;

/** The object a popup's web page is bridged to: the activity it shows on and the message it shows. */
public class JsBridgeHelper {
    final Activity activity;
    final PushMessage message;

    public JsBridgeHelper(Activity activity, PushMessage message) {
        this.activity = activity;
        this.message = message;
    }
}
