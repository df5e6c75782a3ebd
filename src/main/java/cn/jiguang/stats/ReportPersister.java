package cn.jiguang.stats;

import cn.jiguang.ak.ReportUploader;
import cn.jiguang.util.AppContextHolder;

/**
 * Sends the statistics that ak/ReportStore keeps (ak/ReportUploader), when the core's components start.
 */
public class ReportPersister {
    private static final ReportPersister instance = new ReportPersister();
    private final ReportUploader uploader = new ReportUploader();

    public static ReportPersister getInstance() {
        return instance;
    }

    public void flush() {
        uploader.execute(AppContextHolder.getContext(null));
    }
}
