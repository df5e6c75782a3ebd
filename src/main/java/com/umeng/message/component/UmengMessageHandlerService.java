package com.umeng.message.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.umeng.commonsdk.framework.UMWorkDispatch;
import com.umeng.message.proguard.LogDataHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs, in the main process, the push-log events that other processes send: each intent carries
 * the event type and its JSON, which go to the push log through the work dispatch.
 */
public class UmengMessageHandlerService extends Service {
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_DATA = "data";
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(() -> {
            if (intent != null) {
                int event = intent.getIntExtra(EXTRA_EVENT, 0);
                String data = intent.getStringExtra(EXTRA_DATA);
                if (event != 0 && data != null) {
                    UMWorkDispatch.sendEvent(getApplicationContext(), event, LogDataHandler.getInstance(), data);
                }
            }
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
