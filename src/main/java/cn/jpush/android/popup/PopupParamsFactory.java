package cn.jpush.android.popup;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

/** Builds the popup parameters of a message, as PopupLayoutCache lays them out for the current orientation. */
public class PopupParamsFactory {

    /** Parameters of an in-app message (kind 40). */
    public static PopupParams buildInAppParams(Context context, PushMessage pushMessage) {
        return PopupLayoutCache.buildParams(context, pushMessage, 40);
    }

    /** Parameters of a message of its own kind. */
    public static PopupParams buildDefaultParams(Context context, PushMessage pushMessage) {
        return PopupLayoutCache.buildParams(context, pushMessage, pushMessage.msgKind);
    }
}
