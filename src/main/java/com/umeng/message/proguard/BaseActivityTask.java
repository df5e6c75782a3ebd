/*
 * Base for show tasks that keep a ViewCallback in a ListenerHolder. onSuccess calls start with a
 * null activity, so overrides of start must accept null. After release both the listener and the
 * helper are null, so bind must not be called again afterwards.
 */
package com.umeng.message.proguard;

import android.app.Activity;

public abstract class BaseActivityTask implements AdShowCallback {
    public ListenerHolder helper = new ListenerHolder();

    public void start(Activity activity) {
    }

    @Override
    public final void onSuccess() {
        start(null);
    }

    @Override
    public final void bind(ViewCallback viewCallback) {
        this.helper.listener = viewCallback;
    }

    public void release() {
        ListenerHolder listenerHolder = this.helper;
        if (listenerHolder != null) {
            listenerHolder.listener = null;
            this.helper = null;
        }
    }
}
