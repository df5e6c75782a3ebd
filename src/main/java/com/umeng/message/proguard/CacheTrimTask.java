/*
 * Keeps a cache folder small: it first refreshes the given file's modification time so that file
 * looks fresh, then sorts every entry in its parent folder with FileTimeComparator and deletes
 * entries while they are too old or the folder breaks its size or count limit. The running totals
 * drop only when a delete succeeds.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.ProtectGuard;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CacheTrimTask implements Runnable {
    private final File file;

    CacheTrimTask(File file) {
        this.file = file;
    }

    private static long totalSize(List<File> list) {
        long j = 0;
        for (File file : list) {
            j += file.length();
        }
        return j;
    }

    @Override
    public final void run() {
        File file = this.file;
        if (file == null) {
            return;
        }
        try {
            if (file.exists()) {
                long currentTimeMillis = System.currentTimeMillis();
                // Touch the file; when the timestamp cannot be set, its last byte is rewritten instead
                if (currentTimeMillis - file.lastModified() >= 60000 && !file.setLastModified(currentTimeMillis)) {
                    // A zero-length file has no last byte to rewrite, so it is deleted instead of
                    // touched.
                    long length = file.length();
                    if (length == 0) {
                        file.delete();
                    } else {
                        RandomAccessFile randomAccessFile = null;
                        try {
                            // Writing the final byte back unchanged records a write without
                            // altering content; any failure is logged and trimming still goes
                            // ahead.
                            randomAccessFile = new RandomAccessFile(file, ProtectGuard._se_v1("").intern());
                            long lastIndex = length - 1;
                            randomAccessFile.seek(lastIndex);
                            byte readByte = randomAccessFile.readByte();
                            randomAccessFile.seek(lastIndex);
                            randomAccessFile.write(readByte);
                        } catch (Throwable th) {
                            UmLog.error(ProtectGuard._se_v1("").intern(), th.getMessage());
                        } finally {
                            IoUtils.closeQuietly(randomAccessFile);
                        }
                    }
                }
            }
            // Trimming runs even when the file no longer exists; with no parent or an unlistable
            // folder the list stays empty and nothing is deleted.
            File parentFile = this.file.getParentFile();
            List<File> arrayList = new ArrayList<>();
            File[] listFiles = parentFile != null ? parentFile.listFiles() : null;
            if (listFiles != null) {
                Collections.addAll(arrayList, listFiles);
                Collections.sort(arrayList, new FileTimeComparator());
            }
            // Example: with 32 young, small files, the first three in sorted order are deleted as
            // count falls from 32 to 29, after which the rest are kept.
            long totalSize = totalSize(arrayList);
            int count = arrayList.size();
            for (File file2 : arrayList) {
                // A file is kept only while it is younger than three days and the folder stays under 256 MB and 30 files
                boolean keep = System.currentTimeMillis() - file2.lastModified() < 259200000L && totalSize < 268435456L && count < 30;
                if (!keep) {
                    long length2 = file2.length();
                    // A file that cannot be deleted still counts against the limits, so later
                    // files keep being checked.
                    if (file2.delete()) {
                        count--;
                        totalSize -= length2;
                        UmLog.info("", ProtectGuard._se_v1("").intern() + file2);
                    }
                }
            }
        } catch (Throwable th) {
            UmLog.error("", ProtectGuard._se_v1("").intern(), th.getMessage());
        }
    }
}
