/*
 * Finishes one report send with the URL, tag, payload and extra pair captured at construction,
 * once ConnectivityManager answers a network request. If a network becomes available, the URL is
 * opened on it and the connection goes to ReportManager.sendAndHandle; if none is offered,
 * ReportManager.requestDirect is used instead.
 */
package cn.jiguang.network;

import android.net.ConnectivityManager;
import android.net.Network;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.event.EventReporter;
import cn.jiguang.filelog.Logger2;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class ReportNetworkCallback extends ConnectivityManager.NetworkCallback {
    final ConnectivityManager connectivityManager;
    final String url;
    final String requestTag;
    final JSONObject payload;
    final String extraKey;
    final String extraValue;
    final ReportManager reportManager;

    ReportNetworkCallback(ReportManager reportManager, String str, String str2, JSONObject jSONObject, String str3, String str4, ConnectivityManager connectivityManager) {
        this.reportManager = reportManager;
        this.url = str;
        this.requestTag = str2;
        this.payload = jSONObject;
        this.extraKey = str3;
        this.extraValue = str4;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void onAvailable(Network network) {
        try {
            Logger2.debug(Hbec65465._se_v1(""), Hbec65465._se_v1("") + network);
            EventReporter.getInstance().recordObject(1049);
            // Network.openConnection ties the connection to this network rather than the default
            // route; the cast assumes an http or https URL.
            HttpURLConnection httpURLConnection = (HttpURLConnection) network.openConnection(new URL(this.url));
            ReportManager reportManager = this.reportManager;
            reportManager.sendAndHandle(httpURLConnection, this.requestTag, this.url, this.payload, this.extraKey, this.extraValue);
        } catch (Throwable th) {
            this.reportManager.reportError();
        } finally {
            // Unregistering in finally runs after success and failure alike.
            this.connectivityManager.unregisterNetworkCallback(this);
        }
    }

    @Override
    public void onUnavailable() {
        try {
            Logger2.debug(Hbec65465._se_v1(""), Hbec65465._se_v1(""));
            ReportManager reportManager = this.reportManager;
            reportManager.requestDirect(this.requestTag, this.url, this.payload, this.extraKey, this.extraValue);
        } catch (Throwable th) {
            this.reportManager.reportError();
        } finally {
            this.connectivityManager.unregisterNetworkCallback(this);
        }
    }
}
