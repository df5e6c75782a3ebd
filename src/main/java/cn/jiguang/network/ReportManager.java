/*
 * Sends a small JSON report holding the app key and uid to reportUrl as an HTTP POST, and tries to
 * send it over a cellular network requested from ConnectivityManager. init stores the application
 * context and schedules CheckTask, which uses shouldUpdate to decide whether to call checkNetwork.
 * checkNetwork records the time, builds the payload and requests the network, passing the URL, the
 * header name and value and the payload to ReportNetworkCallback. sendAndHandle sends on a
 * connection the caller supplies, and requestDirect opens one itself. The context and lastCheck
 * are shared state, so init must run before checkNetwork.
 */
package cn.jiguang.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.core.ChannelInfo;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Posts the device's report over the cellular network (ReportNetworkCallback), or straight when none comes; CheckTask decides when. */
public class ReportManager {
    private Context context;
    private long lastCheck;
    // the report host (a hidden string); tests point it at this machine
    static String reportUrl = Hbec65465._se_v1("").intern();

    public static ReportManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Integer getStatusCode() {
        return null;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to a passed Activity.
        this.context = context.getApplicationContext();
        ExecutorManager.execute(Hbec65465._se_v1("").intern(), new CheckTask(this));
    }

    // One report an hour at most.
    boolean shouldUpdate() {
        // lastCheck starts at 0, so the first check always passes. After that, a check at time t
        // blocks every call until more than t + 3,600,000 ms.
        return System.currentTimeMillis() - lastCheck > 3600000L;
    }

    void checkNetwork() throws Exception {
        // The time is stamped before the request is made, so a request that fails or times out
        // still counts toward the hourly limit.
        lastCheck = System.currentTimeMillis();
        JSONObject payload = new JSONObject();
        payload.put(Hbec65465._se_v1("").intern(), ChannelInfo.getAppKey(context));
        payload.put(Hbec65465._se_v1("").intern(), SessionHelper.getUid(context));
        String url = reportUrl;
        String tag = Hbec65465._se_v1("").intern();
        // key and value become an extra request header. value is the registration id, and if it is
        // null sendAndHandle leaves the header out.
        String key = Hbec65465._se_v1("").intern();
        String value = SessionHelper.getRegistrationId(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
        // The 10000 ms timeout limits how long the system looks for a cellular network before it
        // reports to the callback that none is available.
        cm.requestNetwork(request, new ReportNetworkCallback(this, url, tag, payload, key, value, cm), 10000);
    }

    void requestDirect(String tag, String url, JSONObject payload, String key, String value) throws Exception {
        sendAndHandle((HttpURLConnection) new URL(url).openConnection(), tag, url, payload, key, value);
    }

    void sendAndHandle(HttpURLConnection conn, String tag, String url, JSONObject payload, String key, String value) throws Exception {
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // The header is set only when a name is present and its value is not null.
            if (!TextUtils.isEmpty(key) && value != null) {
                conn.setRequestProperty(key, value);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code makes the request complete. The code is only logged, and
            // the body is never read.
            Logger2.debug(tag, url + " " + conn.getResponseCode());
        } finally {
            // The connection is released even when writing or reading throws, and the exception
            // still reaches the caller.
            conn.disconnect();
        }
    }

    void reportError() {
        Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
    }
}
