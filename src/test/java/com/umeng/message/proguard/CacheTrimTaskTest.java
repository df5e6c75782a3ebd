/*
 * Fills a temp directory with 31 files of staggered ages and runs the trim task on it. It expects
 * 29 files to remain: the two oldest are removed, and f30, the newest and the file passed to the
 * task, stays.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTrimTaskTest {
    @Test
    public void trimKeepsFewerThanThirtyFilesDroppingTheOldest() throws Exception {
        File dir = Files.createTempDirectory("media").toFile();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 31; i++) {
            File file = new File(dir, "f" + i);
            assertTrue(file.createNewFile());
            // File i is 31 − i minutes old, so f0 is the oldest at 31 minutes and f30 the newest
            // at one minute.
            file.setLastModified(now - (31 - i) * 60000L);
        }
        new CacheTrimTask(new File(dir, "f30")).run();
        assertEquals(29, dir.list().length);
        assertTrue(new File(dir, "f30").exists() && !new File(dir, "f0").exists() && !new File(dir, "f1").exists());
    }
}
