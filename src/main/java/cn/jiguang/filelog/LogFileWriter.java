/*
 * Writes formatted log lines to one file under the app's private files directory, and can wipe
 * that directory. writeLog builds a header for each message segment, adds a stack trace if one is
 * given, and passes the text to writeToFile, which queues the disk work on ExecutorManager. The
 * queued task, clearLogFiles and rotateIfTooLarge all hold the shared lock, so creating the file,
 * checking its size, appending and deleting do not interleave. The path is rebuilt from dirName
 * and fileName on every call, so changing those fields affects later writes and clears.
 */
package cn.jiguang.filelog;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.FileCache;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogFileWriter {
    /**
     * Public and mutable, and read each time a path is built rather than cached.
     */
    public static String dirName = "";
    public static String fileName = "";
    /**
     * Guards every file-system change in this class. Java monitors are reentrant, so
     * rotateIfTooLarge can take the lock again while the writeToFile task already holds it.
     */
    static final Object lock = new Object();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(Hbec65465._se_v1("").intern(), Locale.ENGLISH);

    /**
     * Deletes all files in the log directory and then the directory itself.
     */
    public static void clearLogFiles() {
        try {
            Context context = AppContextHolder.getContext(null);
            // Returns without deleting anything when a context exists and RetryCounter.isCountZero
            // reports false for it.
            if (context != null && !RetryCounter.isCountZero(context)) {
                Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                return;
            }
            synchronized (lock) {
                if (context == null) {
                    return;
                }
                File filesDir = context.getFilesDir();
                String dirPath = filesDir + File.separator + dirName + File.separator;
                File dir = new File(dirPath);

                if (!dir.exists()) {
                    /*没有文件无需删除*/
                    dir.delete();
                    return;
                }
                // listFiles returns null on an I/O error or when the path is not a directory, and
                // this check keeps the loop from dereferencing null.
                if (dir.listFiles() != null) {
                    for (File f : dir.listFiles()) {
                        f.delete();
                    }
                }
                // The directory is removed last because File.delete only removes empty
                // directories.
                dir.delete();
            }
        } catch (Throwable e) {
            StringHelper.logError(e, StringHelper.startMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }

    /**
     * Returns at once and the write happens later on the executor. Failures inside the task are
     * logged and swallowed, so the caller never learns whether the line was stored.
     */
    private static void writeToFile(final String msg) {
        try {
            ExecutorManager.execute(Hbec65465._se_v1("").intern(), new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            // The context is fetched inside the task, so a write that runs while
                            // no context is available is dropped silently.
                            Context context = AppContextHolder.getContext(null);
                            if (context == null) {
                                return;
                            }
                            File filesDir = context.getFilesDir();
                            String dirPath = filesDir + File.separator + dirName + File.separator;
                            File file = new File(dirPath + fileName);

                            File dir = file.getParentFile();
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            if (!file.exists()) {
                                file.createNewFile();
                                Logger2.verbose(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + file.getName());
                            }
                            // Runs before the append so that the new line goes into a fresh file
                            // once the old file has passed the size limit.
                            rotateIfTooLarge(file);
                            FileCache.appendText(file, msg + Hbec65465._se_v1("").intern());
                        }
                    } catch (Throwable e) {
                        StringHelper.logError(e, StringHelper.startMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
                    }
                }
            });
        } catch (Throwable e) {
            StringHelper.logError(e, StringHelper.startMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }

    /**
     * Example: a msg split into segments "a" and "b" produces header+a, then delimiter, then
     * header+b. Each header is the date, pid, thread id, process name, module, level and tag,
     * joined by sep and fixed markers.
     */
    public static void writeLog(String level, String module, String tag, String msg, Throwable tr) {
        String delimiter = Hbec65465._se_v1("").intern();
        String sep = Hbec65465._se_v1("").intern();
        String defaultTag = Hbec65465._se_v1("").intern();
        tag = (tag == null || tag.trim().equals("")) ? defaultTag : tag;
        if (msg == null) return;
        try {
            StringBuilder sb = new StringBuilder();
            String date = dateFormat.format(new Date());
            String pName = DeviceInfo.getProcessName(AppContextHolder.getContext());
            int pid = Process.myPid();
            long tId = Thread.currentThread().getId();
            // each segment of the message gets its own header
            String[] segments = msg.split(delimiter);
            // This flag keeps a delimiter from appearing before the first segment, so delimiters
            // appear only between segments.
            boolean first = true;
            for (String segment : segments) {
                if (first) {
                    first = false;
                } else {
                    sb.append(delimiter);
                }
                sb.append(date);
                sb.append(sep);
                sb.append(pid);
                sb.append(Hbec65465._se_v1("").intern());
                sb.append(tId);
                sb.append(sep);
                sb.append(pName);
                sb.append(sep);
                sb.append(module);
                sb.append(sep);
                sb.append(level);
                sb.append(sep);
                sb.append(Hbec65465._se_v1("").intern());
                sb.append(tag);
                sb.append(Hbec65465._se_v1("").intern());
                sb.append(segment);
            }
            // The stack trace follows the last segment after one more delimiter and gets no header
            // of its own.
            if (tr != null) {
                String throwable;
                StringWriter tw = new StringWriter();
                PrintWriter pw = new PrintWriter(tw);
                try {
                    tr.printStackTrace(pw);
                } finally {
                    pw.close();
                }
                throwable = tw.toString();//异常栈信息
                sb.append(delimiter);
                sb.append(throwable);
            }
            // The builder is empty only when split returns no segments (msg is made only of
            // delimiter matches) and tr is null. In that case nothing is written.
            if (!TextUtils.isEmpty(sb)) {
                String value = sb.toString();
                writeToFile(value.trim());
            }
        } catch (Throwable e) {
            // Formatting errors go to the platform log instead, so writeLog never throws to its
            // caller.
            Log.w(defaultTag, StringHelper.startMessage(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * 文件大小超过 10M，清空文件重新写
     */
    static void rotateIfTooLarge(File file) {
        try {
            // Example: a file of 10,485,761 bytes exceeds 10 * 1024 * 1024 = 10,485,760, so it is
            // deleted and recreated empty and its contents are lost. A file of exactly 10,485,760
            // bytes is kept.
            if (file.exists() && file.length() > 10 * 1024 * 1024) {
                synchronized (lock) {
                    // The size is tested again under the lock so that two callers who both pass
                    // the unlocked check do not both truncate the file.
                    if (file.exists() && file.length() > 10 * 1024 * 1024) {
                        file.delete();
                        file.createNewFile();
                        Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                    }
                }
            }
        } catch (Exception e) {
            Log.w(Hbec65465._se_v1("").intern(), StringHelper.startMessage(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }
}
