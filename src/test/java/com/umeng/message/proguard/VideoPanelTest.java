/*
 * Checks that a video card downloads its media from a local server into the hashed cache file and
 * points its video state at that file. It also checks that a cache trim deletes a file in the same
 * directory that was last modified four days ago.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPanelTest {
    @Test
    public void videoCardFetchesItsMediaIntoTheCacheAndTheCacheDropsOldFiles() throws Exception {
        Application app = DisplayStart.start();
        HttpServer server = DisplayStart.serve(new byte[4096]);
        try {
            String url = DisplayStart.url(server, "/v.mp4");
            CardConfig config = new CardConfig(new CollectRequest(new JSONObject().put("", url)));
            VideoPanel panel = new VideoPanel(app, config);
            config.card = panel;
            panel.createView();
            // The download does not finish on the test thread, so the test polls every 50 ms for
            // at most 100 rounds, about five seconds, until the uri is set.
            for (int i = 0; i < 100 && panel.videoState.uri == null; i++) {
                Thread.sleep(50);
            }
            assertNotNull(panel.videoState.uri);
            File cached = CacheFileHelper.getHashedFile(url);
            // The uri path must equal the file that CacheFileHelper derives from the same URL.
            assertEquals(cached.getPath(), panel.videoState.uri.getPath());

            File old = new File(cached.getParentFile(), "old");
            assertTrue(old.createNewFile());
            // 4 * 24 * 3600 * 1000 ms is four days, or 345,600,000 ms before now.
            old.setLastModified(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
            // The trim task is given the cached file, and the older sibling next to it is expected
            // to be deleted.
            new CacheTrimTask(cached).run();
            assertFalse(old.exists());
        } finally {
            server.stop(0);
        }
    }
}
