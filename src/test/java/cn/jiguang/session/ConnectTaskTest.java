package cn.jiguang.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
        try (ServerSocket closed = new ServerSocket(0, 1, local)) {
            closedPort = closed.getLocalPort();
        }
        try (ServerSocket server = new ServerSocket(0, 1, local)) {
            ProbeManager probe = new ProbeManager(app);
            TaskRunner runner = new TaskRunner(5, 0, null, "race");
            AddressPool pool = new AddressPool();
            SessionWorker worker = new SessionWorker(app);
            for (int port : new int[] {closedPort, server.getLocalPort()}) {
                pool.add(new HostPort(local, port));
                runner.submit(new ConnectTask(probe, runner, pool, worker));
            }
            Object result = runner.awaitResult(10000);
            assertTrue(String.valueOf(result), result instanceof SocketConnection);
            SocketConnection connection = (SocketConnection) result;
            assertEquals(server.getLocalPort(), connection.port);
            assertTrue(connection.isConnected());
            connection.close();
        }
    }
}
