/*
 * ThirdPushManager uploads a token for a platform byte and stores it in Sp only after the request
 * is answered by its sequence id. Both tests predict that id as SequenceGenerator.nextId() + 1, so
 * no other id may be drawn between that line and the register or resend call. tearDown clears the
 * shared connected flag.
 */
package cn.jpush.android.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.SequenceGenerator;
import cn.jpush.android.local.JPushConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdPushManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        JPushConstants.setTcpConnected(false);
    }

    @Test
    public void tokenUploadIsStoredWhenTheServerAcknowledgesIt() {
        JPushConstants.setTcpConnected(true);
        // nextId() itself takes one id, so the upload that follows takes the next one: if this
        // call returns 41, the request is 42.
        long request = SequenceGenerator.nextId() + 1;
        ThirdPushManager.getInstance().register(context, (byte) 6, "token-a", true);
        // Nothing is stored while the upload is still unanswered.
        assertNull(Sp.get(context, Key.ThirdPush_RegID((byte) 6)));

        ThirdPushManager.getInstance().onRegistered(context, request);
        assertEquals("token-a", Sp.get(context, Key.ThirdPush_RegID((byte) 6)));
        assertEquals(Boolean.TRUE, Sp.get(context, Key.ThirdPush_RegUpload((byte) 6)));
    }

    @Test
    public void tokenGivenWhileDisconnectedIsSentOnResend() {
        // Registered before the connected flag is set, so resendPending is what is expected to
        // send this token.
        ThirdPushManager.getInstance().register(context, (byte) 5, "token-b", true);
        JPushConstants.setTcpConnected(true);
        long request = SequenceGenerator.nextId() + 1;
        ThirdPushManager.getInstance().resendPending(context);

        ThirdPushManager.getInstance().onRegistered(context, request);
        assertEquals("token-b", Sp.get(context, Key.ThirdPush_RegID((byte) 5)));
    }
}
