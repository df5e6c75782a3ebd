/*
 * Inflates the interstitial layout and loads the sound-on drawable, checking that the generated R
 * ids and drawables resolve under Robolectric.
 */
package com.umeng.message.push;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void layoutsCarryTheIdsThatRNames() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With a null parent, the layout is inflated as a standalone view tree.
        View v = View.inflate(ctx, R.layout.umeng_p_interstitial_layout, null);
        assertNotNull(v.findViewById(R.id.um_interstitial_frame));
        assertNotNull(v.findViewById(R.id.um_interstitial_btn_detail));
        assertNotNull(ctx.getDrawable(R.drawable.umeng_p_sound_on));
    }
}
