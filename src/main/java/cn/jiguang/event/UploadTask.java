/*
 * Uploads cached events once the reporter has a context and reports that it is within its update
 * time. It moves one cache file's content into a second file and reads a JSON object from it.
 * EventReporter splits the array under a fixed key into chunks, and each chunk is sent with its
 * position, the total and a random UUID. After every send succeeds, it saves the current time in
 * preferences and deletes the second file; any Throwable ends the run silently.
 */
package cn.jiguang.event;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.FileCache;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class UploadTask extends SafeRunnable {
    final EventReporter owner;

    UploadTask(EventReporter owner) {
        this.owner = owner;
    }

    @Override
    public void runTask() {
        final String KEY = Hbec65465._se_v1("").intern();
        final String FILE1 = Hbec65465._se_v1("").intern();
        final String FILE2 = Hbec65465._se_v1("").intern();
        Context context;
        // Reading the context is guarded on its own; if that read throws, the task ends before
        // anything is logged.
        try {
            context = owner.context;
        } catch (Throwable e) {
            return;
        }

        Context c = context;
        final String TAG = Hbec65465._se_v1("").intern();
        try {
            if (c == null) {
                Logger2.debug(TAG, Hbec65465._se_v1("").intern());
                return;
            }

            // Outside the reporter's update window nothing is moved or sent, and both cache files
            // stay as they are.
            if (!owner.inUpdateTime()) {
                Logger2.debug(TAG, Hbec65465._se_v1("").intern());
                return;
            }

            String file1 = FILE1;
            String file2 = FILE2;

            // 将 file1 的内容写入 file2
            FileCache.copyCacheFile(file1, file2);
            // 删除 file1
            FileCache.deleteCacheFile(file1);

            Logger2.debug(TAG, Hbec65465._se_v1("").intern());
            JSONObject allEventsObj = FileCache.readJsonObject(file2);
            Logger2.debug(TAG, Hbec65465._se_v1("").intern() + allEventsObj);

            // A null read result becomes an empty object, so the empty-array check below ends the
            // run without a send.
            if (allEventsObj == null) {
                allEventsObj = new JSONObject();
            }

            JSONArray allEventsDataArray = allEventsObj.optJSONArray(KEY);
            if (allEventsDataArray == null) {
                allEventsDataArray = new JSONArray();
            }

            // 如果已缓存的数据个数为 0
            if (allEventsDataArray.length() == 0) {
                Logger2.debug(TAG, Hbec65465._se_v1("").intern());
                return;
            }

            ArrayList<JSONArray> data = EventReporter.access$1800(allEventsDataArray);
            if (data == null || data.isEmpty()) {
                return;
            }
            int total = data.size();
            // Each chunk carries its 1-based position and the chunk count. For example, with 3
            // chunks the second goes out as 2 of 3, with its own fresh UUID.
            for (int i = 0; i < total; i++) {
                JSONObject outputObj = new JSONObject();
                JSONArray oneEventArray = data.get(i);
                outputObj.put(Hbec65465._se_v1("").intern(), i + 1);
                outputObj.put(Hbec65465._se_v1("").intern(), total);
                outputObj.put(KEY, oneEventArray);
                outputObj.put(Hbec65465._se_v1("").intern(), UUID.randomUUID().toString());
                JReportHelper.sendJson(owner.context, outputObj, Hbec65465._se_v1("").intern());
            }

            // This point is reached only if every sendJson call returned without throwing.
            PrefsHelper.saveValues(owner.context,
                new Setting[]{
                    Setting.newPrefixedZeroLongB().setData(System.currentTimeMillis())
                });
            owner.context.deleteFile(FILE2);

        } catch (Throwable t) {
            // Any failure, including a JSON put error or a send that throws, ends the run here
            // before file2 is deleted.
            return;
        }
    }
}
