package cn.jiguang.dispatch;

/** A failure on the push link, with the code that is reported for it. */
public class ChannelException extends Exception {
    final int code;

    public ChannelException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "" + code + ":" + getMessage();
    }
}
