package cn.jiguang.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

/** Tells the connection keeper that the SDK switch changed, so that it checks its state again. */
public class StateDispatcher {

    public static void notifyChanged(Context context) {
        ConnectionKeeper.getInstance().dispatchAction(context, Hbec65465._se_v1("").intern(), null);
    }
}
