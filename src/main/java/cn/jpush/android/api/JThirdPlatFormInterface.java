package cn.jpush.android.api;

import android.content.Context;
import android.os.Bundle;

/** A device maker's push channel that the push side loads by class name and drives. */
public abstract class JThirdPlatFormInterface {

    public abstract void init(Context context);

    public abstract boolean isSupport(Context context);

    public abstract void register(Context context, Bundle config);

    public abstract byte getRomType(Context context);

    public abstract String getToken(Context context);

    public abstract void resumePush(Context context);

    public abstract void stopPush(Context context);

    public abstract void clearNotification(Context context, int notificationId);

    public abstract void clearAllNotification(Context context);
}
