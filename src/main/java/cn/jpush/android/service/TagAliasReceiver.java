package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.tagalias.TagAliasManager;

/** Receives the answers (or time-outs) of tag and alias requests while callbacks wait for them. */
public class TagAliasReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        long sequence = intent.getLongExtra(Hbec65465._se_v1("").intern(), -1);
        int errorCode = intent.getIntExtra(Hbec65465._se_v1("").intern(), 0);
        TagAliasManager.getInstance().onReceive(context, sequence, errorCode, intent);
    }
}
