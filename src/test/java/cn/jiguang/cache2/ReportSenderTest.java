package cn.jiguang.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Context;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.ReportCallBack;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.FileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {

    @Test
    public void aReportWithoutAUidIsRefusedAndAnEventIsKeptInTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        assertEquals(Integer.valueOf(-1), codes.poll(10, TimeUnit.SECONDS));

        JCoreManager.onEvent(app, "", 39, null, null, new JSONObject().put("k", "event-39"));
        File root = AppContextHolder.getContext(app).getFilesDir();
        List<String> kept = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (kept.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            collect(root, "event-39", kept);
        }
        assertEquals(1, kept.size());
    }

    @Test
    public void eventsAreKeptInBatchesOfAtMost40KBAndTheOldestPast200KBAreDropped() throws Exception {
        Context app = AppContextHolder.getContext(RuntimeEnvironment.getApplication());
        JCoreManager.init(app);
        String marker = UUID.randomUUID().toString();
        char[] pad = new char[15000];
        Arrays.fill(pad, 'x');
        JSONArray events = new JSONArray();
        for (int i = 0; i < 15; i++) {
            events.put(new JSONObject().put("m", marker + "#" + i).put("pad", new String(pad)));
        }
        JCoreManager.onEvent(app, "", 39, null, null, events);
        // two events of 15 KB make a batch: the newest 13 fit in 200 KB, so seven files
        List<String> batches = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (batches.size() < 7 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            batches.clear();
            collect(app.getFilesDir(), marker, batches);
        }
        assertEquals(7, batches.size());
        String all = String.join("", batches);
        assertFalse(all.contains(marker + "#1\""));
        assertTrue(all.contains(marker + "#2\""));
        assertTrue(all.contains(marker + "#14\""));
    }

    private static void collect(File dir, String text, List<String> found) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                collect(f, text, found);
            } else {
                String content = String.valueOf(FileCache.readText(f));
                if (content.contains(text)) {
                    found.add(content);
                }
            }
        }
    }
}
