/*
 * Stand-in for the cloud remote-switch client (outside code that cannot be had).
 * start() polls at once and then every loop interval: each http(s) URL among the extras' values
 * is fetched, its JSON object of key to value becomes the config list handed to the update
 * listeners; a failed fetch goes to the error listeners.
 */
package com.alibaba.sdk.android.beacon;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Beacon {
    private final Map<String, String> extras;
    private final long loopInterval;
    private final List<OnUpdateListener> updateListeners = new CopyOnWriteArrayList<OnUpdateListener>();
    private final List<OnServiceErrListener> errListeners = new CopyOnWriteArrayList<OnServiceErrListener>();
    private Timer timer;

    private Beacon(Builder builder) {
        extras = new HashMap<String, String>(builder.extras);
        loopInterval = builder.loopInterval;
    }

    public void addUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void addServiceErrListener(OnServiceErrListener listener) {
        errListeners.add(listener);
    }

    public synchronized void start(Context context) {
        if (timer != null) {
            return;
        }
        timer = new Timer("beacon", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                poll();
            }
        }, 0L, Math.max(loopInterval, 1000L));
    }

    private void poll() {
        for (String url : extras.values()) {
            if (url == null || !url.startsWith("http")) {
                continue;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                List<Config> configs = new ArrayList<Config>();
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    Config config = new Config();
                    config.key = it.next();
                    config.value = json.optString(config.key, null);
                    configs.add(config);
                }
                for (OnUpdateListener listener : updateListeners) {
                    listener.onUpdate(configs);
                }
            } catch (Exception e) {
                Error error = new Error();
                error.errCode = e.getClass().getSimpleName();
                error.errMsg = e.getMessage();
                for (OnServiceErrListener listener : errListeners) {
                    listener.onErr(error);
                }
            }
        }
    }

    public static class Builder {
        private final Map<String, String> extras = new HashMap<String, String>();
        private long loopInterval;

        /**
         * The key is discarded in this stub and plays no part in polling, unlike the real
         * remote-switch client, which identifies the app to its service with the key and secret.
         */
        public Builder appKey(String appKey) {
            return this;
        }

        public Builder appSecret(String appSecret) {
            return this;
        }

        public Builder loopInterval(long loopInterval) {
            this.loopInterval = loopInterval;
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            this.extras.putAll(extras);
            return this;
        }

        public Beacon build() {
            return new Beacon(this);
        }
    }

    public static class Config {
        public String key;
        public String value;
    }

    public static class Error {
        public String errCode;
        public String errMsg;
    }

    public interface OnUpdateListener {
        void onUpdate(List<Config> configs);
    }

    public interface OnServiceErrListener {
        void onErr(Error error);
    }
}
