package com.taobao.accs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.sdk.android.httpdns.storage.DnsRecordManager;

// system events: a network change refreshes the network the DNS cache keys its records by
public class EventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            DnsRecordManager.flush(context);
        }
    }
}
