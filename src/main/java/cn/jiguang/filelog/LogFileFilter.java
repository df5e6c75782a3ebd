package cn.jiguang.filelog;

import java.io.File;
import java.io.FileFilter;

/** The log files of LogFileWriter's folder that readRecentCache reads: plain files only. */
class LogFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file != null && file.isFile();
    }
}
