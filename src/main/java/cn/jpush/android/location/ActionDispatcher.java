package cn.jpush.android.location;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.event.PushEvent;
import cn.jpush.android.event.PushEventResponse;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.localcache.CacheManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the push side's location engine (reading the device's location, watching geofences, reporting
 * them to the server): a whole engine that would outgrow its callers. It keeps what its callers hand it: the
 * on/off state, and the geofence records the server sends, in localcache/CacheManager. No location is read or sent.
 */
public class ActionDispatcher {
    private static final String TAG = "LocationActionDispatcher";
    private static final ActionDispatcher instance = new ActionDispatcher();
    private volatile boolean working;

    public static ActionDispatcher getInstance() {
        return instance;
    }


    public void startWorks() {
        working = true;
        Context context = JPushConstants.mApplicationContext;
        if (context != null) {
            CacheManager.getInstance().initialize(context);
        }
    }

    public void stopWorks() {
        working = false;
    }

    /** The server's geofence list (cmd 25, sub 56) replaces the stored one. */
    public void updateLocation(JSONObject json) {
        JSONArray list = json == null ? null : json.optJSONArray(StringDecoder._se_v1("").intern());
        if (list != null) {
            CacheManager.getInstance().replaceAll(list);
        }
    }

    /** A geofence the server or app takes back. */
    public void dispatchMessage(String geofenceId) {
        CacheManager.getInstance().removeByKey(geofenceId);
    }

    public void moveService5ToJPush(PushEvent event) {
        Logger.d(TAG, "location event " + event);
    }

    public void dispatchService5Message(long rid, int code, PushEventResponse response) {
        Logger.d(TAG, "location reply " + rid + " " + code);
    }

    public void moveToLocationPauseMode(long rid, int code, Object extra) {
        Logger.d(TAG, "location request " + rid + " ended " + code);
    }

    public void responseLbsToJPush(long rid) {
        Logger.d(TAG, "location answer " + rid);
    }

    public void responseToJPushAfterBadgeDismiss(int badge) {
        Logger.d(TAG, "badge " + badge);
    }

    public void uploadLbs() {
        Logger.d(TAG, "no location to upload");
    }

    public void tryUnregisterLbs() {
        Logger.d(TAG, "location updates off");
    }
}
