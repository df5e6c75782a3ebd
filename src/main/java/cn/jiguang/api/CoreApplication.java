package cn.jiguang.api;

import android.app.Application;
import android.os.Bundle;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.cache.CacheStore;
import anet.channel.config.OrangeConfigListener;

import apkmanager.stringen.v1.Hbec65465;

import app.config.RuntimeConfig;
import app.scheduler.ClearScheduler;
import app.scheduler.Token;

import cn.jiguang.bridge.PushManager;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.httpdns.storage.DnsRecordManager;
import com.umeng.message.PushAgent;
import com.umeng.ut.clock.ServerClock;

/**
 * The app's start: the core takes the application context, initialises (PushManager.init: appkey,
 * receiver, modules) and sends its first action, which starts and binds the core's service; then the
 * push side, the message side, the server clock and the network layer (DNS cache, remote network
 * config, HTTP cache in the clear registry) are set going through their own entries.
 */
public class CoreApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JCoreManager.init(this);
        PushManager.init(this);
        PushManager.sendAction(this, Hbec65465._se_v1("").intern(), new Bundle());
        JPushInterface.init(this);
        PushAgent.getInstance(this);
        ServerClock.getInstance().init(this);
        GlobalAppRuntimeInfo.setContext(this);
        DnsRecordManager.initialize(this);
        RuntimeConfig.setSubscription(new OrangeConfigListener());
        CacheStore cache = new CacheStore();
        cache.configure();
        ClearScheduler.register(cache, new Token(), 1);
    }
}
