/*
 * Sets an alias in the main process and checks that exactly one new file appears in the envelope
 * directory under the app's files directory. The count taken before the call is the baseline,
 * since earlier tests may already have written envelopes. The directory may not exist yet, so a
 * null listing counts as zero.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import com.umeng.commonsdk.framework.UMEnvelopeBuild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AliasOperationsTest {
    @Test
    public void aliasInTheMainProcessGoesThroughThePushLogIntoAnEnvelope() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        File dir = new File(AppContext.getApplication().getFilesDir(), UMEnvelopeBuild.ENVELOPE_DIR);
        String[] before = dir.list();
        int count = before == null ? 0 : before.length;
        new AliasOperationsImpl().setAliasType("alias-42", 1);
        String[] after = null;
        // Polls up to 100 times at 20 ms until the listing exists and its length has changed.
        for (int i = 0; i < 100 && (after == null || after.length == count); i++) {
            Thread.sleep(20);
            after = dir.list();
        }
        // the entry's keys are hidden (""), so one value stands for all; the envelope holds the entry list
        assertNotNull(after);
        assertEquals(count + 1, after.length);
    }
}
