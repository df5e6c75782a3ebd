package cn.jpush.android.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CallBackParams;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.Set;

/** The push side's action entry as the core sees it: the core hands actions, packets and intents to it. */
public abstract class JPushAction {

    public abstract Object handleAction(Context context, String action, Object extra);

    public abstract Object beforLogin(Context context, String appKey, int sdkVersion, String what);

    public abstract Object getDataByCmd(Context context, int cmd);

    public abstract String getSdkVersion(String what);

    public abstract void onActivityLifeCallback(Activity activity, String state);

    public abstract void handleNotificationIntent(Context context, Intent intent);

    public abstract void onMultiAction(Context context, Intent intent);

    public abstract void onTagAliasResponse(Context context, long sequence, int code, Intent intent);

    public abstract void onJPushMessageReceive(Context context, JPushMessageReceiver receiver, Intent intent);

    public abstract void onJPushMessageReceive(Context context, String message, String appKey, Bundle bundle);

    public abstract void setAliasAndTags(Context context, String alias, Set tags, CallBackParams params);

    public abstract void onMessage(Context context, CustomMessage message);

    public abstract void onNotifyMessageArrived(Context context, NotificationMessage message);

    public abstract void onNotifyMessageOpened(Context context, NotificationMessage message);

    public abstract void onInAppMessageShow(Context context, NotificationMessage message);

    public abstract void onInAppMessageClick(Context context, NotificationMessage message);

    public abstract ProxyActivityAction getPushActivity(Context context);

    public abstract ProxyActivityAction getPopWinActivity(Context context);
}
