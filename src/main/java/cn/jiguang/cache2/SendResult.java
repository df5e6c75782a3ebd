package cn.jiguang.cache2;

/**
 * What HttpSender's posts end in: a code (0 sent, -1 rejected, -2 failed, -3 unauthorised, 3006 switch host)
 * and the server's answer or the failure's text.
 */
public class SendResult {
    private final int code;
    private final String body;

    public SendResult(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String getResponse() {
        return body;
    }

    public String getDetail() {
        return body;
    }

    @Override
    public String toString() {
        return "SendResult{code=" + code + ", body=" + body + "}";
    }
}
