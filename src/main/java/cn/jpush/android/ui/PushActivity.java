package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.local.JPushAction;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.local.ProxyActivityAction;

/** Opens a message of the push side that was clicked (its page or its click action) through the action entry. */
public class PushActivity extends Activity implements ProxyActivityAction {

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
