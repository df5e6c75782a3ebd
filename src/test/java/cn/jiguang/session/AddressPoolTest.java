package cn.jiguang.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressPoolTest {

    @Test
    public void theRaceTakesItsFamilyFirstAndTheOtherAfterTwoInARowOrWhenItRunsOut() throws Exception {
        InetAddress v4 = InetAddress.getByName("127.0.0.1");
        InetAddress v6 = InetAddress.getByName("::1");
        AddressPool pool = new AddressPool();
        for (int port = 1; port <= 3; port++) {
            pool.add(new HostPort(v4, port));
        }
        pool.add(new HostPort(v6, 9));
        // state 0: IPv4, then IPv6 once two IPv4 were taken in a row, then IPv4 again
        assertEquals(1, pool.next(0).port);
        assertEquals(2, pool.next(0).port);
        assertEquals(9, pool.next(0).port);
        assertEquals(3, pool.next(0).port);
        // state 2 takes IPv6 only; state 3 falls back to IPv4 when IPv6 has run out
        pool.add(new HostPort(v4, 4));
        assertNull(pool.next(2));
        assertEquals(4, pool.next(3).port);
    }
}
