/*
 * Builds a small record through chained setters, stores it encrypted in preferences, and later
 * moves it into an encrypted file cache. send turns tag, content, dataId, extra and timestamp into
 * JSON, encrypts it with the shared default key and saves it as one setting. load reads that
 * setting back, decrypts it, adds count and sessionId, re-encrypts it and writes it to a file.
 * readCache decrypts that file. Each step finds data only if the step before it has already run.
 */
package cn.jiguang.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.FileCache;

import org.json.JSONObject;

public class ReportRecord {
    private String tag;
    private int count;
    private String content;
    private String dataId;
    private String extra;
    private long timestamp;
    private String sessionId;

    /**
     * Setters return this so calls chain, as in new ReportRecord().setTag(t).setCount(1).
     */
    public ReportRecord setCount(int count) {
        this.count = count;
        return this;
    }

    public ReportRecord setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public ReportRecord setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * count and sessionId are left out of this JSON and are added in load. Any failure, including
     * JSON or encryption errors, is swallowed, so nothing is saved and the caller is not told.
     */
    public void send(Context context) {
        try {
            JSONObject jo = new JSONObject();
            jo.put(Hbec65465._se_v1("").intern(), tag)
                    .put(Hbec65465._se_v1("").intern(), content)
                    .put(Hbec65465._se_v1("").intern(), dataId)
                    .put(Hbec65465._se_v1("").intern(), extra)
                    .put(Hbec65465._se_v1("").intern(), timestamp);
            String result = CryptoUtils.encryptText(jo.toString(), PushManager.defaultKey);
            // Saved as a single Setting from newEmptyCachedE, the same setting load reads back.
            PrefsHelper.saveValues(context, new Setting[]{Setting.newEmptyCachedE().setData((Object) result)});
        } catch (Throwable t) {
        }
    }

    public ReportRecord setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Returns at once if reading the preference throws; an empty value is only logged and nothing
     * is written.
     */
    public void load(Context context) {
        String data = "";
        try {
            data = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedE());
        } catch (Throwable t) {
            return;
        }
        String tag = Hbec65465._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(data)) {
                Logger2.debug(tag, Hbec65465._se_v1("").intern());
                return;
            }
            String key = PushManager.defaultKey;
            String cd = CryptoUtils.decryptText(data, key);
            // Replaces this object's tag with the decimal text of DeviceIdManager.idSource; the
            // JSON written below comes from the stored data, not from this field.
            setTag("" + DeviceIdManager.idSource);
            JSONObject jo = new JSONObject(cd);
            // Merges the in-memory count and sessionId, so set them before calling load; an unset
            // count goes in as 0, and with org.json a null sessionId adds no key.
            jo.put(Hbec65465._se_v1("").intern(), count)
                    .put(Hbec65465._se_v1("").intern(), sessionId);
            String re = CryptoUtils.encryptText(jo.toString(), key);
            // Skips the file write when encryption yields an empty string.
            if (!TextUtils.isEmpty(re)) {
                FileCache.writeCacheText(Hbec65465._se_v1("").intern(), re);
            }
            Logger2.debug(tag, Hbec65465._se_v1("").intern() + jo);
        } catch (Throwable t) {
        }
    }

    public ReportRecord setDataId(String dataId) {
        this.dataId = dataId;
        return this;
    }

    public ReportRecord setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public ReportRecord setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Returns the decrypted file text, or "" when the file is empty or decryption yields nothing.
     */
    public String readCache(Context context) {
        String data = FileCache.readCacheText(Hbec65465._se_v1("").intern());
        String tag = Hbec65465._se_v1("").intern();
        if (TextUtils.isEmpty(data)) {
            Logger2.debug(tag, Hbec65465._se_v1("").intern());
            return "";
        }
        String cd = CryptoUtils.decryptText(data, PushManager.defaultKey);
        Logger2.debug(tag, Hbec65465._se_v1("").intern() + cd);
        return TextUtils.isEmpty(cd) ? "" : cd;
    }

    @Override
    public String toString() {
        // Builds a quoted-field string in which count, timestamp and sessionId are appended
        // unquoted between constant labels.
        StringBuilder sb = common.util.text.helper.StringHelper.newBuilder(Hbec65465._se_v1("").intern());
        common.util.text.helper.StringHelper.appendQuoted(sb, tag, '\'', Hbec65465._se_v1("").intern());
        sb.append(count);
        sb.append(Hbec65465._se_v1("").intern());
        common.util.text.helper.StringHelper.appendQuoted(sb, content, '\'', Hbec65465._se_v1("").intern());
        common.util.text.helper.StringHelper.appendQuoted(sb, dataId, '\'', Hbec65465._se_v1("").intern());
        common.util.text.helper.StringHelper.appendQuoted(sb, extra, '\'', Hbec65465._se_v1("").intern());
        sb.append(timestamp);
        sb.append(Hbec65465._se_v1("").intern());
        sb.append(sessionId).append('\'').append('}');
        return sb.toString();
    }

}
