/*
 * Reads one string value from a content provider whose URI is chosen by a numeric type and returns
 * it, or null when nothing is found. Type 0 uses a restored base URI alone, while types 1 and 2
 * append the caller's string to a restored prefix. Errors are logged instead of thrown.
 */
package cn.jiguang.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;

public class ProviderReader {
    private Context context;

    public ProviderReader(Context context) {
        this.context = context;
    }

    public String queryProvider(int i, String s) {
        String s1 = StringDecoder._se_v1("").intern();
        String s2 = null;
        Cursor cursor=null;
        try {
            Uri uri = null;
            // Any type other than 0, 1 or 2 leaves uri null, because no branch here builds one.
            if(i != 0) {
                if(i == 1) {
                    uri = Uri.parse(SessionHelper.restoreString(StringDecoder._se_v1("").intern())+s);
                }else if(i == 2) {
                    uri = Uri.parse(SessionHelper.restoreString(StringDecoder._se_v1("").intern())+s);
                }
            }else {
                uri = Uri.parse(SessionHelper.restoreString(StringDecoder._se_v1("").intern()));
            }
            cursor = context.getContentResolver().query(uri,null,null,null,null);
            if (cursor != null) {
                // Only the first row is read. An empty cursor leaves the result null.
                if (cursor.moveToNext()) {
                    s2 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                }
                cursor.close();
            }else {
                Logger2.debug(s1, StringDecoder._se_v1("").intern());
            }
        }catch(Exception e) {
            // Exceptions from parsing, querying or the column lookup end here, and the method
            // returns whatever s2 held at that point, normally null.
            Logger2.warn(s1, StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return s2;
    }
}
