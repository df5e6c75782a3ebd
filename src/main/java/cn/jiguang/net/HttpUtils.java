/*
 * Sends an HttpRequest and folds every outcome into an HttpResponse. httpPost posts using the
 * request's own body-reading flag. httpResponse lets the caller choose GET and whether to read the
 * body, and sends once more after a TLS failure when the request allows it. send checks the URL,
 * configures the connection from the request and writes the body for POST. It then reads the
 * status and, if asked, the body, which is inflated and decoded as UTF-8. The connection is
 * disconnected in every case.
 */
package cn.jiguang.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;

/**
 * Sends an HttpRequest over HttpURLConnection. Failures come back as codes, not exceptions:
 * 3001 a URL that can't be used, 3005 the connection failed (worth another try), 3006 the TLS handshake failed.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    public static final int ERROR_UNKNOWN = 3000;
    public static final int ERROR_BAD_URL = 3001;
    public static final int ERROR_IO = 3005;
    public static final int ERROR_SSL = 3006;

    public static HttpResponse httpPost(Context context, HttpRequest request) {
        return httpResponse(context, request, false, request.isHaveRspData());
    }

    public static HttpResponse httpResponse(Context context, HttpRequest request, boolean useGet, boolean readBody) {
        HttpResponse response = send(request, useGet, readBody);
        // Only ERROR_SSL is retried, and only once: two handshake failures in a row still return
        // code 3006.
        if (response.getResponseCode() == ERROR_SSL && request.isNeedRetryIfHttpsFailed()) {
            response = send(request, useGet, readBody);
        }
        return response;
    }

    private static HttpResponse send(HttpRequest request, boolean useGet, boolean readBody) {
        String url = request.getUrl();
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return new HttpResponse(ERROR_BAD_URL, ERROR_BAD_URL, "bad url: " + url);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The request's trust manager is used only for HTTPS; plain HTTP ignores it. No key
            // managers are given, so no client certificate is offered.
            if (conn instanceof HttpsURLConnection && request.getSslTrustManager() != null) {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[] {request.getSslTrustManager()}, null);
                ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
            }
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setUseCaches(request.isUseCaches());
            conn.setDoInput(request.isDoInPut());
            for (Map.Entry<String, String> entry : request.getRequestProperties().entrySet()) {
                // A header without a name can't be sent.
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // GET ignores the body. getParas never returns null, so the POST branch can always
            // take the body's length.
            byte[] body = request.getParas();
            if (useGet) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(request.isDoOutPut());
                // Fixed-length mode sends Content-Length equal to the body size, e.g. 0 for an
                // unset body, and streams the body without buffering it.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.flush();
                out.close();
            }
            // This call waits for the status. A connect failure or timeout here ends in the
            // IOException branch as 3005.
            int code = conn.getResponseCode();
            String text = "";
            if (readBody) {
                // Below 400 the normal stream is read. At 400 or more the error stream is read
                // only if needErrorInput is set, otherwise the text stays "". A null error stream
                // also leaves it empty.
                InputStream in = code < 400 ? conn.getInputStream() : (request.isNeedErrorInput() ? conn.getErrorStream() : null);
                if (in != null) {
                    text = new String(unzip(readAll(in), request.isRspDatazip()), StandardCharsets.UTF_8);
                }
            }
            // A statusCode of -1 marks that the server answered, whatever the HTTP status was.
            return new HttpResponse(code, -1, text);
        } catch (SSLException e) {
            Log.w(TAG, "https failed: " + e);
            return new HttpResponse(ERROR_SSL, ERROR_SSL, String.valueOf(e.getMessage()));
        } catch (IOException e) {
            Log.w(TAG, "request failed: " + e);
            return new HttpResponse(ERROR_IO, ERROR_IO, String.valueOf(e.getMessage()));
        } catch (Throwable e) {
            Log.w(TAG, "request failed: " + e);
            return new HttpResponse(ERROR_UNKNOWN, ERROR_UNKNOWN, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // Closes the stream it was given once it is read to its end; in unzip, that is the GZIP
        // stream.
        in.close();
        return out.toByteArray();
    }

    // A zipped answer is gzip; one that does not start with the gzip magic is taken as it is.
    private static byte[] unzip(byte[] data, boolean zipped) throws IOException {
        // With zipped true, data starting with bytes 1f 8b is inflated. A one-byte body or plain
        // JSON text comes back unchanged.
        if (!zipped || data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
            return data;
        }
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }
}
