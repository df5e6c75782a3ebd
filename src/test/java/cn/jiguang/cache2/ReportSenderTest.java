/*
 * Checks two parts of report sending. A report event with no uid finishes with -1 through its
 * callback. The private splitIntoBatches keeps events in batches of at most 40960 bytes and drops
 * the oldest events once the total passes 204800 bytes.
 */
package cn.jiguang.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.ReportCallBack;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {

    @Test
    public void aReportWithoutAUidIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the stored preferences removes any kept uid, so the refusal path is taken.
        app.getSharedPreferences("", 0).edit().clear().commit();
        JCoreManager.init(app);
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(1);
        ReportCallBack callBack = new ReportCallBack() {
            @Override
            public void onFinish(int code) {
                codes.offer(code);
            }
        };
        JCoreManager.onEvent(app, "", 15, null, null, new JSONObject().put("k", "crash"), callBack);
        // The callback may run on another thread; poll waits up to 10 seconds and gives null on a
        // timeout.
        assertEquals(Integer.valueOf(-1), codes.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void eventsAreKeptInBatchesOfAtMost40KBAndTheOldestPast200KBAreDropped() throws Exception {
        // Each event carries 15000 pad characters, so its JSON is just over 15000 bytes.
        char[] pad = new char[15000];
        Arrays.fill(pad, 'x');
        JSONArray events = new JSONArray();
        for (int i = 0; i < 15; i++) {
            events.put(new JSONObject().put("m", "#" + i).put("pad", new String(pad)));
        }
        // the sizes saveAndSend gives: two events of 15 KB make a batch, the newest 13 fit in 200 KB
        List<JSONArray> batches = ReflectionHelpers.callStaticMethod(ReportSender.class, "splitIntoBatches",
                ReflectionHelpers.ClassParameter.from(JSONArray.class, events),
                ReflectionHelpers.ClassParameter.from(int.class, 40960),
                ReflectionHelpers.ClassParameter.from(int.class, 204800));
        // There are 15 events of about 15 KB each. Only 13 fit under 204800, because 14 would make
        // about 210000. At two per 40960-byte batch, 13 events make 6 full batches and 1 single, 7
        // in all.
        assertEquals(7, batches.size());
        String all = batches.toString();
        // Events #0 and #1 are the oldest and are dropped; the closing quote keeps #1 from
        // matching #10 to #14.
        assertFalse(all.contains("#1\""));
        assertTrue(all.contains("#2\""));
        assertTrue(all.contains("#14\""));
    }
}
