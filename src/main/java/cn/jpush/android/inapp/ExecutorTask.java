package cn.jpush.android.inapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.PushMessage;

/** Hands the next cached message to the in-app chain, which builds its view on the main thread. */
public class ExecutorTask implements Runnable {
    private final Context context;
    private final PushMessage message;

    public ExecutorTask(Context context, PushMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InAppMessageAction.getInstance().dispatch(context, message);
            }
        });
    }
}
