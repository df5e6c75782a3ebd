package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.local.JPushAction;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.local.ProxyActivityAction;

/** Shows a message of the push side as a pop-up on click, through the action entry. */
public class PopWinActivity extends Activity implements ProxyActivityAction {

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
