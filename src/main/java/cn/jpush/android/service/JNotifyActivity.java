package cn.jpush.android.service;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.local.JPushAction;
import cn.jpush.android.local.JPushConstants;

/** Receives a click on a notification of the push side, hands it to the action entry and closes. */
public class JNotifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JPushAction action = JPushConstants.getPushAction();
        if (action != null && getIntent() != null) {
            action.handleNotificationIntent(this, getIntent());
        }
        finish();
    }
}
