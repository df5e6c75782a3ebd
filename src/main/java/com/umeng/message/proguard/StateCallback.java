/*
 * Listener for incoming data and for start, resume, pause and stop notifications.
 */
package com.umeng.message.proguard;

public interface StateCallback {
    void onMessage(String data);

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
