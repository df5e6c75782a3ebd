package cn.jiguang.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.ReportCallBack;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.FileCache;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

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
        long end = System.currentTimeMillis() + 10000;
        while (!contains(root, "event-39") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(contains(root, "event-39"));
    }

    private static boolean contains(File dir, String text) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            if (f.isDirectory() ? contains(f, text) : String.valueOf(FileCache.readText(f)).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
