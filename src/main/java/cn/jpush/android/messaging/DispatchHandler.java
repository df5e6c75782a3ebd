package cn.jpush.android.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.inapp.InAppMessageAction;
import cn.jpush.android.local.JPushConstants;

/**
 * Runs the in-app chain's timed steps on the main thread: 1002 shows the message, 1003 takes the popup down,
 * 1005 is the tick while a popup is shown. The message travels as its JSON, as MessageActionManager puts it.
 */
class DispatchHandler extends Handler {

    DispatchHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        Context context = JPushConstants.mApplicationContext;
        String json = msg.getData().getString(StringDecoder._se_v1("").intern());
        PushMessage message = json == null ? null : PushMessage.parseFull(json);
        switch (msg.what) {
            case 1002:
                InAppMessageAction.getInstance().processMessage(context, message);
                break;
            case 1003:
                InAppMessageAction.getInstance().onFinish(context);
                break;
            case 1005:
                InAppMessageAction.getInstance().onMessageDone(context, message);
                break;
            default:
                break;
        }
    }
}
