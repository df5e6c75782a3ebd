package cn.jiguang.net;

/**
 * What HttpUtils got back. responseCode is the HTTP status, or one of HttpUtils' failure codes (3xxx) when
 * no status came; statusCode is -1 when the server answered, else that failure code.
 */
public class HttpResponse {
    private int responseCode;
    private int statusCode;
    private String responseBody;

    public HttpResponse() {
        this(HttpUtils.ERROR_UNKNOWN, HttpUtils.ERROR_UNKNOWN, "");
    }

    public HttpResponse(int responseCode, int statusCode, String responseBody) {
        this.responseCode = responseCode;
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + responseCode + ", status=" + statusCode + ", body=" + responseBody + "}";
    }
}
