/*
 * Runs one configuration fetch as a SafeRunnable task. It passes the ConfigManager.canFetchConfig
 * gate, requests and parses a reply, and copies the reply into ConfigManager's static fields and
 * preferences. Any new content is then stored as an encrypted per-version file, and
 * ConfigManager.saveConfigFiles rebuilds the combined cache from it.
 */
package cn.jiguang.appinfo;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.task.Config;

import common.util.text.helper.StringHelper;

import org.json.JSONObject;

public class ConfigRefreshTask extends SafeRunnable {

    /**
     * Holds the Context given by ConfigManager.scheduleRefresh; a null value makes runTask return
     * at once.
     */
    private Context appContext;

    ConfigRefreshTask(Context context) {
        this.appContext = context;
        this.taskName = StringDecoder._se_v1("").intern();
    }

    @Override
    public void runTask() {
        String dirName = StringDecoder._se_v1("").intern();
        String module = StringDecoder._se_v1("").intern();
        try {
            if (this.appContext == null) {
                Logger2.warn(module, StringDecoder._se_v1("").intern());
                return;
            }
            if (!ConfigManager.canFetchConfig(this.appContext)) {
                Logger2.debug(module, StringDecoder._se_v1("").intern());
                return;
            }
            String rawResponse = ConfigManager.requestConfig(this.appContext);
            if (TextUtils.isEmpty(rawResponse)) {
                return;
            }
            JSONObject data = ConfigManager.parseResponse(this.appContext, rawResponse);
            if (data != null) {
                // Set only after a parsed reply, so a failed fetch leaves the refresh due and the
                // next scheduleRefresh queues another attempt.
                ConfigManager.lastUpdateTime = System.currentTimeMillis();
                String content = data.optString(StringDecoder._se_v1("").intern(), "");
                ConfigManager.userTag = data.optString(StringDecoder._se_v1("").intern(), "");
                ConfigManager.configVersion = data.optInt(StringDecoder._se_v1("").intern(), 0);
                // Absent fields fall back to the defaults, so a reply without them resets earlier
                // server values.
                ConfigManager.refreshInterval = data.optLong(StringDecoder._se_v1("").intern(), 43200L);
                ConfigManager.expireInterval = data.optLong(StringDecoder._se_v1("").intern(), 172800L);
                // Persisted before the content check, so a reply with empty content still updates
                // the timing values and the version.
                ConfigManager.savePrefs(this.appContext);
                if (TextUtils.isEmpty(content) || StringDecoder._se_v1("").intern().equalsIgnoreCase(content)) {
                    Logger2.debug(module, StringDecoder._se_v1("").intern());
                    return;
                }
                String encrypted = CryptoUtils.encryptText(content, Config.keyEight);
                // The file name comes from buildKey with the version just received, so each
                // version gets its own file.
                FileCache.writeTextInDir(ConfigManager.buildKey(ConfigManager.configVersion), dirName, encrypted);
                // Rebuilds the joined cache and cachedConfig from the files in the directory,
                // including files from earlier versions.
                ConfigManager.saveConfigFiles(this.appContext, dirName, true);
            }
        } catch (Throwable t) {
            StringHelper.handleError(t, StringHelper.resolve(StringDecoder._se_v1("").intern()), module);
        }
    }
}
