/*
 * Deletes each regular file directly inside a folder that the filter accepts; subfolders are not
 * entered, and failed deletes are ignored.
 */
package com.umeng.message.proguard;

import java.io.File;
import java.io.FilenameFilter;

/** Deletes the files of a folder that the filter accepts. */
final class FileCleaner {
    static void deleteMatching(String dirPath, FilenameFilter filter) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // listFiles gives null for a missing path or a non-directory, so nothing is done.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && filter.accept(file, file.getName())) {
                file.delete();
            }
        }
    }
}
