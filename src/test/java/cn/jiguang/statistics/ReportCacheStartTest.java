package cn.jiguang.statistics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.util.FileCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Network diagnostics: a connect step's status report is kept in the cache file and sent on flush. */
@RunWith(RobolectricTestRunner.class)
public class ReportCacheStartTest {

    @Test
    public void statusReportIsCachedThenFlushed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        JCoreManager.onEvent(app, "", 49, "", null);
        ReportCache cache = ReportCache.getInstance();
        cache.setEnabled(app, true);
        String savedName = cache.cacheFileName;
        // the cache file's hidden name is "": the test names it
        cache.cacheFileName = "netdiag";
        try {
            // as session/ConnectTask records one connect attempt
            String id = cache.beginStatus("conn-1", 1, 2);
            cache.endStatus(id, 0);
            JSONObject kept = null;
            for (int i = 0; i < 500 && kept == null; i++) {
                Thread.sleep(20);
                kept = FileCache.readJsonObject("netdiag");
            }
            assertNotNull(kept);
            cache.flush();
            for (int i = 0; i < 500 && kept != null; i++) {
                Thread.sleep(20);
                kept = FileCache.readJsonObject("netdiag");
            }
            assertNull(kept);
        } finally {
            cache.cacheFileName = savedName;
        }
    }
}
