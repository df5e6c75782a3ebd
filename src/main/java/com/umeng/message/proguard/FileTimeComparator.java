package com.umeng.message.proguard;

import java.io.File;
import java.util.Comparator;

/** Orders cache files oldest first, so the trim removes the oldest ones. */
final class FileTimeComparator implements Comparator<File> {
    @Override
    public final int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
