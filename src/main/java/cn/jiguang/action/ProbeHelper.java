package cn.jiguang.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.action2.ActionHandler;
import cn.jpush.android.service.DataShare;
import cn.jpush.android.service.JCommonService;

/**
 * Finds the app's core service (JCommonService or the app's subclass of it, from the manifest) and moves
 * actions to it: queued under the service's tag and sent through its binder, then run by the in-service
 * action handler.
 */
public class ProbeHelper {
    private static final String TAG = "ProbeHelper";
    private static final ProbeHelper instance = new ProbeHelper();
    private static volatile ServiceInfo serviceInfo;

    public static ProbeHelper getInstance() {
        return instance;
    }

    private static ServiceInfo findService(Context context) {
        if (serviceInfo != null || context == null) {
            return serviceInfo;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        Class<?> cls = Class.forName(service.name, false, ProbeHelper.class.getClassLoader());
                        if (JCommonService.class.isAssignableFrom(cls)) {
                            serviceInfo = service;
                            break;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "services not read: " + e);
        }
        return serviceInfo;
    }

    public static String getServiceClassName(Context context) {
        ServiceInfo service = findService(context);
        return service == null ? "" : service.name;
    }

    // The process that the service runs in.
    public static String getProviderName(Context context) {
        ServiceInfo service = findService(context);
        if (service == null) {
            return "";
        }
        return TextUtils.isEmpty(service.processName) ? context.getPackageName() : service.processName;
    }

    public static String getTargetProcess(Context context) {
        return getProviderName(context);
    }

    public static String getStoredValue(Context context) {
        return getServiceClassName(context);
    }

    // The tag that the service's actions wait under.
    public static String getProbeInfo(Context context) {
        return getServiceClassName(context);
    }

    // App side: queue the action for the service and send it when the service is bound.
    public void queueAction(Context context, String action, Bundle bundle) {
        String tag = getProbeInfo(context);
        if (ShareQueueManager.getInstance().enqueue(context, action, null, bundle, tag)) {
            DataShare.flush(tag);
        }
    }

    // Service side: the action runs in the in-service handler.
    public void dispatchAction(Context context, String action, Bundle bundle) {
        ActionHandler.handleAction(context, action, bundle);
    }
}
