package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDataProviderTest {
    @Test
    public void providerServesTheUserAgentAndTheStoreKeepsSettings() {
        Context ctx = RuntimeEnvironment.getApplication();
        // the manifest's provider, as the system creates it at the start
        Robolectric.buildContentProvider(AppDataProvider.class).create();
        // the code's URIs have no scheme (their literals are hidden); with one they reach the provider.
        // Both paths are the same there, so the second code (11, the user agent) is the one matched.
        Uri uri = Uri.parse("content://" + ctx.getPackageName() + "/" + AppDataProvider.getMessageUri(ctx).getPath());
        Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
        assertEquals(1, cursor.getColumnCount());
        assertTrue(cursor.moveToFirst());
        assertEquals(UmengSystemInfo.getUserAgent(), cursor.getString(0));
        ContentValues values = new ContentValues();
        values.put("", "v1");
        assertEquals(0, ctx.getContentResolver().update(uri, values, null, new String[]{"k1"}));

        // the client, in the main process, keeps settings in the provider's store
        KeyValueStore2 store = new KeyValueStore2("cfg");
        store.putString("k1", "v1");
        assertEquals("v1", store.getString("k1", "none"));
        assertEquals("v1", SpStore.getInstance().getString("cfgk1", "none"));
        assertEquals("none", new KeyValueStore2("other").getString("k1", "none"));
    }
}
