/*
 * Funnels the core's two callbacks into one abstract handleAction and declares the hooks the push
 * side's receivers, activities and API calls reach. onActionRun passes an action name and bundle
 * straight through; dispatchMessage wraps a raw packet's cmd, rid, requestId and body in a
 * JPushResponse and hands it on under a fixed action name. A concrete subclass must supply every
 * handler.
 */
package cn.jpush.android.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JDispatchAction;
import cn.jpush.android.api.CallBackParams;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * The push side's action entry. The core knows it as a JDispatchAction registered under the push side's
 * sdk type and hands it actions and packets; the push side's components hand it intents.
 */
public abstract class JPushAction extends JDispatchAction {

    /**
     * sdkType is not used; the bundle becomes the extra object.
     */
    @Override
    public void onActionRun(Context context, String sdkType, String action, Bundle bundle) {
        handleAction(context, action, bundle);
    }

    @Override
    public void dispatchMessage(Context context, String sdkType, int cmd, int ver, long rid, long requestId, ByteBuffer body) {
        // sdkType and ver are dropped; only cmd, rid, requestId and body reach the handler.
        handleAction(context, Hbec65465._se_v1("").intern(), new JPushResponse(cmd, rid, requestId, body));
    }

    /**
     * extra is a Bundle when reached from onActionRun and a JPushResponse when reached from
     * dispatchMessage, so an implementation must tell them apart; both callers here discard the
     * return value.
     */
    public abstract Object handleAction(Context context, String action, Object extra);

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
