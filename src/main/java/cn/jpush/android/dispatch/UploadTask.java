/*
 * Requests the third-party push configuration for this app and package from a list of hosts, at
 * most once per 24 hours after a success. execute builds a JSON body with the app key, package
 * name and detected ROM type, signs it with a digest of the app key plus the body digest, and
 * encrypts it with the shared key and IV from ThirdPushRegistrar. Hosts are tried in list order.
 * The first host whose response decrypts and carries error code 2000 stores the success time and
 * passes its data object to the listener. Otherwise the listener's onNoResult is called.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.internal.JConstants;
import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.network.HttpClient;
import cn.jpush.android.network.HttpRequest2;
import cn.jpush.android.network.ResultInfo;
import cn.jpush.android.validate.AesRsaCrypto;
import cn.jpush.android.validate.AndroidUtils;
import cn.jpush.android.validate.CrashSafeTask;
import cn.jpush.android.validate.PushUtils;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.local.JPushConstants;

import common.util.text.helper.StringHelper;

import java.util.LinkedList;

import org.json.JSONObject;

class UploadTask extends CrashSafeTask {

    private Context context;
    private ResultCallback listener;
    private String appKey;

    public UploadTask(Context context, String appKey, ResultCallback listener){
        this.context = context;
        this.tag = StringDecoder._se_v1("").intern();
        this.listener = listener;
        this.appKey = appKey;
    }

    /**
     * 测试环境生效的配置
     * */
    private void applyTestConfig(){
        Bundle bundle = JPushConstants.getBundle();
        if(JConstants.isTestEnv() && bundle != null){
            String hosts = bundle.getString(StringDecoder._se_v1("").intern());
            if(TextUtils.isEmpty(hosts) || AndroidUtils.splitNonEmpty(hosts) == null){
                return;
            }
            ThirdPushRegistrar.hosts.clear();
            ThirdPushRegistrar.hosts.addAll(AndroidUtils.splitNonEmpty(hosts));
            String msg = StringDecoder._se_v1("").intern() + ThirdPushRegistrar.hosts;
            Logger.d(StringDecoder._se_v1("").intern(), msg);
        }
    }

    @Override
    public void execute() {

        final String MUST = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        try {
            LinkedList<String> hosts = ThirdPushRegistrar.hosts;
            byte[] aesKey = ThirdPushRegistrar.aesKey;
            byte[] aesIv = ThirdPushRegistrar.aesIv;

            // 60 * 60 * 24 * 1000 = 86,400,000 ms, which is one day.
            final long DEFAULT_CACHE_TIME = 60 * 60 * 24 * 1000;
            // The stored value is the time saved after the last successful response below. A
            // success within the last day skips the whole request.
            if(System.currentTimeMillis() - CachePrefs.loadLongT(context) < DEFAULT_CACHE_TIME){
                Logger.d(tag, StringDecoder._se_v1("").intern());
                return;
            }

            byte third_type = ThirdPushManager2.getInstance().detectRomType(context);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put(StringDecoder._se_v1("").intern(), appKey);
            jsonBody.put(StringDecoder._se_v1("").intern(), context.getPackageName());
            jsonBody.put(StringDecoder._se_v1("").intern(), third_type);

            // The body digest is uppercased and then appended to the app key, and the final
            // signature is the uppercase digest of that combined string.
            String bodyTmpMd5 = PushUtils.digestStringToHex(jsonBody.toString()).toUpperCase();
            String md5 = PushUtils.digestStringToHex(appKey + bodyTmpMd5).toUpperCase();
            if(TextUtils.isEmpty(md5)) {
                Logger.w(tag, StringDecoder._se_v1("").intern());
                return;
            }
            // flags 10 = URL_SAFE | NO_WRAP
            String authorization = Base64.encodeToString((appKey + StringDecoder._se_v1("").intern() + md5).getBytes(), 10);
            if(TextUtils.isEmpty(authorization)) {
                Logger.w(tag, StringDecoder._se_v1("").intern());
                return;
            }
            // getBytes uses the platform default charset, and the decrypted reply is turned back
            // into text the same way.
            byte[] plainBytes = jsonBody.toString().getBytes();
            String crypto = AesRsaCrypto.encryptToBase64(plainBytes, new String(aesKey), new String(aesIv));

            // This runs before hosts are ordered and iterated, so test hosts replace the
            // production ones for this request.
            applyTestConfig();

            AndroidUtils.prioritizeIpv6(context, hosts);

            for(String host : hosts) {

                HttpRequest2 request = new HttpRequest2(host);
                request.setHeader(StringDecoder._se_v1("").intern(), MUST);
                request.setHeader(StringDecoder._se_v1("").intern(), MUST);
                request.setHeader(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                request.setHeader(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()+authorization);
                request.setHeader(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                request.setBody(crypto);

                Logger.d(tag, StringDecoder._se_v1("").intern() + host + StringDecoder._se_v1("").intern() + jsonBody.toString());
                ResultInfo result = HttpClient.send(context, request);

                int code = result.getStatusCode();
                Logger.d(tag, StringDecoder._se_v1("").intern() + code);

                // A non-200 status, an empty reply, a failed decryption or an error code other
                // than 2000 each move on to the next host.
                if(200 != code) {//异常
                    continue;
                }

                String response = result.getMessage();
                Logger.d(tag, StringDecoder._se_v1("").intern() + response);

                if(TextUtils.isEmpty(response)) {
                    continue;
                }

                // This stays empty when decryption throws, so the check below skips the host
                // instead of parsing.
                String decryptStr = "";
                try {
                    byte[] decryptBytes = AesRsaCrypto.decryptFromBase64(response, new String(aesKey), new String(aesIv));
                    decryptStr = new String(decryptBytes);
                }catch (Throwable e){
                    Logger.w(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                }

                // With a null listener every host is still contacted, but no result is ever
                // delivered.
                if(listener == null || TextUtils.isEmpty(decryptStr)){
                    continue;
                }

                Logger.d(tag, StringDecoder._se_v1("").intern() + decryptStr);
                // A reply that is not valid JSON throws to the outer catch. That ends the loop
                // without trying the remaining hosts and without calling onNoResult.
                JSONObject resp = new JSONObject(decryptStr);
                int error_code = resp.optInt(StringDecoder._se_v1("").intern());
                if(error_code != 2000){
                    continue;
                }

                //成功
                CachePrefs.saveLongValue(context, System.currentTimeMillis());
                // The success time is already saved at this point, so the next day's runs return
                // early even if handling this data fails.
                JSONObject respData = resp.optJSONObject(StringDecoder._se_v1("").intern());
                listener.onResult(context, respData.toString());
                return;
            }

            //失败
            if(listener != null){
                // This is reached only when every host was tried without an exception and none
                // produced an accepted reply.
                listener.onNoResult();
            }

        }catch (Throwable e){
            // Throwable is caught so that no failure, including errors from parsing or callbacks,
            // leaves execute.
            StringHelper.logThrowable(e, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), tag);
        }
    }

}
