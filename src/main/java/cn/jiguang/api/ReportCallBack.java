package cn.jiguang.api;

/**
 * Told the outcome of a report: 0 when it was sent, a negative code when it was not.
 */
public interface ReportCallBack {
    void onFinish(int code);
}
