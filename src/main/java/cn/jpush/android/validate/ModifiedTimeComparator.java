package cn.jpush.android.validate;

import java.io.File;
import java.util.Comparator;

/** Newest file first, so that the oldest ends the sorted list. */
class ModifiedTimeComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
