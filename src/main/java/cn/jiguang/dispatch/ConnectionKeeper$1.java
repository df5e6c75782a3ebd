/*
 * Turns handler messages into keeper actions sent through outer.dispatchAction. Codes 1011, 1022,
 * 1006 and 1007 map to fixed action names dispatched without a Bundle, and 2000 runs the
 * KeepAliveMonitor check directly. Code 2001 dispatches only when the connection is down, while
 * 1004 and 1005 dispatch with a one-entry Bundle whose boolean is true or false. A null message or
 * any other code does nothing.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.handler.MessageHandler;

class ConnectionKeeper$1 extends MessageHandler {
    final ConnectionKeeper outer;

    ConnectionKeeper$1(ConnectionKeeper outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message message) {
        if (message != null) {
            Context context;
            String action;
            switch (message.what) {
                case 1011: {
                    context = outer.appContext;
                    action = Hbec65465._se_v1("").intern();
                    break;
                }
                case 1022: {
                    context = outer.appContext;
                    action = Hbec65465._se_v1("").intern();
                    break;
                }
                case 2000: {
                    KeepAliveMonitor.getInstance().check(outer.appContext);
                    return;
                }
                // Logs whether the connection is up, and stays quiet unless it is down, so an
                // action is dispatched only for a dropped link.
                case 2001: {
                    boolean down = outer.isConnectionDown();
                    String text = Hbec65465._se_v1("").intern() + !down;
                    String tag = Hbec65465._se_v1("").intern();
                    Logger2.debug(tag, text);
                    if (!down) {
                        return;
                    }
                    Logger2.debug(tag, Hbec65465._se_v1("").intern());
                    context = outer.appContext;
                    action = Hbec65465._se_v1("").intern();
                    break;
                }
                case 1004: {
                    String stateAction = Hbec65465._se_v1("").intern();
                    String stateKey = Hbec65465._se_v1("").intern();
                    // Each call builds a new Bundle holding one boolean, true for 1004 here and
                    // false for 1005 below.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(stateKey, true);
                    outer.dispatchAction(outer.appContext, stateAction, bundle);
                    return;
                }
                case 1005: {
                    String stateAction = Hbec65465._se_v1("").intern();
                    String stateKey = Hbec65465._se_v1("").intern();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(stateKey, false);
                    outer.dispatchAction(outer.appContext, stateAction, bundle);
                    return;
                }
                case 1006:
                case 1007: {
                    context = outer.appContext;
                    action = Hbec65465._se_v1("").intern();
                    break;
                }
                default: {
                    return;
                }
            }

            // Only the cases that break, not the ones that return, reach this call, and they pass
            // a null Bundle.
            outer.dispatchAction(context, action, null);
        }
    }
}
