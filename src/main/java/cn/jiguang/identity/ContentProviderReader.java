package cn.jiguang.identity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.crypto.CryptoHelper;
import cn.jiguang.filelog.Logger2;

import common.util.text.helper.StringHelper;

/**
 * Reads a single value from a content provider, passing the key as selection argument.
 */
public class ContentProviderReader {
    private Context context;
    private String providerUri = "";

    public ContentProviderReader(Context ctx) {
        context = ctx;
        providerUri = CryptoHelper.xorDecrypt(StringDecoder._se_v1("").intern());
    }

   public String queryValue(String value) {
        String result = null;
        String TAG = StringDecoder._se_v1("").intern();

        if(TextUtils.isEmpty(value)) return "";

        try {
            Uri uri = Uri.parse(providerUri);
            ContentResolver cm = context.getContentResolver();
            Cursor cursor = cm.query(uri, null, null, new String[]{value}, null);

            if(cursor != null) {
                if(cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                }
                cursor.close();
            } else {
                cn.jiguang.filelog.Logger2.debug(TAG, StringDecoder._se_v1("").intern());
            }
        } catch(Exception e) {
            cn.jiguang.filelog.Logger2.warn(TAG, StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }

        return result;
    }
}
