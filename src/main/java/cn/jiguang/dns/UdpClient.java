/*
 * Sends one datagram from a socket bound to local and connected to remote, then waits for a single
 * reply until endTime. The socket is closed on every path.
 */
package cn.jiguang.dns;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Sends one DNS message by UDP and waits for the answer until endTime (milliseconds since the epoch).
 */
public class UdpClient {
  private static final int MAX_SIZE = 65535;

  public static byte[] sendReceive(SocketAddress local, SocketAddress remote, byte[] data,
                                   long endTime) throws IOException {
    DatagramSocket socket = new DatagramSocket(local);
    try {
      socket.connect(remote);
      socket.send(new DatagramPacket(data, data.length));
      // The wait is measured after sending. If endTime has already passed, a timeout is thrown
      // instead of calling setSoTimeout(0), which would wait without limit.
      long wait = endTime - System.currentTimeMillis();
      if (wait <= 0)
        throw new SocketTimeoutException();
      socket.setSoTimeout((int) wait);
      // The buffer fits the largest UDP payload, and the copy trims it to the bytes actually
      // received.
      byte[] buf = new byte[MAX_SIZE];
      DatagramPacket packet = new DatagramPacket(buf, buf.length);
      socket.receive(packet);
      return Arrays.copyOf(buf, packet.getLength());
    } finally {
      socket.close();
    }
  }
}
