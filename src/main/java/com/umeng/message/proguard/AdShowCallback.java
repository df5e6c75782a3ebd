/*
 * Lets an ad-show caller be given a ViewCallback through bind and be told through onSuccess.
 */
package com.umeng.message.proguard;

public interface AdShowCallback {
    void bind(ViewCallback viewCallback);

    void onSuccess();
}
