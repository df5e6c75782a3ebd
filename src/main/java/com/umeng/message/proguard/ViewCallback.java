/*
 * Listener for a view becoming ready, being shown or hidden, or failing with a code and a message.
 */
package com.umeng.message.proguard;

import android.view.View;

public interface ViewCallback {
    void onError(int code, String message);

    void onHide();

    void onShow();

    void onViewReady(View view);
}
