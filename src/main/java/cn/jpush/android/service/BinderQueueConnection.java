/*
 * Passes the result of bindService back to ServiceBridge: when the system connects, the binder
 * goes into a one-slot queue that bind() is blocked on. Connecting or disconnecting clears the
 * shared RemoteChannel.binding flag so a later bind can start, and a disconnect also clears the
 * owner's remoteService so isBound() reports false.
 */
package cn.jpush.android.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.log.LogHelper;

import java.util.concurrent.LinkedBlockingQueue;

final class BinderQueueConnection implements ServiceConnection {

    /**
     * 把连接得到的binder交给正在等待的bind()
     */
    public final LinkedBlockingQueue binderQueue;

    final ServiceBridge owner;

    private BinderQueueConnection(ServiceBridge serviceBridge) {
        owner = serviceBridge;
        // With a capacity of one, the queue holds the single binder a connection delivers, and
        // put() blocks while that slot is full.
        binderQueue = new LinkedBlockingQueue(1);
    }

    /**
     * The byte argument is ignored; it only leads to the private constructor.
     */
    BinderQueueConnection(ServiceBridge serviceBridge, byte b) {
        this(serviceBridge);
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            RemoteChannel.binding.set(false);
            LogHelper.debug(tag, Hbec65465._se_v1("").intern() + component);
            // Only a non-null binder is queued; a null one is just logged.
            if (binder != null) {
                binderQueue.put(binder);
            } else {
                LogHelper.error(tag, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            //消除持有者通知CallBack的异常
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        RemoteChannel.binding.set(false);
        // Clearing the owner's field makes later send() calls take the no-service path until
        // bind() runs again.
        owner.remoteService = null;
        LogHelper.error(Hbec65465._se_v1("").intern(),
                Hbec65465._se_v1("").intern() + component);
    }

}
