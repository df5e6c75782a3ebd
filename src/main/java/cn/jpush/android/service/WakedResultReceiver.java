package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * The app's hook for wake results: the core (config/WakeCache) finds the manifest's receiver of this type
 * and calls onWakeMap with the context and where the wake came from. Apps extend it; the base does nothing.
 */
public class WakedResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onWakeMap(HashMap<String, Object> data) {
    }
}
