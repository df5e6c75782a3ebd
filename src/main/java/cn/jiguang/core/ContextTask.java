package cn.jiguang.core;

import android.content.Context;

import cn.jiguang.device2.DeviceInfoCollector;

import java.util.concurrent.Callable;

/**
 * Builds the report JSON for a service code (event 64) off the caller's thread; ChannelInfo waits
 * for it at most two seconds.
 */
class ContextTask implements Callable<String> {
    private final Context context;
    private final int serviceCode;

    ContextTask(Context context, Integer serviceCode) {
        this.context = context;
        this.serviceCode = serviceCode.intValue();
    }

    @Override
    public String call() {
        return DeviceInfoCollector.buildReportJson(context, serviceCode);
    }
}
