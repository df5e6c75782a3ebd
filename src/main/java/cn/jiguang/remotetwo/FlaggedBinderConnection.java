package cn.jiguang.remotetwo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the connected service binder over through a single-slot queue and carries a flag for its user.
 */
public class FlaggedBinderConnection implements ServiceConnection {
    public final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue<>(1);
    public boolean connected;
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            binderQueue.put(binder);
        } catch (Throwable e) {
            StringHelper.logFailure(e, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), 
               StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Intentionally empty
    }
}
