package com.alibaba.sdk.android.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsServiceTest {
    @Test
    public void answersFromTheCacheAndExpiredOnlyWhenAllowed() throws Exception {
        HttpDnsService service = HttpDns.getService(RuntimeEnvironment.getApplication(), "acct");
        // The same application and account give back the same instance.
        assertSame(service, HttpDns.getService(RuntimeEnvironment.getApplication(), "acct"));
        assertNull(service.getIpByHostAsync("localhost"));
        String ip = null;
        // Polls up to 250 times at 20 ms, about five seconds, before the assert reports a failure.
        for (int i = 0; i < 250 && ip == null; i++) {
            Thread.sleep(20);
            ip = service.getIpByHostAsync("localhost");
        }
        assertEquals("127.0.0.1", ip);

        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertNull(service.getIpByHostAsync("localhost"));
        service.setExpiredIPEnabled(true);
        assertEquals("127.0.0.1", service.getIpByHostAsync("localhost"));
    }
}
