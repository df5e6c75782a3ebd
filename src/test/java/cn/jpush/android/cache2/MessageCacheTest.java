/*
 * Two unexpired messages go into the shared MessageCache singleton: one with an empty show target,
 * and an older one aimed at DetailActivity. The test then asks for the next message on two
 * screens. The finally block removes both ids, so the singleton carries nothing into other tests.
 */
package cn.jpush.android.cache2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.messaging.MessageActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which cached in-app message goes next: the oldest one meant for the screen shown, or one meant for any screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageCacheTest {

    private static PushMessage message(String id, String screen, long receivedAt) {
        PushMessage message = new PushMessage();
        message.msgId = id;
        message.platformType = 3;
        message.inAppShowTarget = screen;
        message.receivedAt = receivedAt;
        // Expiry is set an hour after now (3,600,000 ms), so only the target and the receive time
        // decide which message is chosen.
        message.expireAt = System.currentTimeMillis() + 3600_000L;
        return message;
    }

    @Test
    public void nextMessageIsTheOldestForTheScreenShown() {
        Application app = RuntimeEnvironment.getApplication();
        MessageCache cache = MessageCache.getInstance();
        cache.init(app);
        long now = System.currentTimeMillis();
        cache.push(message("any", "", now));
        // This message is one second older than "any", so on DetailActivity the older,
        // screen-specific message is expected.
        cache.push(message("detail", "DetailActivity", now - 1000));
        try {
            // The lookups run with MainActivity set as the action manager's target, and on that
            // screen the DetailActivity message does not match.
            MessageActionManager.getInstance().setTarget(app, "com.example.MainActivity");
            assertEquals("any", cache.findNextMessage("com.example.MainActivity").msgId);
            assertEquals("detail", cache.findNextMessage("com.example.DetailActivity").msgId);
        } finally {
            // Removing by id in finally means a failed assertion still leaves the singleton empty
            // of these entries.
            cache.removeMessage("any");
            cache.removeMessage("detail");
        }
    }
}
