package cn.jiguang.filelog;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.crypto.FileUploader;

import java.io.File;
import java.util.Arrays;

/** The scheduled log-file upload and its retry (ReportSender): asks the servers for an upload URL, then sends the log files to it. */
class LogUploadTask implements Runnable {
    private final Context context;

    LogUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String url = ReportSender.requestFromServers(context, LogFileWriter.dirName);
        File[] files = new File(context.getFilesDir(), LogFileWriter.dirName).listFiles(new LogFileFilter());
        if (TextUtils.isEmpty(url) || files == null) {
            return;
        }
        Arrays.sort(files, new LogFileOrder());
        for (File file : files) {
            FileUploader.upload(context, url, file);
        }
    }
}
