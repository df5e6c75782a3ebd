/*
 * Performs one HTTP(S) request per call to execute and returns a ResultInfo whose status code is
 * either the server's response code or a local code for a failure. execute first checks two
 * JCoreHelper gates, then opens the connection with openConnection2, applies headers and timeouts
 * through applyConfig and applyHeaders, optionally installs TLS settings, writes the body and
 * reads the reply through readBytes. Byte counts go to JCoreHelper.netMonitor, and readResponse
 * then copies the status and two header values into the result. buildQuery separately turns a map
 * into a URL-encoded query string.
 */
package cn.jpush.android.network;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.validate.AndroidUtils;
import apkmanager.stringen.v1.StringDecoder;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

/**
 * Sends HTTP(S) requests and maps failures to result status codes.
 */
public class HttpClient {


    
    public static final String emptyString = StringDecoder.decode(new byte[]{});

    
    /**
     * Shorthand for execute with isPost true and isOnSend false, so the request takes the
     * body-writing branch with the non-isOnSend method name.
     */
    public static ResultInfo send(final Context context, final HttpRequest2 request) {
        return HttpClient.execute(context, request, true, false);
    }


    public static ResultInfo execute(final Context context, final HttpRequest2 request,
                                     final boolean isPost, boolean isOnSend) {

        HttpURLConnection connection=null;
        ResultInfo result = null;
        InputStream inputStream = null;
        InputStream errorStream = null;
        OutputStream out = null;

        // A null request yields null instead of a ResultInfo, so callers must check for it before
        // reading a status.
        if (null == request) {
            return null;
        }

        result = new ResultInfo(request.getUrl());
        // Both gate checks run before any connection is opened and report the same code 3006, so
        // only the message tells the two apart.
        if (!JCoreHelper.isAuth(context)) {
            result.setStatusCode(3006);
            result.setMessage(Hbec65465._se_v1("").intern());
            return result;
        }

        boolean continueBusiness = JCoreHelper.isContinueBusiness(context);
        Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + continueBusiness);
        if(!continueBusiness){

            Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            result.setStatusCode(3006);
            result.setMessage(Hbec65465._se_v1("").intern());
            return result;
        }

        try {

            connection = openConnection2(context, request.getUrl());

            URL urlInfo = connection.getURL();
            int port = urlInfo.getPort();
            Logger.v(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern() + urlInfo.getHost() + Hbec65465._se_v1("").intern() + port);

            applyConfig(request, connection);
            if (connection instanceof HttpsURLConnection) {
                // TLS settings apply only to HTTPS connections. Without a supplied verifier, an
                // ExpectedHostVerifier built from the connection's own host is used.
                try {
                    // Without a trust manager the connection keeps its default socket factory.
                    if (null != request.getTrustManager()) {
                        //setSSLSocketFactory
                        SSLContext sslContext = SSLContext.getInstance(Hbec65465._se_v1("").intern());
                        sslContext.init(null, new TrustManager[]{request.getTrustManager()},
                                new SecureRandom());
                        ((HttpsURLConnection) connection).setSSLSocketFactory(
                                sslContext.getSocketFactory());
                    }

                    //setHostnameVerifier
                    if(null != request.getHostnameVerifier()){
                        ((HttpsURLConnection) connection).setHostnameVerifier(request.getHostnameVerifier());
                    }else{
                        ((HttpsURLConnection) connection).setHostnameVerifier(
                                new ExpectedHostVerifier(connection.getURL().getHost()));
                    }

                } catch (Throwable tx) {
                    // A failure here is only logged and the request goes on with whatever TLS
                    // settings were applied before the exception.
                    Logger.ww(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + tx.getMessage());
                }
            }

            byte[] pda = null;
            int sendCount = 0;
            // When both flags are false no method is set, so HttpURLConnection keeps its default
            // GET and no body is written.
            if (isPost || isOnSend){

                if(isOnSend){
                    connection.setRequestMethod(Hbec65465._se_v1("").intern());
                }else{
                    connection.setRequestMethod(Hbec65465._se_v1("").intern());
                }
                connection.setDoOutput(true);
                connection.setDoInput(true);
                // Caching follows request.isSecure() rather than a fixed value.
                connection.setUseCaches(request.isSecure());

                pda = request.getBodyBytes();
                // A null body writes nothing and leaves sendCount at 0. A 120-byte body gives
                // sendCount 120 for the traffic report.
                if (null != pda) {
                    sendCount = pda.length;
                    out = connection.getOutputStream();
                    out.write(pda);
                }
            }

            // This call sends the request. An IOException thrown here is mapped to a local code by
            // the catch blocks below.
            int statusCode = connection.getResponseCode();
            result.setStatusCode(statusCode);

            // HttpURLConnection throws from getInputStream for error statuses, so the failure is
            // swallowed and inputStream stays null, letting the error-stream branch run.
            try{

                inputStream =
                        connection.getInputStream();
            }catch(Throwable tx){
                Logger.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + tx.getMessage());
            }
            byte[] data = null;
            // The body is read only when isFollowRedirects() is true, and it is gunzipped only
            // when isDebugMode() is true. If gunzip throws, data keeps the raw bytes. If reading
            // throws, data stays null.
            if (request.isFollowRedirects() && null != inputStream) {
                try {
                    data = readBytes(inputStream);
                    if (null != data && request.isDebugMode()) {
                        data = AndroidUtils.gunzip(data);
                    }
                } catch (Throwable tx) {

                }
            }

            // The error body is read only when no data was read, the status is not 200 and
            // isCompressed() is true. A 404 with isCompressed true reads it, while a 200 with no
            // body leaves the message unset.
            if (null == data && 200 != statusCode && request.isCompressed()) {

                errorStream =
                        connection.getErrorStream();
                data = readBytes(errorStream);
            }
            int receiveCount = 0;
            // receiveCount is the raw byte length before the bytes are decoded into the message
            // string.
            if (null != data) {
                receiveCount = data.length;
                result.setMessage(
                        new String(data, Hbec65465._se_v1("").intern()));
            }

            JCoreHelper.netMonitor(context, request.getUrl(), request.getPath(), sendCount,
                    receiveCount);


            // The connection caches its response code, so this second read repeats the code
            // already set instead of making another request.
            readResponse(connection, result);


        } catch (MalformedURLException mux) {

            // This catch must come before the IOException one because MalformedURLException is a
            // subclass of IOException. A bad URL string from openConnection2 lands here with code
            // 3004.
            Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + mux.getMessage());
            result.setStatusCode(3004);
            result.setMessage(Hbec65465._se_v1("").intern());

        } catch (IOException iox) {

            // The generic code 2998 is set first and then replaced for known subtypes: 3001 for a
            // timeout, 3003 for an unknown host and 3005 for a failed TLS handshake.
            result.setStatusCode(2998);
            result.setMessage(Hbec65465._se_v1("").intern());
            if (iox instanceof SocketTimeoutException) {
                result.setStatusCode(3001);
                result.setMessage(Hbec65465._se_v1("").intern());
            } else if (iox instanceof UnknownHostException) {
                result.setStatusCode(3003);
                result.setMessage(Hbec65465._se_v1("").intern());
            } else if (iox instanceof SSLHandshakeException) {
                result.setStatusCode(3005);
                result.setMessage(Hbec65465._se_v1("").intern());
            }
            Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + iox.getMessage());

        } catch (Throwable tx) {

            Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + tx);
            // Any other throwable, such as a ClassCastException from openConnection2, maps to
            // 3006, with the exception message appended to the message.
            result.setStatusCode(3006);
            result.setMessage(Hbec65465._se_v1("").intern() + tx.getMessage());
        }finally {

            // Cleanup runs only for calls that got past the gate checks. The connection is
            // disconnected only if one was opened.
            AndroidUtils.closeQuietly((Closeable) inputStream);
            AndroidUtils.closeQuietly((Closeable) errorStream);
            AndroidUtils.closeQuietly(out);
            if(null != connection) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Joins entries in map iteration order as key, separator, then the URL-encoded value. A null
     * or empty map gives an empty result.
     */
    public static String buildQuery(Map<String, String> inParams) {

        StringBuilder builder = new StringBuilder("");
        if (null != inParams && inParams.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = inParams.entrySet().iterator();
            // An exception from encoding, such as a null value or an unsupported charset name,
            // ends the loop and returns the text built so far.
            try {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    builder.append(entry.getKey());
                    builder.append(Hbec65465._se_v1("").intern());
                    builder.append(URLEncoder.encode(entry.getValue(),Hbec65465._se_v1("").intern()));
                    // The entry separator is added only when another entry follows, so the result
                    // never ends with one.
                    if (iterator.hasNext()) {
                        builder.append(Hbec65465._se_v1("").intern());
                    }
                }
            } catch (Exception ex) {
                //ignore
            }
        }
        return builder.toString();
    }

    public static HttpURLConnection openConnection2(final Context context,
                                           final String url) throws IOException {

        HttpURLConnection conn = null;

        // new URL throws MalformedURLException for a bad string. The cast fails for schemes whose
        // connection is not an HttpURLConnection.
        URL connUrl = new URL(url);
        conn = (HttpURLConnection) connUrl.openConnection();

        return conn;
    }

    /**
     * Null arguments make this a no-op. Otherwise headers are applied first, then each timeout
     * that is not negative.
     */
    private static void applyConfig(final HttpRequest2 request, final HttpURLConnection conn) {
        
        if (null == request || null == conn) {
            return;
        }
        applyHeaders(request.getHeaders(), conn);
        // Negative values are skipped because setConnectTimeout and setReadTimeout reject them,
        // which leaves the connection's defaults. Zero passes and means no timeout.
        if (request.getConnectTimeout() >= 0) {
            conn.setConnectTimeout(request.getConnectTimeout());
        }
        if (request.getReadTimeout() >= 0) {
            conn.setReadTimeout(request.getReadTimeout());
        }
    }

    /**
     * The status code and the error code both receive the HTTP response code. Each of the two
     * header values is stored as an extra even when absent, in which case getHeaderField returns
     * null.
     */
    private static void readResponse(final HttpURLConnection conn, final ResultInfo result) throws IOException {
        if (null == result || null == conn) {
            return;
        }

        result.setStatusCode(conn.getResponseCode());
        result.setErrorCode(conn.getResponseCode());

        String backup = conn.getHeaderField(Hbec65465._se_v1("").intern());
        result.addExtra(Hbec65465._se_v1("").intern(), backup);

        String backup2 = conn.getHeaderField(Hbec65465._se_v1("").intern());
        result.addExtra(Hbec65465._se_v1("").intern(), backup2);
    }

    public static void applyHeaders(Map<String, String> inParams,
                                    HttpURLConnection conn) {
        if (null == inParams || 0 == inParams.size() || null == conn) {
            return;
        }
        Set<Map.Entry<String, String>> keys = inParams.entrySet();

        for (Map.Entry<String, String> key : keys) {
            // Null or empty keys are skipped. setRequestProperty replaces any earlier value set
            // for the same name.
            if (!TextUtils.isEmpty(key.getKey())) {
                conn.setRequestProperty(key.getKey(), key.getValue());
            }
        }
    }

    /**
     * Delegates to AndroidUtils.readStream and lets its IOException reach the caller.
     */
    public static byte[] readBytes(final InputStream inputStream) throws IOException {

        return AndroidUtils.readStream(inputStream);
    }
}
