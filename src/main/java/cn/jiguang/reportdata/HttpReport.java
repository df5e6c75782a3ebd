/*
 * Describes one HTTP exchange. setRequest records the method, the URL and the request size, then
 * stamps the start time. setResponse stamps the end time and records the status, code and response
 * body size. buildParams then adds these four values to the network fields from the parent.
 */
package cn.jiguang.reportdata;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReport extends NetworkReport {
    private String method;
    private String requestUrl;
    private int responseSize;   // 响应大小，单位：Byte
    private int requestSize;    // 请求报文大小

    public HttpReport(Context context) {
        super(context, Hbec65465._se_v1("").intern());
    }

    public void setRequest(HttpRequest request, boolean usePost) {
        // The method label is picked from two constants by the usePost flag.
        method = usePost ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern();
        if (usePost) {
            requestUrl = request.getUrl();
            requestSize = request.getParas().length;
        } else {
            // For a non-post request the URL is split on a separator pattern, which split treats
            // as a regex. The first part is kept as the URL, and the byte length of the second
            // part, if any, becomes the request size; otherwise the size stays 0.
            String[] parts = request.getUrl().split(Hbec65465._se_v1("").intern());
            requestUrl = parts[0];
            if (parts.length > 1) {
                requestSize = parts[1].getBytes().length;
            }
        }
        markStart();
    }

    public void setResponse(HttpResponse response) {
        markEnd();
        setErrorCode(response.getStatusCode());
        // The status code always goes into errorCode; the response code is copied into code only
        // when the status code is -1.
        if (response.getStatusCode() == -1) {
            setCode(response.getResponseCode());
        }
        if (!TextUtils.isEmpty(response.getResponseBody())) {
            // Size is the byte count in the platform default charset, so multibyte text counts
            // more than its character length; an empty or null body leaves the size at its
            // previous value.
            responseSize = response.getResponseBody().getBytes().length;
        }
    }

    @Override
    JSONObject buildParams() throws JSONException {
        JSONObject data = new JSONObject();
        data.put(Hbec65465._se_v1("").intern(), method);
        data.put(Hbec65465._se_v1("").intern(), requestUrl);
        data.put(Hbec65465._se_v1("").intern(), requestSize);
        data.put(Hbec65465._se_v1("").intern(), responseSize);
        return data;
    }
}
