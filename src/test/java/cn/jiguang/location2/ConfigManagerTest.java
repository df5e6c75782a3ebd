package cn.jiguang.location2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.jiguang.task.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote collection config: the body kept from the last fetch is applied to the collection settings on sync. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void keptConfigIsAppliedOnSync() {
        Application app = RuntimeEnvironment.getApplication();
        int limit = Config.limit;
        int threshold = Config.signalThreshold;
        int batch = Config.batchSize;
        int samples = Config.sampleCount;
        try {
            // every hidden key is "": a body whose one field is 0 is a successful answer with all values 0
            PrefStore.saveCachedKey(app, "{\"\":0}");
            ConfigManager.syncConfig(app);
            assertEquals(0, Config.limit);
            assertEquals(0, Config.signalThreshold);
            assertEquals("0", Config.serverUrl);
        } finally {
            Config.limit = limit;
            Config.signalThreshold = threshold;
            Config.batchSize = batch;
            Config.sampleCount = samples;
            Config.serverUrl = "";
            Config.serviceNames = "";
            Config.cacheSeconds = 60 * 60;
            Config.pollSeconds = 4 * 60;
        }
    }
}
