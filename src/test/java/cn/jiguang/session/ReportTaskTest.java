/*
 * Checks that ReportTask, run on a received frame, hands the body to the registered
 * JDispatchAction whose isSupportedCMD accepts the frame's command. The frame helper builds the
 * 20-byte header (length, version byte 1, command, two zero bytes, an int, the rid as a short, a
 * long) followed by the body; NioSocketConnectionTest reuses it. The test plugin is put into
 * ActionManager's shared map and removed in finally.
 */
package cn.jiguang.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.jiguang.api.JDispatchAction;
import cn.jiguang.device.ByteWriter;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.socket.NioSocketConnection;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    /** An inbound frame: the 20-byte header, then the body (plain: the session key is empty here). */
    public static byte[] frame(int command, int rid, byte... body) {
        ByteWriter writer = new ByteWriter(64);
        // The length field covers header and body, so a two-byte body gives 22.
        writer.writeShort(20 + body.length);
        writer.writeByte(1);
        writer.writeByte(command);
        writer.writeByte(0);
        writer.writeByte(0);
        writer.writeInt(0);
        writer.writeShort(rid);
        writer.writeLong(5);
        writer.writeBytes(body);
        return writer.toByteArray();
    }

    @Test
    public void aReadPacketReachesThePluginThatTakesItsCommand() {
        List<String> got = new ArrayList<>();
        JDispatchAction plugin = new JDispatchAction() {
            public String getSdkVersion(String sdkType) {
                return "1.0.0";
            }

            public boolean isSupportedCMD(String sdkType, int cmd) {
                // Only command 3 is accepted, so the command-4 frame must not reach
                // dispatchMessage.
                return cmd == 3;
            }

            public void dispatchMessage(Context c, String sdkType, int cmd, int ver, long rid, long requestId, ByteBuffer body) {
                byte[] bytes = new byte[body.remaining()];
                body.get(bytes);
                assertArrayEquals(new byte[] {7, 8}, bytes);
                // The expected "reader3/1/9/-1" shows that ver comes from the header's version
                // byte and rid from its short field, and that requestId is -1 for these frames.
                got.add(sdkType + cmd + "/" + ver + "/" + rid + "/" + requestId);
            }
        };
        ActionManager.getDispatchActionMap().put("reader", plugin);
        try {
            Context app = RuntimeEnvironment.getApplication();
            new ReportTask(new NioSocketConnection(8128, 20), app, frame(3, 9, (byte) 7, (byte) 8)).run();
            new ReportTask(new NioSocketConnection(8128, 20), app, frame(4, 9, (byte) 7, (byte) 8)).run();
            // A 12-byte array is shorter than the 20-byte header; it must neither reach the plugin
            // nor throw out of run.
            new ReportTask(new NioSocketConnection(8128, 20), app, new byte[12]).run();
            assertEquals(List.of("reader3/1/9/-1"), got);
        } finally {
            ActionManager.getDispatchActionMap().remove("reader");
        }
    }
}
