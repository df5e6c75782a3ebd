/*
 * Upload callback that deletes the cached report file when the sender reports status 0; any other
 * status keeps the file for a later cache scan.
 */
package cn.jiguang.config2;

import cn.jiguang.api.ReportCallBack;
import cn.jiguang.util.FileCache;

class CrashHandler$3$1 implements ReportCallBack {
    final CrashHandler$3 owner;

    CrashHandler$3$1(CrashHandler$3 owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish(int status) {
        if (status == 0) {
            FileCache.deleteCacheFile(this.owner.path);
        }
    }
}
