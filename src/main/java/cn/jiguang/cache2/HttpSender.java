/*
 * Sends byte bodies by HTTP POST and turns the response status into a SendResult code.
 * postWithRetry sends the body as given after setupRawRequest sets headers and the auth value;
 * postPayload encodes a string, optionally compresses it, and lets setupSecureRequest AES-encrypt
 * it and build its auth value. Both loops post up to retries times, repeating only on 3005, and
 * map 200 to 0, 401 to -3, 404, 410, 429 and other codes of 500 or more except 503 to -1, and the
 * rest to -2. postPayload also passes 3006 through, and any thrown error becomes -2 with its
 * message.
 */
package cn.jiguang.cache2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jiguang.net.SSLTrustManager;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.IoUtils;

import common.util.text.helper.StringHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class HttpSender {
   /**
    * Shared by every request of both methods; each setup method creates it while it is null and
    * attaches it whenever it is non-null.
    */
   public static SSLTrustManager sslTrustManager;

   /**
    * The entity set's toString becomes the request type, priority is encoded into the value the
    * auth header is derived from, and entityType 2 selects the response-reading mode. Example:
    * retries 3 with replies 3005, 3005, 200 posts three times and returns 0 with the body; retries
    * 0 posts nothing and returns -2.
    */
   public static SendResult postWithRetry(Context context, String url, byte[] body, int priority, int retries, int entityType, Set entities) {
      // Built before the try so the catch blocks can prefix messages with it.
      String errorPrefix = StringDecoder._se_v1("").intern();

      try {
         HttpRequest request = new HttpRequest(url);
         // A null entity set throws here and is reported as -2 by the Exception handler.
         request.setType(entities.toString());
         setupRawRequest(request, context, body, priority, entityType);

         int code;
         // Only code 3005 leads to another attempt; every other code ends the loop.
         while(retries > 0) {
            // Decremented before posting, so the log shows the attempts left after this one.
            --retries;
            HttpResponse response = HttpUtils.httpPost(context, request);
            code = response.getResponseCode();
            Logger2.debugQuiet(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + retries);
            if (code == 200) {
               return new SendResult(0, response.getResponseBody());
            }

            if (code == 401) {
               return new SendResult(-3, response.getResponseBody());
            }

            if (code == 404 || code == 410 || code == 429) {
               return new SendResult(-1, response.getResponseBody());
            }

            if (code == 503) {
               return new SendResult(-2, response.getResponseBody());
            }

            // Unlisted codes: 502 gives -1, while 302 or 400 gives -2.
            if (code != 3005) {
               if (code >= 500) {
                  return new SendResult(-1, response.getResponseBody());
               }

               return new SendResult(-2, response.getResponseBody());
            }
         }
      } catch (AssertionError assertionError) {
         // AssertionError is caught apart from other errors so it gets its own message prefix.
         return new SendResult(-2, StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(assertionError.getMessage()).toString());
      } catch (Exception exception) {
         return new SendResult(-2, StringHelper.newBuilder(errorPrefix).append(exception.getMessage()).toString());
      } catch (Throwable throwable) {
         return new SendResult(-2, StringHelper.newBuilder(errorPrefix).append(throwable.getMessage()).toString());
      }

      // Reached when retries started at zero or below, or every attempt returned 3005.
      return new SendResult(-2, StringDecoder._se_v1("").intern());
   }

   /**
    * The priority argument becomes setupSecureRequest's mode: 2 and 3 use the primary key,
    * anything else the secondary key. Compression runs before encryption, so compressed bytes are
    * what get encrypted.
    */
   public static SendResult postPayload(String url, String payload, Context context, boolean compressed, int retries, int priority) {
      String errorPrefix = StringDecoder._se_v1("").intern();

      try {
         byte[] bytes;
         try {
            // An unsupported charset ends the call with -2 before any request is built.
            bytes = payload.getBytes(StringDecoder._se_v1("").intern());
         } catch (UnsupportedEncodingException unsupportedEncodingException) {
            return new SendResult(-2, errorPrefix + unsupportedEncodingException.getMessage());
         }

         byte[] data;
         try {
            if (compressed) {
               data = IoUtils.compress(bytes);
            } else {
               data = bytes;
            }
         } catch (IOException ioException) {
            return new SendResult(-2, StringDecoder._se_v1("").intern() + ioException.getMessage());
         }

         HttpRequest request = new HttpRequest(url);
         setupSecureRequest(request, context, data, priority);

         int code;
         // Only code 3005 leads to another attempt; every other code ends the loop.
         while(retries > 0) {
            --retries;
            HttpResponse response = HttpUtils.httpPost(context, request);
            code = response.getResponseCode();
            Logger2.debugQuiet(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + retries);
            if (code == 200) {
               return new SendResult(0, response.getResponseBody());
            }

            if (code == 401) {
               return new SendResult(-3, response.getResponseBody());
            }

            if (code == 404 || code == 410 || code == 429) {
               return new SendResult(-1, response.getResponseBody());
            }

            if (code == 503) {
               return new SendResult(-2, response.getResponseBody());
            }

            // 3006 is returned as its own code so the caller can tell it from plain failures;
            // postWithRetry has no such case.
            if (code != 3005) {
               if (code != 3006) {
                  if (code >= 500) {
                     return new SendResult(-1, response.getResponseBody());
                  }

                  return new SendResult(-2, response.getResponseBody());
               }

               return new SendResult(3006, response.getResponseBody());
            }
         }
      } catch (AssertionError assertionError) {
         return new SendResult(-2, StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(assertionError.getMessage()).toString());
      } catch (Exception exception) {
         return new SendResult(-2, StringHelper.newBuilder(errorPrefix).append(exception.getMessage()).toString());
      } catch (Throwable throwable) {
         return new SendResult(-2, StringHelper.newBuilder(errorPrefix).append(throwable.getMessage()).toString());
      }

      return new SendResult(-2, StringDecoder._se_v1("").intern());
   }

   /**
    * Sets 30-second timeouts, encrypts the body with a fresh nonce and fills in headers and the
    * auth value; the last parameter is the mode from postPayload. Modes 2 and 3 request zipped
    * response data and error-stream input and take auth from the nonce alone; mode 4 requests
    * zipped response data with a salted token; other modes use the token without response data.
    */
   private static void setupSecureRequest(HttpRequest request, Context context, byte[] body, int entities) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      request.setConnectTimeout(30000);
      request.setReadTimeout(30000);
      request.setDoOutPut(true);
      request.setDoInPut(true);
      request.setUseCaches(false);
      // One random id per request, used both as the AES parameter and inside the auth value built
      // below.
      String nonce = CryptoUtils.encodeLongToString(CryptoUtils.nextRandomId());
      byte[] crypted;
      if (entities != 2 && entities != 3) {
         crypted = CryptoUtils.aesCrypt(body, nonce, ReportSender.secondaryKey, true);
      } else {
         crypted = CryptoUtils.aesCrypt(body, nonce, ReportSender.primaryKey, true);
      }

      request.setBody(crypted);
      // Length comes from the encrypted bytes, since those are what is sent.
      String contentLength = String.valueOf(crypted.length);
      request.setRequestProperty(StringDecoder._se_v1("").intern(), contentLength);
      request.setNeedRetryIfHttpsFailed(true);
      // Built at most once while null; a construction failure is swallowed, leaving the field null
      // so no trust manager is attached.
      if (sslTrustManager == null) {
         try {
            String pubKey = "";
            if (!TextUtils.isEmpty(pubKey)) {
               sslTrustManager = new SSLTrustManager(pubKey);
            }
         } catch (Throwable throwable) {
         }
      }

      if (sslTrustManager != null) {
         request.setSslTrustManager(sslTrustManager);
      }

      request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      String checksum = SessionHelper.getChecksum(context);
      request.setRequestProperty(StringDecoder._se_v1("").intern(), checksum);
      String p1 = StringDecoder._se_v1("").intern();
      String auth;
      if (entities != 2 && entities != 3) {
         // h is true only for mode 4; it both asks for zipped response data and is passed to the
         // token builder.
         boolean h = false;
         if (entities == 4) {
            h = true;
         }

         request.setHaveRspData(h);
         request.setRspDatazip(h);
         // The token is built from the hex digest of the encrypted body, the nonce and h.
         String token = ReportSender.buildTokenWithSalt(context, CommonUtils.digestToHex(crypted), nonce, h);
         auth = StringDecoder._se_v1("").intern() + token;
      } else {
         request.setHaveRspData(true);
         request.setRspDatazip(true);
         request.setNeedErrorInput(true);
         request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         // Mode 3 adds one more header and takes auth from decryptSecondary; mode 2 uses decrypt.
         if (entities == 3) {
            request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            auth = ReportSender.decryptSecondary(nonce);
         } else {
            auth = ReportSender.decrypt(nonce);
         }
      }

      request.setRequestProperty(p1, auth);
      request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
   }

   /**
    * Like setupSecureRequest but sends the body unencrypted and adds a tag header; only mode 2
    * reads a zipped response, other modes sign with a token.
    */
   private static void setupRawRequest(HttpRequest request, Context context, byte[] body, int priority, int entities) {
      request.setConnectTimeout(30000);
      request.setReadTimeout(30000);
      request.setDoOutPut(true);
      request.setDoInPut(true);
      request.setUseCaches(false);
      request.setBody(body);
      String contentLength = String.valueOf(body.length);
      request.setRequestProperty(StringDecoder._se_v1("").intern(), contentLength);
      request.setNeedRetryIfHttpsFailed(true);
      if (sslTrustManager == null) {
         try {
            String pubKey = "";
            if (!TextUtils.isEmpty(pubKey)) {
               sslTrustManager = new SSLTrustManager(pubKey);
            }
         } catch (Throwable throwable) {
         }
      }

      if (sslTrustManager != null) {
         request.setSslTrustManager(sslTrustManager);
      }

      request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      String checksum = SessionHelper.getChecksum(context);
      request.setRequestProperty(StringDecoder._se_v1("").intern(), checksum);
      request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      String urlStr = request.getUrl();
      // The fallback tag is chosen when the URL contains a marker string, otherwise the default
      // tag.
      String defaultTag = urlStr.contains(StringDecoder._se_v1("").intern()) ? ReportSender.fallbackTag : ReportSender.defaultTag;
      // In the test environment the URL's own host is sent instead of the fixed tag.
      String trustTag = JCoreManager.isTestEnv() ? Uri.parse(urlStr).getHost() : defaultTag;
      request.setRequestProperty(StringDecoder._se_v1("").intern(), trustTag);
      // The encoded priority takes the place of the random nonce used by setupSecureRequest.
      String ver = CryptoUtils.encodeLongToString(priority);
      String p1 = StringDecoder._se_v1("").intern();
      String auth;
      if (entities == 2) {
         request.setHaveRspData(true);
         request.setRspDatazip(true);
         request.setNeedErrorInput(true);
         request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         auth = ReportSender.decrypt(ver);
      } else {
         request.setHaveRspData(false);
         request.setRspDatazip(false);
         // The token is built from the hex digest of the raw body and ver.
         String token = ReportSender.buildToken(context, CommonUtils.digestToHex(body), ver);
         auth = StringDecoder._se_v1("").intern() + token;
      }

      request.setRequestProperty(p1, auth);
   }
}
