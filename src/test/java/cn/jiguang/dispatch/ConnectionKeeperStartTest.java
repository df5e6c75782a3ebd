package cn.jiguang.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.action.SequenceGenerator;
import cn.jiguang.api.JDispatchAction;
import cn.jiguang.internal.ActionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testsupport.HiddenPrefs;

@RunWith(RobolectricTestRunner.class)
public class ConnectionKeeperStartTest {

    @Test
    public void theKeeperTellsPluginsAndTheAppWhenTheSessionStartsAndIsLost() {
        List<Integer> events = new ArrayList<>();
        JDispatchAction plugin = new JDispatchAction() {
            public String getSdkVersion(String sdkType) {
                return "1.0.0";
            }

            public void onEvent(Context c, String sdkType, int event, int code, String msg) {
                events.add(event);
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        ConnectionKeeper keeper = ConnectionKeeper.getInstance();
        // an action from the start: with no network here the keeper opens no session
        keeper.dispatchAction(app, "", null);
        ActionManager.getDispatchActionMap().put("keeper", plugin);
        try {
            // all settings share one key here: the launch counter (a long) is written once, then none is left
            // in the keeper's context (the application it first met)
            SequenceGenerator.getInstance(keeper.mContext);
            HiddenPrefs.reset(keeper.mContext);
            // what the login's and the lost session's actions run (their names are hidden strings)
            keeper.start();
            keeper.handleRetry(0);
            assertEquals(List.of(1, -1), events);
            assertFalse(keeper.isStarted());
            assertNull(keeper.getConnection());
            List<Boolean> states = new ArrayList<>();
            for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
                if (app.getPackageName().equals(intent.getPackage()) && intent.hasCategory(app.getPackageName())) {
                    states.add(intent.getBooleanExtra("", false));
                }
            }
            assertEquals(List.of(true, false), states);
        } finally {
            ActionManager.getDispatchActionMap().remove("keeper");
        }
    }
}
