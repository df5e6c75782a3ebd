package cn.jiguang.filelog;

import java.io.File;
import java.util.Comparator;

/** Oldest log file first, so that the last line read is the newest. */
class LogFileOrder implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
