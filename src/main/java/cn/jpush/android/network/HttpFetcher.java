/*
 * Fetches a URL over HTTP, returning the body either as a decoded string or as raw bytes, with
 * bounded retries and waits between attempts. Each fetch first asks JCoreHelper.isContinueBusiness
 * and gives up with null when it says no, and successful reads report the received length to
 * JCoreHelper.netMonitor. fetchBytes and fetchBytesAttempts repeat the single-shot fetchBytesOnce,
 * while fetchBytesRetry repeats fetchBytesFromUrl, which has its own retry loop. When isAttempts
 * is set, a timed-out URL is written into a static map that getCached reads and removeCached
 * clears.
 */
package cn.jpush.android.network;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.validate.AndroidUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpFetcher {
   
	public static final String LOG_TAG = StringDecoder
			.decode(new byte[] {});
	private static final String CACHE_TAG = StringDecoder
			.decode(new byte[] {});
	/**
	 * Shared by every call in the process and keyed by URL; fetchBytesOnce writes to it only on a
	 * timeout with isAttempts true.
	 */
	private static HashMap cache;

	static {
		cache = new HashMap();
	}

	/**
	 * Returns the body of the first 200 response, decoded to a string, or null. Each failed
	 * request is followed by a sleep until the counter reaches maxAttempts, so maxAttempts 3 gives
	 * up to four requests and three sleeps.
	 */
	public static String fetchString(Context context, String jsonUrl,
			String appKey, int maxAttempts, long backoffTime) {
		Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
				.intern() + jsonUrl);

		// Checked once, before any request; a false answer ends the call with null and no network
		// traffic.
		boolean isContinueBusiness = JCoreHelper.isContinueBusiness(context);
		Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
				.intern() + String.valueOf(isContinueBusiness));
		if (!isContinueBusiness) {
			Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
					.intern());
			return null;
		}

		// Out-of-range arguments fall back to defaults: maxAttempts 0 or 11 becomes 1, and
		// backoffTime 100 or 90000 becomes 2000 ms.
		if ((maxAttempts < 1) || (maxAttempts > 10))
			maxAttempts = 1;
		if ((backoffTime < 200L) || (backoffTime > 60000L))
			backoffTime = 2000L;

		int times = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		String result = null;
		int code = -1;

		do {
			conn = null;
			// set only when the body was read and decoded completely
			boolean received = false;
			try {
				URL url = new URL(jsonUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty(StringDecoder._se_v1("").intern(),
						StringDecoder._se_v1("").intern());
				conn.setRequestProperty(StringDecoder._se_v1("").intern(),
						StringDecoder._se_v1("").intern());
				// Any non-200 code leaves received false, so that attempt is retried just like a
				// thrown exception.
				code = conn.getResponseCode();
				Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
						.intern() + code);

				if (code == 200) {
					is = conn.getInputStream();
					byte[] data = readStream(is);
					// The length is reported before decoding, so it is counted even if the decode
					// below throws.
					JCoreHelper.netMonitor(context, jsonUrl, appKey, 0, data.length);
					result = new String(data, StringDecoder._se_v1("").intern());
					received = true;
				}
			} catch (Throwable e) {
				Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + times
						+ StringDecoder._se_v1("").intern() + code);
			} finally {
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Throwable ignored) {
					}
				}
				try {
					AndroidUtils.closeQuietly(is);
				} catch (AssertionError e) {
					// A failure while closing the stream throws away an attempt that had already
					// decoded a body, and the loop requests again.
					received = false;
					Logger.e(StringDecoder._se_v1("").intern(), StringHelper
							.newBuilder(StringDecoder._se_v1("").intern()).append(
									e.toString()).toString());
				} catch (Exception e) {
					received = false;
					Logger.d(StringDecoder._se_v1("").intern(), StringHelper
							.newBuilder(StringDecoder._se_v1("").intern()).append(
									e.getMessage()).toString());
				}
				is = null;
			}
			if (received) {
				return result;
			}

			// After the loop gives up, result is returned as it stands: null unless a body was
			// decoded and then discarded by a close failure.
			if (times >= maxAttempts) {
				break;
			}
			times++;
			try {
				// The wait is fixed at backoffTime between attempts, and an interrupt only cuts
				// the current wait short.
				Thread.sleep(backoffTime);
			} catch (InterruptedException ignored) {
			}
		} while (true);

		return result;
	}

	public static byte[] readStream(InputStream is) throws IOException {
		byte[] bytes = AndroidUtils.readStream(is);
		return bytes;
	}

	/**
	 * Timeouts are not recorded in the cache on this path, because isAttempts is passed as false.
	 */
	public static byte[] fetchBytes(Context context, String jsonUrl,
			String appKey, int attempts, int maxBytes) {
		return fetchBytesAttempts(context, jsonUrl, appKey, attempts, maxBytes,
				false);
	}

	/**
	 * Repeats single requests back to back with no wait; attempts of zero or less returns null
	 * without a request.
	 */
	public static byte[] fetchBytesAttempts(Context context, String jsonUrl,
			String appKey, int attempts, int maxBytes, boolean isAttempts) {
		byte[] ret = null;
		for (int i = 0; i < attempts; i++) {
			ret = fetchBytesOnce(context, jsonUrl, appKey, maxBytes, isAttempts);
			if (ret != null) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Each of the k rounds runs the whole retry-and-sleep loop of fetchBytesFromUrl with i as its
	 * attempt count and j as its base wait.
	 */
	public static byte[] fetchBytesRetry(Context context, String jsonUrl,
			String appKey, int i, long j, int k) {
		byte[] ret = null;
		for (int p = 0; p < k; p++) {
			ret = fetchBytesFromUrl(context, jsonUrl, appKey, i, j);
			if (ret != null) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Makes one request with a 30 s connect timeout and a 5 s read timeout, and returns the body
	 * only if it passes the length checks.
	 */
	private static byte[] fetchBytesOnce(Context context, String jsonUrl,
			String appKey, int maxBytes, boolean isAttempts) {
		Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
				.intern() + jsonUrl);

		boolean isContinueBusiness = JCoreHelper.isContinueBusiness(context);
		Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
				.intern() + String.valueOf(isContinueBusiness));
		if (!isContinueBusiness) {
			Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
					.intern());
			return null;
		}

		// maxBytes has a floor of 30720: 1000 becomes 30720, while 50000 stays as it is.
		if (maxBytes <= 30720) {
			maxBytes = 30720;
		}
		byte[] ret = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(jsonUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty(StringDecoder._se_v1("").intern(),
					StringDecoder._se_v1("").intern());
			conn.addRequestProperty(StringDecoder._se_v1("").intern(),
					StringDecoder._se_v1("").intern());
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(5000);
			int code = conn.getResponseCode();
			if (code == 200) {
				int contentLength = conn.getContentLength();

				is = conn.getInputStream();

				if (is != null) {
					byte[] data = readStream(is);
					ret = data;
				}
				JCoreHelper.netMonitor(context, jsonUrl, appKey, 0, ret.length);
				// An unknown length of -1 passes all three checks (it is not 0, not above
				// maxBytes, and no length is below -1), so the body is returned. A declared length
				// of 0, one above maxBytes, or a body shorter than declared ends in null.
				if (contentLength == 0) {
					Logger.d(StringDecoder._se_v1("").intern(),
							StringDecoder._se_v1("").intern());
				} else if (contentLength > maxBytes) {
					Logger.d(StringDecoder._se_v1("").intern(),
							StringDecoder._se_v1("").intern() + maxBytes);
				} else if (ret.length < contentLength) {
                	//contentLength mismatch, download failed
                    Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else {
					return ret;
				}
			} else {
				// Any non-200 status produces a log entry and a null result, with separate
				// messages for 400 and 404.
				Logger.d(StringDecoder._se_v1("").intern(),
						400 == code
						? StringDecoder._se_v1("").intern() + jsonUrl
						: 404 == code
						? StringDecoder._se_v1("").intern() + jsonUrl
						: StringDecoder._se_v1("").intern() + code
						+ StringDecoder._se_v1("").intern() + jsonUrl);
			}
			return null;
		} catch (ConnectTimeoutException connectTimeout) {
			// remember the url that timed out
			if (isAttempts) {
				// Recording the URL lets a later getCached call see that this request timed out.
				cache.put(jsonUrl, StringDecoder._se_v1("").intern());
			}
		} catch (SocketTimeoutException socketTimeout) {
			if (isAttempts) {
				cache.put(jsonUrl, StringDecoder._se_v1("").intern());
			}
		} catch (Throwable t) {
			// Other failures fall through to return ret, which is null unless the body had already
			// been read before the throw.
			Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
					.intern() + t.getMessage());
		} finally {
			try {
				if (is != null)
					is.close();
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Throwable ignore) {
			}
		}

		return ret;
	}

	/**
	 * Retries until a 200 response or an SSL handshake failure. A non-200 response or another
	 * exception leads to a sleep and another try, and running out of attempts returns null.
	 */
	public static byte[] fetchBytesFromUrl(Context context, String urlStr,
			String appKey, int basePoint, long maxPoint) {
        boolean isContinueBusiness = JCoreHelper.isContinueBusiness(context);
        Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                .intern() + String.valueOf(isContinueBusiness));
        if (!isContinueBusiness) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                    .intern());
            return null;
        }

		byte[] result = null;
		int maxAttempts = 1;

		// Unlike fetchString, an attempt count between 1 and 10 is kept, and any other value
		// becomes 1.
		if ((basePoint >= 1) && (basePoint <= 10))
			maxAttempts = basePoint;
		if ((maxPoint < 200L) || (maxPoint > 60000L))
			maxPoint = 2000L;
		int loopTimes = 0;
		StringHelper.log(StringDecoder._se_v1("").intern(), urlStr,
				StringDecoder._se_v1("").intern());

		HttpURLConnection conn = null;
		InputStream is = null;
		int code = -1;
		int contentLen = 0;
		do {
			try {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty(StringDecoder._se_v1("").intern(),
						StringDecoder._se_v1("").intern());
				conn.addRequestProperty(StringDecoder._se_v1("").intern(),
						StringDecoder._se_v1("").intern());

				code = conn.getResponseCode();
				Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + code);
				if (code == 200) {
					contentLen = conn.getContentLength();
					is = conn.getInputStream();
					if (is != null) {
						result = readStream(is);
					}
					break;
				}
			} catch (SSLPeerUnverifiedException sslex) {
				Logger.ee(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			} catch (SSLHandshakeException sslex) {
				Logger.dd(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
						+ sslex.getMessage());
				result = null;
				// a failed handshake is not retried
				break;
			} catch (Exception ex) {
				Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
						+ ex.getMessage());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
				if (conn != null)
					conn.disconnect();
			}
			if (loopTimes >= maxAttempts) {
				return null;
			}
			loopTimes++;
			try {
				// The wait grows linearly with the attempt number: with maxPoint 2000 the sleeps
				// are 2 s, 4 s, 6 s and so on.
				Thread.sleep(loopTimes * maxPoint);
			} catch (InterruptedException ignored) {
			}
		} while (true);
        // Reached only by a break from the loop, so code holds a 200 or, after a handshake
        // failure, the last status seen (-1 if none).
        JCoreHelper.netMonitor(context, urlStr, appKey, 0, null != result? result.length : 0);
		if (200 == code) {
			// A declared length of 0 is rejected, while an unknown length of -1 is accepted
			// because no body length is below it.
			if (contentLen == 0) {
				Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
				return null;
			}
			try {
                if (result.length < contentLen) {
                    //contentLength mismatch, download failed
                    Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    return null;
                }
    			return result;
            } catch (Exception e) {
                Logger.d(StringDecoder._se_v1("").intern(), StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            }
		} else {
			// Only the status code chooses which message is logged; every branch here then ends in
			// null.
			if (400 == code)
				StringHelper.log(StringDecoder._se_v1("").intern(), urlStr, StringDecoder._se_v1("").intern());
			else if (404 == code)
				StringHelper.log(StringDecoder._se_v1("").intern(), urlStr, StringDecoder._se_v1("").intern());
			else {
				Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + code
						+ StringDecoder._se_v1("").intern() + urlStr);
			}
		}
		return null;
	}

	/**
	 * Returns the value stored for a URL that timed out, or null when that URL has no entry.
	 */
	public static String getCached(String jsonUrl) {
		if ((cache != null) && (cache.size() > 0)
				&& (cache.containsKey(jsonUrl))) {
			return (String) cache.get(jsonUrl);
		}
		return null;
	}

	/**
	 * Clears the timeout record for a URL, and any error during removal is ignored.
	 */
	public static void removeCached(String jsonUrl) {
		try {
			if (cache != null)
				cache.remove(jsonUrl);
		} catch (Throwable ignored) {
		}
	}
}
