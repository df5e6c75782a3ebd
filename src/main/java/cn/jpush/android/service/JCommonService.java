package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jiguang.bridge.PushManager;

/**
 * The core's service (the app declares it, or a subclass, in its manifest): sets up the core's components
 * once and hands its binder (DataShare) to the app's process, which sends it the core's actions.
 */
public class JCommonService extends Service {
    private DataShare binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DataShare(this);
        PushManager.initComponents(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
