package com.umeng.message.proguard;

public interface Callback {
    void bind(ViewCallback viewCallback);

    void onSuccess();
}
