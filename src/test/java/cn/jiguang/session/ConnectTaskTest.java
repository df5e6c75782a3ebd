/*
 * Runs ConnectTask races through a TaskRunner over a shared AddressPool and checks what
 * awaitResult yields. The first test pools a refused port and a listening one, submits one task
 * per address, and expects the SocketConnection to the listening port. The second test expects
 * ChannelException codes in two cases: when the SessionWorker is stopped before connectHost, and
 * when ConnectionSelector has no server to try.
 */
package cn.jiguang.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.socket.SocketConnection;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectTaskTest {

    @Test(timeout = 30000)
    public void theRaceHandsOnTheAddressThatAnswers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        int closedPort;
        // Bound and then closed at once, so a connect to this port is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, local)) {
            closedPort = closed.getLocalPort();
        }
        try (ServerSocket server = new ServerSocket(0, 1, local)) {
            ProbeManager probe = new ProbeManager(app);
            TaskRunner runner = new TaskRunner(5, 0, null, "race");
            AddressPool pool = new AddressPool();
            SessionWorker worker = new SessionWorker(app);
            // Each round adds one address and submits one task, so both tasks draw from the same
            // pool, with the refused port added first.
            for (int port : new int[] {closedPort, server.getLocalPort()}) {
                pool.add(new HostPort(local, port));
                runner.submit(new ConnectTask(probe, runner, pool, worker));
            }
            // Waits up to 10000 ms for the first result the tasks hand to the runner.
            Object result = runner.awaitResult(10000);
            // The message shows the actual result, such as an exception, when it is not a
            // connection.
            assertTrue(String.valueOf(result), result instanceof SocketConnection);
            SocketConnection connection = (SocketConnection) result;
            assertEquals(server.getLocalPort(), connection.port);
            assertTrue(connection.isConnected());
            connection.close();
        }
    }

    @Test(timeout = 30000)
    public void theRaceEndsWithoutAConnectionWhenStoppedOrWhenNoServerIsKnown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SessionWorker worker = new SessionWorker(app);
        // A stopped worker makes connectHost give up, so the runner holds a ChannelException with
        // code -991 instead of a connection.
        worker.stopped = true;
        TaskRunner runner = new TaskRunner(5, 0, null, "race");
        new ConnectTask(new ProbeManager(app), runner, new AddressPool(), worker)
                .connectHost(new HostPort(InetAddress.getByName("127.0.0.1"), 1));
        assertEquals(-991, ((ChannelException) runner.awaitResult(1000)).getCode());
        // every host the code names is a hidden string: no probe, cache or fallback address is left
        try {
            new ConnectionSelector(new ProbeManager(app)).connect(new SessionWorker(app));
            fail("no server is known");
        } catch (Exception e) {
            // If a different exception type is thrown, the cast fails with ClassCastException,
            // which fails the test.
            assertEquals(1, ((ChannelException) e).getCode());
        }
    }
}
