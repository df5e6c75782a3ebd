package cn.jiguang.statistics;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Traffic limits: a request the app reports to the core (event 122) is counted against the daily limit that gates connecting. */
@RunWith(RobolectricTestRunner.class)
public class DataStatisticsTest {

    @Test
    public void reportedRequestCountsAgainstTheConnectLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        Bundle request = new Bundle();
        request.putString("", "/v1/report");
        JCoreManager.onEvent(app, "", 122, "", request);
        DataStatistics stats = DataStatistics.getInstance();
        long saved = DataStatistics.maxSecondaryCount;
        try {
            DataStatistics.maxSecondaryCount = 0;
            boolean within = true;
            for (int i = 0; i < 200 && within; i++) {
                Thread.sleep(50);
                within = stats.checkSecondaryLimit(app);
            }
            assertFalse(within);
        } finally {
            DataStatistics.maxSecondaryCount = saved;
        }
    }
}
