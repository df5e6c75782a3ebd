package cn.jiguang.api;

import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.bridge.PushManager;

/**
 * The app's start: the core takes the application context, initialises (PushManager.init: appkey,
 * receiver, modules) and sends its first action, which starts and binds the core's service.
 */
public class CoreApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JCoreManager.init(this);
        PushManager.init(this);
        PushManager.sendAction(this, Hbec65465._se_v1("").intern(), new Bundle());
    }
}
