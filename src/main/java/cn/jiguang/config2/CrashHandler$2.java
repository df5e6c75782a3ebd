/*
 * Background task that retries crash reports left in a cache directory under the app's files dir.
 * It lists the files that pass the suffix filter, reads each one as JSON and passes those that
 * parse to uploadReport. That upload deletes a file only after a successful send, so failed files
 * stay for the next scan.
 */
package cn.jiguang.config2;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.util.FileCache;

import java.io.File;

import org.json.JSONObject;

class CrashHandler$2 extends SafeRunnable {
    final Context context;
    final CrashHandler owner;

    CrashHandler$2(CrashHandler owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override // cn.jiguang.executor.SafeRunnable
    public void runTask() {
        String dirName;
        // dirName is captured here and reused below: the directory checks use the absolute path,
        // but FileCache reads with the relative dirName/filename path.
        File dir = new File(StringHelper.join(new StringBuilder().append(this.context.getFilesDir().getAbsolutePath()),
                File.separator, dirName = Hbec65465._se_v1("").intern()));
        // An absent or unreadable directory means nothing is uploaded, and listFiles is only
        // called once these checks pass.
        if (dir.exists() && dir.isDirectory() && dir.canWrite() && dir.canRead()) {
            for (File f : dir.listFiles(new CrashHandler$2$1(this))) {
                String path = StringHelper.newBuilder(dirName)
                        .append(File.separator).append(f.getName()).toString();
                JSONObject report = FileCache.readJsonObject(path);
                // Files that cannot be read or parsed give null and are left in place.
                if (report != null) {
                    this.owner.uploadReport(this.context, report, path);
                }
            }
        }
    }
}
