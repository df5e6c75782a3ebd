package cn.jpush.android.dispatch;

import android.content.Context;

/** Gets the answer of the channel-config upload: the decrypted data, or none. */
interface ResultCallback {

    void onNoResult();

    void onResult(Context context, String content);
}
