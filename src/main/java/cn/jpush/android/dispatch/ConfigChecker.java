package cn.jpush.android.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.helper.JCoreHelper;

/** Asks the server for this app's device-maker channel keys in the background. */
class ConfigChecker {

    static void check(Context context, String appKey, ResultCallback callback) {
        JCoreHelper.futureExecutor(context, StringDecoder._se_v1("").intern(), new UploadTask(context, appKey, callback));
    }
}
