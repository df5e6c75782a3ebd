/*
 * Mutable holder for one HTTP request's settings: URL, body bytes, timeouts, connection flags, an
 * optional trust manager and headers. Nothing is checked here; HttpUtils reads the settings when
 * it opens the connection, so a bad URL or header only shows up there.
 */
package cn.jiguang.net;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request as the core's senders build it; HttpUtils sends it.
 */
public class HttpRequest {
    private final String url;
    /**
     * Stays null until a body is set. getParas turns null into an empty array, so a POST without a
     * body sends Content-Length 0.
     */
    private byte[] paras;
    private String type = "";
    /**
     * Timeouts are in milliseconds and are passed unchanged to HttpURLConnection, where 0 means
     * wait without limit.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private boolean doInPut = true;
    private boolean doOutPut = true;
    private boolean useCaches = false;
    /**
     * When false, httpPost skips reading the body and the response text stays empty.
     */
    private boolean haveRspData = true;
    /**
     * When true, a body that starts with the gzip magic is inflated before it is decoded as UTF-8.
     */
    private boolean rspDatazip = false;
    /**
     * For status 400 or higher, the body is read from the error stream only when this is set.
     */
    private boolean needErrorInput = false;
    /**
     * Allows one more send after a TLS failure (3006); no other failure is retried.
     */
    private boolean needRetryIfHttpsFailed = false;
    /**
     * When set, it replaces the platform's trust checks for HTTPS connections only.
     */
    private SSLTrustManager sslTrustManager;
    /**
     * The LinkedHashMap keeps headers in the order they were set, and setting a key again replaces
     * its value. Entries with an empty name or a null value are skipped when sending.
     */
    private final Map<String, String> requestProperties = new LinkedHashMap<String, String>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getParas() {
        return paras == null ? new byte[0] : paras;
    }

    public void setBody(byte[] body) {
        this.paras = body;
    }

    public void setBody(String body) {
        // Strings are encoded as UTF-8, and null clears the body.
        this.paras = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isDoInPut() {
        return doInPut;
    }

    public void setDoInPut(boolean doInPut) {
        this.doInPut = doInPut;
    }

    public boolean isDoOutPut() {
        return doOutPut;
    }

    public void setDoOutPut(boolean doOutPut) {
        this.doOutPut = doOutPut;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    public boolean isHaveRspData() {
        return haveRspData;
    }

    public void setHaveRspData(boolean haveRspData) {
        this.haveRspData = haveRspData;
    }

    public boolean isRspDatazip() {
        return rspDatazip;
    }

    public void setRspDatazip(boolean rspDatazip) {
        this.rspDatazip = rspDatazip;
    }

    public boolean isNeedErrorInput() {
        return needErrorInput;
    }

    public void setNeedErrorInput(boolean needErrorInput) {
        this.needErrorInput = needErrorInput;
    }

    public boolean isNeedRetryIfHttpsFailed() {
        return needRetryIfHttpsFailed;
    }

    public void setNeedRetryIfHttpsFailed(boolean needRetryIfHttpsFailed) {
        this.needRetryIfHttpsFailed = needRetryIfHttpsFailed;
    }

    public SSLTrustManager getSslTrustManager() {
        return sslTrustManager;
    }

    public void setSslTrustManager(SSLTrustManager sslTrustManager) {
        this.sslTrustManager = sslTrustManager;
    }

    public void setRequestProperty(String key, String value) {
        requestProperties.put(key, value);
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties;
    }
}
