/*
 * A ServiceConnection that hands the IBinder of a bound service to a waiting thread through a
 * one-slot blocking queue; nothing happens on disconnect.
 */
package cn.jiguang.signature;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import java.util.concurrent.LinkedBlockingQueue;

public class SignatureConnection implements ServiceConnection {
    public final LinkedBlockingQueue binderQueue;

    public SignatureConnection()
    {
        binderQueue = new LinkedBlockingQueue(1);
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        try {
            // put blocks while the slot is full, so a second connection waits until the first
            // binder is taken. An interruption is caught and logged, not rethrown.
            binderQueue.put(ibinder);
        }catch (Throwable throwable) {
            StringHelper.logThrowable(throwable, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), StringDecoder._se_v1("").intern());
        }
    }

    public void onServiceDisconnected(ComponentName componentname){}
}
