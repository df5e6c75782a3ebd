/*
 * Stores strings as files, mostly under the app's files directory keyed by name, in an encoded
 * form: each character is XORed with a fixed value and the file begins with a marker byte
 * sequence. Writes go through writeAtomic, which puts the whole content in a temp file and then
 * renames or copies it over the target, or through appendWithHeader, which first converts an
 * unmarked file. readText strips the marker and decodes, and returns unmarked files as they are.
 * These three serialize on a per-path ReentrantLock from the shared locks map, waiting at most 10
 * seconds. JSON, copy, delete and directory-listing helpers sit on top of them.
 */
package cn.jiguang.util;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileCache {

    // 编码文件的头部标记
    private static final byte[] magic = xorChars(Hbec65465._se_v1("").intern()).getBytes(StandardCharsets.UTF_8);
    /**
     * Holds one lock per absolute path, shared by writeAtomic, readText and appendWithHeader;
     * lockFor creates entries and releaseLock drops them once idle.
     */
    private static final ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<>();

    /**
     * Picks the file with the largest lastModified, and ties keep the earlier array entry. The
     * comparison starts from 0, so a file with lastModified 0 is never chosen, and an array of
     * only such files yields null.
     */
    public static File latestFile(File[] files) {
        File latest = null;
        if (files == null || files.length == 0) {
            return latest;
        }

        for (File file : files) {
            long latestModified = latest != null ? latest.lastModified() : 0L;
            if (file.lastModified() > latestModified) {
                latest = file;
            }
        }
        return latest;
    }

    /**
     * Reads the cache file for key and parses it as a JSON object; an empty key, blank content, a
     * missing file or a parse error all give null, and a parse error is logged.
     */
    public static JSONObject readJsonObject(String key) {
        final String TAG = Hbec65465._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(key)) {
                Logger2.debug(TAG, Hbec65465._se_v1("").intern());
                return null;
            }
            String data = readCacheText(key);
            if (CommonUtils.isBlank(data)) {
                return null;
            }

            return new JSONObject(data.trim());
        } catch (Throwable t) {
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + key + Hbec65465._se_v1("").intern() + t);
        }
        return null;
    }

    /**
     * Writes in 65,536-character chunks. The XOR works per character, so chunking yields the same
     * bytes as a single pass; e.g. 150,000 characters go out as chunks starting at 0, 65,536 and
     * 131,072, the last one 18,928 long.
     */
    private static void writeEncoded(BufferedOutputStream out, String content) throws IOException {
        if (content.length() <= 65536) {
            out.write(xorChars(content).getBytes(StandardCharsets.UTF_8));
        } else {
            for (int i = 0; i < content.length(); i += 65536) {
                String chunk = content.substring(i, Math.min(content.length(), i + 65536));
                out.write(xorChars(chunk).getBytes(StandardCharsets.UTF_8));
            }
        }
        out.flush();
    }

    /**
     * Creates missing parent directories and an empty file. Failures are ignored, so callers only
     * find out when they later open the file.
     */
    public static void ensureFile(File file) {
        if (file != null && !file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (Throwable t) {
            }
        }
    }


    /**
     * Fallback used when renaming a temp file onto its target fails; it transfers the whole source
     * through channels and returns false on IOException.
     */
    private static boolean copyFile(File src, File dst) {
        try (FileChannel inStream = new FileInputStream(src).getChannel();
             FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
            inStream.transferTo(0, inStream.size(), outChannel);
            return true;
        } catch (IOException e) {
            Logger2.warn("", "" + e.toString());
            return false;
        }
    }

    /**
     * Appends the message as plain text, without the marker or XOR encoding; a null or directory
     * file, or an empty message, is logged and returns false.
     */
    public static boolean appendText(File file, String message) {
        final String TAG = Hbec65465._se_v1("").intern();
        String errorMsg = "";
        do {
            if (file == null || file.isDirectory()) {
                errorMsg = Hbec65465._se_v1("").intern();
                break;
            }
            if (TextUtils.isEmpty(message)) {
                errorMsg = Hbec65465._se_v1("").intern();
                break;
            }

            try {
                ensureFile(file);
                try (BufferedWriter fw = new BufferedWriter(new FileWriter(file, true))) {
                    fw.write(message);
                    fw.flush();
                    return true;
                }
            } catch (IOException e) {
                errorMsg = Hbec65465._se_v1("").intern() + file.getAbsolutePath() + Hbec65465._se_v1("").intern() + e.getMessage();
            }
        } while (false);
        Logger2.warn(TAG, errorMsg);
        return false;
    }

    /**
     * Reads the first magic.length bytes from position 0; a file shorter than the marker counts as
     * unmarked.
     */
    private static boolean hasMagic(RandomAccessFile raf) throws IOException {
        if (raf.length() < magic.length) return false;
        byte[] buf = new byte[magic.length];
        raf.seek(0);
        raf.readFully(buf);
        return Arrays.equals(buf, magic);
    }

    /**
     * Extends an already marked file with encoded text, in the same 65,536-character chunks as
     * writeEncoded; the caller owns and closes raf.
     */
    private static boolean appendEncoded(RandomAccessFile raf, String newText) {
        try {
            raf.seek(raf.length());
            for (int i = 0; i < newText.length(); i += 65536) {
                String chunk = newText.substring(i, Math.min(newText.length(), i + 65536));
                raf.write(xorChars(chunk).getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e.getMessage());
        }
        return false;
    }

    /**
     * Overwrites the cache file for key; null or empty content deletes it instead, through
     * writeAtomic.
     */
    public static boolean writeCacheText(String key, String content) {
        File file = cacheFile(key);
        return writeAtomic(file, content);
    }

    /**
     * Writes into a subdirectory of the files directory. The interned dir-plus-key string acts as
     * a per-name monitor, so threads writing the same name create the directory and file one at a
     * time; writeAtomic then takes its own path lock.
     */
    public static boolean writeTextInDir(String key, String dir, String content) {
        boolean result = false;
        do {
            if (TextUtils.isEmpty(key)) {
                break;
            }
            try {
                String lockKey = (dir + Hbec65465._se_v1("").intern() + key).intern();
                synchronized (lockKey) {
                    File fileDir = new File(AppContextHolder.getContext().getFilesDir(), dir);
                    if (!fileDir.exists()) {
                        fileDir.mkdir();
                    }
                    File file = new File(fileDir, key);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    result = writeAtomic(file, content);
                }
            } catch (Throwable t) {
                String TAG = Hbec65465._se_v1("").intern();
                Logger2.error(TAG, Hbec65465._se_v1("").intern() + t);
            }
        } while (false);
        return result;
    }

    /**
     * A null array passes null content, which makes writeAtomic delete the cache file.
     */
    public static boolean saveJsonArray(String key, JSONArray array) {
        return writeCacheText(key, array != null ? array.toString() : null);
    }

    public static boolean saveJsonObject(String key, JSONObject obj) {
        return writeCacheText(key, obj != null ? obj.toString() : null);
    }

    /**
     * With several filters, each one applies one directory level deeper: the first to root's
     * children, the second to their children, and so on. E.g. (DIRECTORIES_ONLY, FILES_ONLY)
     * returns the files inside root's immediate subdirectories. A null filter at a level lists
     * everything there.
     */
    public static File[] listFilesMatching(File root, FileFilter... filters) {
        do {
            if (root == null || !root.exists() || !root.isDirectory()) {
                break;
            }
            if (filters == null || filters.length == 0 || (filters.length == 1 && filters[0] == null)) {
                return root.listFiles();
            }
            if (filters.length == 1) {
                return root.listFiles(filters[0]);
            }
            LinkedList<File> currentLevel = new LinkedList<>();
            currentLevel.add(root);
            for (FileFilter filter : filters) {
                LinkedList<File> nextLevel = new LinkedList<>();
                for (File dir : currentLevel) {
                    // An entry that is not a directory gives null from listFiles and adds nothing
                    // to the next level.
                    File[] files = filter != null ? dir.listFiles(filter) : dir.listFiles();
                    if (files != null && files.length > 0) {
                        Collections.addAll(nextLevel, files);
                    }
                }
                // A level that matches nothing ends the walk with null rather than an empty array.
                if (nextLevel.isEmpty()) {
                    return null;
                }
                currentLevel = nextLevel;
            }
            return currentLevel.toArray(new File[0]);
        } while (false);
        return null;
    }

    /**
     * Overload taking a path string; any exception while building the File or listing yields null.
     */
    public static File[] listFilesMatching(String directoryPath, FileFilter... filters) {
        try {
            File root = new File(directoryPath);
            return listFilesMatching(root, filters);
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Follows the same flow as readJsonObject but parses a JSON array.
     */
    public static JSONArray readJsonArray(String key) {
        final String TAG = Hbec65465._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(key)) {
                Logger2.debug(TAG, Hbec65465._se_v1("").intern());
                return null;
            }

            String data = readCacheText(key);
            if (CommonUtils.isBlank(data)) {
                return null;
            }
            return new JSONArray(data.trim());
        } catch (Throwable t) {
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + key + Hbec65465._se_v1("").intern() + t);
        }
        return null;
    }

    /**
     * Deletes children before their parent, since a non-empty directory cannot be deleted. It
     * returns false for null or nonexistent input and stops at the first child it cannot remove,
     * leaving the remaining entries in place.
     */
    public static boolean deleteRecursively(File root) {
        boolean result = false;
        do {
            String TAG = Hbec65465._se_v1("").intern();
            if (root == null || !root.exists()) {
                break;
            }
            // A symbolic link to a directory is not descended into; only the link itself is
            // deleted, so the target's contents survive.
            if (root.isDirectory() && !isSymbolicLink(root)) {
                File[] children = root.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (!deleteRecursively(child)) {
                            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + child.getPath());
                            return false;
                        }
                    }
                }
            }
            if (!root.delete()) {
                Logger2.warn(TAG, Hbec65465._se_v1("").intern() + root.getPath());
                break;
            }
            return true;
        } while (false);
        return result;
    }

    /**
     * Null or empty content removes the file. Otherwise the marker and encoded content go to a
     * sibling temp file, which is renamed onto the target or, if the rename fails, copied over it.
     * The result is false on lock timeout, interruption or any error.
     */
    public static boolean writeAtomic(File file, String content) {
        final String TAG = Hbec65465._se_v1("").intern();
        if (TextUtils.isEmpty(content)) {
            return deleteRecursively(file);
        }
        ensureFile(file);

        String lockKey = file.getAbsolutePath();
        ReentrantLock lock = lockFor(lockKey);
        File tempFile = null;
        try {

            // Waits up to 10 seconds for the path lock, which other readers and writers of the
            // same file also take.
            if (lock.tryLock(10, TimeUnit.SECONDS)) {

                tempFile = new File(file.getParent(), file.getName() + Hbec65465._se_v1("").intern());
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile), 8 * 1024)) {
                    bos.write(magic);
                    writeEncoded(bos, content);
                    // copyFile runs only when renameTo returns false; either one succeeding counts
                    // as success.
                    boolean success = tempFile.renameTo(file) || copyFile(tempFile, file);
                    return success;
                }
            }
            Logger2.warn(TAG, "");
        } catch (InterruptedException e) {
            Logger2.warn(TAG, "");
        } catch (Throwable e) {
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + e.getMessage());
        } finally {
            // 释放锁 + 清理临时文件
            releaseLock(lockKey);
            // Removes the temp file when no rename consumed it, e.g. after the copy fallback or an
            // error.
            if (tempFile != null && tempFile.exists()) tempFile.delete();
        }
        return false;
    }

    public static boolean appendCacheText(String key, String text) {
        return appendWithHeader(cacheFile(key), text);
    }

    /**
     * Maps a key to a file directly under the app's files directory, using the key as a relative
     * path; returns null only when the files directory is unavailable.
     */
    public static File cacheFile(String key) {
        File filesDir = AppContextHolder.getContext().getFilesDir();
        if (filesDir == null) {
            Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + key);
            return null;
        }
        return new File(filesDir, key);
    }

    /**
     * Returns decoded text for a marked file, raw text for an unmarked one, or an empty string
     * when nothing follows the marker. It returns null for a missing, directory or oversized file,
     * a lock timeout, or an error.
     */
    public static String readText(File file) {
        final String ERR = Hbec65465._se_v1("").intern();
        final String TAG = Hbec65465._se_v1("").intern();
        do {
            if (isUnreadable(file)) {
                break;
            }
            // 10 * 1024 * 1024 = 10,485,760 bytes; larger files are refused, which bounds the
            // direct buffer allocated below.
            long maxSize = 10 * 1024 * 1024;
            if (file.length() > maxSize) {
                Logger2.warn(TAG, Hbec65465._se_v1("").intern() + file.getAbsolutePath() + Hbec65465._se_v1("").intern() + file.length());
                return null;
            }
            String lockKey = file.getAbsolutePath();
            ReentrantLock lock = lockFor(lockKey);
            boolean locked = false;
            FileChannel channel = null;
            try {
                locked = lock.tryLock(10, TimeUnit.SECONDS);
                if (!locked) {
                    Logger2.warn(TAG, Hbec65465._se_v1("").intern());
                } else {
                    channel = new FileInputStream(file).getChannel();
                    long fileSize = channel.size();
                    // 检查前缀
                    byte[] prefix = new byte[magic.length];
                    boolean hasPrefix = false;
                    long dataPos = 0;
                    // A file shorter than the marker cannot be marked, so it is read from position
                    // 0.
                    if (fileSize >= magic.length) {
                        ByteBuffer prefixBuf = ByteBuffer.allocate(magic.length);
                        channel.read(prefixBuf);
                        prefixBuf.flip();
                        prefixBuf.get(prefix);
                        hasPrefix = Arrays.equals(prefix, magic);
                        if (hasPrefix) {
                            dataPos = magic.length;
                        }
                    }
                    // E.g. a file holding only the marker gives dataSize 0 and returns an empty
                    // string.
                    long dataSize = fileSize - dataPos;
                    if (dataSize <= 0) {
                        channel.close();
                        channel = null;
                        return "";
                    }
                    // The int cast stays in range because the file size was checked against the 10
                    // MB cap above.
                    ByteBuffer buffer = ByteBuffer.allocateDirect((int) dataSize);
                    channel.position(dataPos);
                    channel.read(buffer);
                    buffer.flip();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    String content = new String(data, StandardCharsets.UTF_8);
                    if (hasPrefix) {
                        channel.close();
                        channel = null;
                        return xorChars(content);
                    } else {
                        // 无前缀时已从文件开头读取全部内容
                        return content;
                    }
                }
            } catch (OutOfMemoryError oom) {
                Logger2.warn(TAG, Hbec65465._se_v1("").intern() + file.getAbsolutePath());
            } catch (Throwable t) {
                Logger2.warn(TAG, ERR + t.getMessage());
            } finally {
                // Closes the channel on any path that did not close it already, then releases the
                // path lock.
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (Throwable t) {
                        Logger2.warn(TAG, ERR + t.getMessage());
                    }
                }
                releaseLock(lockKey);
            }
            return null;
        } while (false);
        return null;
    }

    /**
     * Copies raw bytes, so a marked source stays marked. A missing source or an unavailable
     * destination is logged and nothing is copied.
     */
    public static void copyCacheFile(String sourceKey, String targetKey) {
        final String TAG = Hbec65465._se_v1("").intern();
        try {

            File src = cacheFile(sourceKey);
            if (src == null || !src.exists()) {
                Logger2.warn(TAG, Hbec65465._se_v1("").intern() + sourceKey);
                return;
            }

            File dst = cacheFile(targetKey);
            if (dst == null) {
                Logger2.warn(TAG, Hbec65465._se_v1("").intern() + targetKey);
                return;
            }

            ensureFile(dst);

            try (FileInputStream in = new FileInputStream(src);
                 FileOutputStream out = new FileOutputStream(dst)) {

                // The buffer size is the source length clamped to 1..65,536; e.g. a 300-byte file
                // uses a 300-byte buffer and an empty file a 1-byte one.
                int bufferSize = Math.max(1, Math.min(65536, (int) src.length()));
                byte[] buffer = new byte[bufferSize];
                int bytesRead;

                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();

            } catch (IOException e) {
                Logger2.warn(TAG, Hbec65465._se_v1("").intern() + e.getMessage());
                // After a failed copy the partial destination is removed, so it is not left behind
                // as a truncated copy.
                if (dst.exists()) {
                    dst.delete();
                }
            }

        } catch (Throwable t) {
            Logger2.error(TAG, Hbec65465._se_v1("").intern() + t);
        }
    }

    /**
     * Empty text returns false without touching the file. ensureFile creates a missing file empty,
     * so a first append takes the rewrite path and produces the marker followed by encoded text.
     */
    public static boolean appendWithHeader(File file, String text) {
        final String TAG = Hbec65465._se_v1("").intern();
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        ensureFile(file);
        String lockKey = file.getAbsolutePath();
        ReentrantLock lock = lockFor(lockKey);

        try {
            if (lock.tryLock(10, TimeUnit.SECONDS)) {
                try (RandomAccessFile raf = new RandomAccessFile(file, Hbec65465._se_v1("").intern())) {
                    // A marked file is extended in place. An unmarked one, including an empty one,
                    // is rewritten whole, so its existing plain content becomes encoded too.
                    if (hasMagic(raf)) {
                        return appendEncoded(raf, text);
                    }
                    return rewriteEncoded(file, text);
                }
            }
            Logger2.warn(TAG, "");

        } catch (Throwable t) {
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + t.getMessage());
        } finally {
            releaseLock(lockKey);
        }
        return false;
    }


    public static void deleteCacheFile(String key) {
        File file = cacheFile(key);
        deleteRecursively(file);
    }

    /**
     * On Android O and later this uses Files.isSymbolicLink. Earlier it reports a link whenever
     * the canonical path differs from the absolute path. Errors and missing files give false.
     */
    private static boolean isSymbolicLink(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Files.isSymbolicLink(file.toPath());
            } else {
                return !file.getCanonicalPath().equals(file.getAbsolutePath());
            }
        } catch (Throwable t) {

        }
        return false;
    }

    /**
     * Builds the marker, the encoded old content and the encoded new text in a sibling temp file,
     * then renames or copies it over the original; the temp file is deleted in every case.
     */
    private static boolean rewriteEncoded(File file, String text) {
        File temp = new File(file.getParent(), file.getName() + Hbec65465._se_v1("").intern());
        try {
            try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(temp))) {
                out.write(magic);

                if (file.exists() && file.length() > 0) {
                    try (FileInputStream in = new FileInputStream(file)) {
                        // Reads the old plain content in chunks of at most 65,536 bytes and
                        // encodes each chunk as it is read.
                        byte[] buffer = new byte[Math.min(65536, (int) file.length())];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            String old = new String(buffer, 0, n, StandardCharsets.UTF_8);
                            out.write(xorChars(old).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
                out.write(xorChars(text).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return temp.renameTo(file) || copyFile(temp, file);
        } catch (Exception e) {
            Logger2.warn("", Hbec65465._se_v1("").intern() + e.getMessage());
            return false;
        } finally {
            if (temp.exists()) temp.delete();
        }
    }

    /**
     * Resolves key to its cache file and reads it, with all of readText's null and empty-string
     * outcomes.
     */
    public static String readCacheText(String key) {
        File file = cacheFile(key);
        return readText(file);
    }

    private static boolean isUnreadable(File file) {
        return file == null || file.isDirectory() || !file.exists();
    }

    /**
     * Returns the lock already registered for the path, or registers a new one; putIfAbsent makes
     * racing callers end up with the same instance.
     */
    private static ReentrantLock lockFor(String path) {
        ReentrantLock newLock = new ReentrantLock();
        ReentrantLock existed = locks.putIfAbsent(path, newLock);
        return existed != null ? existed : newLock;
    }

    /**
     * Drops every hold the current thread has on the path's lock, including nested ones. It then
     * removes the map entry when no thread is waiting and the current thread holds none, so the
     * map does not keep one lock per path ever used.
     */
    private static void releaseLock(String path) {
        ReentrantLock lock = locks.get(path);
        if (lock == null) return;
        if (lock.isHeldByCurrentThread()) {
            int holdCount = lock.getHoldCount();
            for (int i = 0; i < holdCount; i++) {
                lock.unlock();
            }
        }
        if (!lock.hasQueuedThreads() && lock.getHoldCount() == 0) {
            locks.remove(path, lock);
        }
    }

    // 按字符异或编码/解码
    private static String xorChars(String input) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(input)) return input;
        char[] arr = input.toCharArray();
        // XOR with 2000 is its own inverse, so the same method both encodes and decodes. E.g. 'A'
        // (65) becomes 1937, and 1937 XORed again gives 65. 1937 takes two bytes in UTF-8, so
        // encoded ASCII text is larger than plain text.
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (char) (arr[i] ^ 2000);
        }
        return new String(arr);
    }
}
