package cn.jpush.android.core;

/** Result codes handed to a MessageCallback. */
public final class ResultCode {
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;

    private ResultCode() {
    }
}
