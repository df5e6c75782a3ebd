/*
 * Checks that HttpResponse accepts a signature built from the body's digest, and rejects it for an
 * altered body or an empty signature. Also checks that setting a server time moves the shared
 * clock's current time to match.
 */
package com.umeng.ut.clock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.ut.clock.net.HttpResponse;
import com.umeng.ut.clock.util.Digester;
import com.umeng.ut.core.util.codec.ByteEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerClockTest {
    @Test
    public void responseSignatureIsChecked() {
        String body = "{\"t\":1}";
        // The expected signature is the digest string's bytes encoded by ByteEncoder, made here
        // the same way the check below rebuilds it.
        String signature = ByteEncoder.encodeToString(Digester.digest(body).getBytes(), 2);
        assertTrue(HttpResponse.verifySignature(body, signature));
        // A single trailing space changes the digest, so the same signature must fail.
        assertFalse(HttpResponse.verifySignature(body + " ", signature));
        assertFalse(HttpResponse.verifySignature(body, ""));
    }

    @Test
    public void serverTimeMovesTheClock() {
        ServerClock clock = ServerClock.getInstance();
        long hourAhead = System.currentTimeMillis() + 3600_000L;
        clock.setServerTime(hourAhead);
        // Five seconds of slack covers the time that passes between setting the server time and
        // reading the clock.
        assertTrue(Math.abs(clock.getCurrentTimeMillis() - hourAhead) < 5000);
        // ServerClock is a shared instance, so its time is set back to now for later tests.
        clock.setServerTime(System.currentTimeMillis());
    }
}
