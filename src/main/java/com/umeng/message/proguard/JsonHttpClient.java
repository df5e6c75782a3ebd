/*
 * Sends JSON payloads over HttpURLConnection after gzip-compressing them and passing the bytes
 * through ByteTransform keyed by the secret, which is also sent as a request header.
 * postJsonLogged opens a connection to the given URL and hands it to postEncrypted, which writes
 * the body, reads the response or error stream, and reverses the transform and gzip only on a 200
 * reply carrying the expected encoding header. postJson retries through HttpDnsResolver when the
 * host name cannot be resolved, rewriting the URL to the returned address while checking
 * certificates against the original host. uploadFile and sendJson build their own connections, and
 * uploadFile writes a multipart body with the encoded payload followed by the raw file.
 */
package com.umeng.message.proguard;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.umeng.message.common.UPLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHttpClient {
  /**
   * The connection must be opened but not yet connected, because the request method, timeouts and
   * headers are set here before getOutputStream is called. It returns the response body as a
   * string for a 200 reply. Any other status throws IOException, whose message holds the status
   * code and the body. One buffer first holds the compressed request and is then reset to hold the
   * response.
   */
  private static String postEncrypted(String payload,
                                      HttpURLConnection connection,
                                      String secret) throws IOException {
    final byte[] secretBytes = secret.getBytes();

    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    GzipUtils.gzipCompress(payload.getBytes(), buffer);
    // The secret bytes are the key for ByteTransform in both directions, so the reply can only be
    // reversed with the same secret that encoded the request.
    final byte[] encrypted =  ByteTransform.transform(buffer.toByteArray(), secretBytes);

    connection.setRequestMethod(StringDecoder._se_v1("").intern());
    connection.setReadTimeout(30 * 1000);
    connection.setConnectTimeout(30 * 1000);

    connection.addRequestProperty(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());
    // These are kept in locals because the check on the reply compares its header against this
    // same name and value pair.
    final String contentEncoding = StringDecoder._se_v1("").intern();
    final String contentEncodingValue = StringDecoder._se_v1("").intern();
    connection.addRequestProperty(contentEncoding, contentEncodingValue);
    connection.addRequestProperty(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());
    connection.addRequestProperty(StringDecoder._se_v1("").intern(), secret);
    // Fixed-length mode sends exactly encrypted.length bytes without chunking, so the single write
    // below must supply that full count.
    connection.setFixedLengthStreamingMode(encrypted.length);
    connection.setDoOutput(true);
    OutputStream out = null;
    try {
      out = connection.getOutputStream();
      out.write(encrypted);
    } finally {
      CommonUtils.closeQuietly(out);
    }
    final int responseCode = connection.getResponseCode();
    InputStream in;
    // For codes of 400 and above, getInputStream throws, so the error stream is read instead. It
    // may be null, and then the buffer stays empty.
    if (responseCode < 400) {
      in = connection.getInputStream();
    } else {
      in = connection.getErrorStream();
    }
    // Drops the compressed request bytes so that the buffer holds only the response.
    buffer.reset();
    if (in != null) {
      byte[] bytes = new byte[8192];
      try {
        int len;
        while ((len = in.read(bytes)) != -1) {
          buffer.write(bytes, 0, len);
        }
      } finally {
        CommonUtils.closeQuietly(in);
      }
    }
    try {
      connection.disconnect();
    } catch (Throwable ignored) {
    }

    // the body is only decrypted and decompressed when the server marks it so
    if (responseCode == 200 && TextUtils.equals(contentEncodingValue, connection.getHeaderField(contentEncoding))) {
      byte[] decrypted = ByteTransform.transform(buffer.toByteArray(), secretBytes);
      buffer.reset();
      GzipUtils.gzipDecompress(decrypted, buffer);
    }
    // A 200 reply without the matching header is returned as it arrived. A non-200 body is put
    // into the exception message without being decoded.
    String result = buffer.toString();
    if (responseCode != 200) {
      throw new IOException(new StringBuilder(StringDecoder._se_v1("")
      .intern()).append(responseCode).append(StringDecoder._se_v1("").intern()).append(result).toString());
    }
    return result;
  }

  /**
   * Posts a multipart body in two parts: the compressed and transformed payload as Base64 text,
   * then the file's bytes unchanged. It returns the reply parsed as a JSONObject. Any failure,
   * including a non-200 status or bad JSON, is rethrown unchecked through sneakyThrow. Timeouts
   * are 60 seconds, and no fixed length is set because the file size is not computed before
   * writing.
   */
  public static JSONObject uploadFile(
      JSONObject body,
      String httpUrl,
      String secret,
      File file) {
    try {
      final String payload = body.toString();
      final byte[] secretBytes = secret.getBytes();
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      GzipUtils.gzipCompress(payload.getBytes(), buffer);
      final byte[] encrypted =  ByteTransform.transform(buffer.toByteArray(), secretBytes);

      InputStream in = null;
      OutputStream out = null;
      long requestTime = SystemClock.elapsedRealtime();
      HttpURLConnection connection = null;
      // newline and boundaryPrefix frame every part. Each part starts with boundaryPrefix plus the
      // boundary, then its header lines, then a blank line before the content.
      byte[] newline =  StringDecoder._se_v1("").intern().getBytes();
      byte[] boundaryPrefix = StringDecoder._se_v1("")
          .intern()
          .getBytes();
      try {
        URL url = new URL(httpUrl);
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setReadTimeout(60 * 1000);
        connection.setConnectTimeout(60 * 1000);
        connection.setUseCaches(false);
        final String contentType =  StringDecoder._se_v1("").intern();
        final String multiPart = StringDecoder._se_v1("").intern();
        // define the boundary string
        String boundary = StringDecoder._se_v1("").intern();
        final String gzipString = StringDecoder._se_v1("").intern();

        // The boundary is appended to the multipart content-type value, so the boundary written in
        // the body must be this same string.
        connection.addRequestProperty(contentType, multiPart.concat(boundary));
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), secret);
        connection.addRequestProperty(StringDecoder._se_v1("").intern(),
                gzipString);

        connection.setDoOutput(true);

        out = connection.getOutputStream();
        out.write(boundaryPrefix);
        out.write(boundary.getBytes());
        out.write(newline);
        out.write(StringDecoder._se_v1("").intern().getBytes());
        out.write(newline);
        out.write(newline);
        out.write(Base64Codec.encode(encrypted).getBytes());
        out.write(newline);
        out.write(boundaryPrefix);
        out.write(boundary.getBytes());
        out.write(newline);
        out.write((StringDecoder._se_v1("").intern() + file.getName() + StringDecoder._se_v1("").intern()).getBytes());
        out.write(newline);
        out.write(StringDecoder._se_v1("").intern().getBytes());
        out.write(newline);
        out.write(newline);

        // File bytes are copied in 8 KB chunks. Unlike the payload part, they are neither
        // compressed nor transformed.
        FileInputStream fileInputStream = new FileInputStream(file);

        byte[] buffer4file = new byte[8192];
        int len4file;
        while ((len4file = fileInputStream.read(buffer4file)) != -1) {
          out.write(buffer4file, 0, len4file);
        }
        fileInputStream.close();
        out.write(newline);
        // The closing delimiter repeats boundaryPrefix after the boundary, which sets it apart
        // from the part separators written earlier.
        out.write(boundaryPrefix);
        out.write(boundary.getBytes());
        out.write(boundaryPrefix);
        out.write(newline);

        final int responseCode = connection.getResponseCode();
        if (responseCode < 400) {
          in = connection.getInputStream();
        } else {
          in = connection.getErrorStream();
        }
        buffer.reset();
        if (in != null) {
          int len;
          // buffer4file is reused for the response once the file copy is done.
          while ((len = in.read(buffer4file)) != -1) {
            buffer.write(buffer4file, 0, len);
          }
        }
        // The streams are closed and the connection disconnected here, and again in finally. The
        // second set of calls covers paths that throw before this point.
        CommonUtils.closeQuietly(out);
        CommonUtils.closeQuietly(in);
        try {
          connection.disconnect();
        } catch (Throwable ignored) {
        }

        // As in postEncrypted, only a 200 reply whose encoding header matches is passed back
        // through ByteTransform and decompressed.
        if (responseCode == 200) {
          final String contentEncoding = connection.getHeaderField(StringDecoder._se_v1("").intern());
          if (TextUtils.equals(StringDecoder._se_v1("").intern(), contentEncoding)) {
            byte[] decrypted = ByteTransform.transform(buffer.toByteArray(), secretBytes);
            buffer.reset();
            GzipUtils.gzipDecompress(decrypted, buffer);
          }
        }

        String result = buffer.toString();

        // Logs the URL, the plaintext payload, the reply and the elapsed milliseconds from
        // elapsedRealtime, and only when UPLog is enabled.
        if (UPLog.isEnable()) {
          UPLog.i(StringDecoder._se_v1("").intern(),
                  StringDecoder._se_v1("").intern(),
                  httpUrl,
                  StringDecoder._se_v1("").intern(),
                  payload,
                  StringDecoder._se_v1("").intern(),
                  result,
                  StringDecoder._se_v1("").intern(),
                  SystemClock.elapsedRealtime() - requestTime);
        }
        if (responseCode != 200) {
          throw new Exception(StringDecoder._se_v1("").intern() + responseCode);
        }
        return new JSONObject(result);
      } finally {
        CommonUtils.closeQuietly(out);
        CommonUtils.closeQuietly(in);
        if (connection != null) {
          try {
            connection.disconnect();
          } catch (Throwable ignored) {
          }
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Sends the same compressed and transformed POST as postEncrypted, but builds its own connection
   * and discards the response body. It returns normally only on a 200 reply. Other codes and any
   * I/O error are rethrown unchecked through sneakyThrow.
   */
  public static void sendJson(JSONObject body, String httpUrl,
                              String secret) {
    try {
      final String payload = body.toString();
      final byte[] secretBytes = secret.getBytes();

      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      GzipUtils.gzipCompress(payload.getBytes(), buffer);
      final byte[] encrypted =  ByteTransform.transform(buffer.toByteArray(), secretBytes);

      InputStream in = null;
      OutputStream out = null;
      SystemClock.elapsedRealtime();
      HttpURLConnection connection = null;

      try {
        URL url = new URL(httpUrl);
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setReadTimeout(60 * 1000);
        connection.setConnectTimeout(60 * 1000);
        connection.addRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        connection.addRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        connection.addRequestProperty(StringDecoder._se_v1("").intern(), secret);
        connection.setFixedLengthStreamingMode(encrypted.length);

        connection.setDoOutput(true);
        out = connection.getOutputStream();
        out.write(encrypted);
        final int responseCode = connection.getResponseCode();
        if (responseCode < 400) {
          in = connection.getInputStream();
        } else {
          in = connection.getErrorStream();
        }
        // The response is read into the buffer, but it is never decoded or returned.
        buffer.reset();
        if (in != null) {
          byte[] bytes = new byte[8192];
          int len;
          while ((len = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, len);
          }
        }

        CommonUtils.closeQuietly(out);
        CommonUtils.closeQuietly(in);
        try {
          connection.disconnect();
        } catch (Throwable ignored) {
        }

        if (responseCode != 200) {
          throw new Exception(StringDecoder._se_v1("").intern() + responseCode);
        }
      } finally {
        CommonUtils.closeQuietly(in);
        CommonUtils.closeQuietly(out);
        if (connection != null) {
          try {
            connection.disconnect();
          } catch (Throwable ignored) {
          }
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Calls postJsonLogged with logging on. Only an UnknownHostException starts the fallback, and
   * every other error propagates. The fallback asks HttpDnsResolver for an address, and if it gets
   * null, the method returns null instead of throwing.
   */
  public static JSONObject postJson(JSONObject body,
                                    String httpUrl,
                                    String secret) throws IOException, JSONException {
    final String tag = StringDecoder._se_v1("").intern();
    final String method = StringDecoder._se_v1("").intern();
    final String url = StringDecoder._se_v1("").intern();
    final String request = StringDecoder._se_v1("").intern();
    final String result =  StringDecoder._se_v1("").intern();
    try {
      return postJsonLogged(body, httpUrl, secret, true);
    } catch (UnknownHostException e) {
      long requestTime = SystemClock.elapsedRealtime();
      String host = new URL(httpUrl).getHost();
      String ipAddress = HttpDnsResolver.resolveIp(StringDecoder._se_v1("").intern(), host);
      if (ipAddress != null) {
        String newUrl = httpUrl.replaceFirst(host, ipAddress);
        URL ipUrl = new URL(newUrl);
        final String payload = body.toString();
        JSONObject response;
        try {
          HttpURLConnection connection = (HttpURLConnection) ipUrl.openConnection();
          // Stores the original host name in a request property so that the verifier below can
          // read it back.
          connection.setRequestProperty(StringDecoder._se_v1("").intern(), host);
          if (connection instanceof HttpsURLConnection) {
            // verify the certificate against the original host instead of the resolved address
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
              @Override
              public boolean verify(String s, SSLSession sslSession) {
                // Reads the host from the property set above, falling back to the URL host, and
                // passes it to the default verifier. The certificate is therefore checked against
                // the name and not the IP address.
                String host = connection.getRequestProperty(StringDecoder._se_v1("").intern());
                if (host == null) {
                  host = connection.getURL().getHost();
                }
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
              }
            });
          }
          // The connection has not connected yet, so postEncrypted can still set the method,
          // timeouts and headers on it.
          String responseText = postEncrypted(payload, connection, secret);
          response = new JSONObject(responseText);
        } catch (Throwable t) {
          // On failure, the attempt is logged with a null response and the original throwable is
          // rethrown.
          if (UPLog.isEnable()) {
            UPLog.i(tag, method, ipUrl, url, body, request, null, result, SystemClock.elapsedRealtime() - requestTime);
          }
          throw t;
        }
        if (UPLog.isEnable()) {
          UPLog.i(tag, method, ipUrl, url, body, request, response, result, SystemClock.elapsedRealtime() - requestTime);
        }
        return response;
      }

      return null;
    }
  }

  /**
   * Opens a connection to httpUrl and delegates to postEncrypted. A reply that is not valid JSON
   * throws JSONException. When needLogger is true and UPLog is enabled, it logs the URL, the
   * request, the response (null on failure) and the elapsed milliseconds, then rethrows any
   * failure unchanged.
   */
  public static JSONObject postJsonLogged(JSONObject body,
                                          String httpUrl,
                                          String secret,
                                          boolean needLogger) throws IOException, JSONException {
    final String tag = StringDecoder._se_v1("").intern();
    final String method = StringDecoder._se_v1("").intern();
    final String url =  StringDecoder._se_v1("").intern();
    final String request = StringDecoder._se_v1("").intern();
    final String result =  StringDecoder._se_v1("").intern();
    long requestTime = SystemClock.elapsedRealtime();
    URL url2 = new URL(httpUrl);
    final String payload = body.toString();
    JSONObject response;
    try {
      String result2 = postEncrypted(payload, (HttpURLConnection) url2.openConnection(), secret);
      response = new JSONObject(result2);
    } catch (Throwable t) {
      if (UPLog.isEnable() && needLogger) {
        UPLog.i(tag, method, url2, url, body, request, null, result, SystemClock.elapsedRealtime() - requestTime);
      }
      throw t;
    }
    if (UPLog.isEnable() && needLogger) {
      UPLog.i(tag, method, url2, url, body, request, response, result, SystemClock.elapsedRealtime() - requestTime);
    }
    return response;
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
    // RuntimeException return type only lets callers write throw sneakyThrow(t).
    throw (T) thrown;
  }
}
