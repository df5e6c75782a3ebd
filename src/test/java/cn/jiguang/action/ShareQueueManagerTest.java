/*
 * Checks that queued actions survive a binder that fails. With a first binder that always throws
 * RemoteException, the two queued actions are kept. Installing a working binder then delivers them
 * in the order they were queued.
 */
package cn.jiguang.action;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import cn.jiguang.android.IDataShare;
import cn.jpush.android.service.DataShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareQueueManagerTest {

    /** When the service's binder fails, the action is kept in front and reaches the next binder before later ones. */
    @Test
    public void actionsSurviveADeadServiceInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // The same probe info is passed with every DataShare.init below, including the final
        // reset.
        String tag = ProbeHelper.getProbeInfo(app);
        DataShare.init(new IDataShare.Stub() {
            @Override
            public void onAction(String method, String arg, Bundle extras) throws RemoteException {
                throw new RemoteException("service died");
            }
        }, tag);
        ProbeHelper.getInstance().queueAction(app, "first", sequenced());
        ProbeHelper.getInstance().queueAction(app, "second", sequenced());
        final List<String> got = new ArrayList<String>();
        DataShare.init(new IDataShare.Stub() {
            @Override
            public void onAction(String method, String arg, Bundle extras) {
                // Other actions may reach this binder too; only the two queued here are recorded.
                if (method.equals("first") || method.equals("second")) {
                    got.add(method);
                }
            }
        }, tag);
        assertEquals(Arrays.asList("first", "second"), got);
        // A null binder clears the shared binder so later tests don't call this one.
        DataShare.init(null, tag);
    }

    /**
     * Each bundle gets a sequence number from the generator before it is queued.
     */
    private static Bundle sequenced() {
        return SequenceGenerator.getInstance(RuntimeEnvironment.getApplication()).putSequence(new Bundle());
    }
}
