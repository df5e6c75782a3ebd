package cn.jpush.android.message;

/** The app's callback for a request to the device's push service. */
public interface MessageCallback {
    void onResult(MessageRecord record);
}
