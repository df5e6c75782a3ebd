package cn.jiguang.internal;

import android.content.Context;
import android.os.Bundle;

/**
 * The core's entry that JCoreManager hands events, direct calls and common methods to.
 */
public abstract class JCoreHelperAction {

    public abstract Object onEvent(Context context, String tag, int eventId, String action, Bundle bundle, Object... params);

    public abstract Bundle directHandle(Context context, String directHandle, String action, Bundle bundle);

    public abstract Object onCommonMethod(Context context, String action, Object extra);
}
