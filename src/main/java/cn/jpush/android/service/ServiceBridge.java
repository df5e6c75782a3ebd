/*
 * Keeps one connection to a push service in another package and forwards messages to it. bind()
 * calls bindService with a BinderQueueConnection and then blocks until that connection hands over
 * the binder, which it wraps as IPushService in remoteService. The shared RemoteChannel.binding
 * flag stops a second bind while one is in progress. send() puts the text in a Bundle inside a
 * PushMessage with a new PushCallback for replies, and isBound() checks that the stored binder is
 * still alive.
 */
package cn.jpush.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.core.PushCore;
import cn.jpush.android.log.LogHelper;

import remote.push.aidl.IPushService;
import remote.push.aidl.PushMessage;
import remote.push.aidl.PushServiceStub;

/**
 * 绑定远程推送service, 并把消息转发给它
 */
public final class ServiceBridge extends RemoteChannel {

    /**
     * Set by bind() once connected and cleared by BinderQueueConnection on disconnect; null means
     * no service is available.
     */
    IPushService remoteService = null;

    @Override
    public final void send(String intent, String message) {
        IPushService service = remoteService;
        String tag = Hbec65465._se_v1("").intern();

        String errMessage;
        if (service != null) {
            try {
                Bundle data = new Bundle();
                data.putString(Hbec65465._se_v1("").intern(), message);
                // Each send attaches a fresh PushCallback, which is how the remote side's reply
                // reaches the app.
                remoteService.send(new PushMessage(intent, data), new PushCallback());
                return;
            } catch (Throwable e2) {
                errMessage = Hbec65465._se_v1("").intern()
                        + e2;
            }
        } else {
            errMessage = Hbec65465._se_v1("").intern();
        }
        // Both a missing service and a failed remote call end here, so send() reports failure only
        // through the log.
        LogHelper.error(tag, errMessage);
    }

    @Override
    public final boolean bind() {
        String tag = Hbec65465._se_v1("").intern();
        // If a bind is already in progress, this call returns false without binding again.
        if (RemoteChannel.binding.get()) {
            LogHelper.debug(tag, Hbec65465._se_v1("").intern());
            return false;
        }
        RemoteChannel.binding.set(true);

        boolean isConnected = false;
        try {
            Intent intent = new Intent();
            // The explicit component uses PushCore.permission as the target package name.
            ComponentName componentName = new ComponentName(PushCore.permission, Hbec65465._se_v1("").intern());
            intent.setComponent(componentName);

            BinderQueueConnection c = new BinderQueueConnection(this, (byte) 0);
            isConnected = PushCore.appContext.bindService(intent, c, Context.BIND_AUTO_CREATE);
            LogHelper.debug(tag, Hbec65465._se_v1("").intern() + isConnected);
            if (!isConnected) {
                // A refused bind clears the flag at once so a later call can retry.
                RemoteChannel.binding.set(false);
            } else {
                // 等待onServiceConnected送来binder
                IBinder o = (IBinder) c.binderQueue.take();
                remoteService = PushServiceStub.asInterface(o);
            }

        } catch (Throwable th) {
            LogHelper.error(tag, Hbec65465._se_v1("").intern() + th);
            RemoteChannel.binding.set(false);
            return false;
        }
        return isConnected;
    }

    @Override
    public final boolean isBound() {
        IPushService service = remoteService;
        // A binder of a process that has died reports not alive, so this returns false even before
        // onServiceDisconnected clears the field.
        return service == null ? false : service.asBinder().isBinderAlive();
    }

}
