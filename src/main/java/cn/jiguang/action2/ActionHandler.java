package cn.jiguang.action2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.dispatch.ConnectionKeeper;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.core.LifecycleHelper;
import cn.jiguang.core.SyncManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.JConstants;
import cn.jiguang.report.ReportTask;
import cn.jiguang.setup.SetupHelper;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.util.AppContextHolder;

import common.util.text.helper.StringHelper;

public class ActionHandler {
    private static boolean initialized = false;

    private static void initOnce() {
        if (!initialized) {
            initialized = true;
            String msg = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(PushManager.versionName).append(StringDecoder._se_v1("").intern()).append(JConstants.SDK_VERSION_INT).toString();
            Logger2.debug(StringDecoder._se_v1("").intern(), msg);
            LifecycleHelper.prepare(AppContextHolder.getContext());
        }
    }

    public static synchronized void initSdk(Context context) {
        try {
            int platform = ReportTask.getPlatform();
            int mode = ReportTask.getStatus();
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + platform + StringDecoder._se_v1("").intern() + mode);
            SetupHelper.setup(context, StringDecoder._se_v1("").intern(), platform, mode, PushManager.initParams);
            LifecycleHelper.start(AppContextHolder.getContext());
        } catch (Throwable e) {
            Logger2.warnQuiet(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }

    }

    public static void handleAction(Context context, String action, Bundle bundle) {
        ActionHandler.initOnce();
        String TAG = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(action)) {
            Logger2.warnQuiet(TAG, StringDecoder._se_v1("").intern());
        } else {
            boolean isCallInit = JConstants.isCallInit.get();
            Logger2.debug(TAG, StringDecoder._se_v1("").intern() + isCallInit);
            Logger2.debug(TAG, StringDecoder._se_v1("").intern() + action);
            String event = bundle != null ? bundle.getString(StringDecoder._se_v1("").intern()) : "";
            boolean isDataAction = action.equals(StringDecoder._se_v1("").intern());
            String errorPrefix = StringDecoder._se_v1("").intern();
            if (isDataAction) {
                try {
                    JReportHelper.sendObject(context, bundle != null ? bundle.getString(StringDecoder._se_v1("").intern()) : null);
                } catch (Throwable e) {
                    Logger2.warn(TAG, errorPrefix + e.getMessage());
                }
            } else if (action.equals(StringDecoder._se_v1("").intern())) {
                try {
                    String json = bundle != null ? bundle.getString(StringDecoder._se_v1("").intern()) : null;
                    DataStatistics.getInstance().reportJsonAsync(json);
                } catch (Throwable e) {
                    Logger2.warn(TAG, errorPrefix + e.getMessage());
                }
            } else if (action.startsWith(StringDecoder._se_v1("").intern())) {
                if (!isCallInit) {
                    return;
                }

                ConnectionKeeper.getInstance().dispatchAction(context, action, bundle);
            } else if (action.equals(StringDecoder._se_v1("").intern())) {
                if (!isCallInit) {
                    return;
                }

                SyncManager.getInstance().sync(context, true);
            } else if (action.equals(StringDecoder._se_v1("").intern())) {
                ActionDispatcher dispatcher = ActionDispatcher.getInstance();
                dispatcher.runAction(context, event, bundle);
            } else if (action.equals(StringDecoder._se_v1("").intern())) {
                JReportHelper.onBundleReceived(context, bundle);
            }

        }
    }
}
