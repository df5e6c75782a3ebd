/*
 * Checks two parts of the ad request path. The repository hands out one shared task per channel,
 * and its request yields no ad when the server does not answer. Answer codes 2, 4 and 5 map to the
 * first, second and third channels and back through ModeCodec, while code 3 maps to no channel.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoRequestTest {
    @Test
    public void adRequestStopsAtItsClientWithoutAnAd() {
        // Resets the shared statics first, so the request runs against a freshly initialised
        // application.
        DisplayStart.start();
        MessageBuilder slot = new MessageBuilder();
        slot.content = "slot";
        BaseTask request = AdRepository.of(ChannelType.FIRST);
        assertSame(request, AdRepository.of(ChannelType.FIRST));
        // the ad server's address is "": no answer, so no ad comes back
        CollectRequest answer = request.request(new TaskConfig(ChannelType.FIRST, slot.build()));
        // Both a null result and one whose type is not zero count as no ad.
        assertTrue(answer == null || answer.type != 0);
    }

    @Test
    public void answerCodesNameTheChannels() throws Exception {
        ChannelType[] channels = {ChannelType.FIRST, ChannelType.SECOND, ChannelType.THIRD};
        int[] codes = {2, 4, 5};
        for (int i = 0; i < codes.length; i++) {
            CollectRequest answer = new CollectRequest(new JSONObject().put("", codes[i]));
            assertEquals(channels[i], answer.owner);
            assertEquals(codes[i], ModeCodec.toCode(answer.owner));
        }
        assertEquals(null, new CollectRequest(new JSONObject().put("", 3)).owner);
    }
}
