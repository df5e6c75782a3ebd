/*
 * Sends one signed HTTP request and collects the status, signature and time headers, elapsed time
 * and body into an HttpResponse, logging failures in the URL, connect and read steps instead of
 * throwing them. The context and time token both come from ServerClock, so its init must run
 * first, and a reply's time header can move ServerClock's offset. The signature is a digest over
 * the app key, package name, a fixed value, the time token and the body, joined in that order, so
 * the server has to rebuild the same string.
 */
package com.umeng.ut.clock.net;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.ut.clock.ServerClock;
import com.umeng.ut.clock.util.Digester;
import com.umeng.ut.clock.util.Logger;
import com.umeng.ut.core.util.codec.ByteEncoder;

import common.util.text.helper.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {
	private static final String TAG = "";

	/**
	 * Created on the first HTTPS request using that request's host, then reused for every later
	 * HTTPS request.
	 */
	private static SslSocketFactory sslSocketFactory = null;
	private static StrictHostnameVerifier hostnameVerifier = null;

	static {
		System.setProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
	}

	/**
	 * An empty, unparsable or hostless URL, or a missing app key, returns a default response with
	 * statusCode -1 and null data before any connection is opened.
	 */
	public static HttpResponse sendRequest(String urlAddr, String postBody, boolean isPost) {
		HttpResponse httpResponse = new HttpResponse();
		
		if(TextUtils.isEmpty(urlAddr)) {
			return httpResponse;
		}

		Context context = ServerClock.getInstance().getContext();
		String appKey = UMUtils.getAppkey(context);

		if(TextUtils.isEmpty(appKey)) {
			return httpResponse;
		}
		
		URL url = null;
		
		try {
			url = new URL(urlAddr);
			if(TextUtils.isEmpty(url.getHost())) {
				return httpResponse;
			}
		}catch(MalformedURLException e) {
		    Logger.logError(TAG, e);
			return httpResponse;
		}catch (IOException e) {
		    Logger.logError(TAG, e);
			return httpResponse;
		}catch (Throwable t) {
		    Logger.logError(TAG, t);
			return httpResponse;
		}

		HttpURLConnection urlConnection = null;

		DataInputStream is = null;
		DataOutputStream dos = null;

		try {
			urlConnection = (HttpURLConnection)url.openConnection();
			// Only HTTPS connections get the custom socket factory and hostname verifier; plain
			// HTTP keeps the platform defaults.
			if(urlConnection instanceof HttpsURLConnection) {
				if(sslSocketFactory == null){
					sslSocketFactory = new SslSocketFactory(url.getHost());
				}
				if(hostnameVerifier == null) {
					hostnameVerifier = new StrictHostnameVerifier(url.getHost());
				}
				((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
				((HttpsURLConnection) urlConnection).setHostnameVerifier(hostnameVerifier);
			}
		}catch (MalformedURLException e) {
		    Logger.logError(TAG, e);
			return httpResponse;
		}catch (IOException e) {
		    Logger.logError(TAG, e);
			return httpResponse;
		}catch (Throwable t) {
		    Logger.logError(TAG, t);
			return httpResponse;
		}
		
		if(urlConnection == null) {
			return new HttpResponse();
		}

		urlConnection.setDoInput(true);
		// POST also enables output so the body can be written after connect.
		if(isPost) {
			urlConnection.setDoOutput(true);
			try {
				urlConnection.setRequestMethod(StringDecoder._se_v1("").intern());
			} catch (ProtocolException e) {
			    Logger.logError(TAG, e);
				return httpResponse;
			}
		}else {
			try {
				urlConnection.setRequestMethod(StringDecoder._se_v1("").intern());
			} catch (ProtocolException e) {
			    Logger.logError(TAG, e);
				return httpResponse;
			}
		}
		urlConnection.setUseCaches(false);

		urlConnection.setConnectTimeout(10 * 1000);
		urlConnection.setReadTimeout(10 * 1000);

		urlConnection.setInstanceFollowRedirects(true);

		urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		String encoding = "";
		encoding = StringDecoder._se_v1("").intern();
		urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), encoding);

		// sb collects the string that gets signed; each part appended here is also sent as a
		// header, except the body, which goes out as content.
		StringBuilder sb = new StringBuilder();
		
		urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), appKey);
		sb.append(appKey);
		String packageName = context.getPackageName();
		if (!TextUtils.isEmpty(packageName)) {
			try {
				// The package name is encoded with the same charset name sent in the previous
				// header; if that throws, both its header and its part of the signed string are
				// skipped, so they stay consistent.
				urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), URLEncoder.encode(packageName, encoding));
				sb.append(packageName);
			} catch (Exception e) {
			}
			
		}

		String magic = StringDecoder._se_v1("").intern();
		urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), magic);
		sb.append(magic);
		
		String timeToken = ServerClock.getInstance().getTimeToken();
		// the same header is read back below as the server time
		String timeHeader = StringDecoder._se_v1("").intern();
		urlConnection.setRequestProperty(timeHeader, timeToken);
		sb.append(timeToken);
		sb.append(postBody);
		Logger.logDebug(TAG, StringHelper.concat(StringDecoder._se_v1("").intern(), timeToken));
		// The digest of the whole concatenation is converted by ByteEncoder with flag 2 before
		// being sent.
		String hashSig = Digester.digest(sb.toString());
		String signature = ByteEncoder.encodeToString(hashSig.getBytes(), 2);
		// the same header carries the response signature
		String signatureHeader = StringDecoder._se_v1("").intern();
		urlConnection.setRequestProperty(signatureHeader, signature);

		long beginEpoch = 0;

		beginEpoch = System.currentTimeMillis();

		// If connecting or writing fails, only costTime is set, so the caller sees statusCode -1
		// and null data.
		try {
			urlConnection.connect();

			// The body is written only when it is non-empty.
			if (postBody != null && postBody.length() > 0) {
				dos = new DataOutputStream(urlConnection.getOutputStream());
				dos.writeBytes(postBody);
				dos.flush();
			}

		}catch(Throwable e) {
		    Logger.logDebug(TAG, e);
			httpResponse.costTime = System.currentTimeMillis() - beginEpoch;
			return httpResponse;
		}finally {
			if(dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
				    Logger.logDebug(TAG, e);
				}
				dos = null;
			}
		}

		{
			try {
				// Status and signature have their own try, so a failure here still lets the time
				// header be read.
				httpResponse.statusCode = urlConnection.getResponseCode();
				httpResponse.signature = urlConnection.getHeaderField(signatureHeader);
			}catch(Exception e) {
			    Logger.logDebug(TAG, e);
			}
			
			try {
				// A missing or non-numeric time header makes parseLong throw; the catch below
				// ignores it and the clock keeps its offset.
				httpResponse.timestamp = Long.parseLong(urlConnection.getHeaderField(timeHeader));
				Logger.logDebug(TAG, StringDecoder._se_v1("").intern() + httpResponse.timestamp);
				long currentMillis = ServerClock.getInstance().getCurrentTimeMillis();
				// The offset is reset only for a positive timestamp more than 30 minutes
				// (1,800,000 ms) away from the corrected clock: a reply 20 minutes ahead leaves it
				// alone, while one 40 minutes ahead makes later time tokens follow the server.
				if(httpResponse.timestamp > 0 && (httpResponse.timestamp > currentMillis + 30 * 60 * 1000 || httpResponse.timestamp < currentMillis - 30 * 60 * 1000)) {
					ServerClock.getInstance().setServerTime(httpResponse.timestamp);
				}
			}catch(Exception e) {}
		}

		// costTime spans from just before connect to the end of header reading; body transfer is
		// not included.
		httpResponse.costTime = System.currentTimeMillis() - beginEpoch;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int numRead = 0;
		// On an IOException, such as HttpURLConnection raises for error statuses, the error stream
		// is read into the same buffer instead, so data may hold an error body.
		try {
			is = new DataInputStream(urlConnection.getInputStream());
			while ((numRead = is.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, numRead);
			}

		}catch (IOException e) {
		    Logger.logDebug(TAG, e);
			{
				try {
					is = new DataInputStream(urlConnection.getErrorStream());
					while ((numRead = is.read(buffer, 0, buffer.length)) != -1) {
						baos.write(buffer, 0, numRead);
					}
				} catch (Exception e1) {
				    Logger.logDebug(TAG, e1);
					// If the error stream is also unreadable, data stays null.
					return httpResponse;
				}
			}
		}finally {
			{
				if(is != null) {
					try {
						is.close();
					} catch (Exception e) {
					    Logger.logDebug(TAG, e);
					}
					is = null;
				}
			}
		}


		// An empty body leaves data null rather than a zero-length array.
		if(baos.size() > 0) {
			httpResponse.data = baos.toByteArray();
		}

		return httpResponse;
	}
}
