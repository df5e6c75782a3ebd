/*
 * A Runnable that posts a JSON body to a URL through HttpsClient and hands the response to
 * UMRemoteConfig.handlerMessage. The message is tagged 1 or 2 depending on which of two substrings
 * the URL contains.
 */
package com.umeng.cconfig.network;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.cconfig.UMRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigChecker implements Runnable {

    private String body;
    private String url;

    public ConfigChecker(String url, JSONObject deviceInfo) {

        this.url = url;
        this.body = deviceInfo.toString();
    }

    public ConfigChecker(String url, JSONArray deviceInfo) {

        this.url = url;
        this.body = deviceInfo.toString();
    }

    @Override
    public final void run() {

        try {

            String response = HttpsClient.post(url, body);
            int type = -1;
            String remoteServerBody = null;

            // If the URL matches neither substring, type stays -1 and remoteServerBody stays null.
            if (url.contains(Hbec65465._se_v1("").intern())) {
                type = 1;
                remoteServerBody = response;
            } else if (url.contains(Hbec65465._se_v1("").intern())) {
                type = 2;
                remoteServerBody = response;
            }

            // When the response is null or empty, the request body is passed back as the third
            // argument; otherwise that argument is null.
            if (TextUtils.isEmpty(response)) {
                UMRemoteConfig.getInstance().handlerMessage(type, remoteServerBody,body);
            } else {
                UMRemoteConfig.getInstance().handlerMessage(type, remoteServerBody,null);
            }
        } catch (Exception ignored) {
        }
    }
}
