/*
 * Sends a POST over HTTPS and returns the response text, or null. post makes up to three attempts,
 * and each attempt opens a fresh connection through openConnection. openConnection sets the TLS
 * context, a host name check, timeouts and a request header, then writes the body before post
 * reads the response code. One static HostnameVerifier is built on first use and reused by later
 * connections.
 */
package com.umeng.cconfig.network;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public final class HttpsClient {

    public static String post(String url,String postData){

        String result = null;
        HttpsURLConnection httpsURLConnection = null;

        // Retries only when the request throws; any other outcome ends the loop
        for (int i=0 ; i<3 ; i++) {

            try {
                httpsURLConnection = openConnection(url, postData);

                if (httpsURLConnection != null) {
                    int code = httpsURLConnection.getResponseCode();


                    // Only a 200 yields a result. Any other code, or a null connection, reaches
                    // the break below and returns null without retrying.
                    if (code == 200) {

                        InputStream inputStream = httpsURLConnection.getInputStream();
                        InputStreamReader in = new InputStreamReader(inputStream);
                        StringBuffer strBuf = new StringBuffer();

                        // Reads one char at a time with the platform default charset, reusing code
                        // to hold each read value.
                        while ((code = in.read()) != -1) {
                            strBuf.append((char) code);
                        }
                        result = strBuf.toString();
                        break;
                    }
                }
                break;
            } catch (Exception e) {
                // After the third failure the loop ends at once, so there are at most two
                // 20-second sleeps. That is about 40 seconds of waiting, on top of the 15-second
                // connect and read timeouts of each attempt.
                if (i==2){
                    break;
                }
                try {
                    Thread.sleep(20000);

                } catch (InterruptedException ie) {

                }
            }
        }

        return result;
    }

    private static HostnameVerifier hostnameVerifier;

    private static HttpsURLConnection openConnection(String url,String postData) {

        HttpsURLConnection httpsURLConnection = null;

        try {

            URL uRL = new URL(url);
            httpsURLConnection = (HttpsURLConnection) uRL.openConnection();

            SSLContext sslContext = SSLContext.getInstance(Hbec65465._se_v1("").intern());
            // Null key and trust managers make the context use the platform default ones.
            sslContext.init(null, null, new SecureRandom());
            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());

            if (hostnameVerifier==null){
                hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String paramAnonymousString, SSLSession paramAnonymousSSLSession) {
                        // Accepts only a non-empty host that equals, ignoring case, one of two
                        // fixed names from Hbec65465._se_v1.
                        if ((TextUtils.isEmpty(paramAnonymousString)) || ((!Hbec65465._se_v1("")
                                .intern().equalsIgnoreCase(paramAnonymousString)) && (!Hbec65465._se_v1("")
                                .intern().equalsIgnoreCase(paramAnonymousString)))) {
                            return false;
                        }
                        // The certificate must also match the host name
                        return HttpsURLConnection.getDefaultHostnameVerifier()
                                .verify(paramAnonymousString, paramAnonymousSSLSession);
                    }
                };
            }

            httpsURLConnection.setHostnameVerifier(hostnameVerifier);

            httpsURLConnection.setRequestMethod(Hbec65465._se_v1("").intern());
            httpsURLConnection.setConnectTimeout(15000);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setReadTimeout(15000);
            httpsURLConnection.setRequestProperty(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern());
            httpsURLConnection.connect();

            OutputStream outputStream = httpsURLConnection.getOutputStream();
            outputStream.write(postData.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpsURLConnection;
    }
}
