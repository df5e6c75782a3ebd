/*
 * Keeps JSON report records as files in session subdirectories under a per-process cache
 * directory, then merges, uploads and trims them in later passes. writeNewFile stores a record
 * under a random name and can mark it busy. Busy marks sit in a shared concurrent map until
 * releaseFile, and uploadFiles and mergeByKey skip files that carry one. scheduleCleanup submits a
 * task to the executor unless a pass is running, and cleanUp runs mergeFiles, mergeByKey,
 * uploadFiles and trimFiles, in that order, on each subdirectory of the process directory.
 */
package cn.jiguang.cache2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action.ProbeHelper;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.EntryFilter;
import cn.jiguang.util.JsonUtils;
import cn.jiguang.internal.ActionManager;

import common.util.text.helper.StringHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FileCacheManager {

    /**
     * Stays null until a non-empty process name is read. It is empty when the process name equals
     * the package name, and otherwise holds the name after the replaceFirst. getCacheDir uses it
     * to pick the cache directory name.
     */
    private static String processSuffix;
    /**
     * Set only after FileCache.cacheFile returns a non-null file. Once it is set, getCacheDir
     * returns it without recomputing.
     */
    private static String cacheDirPath;

    /**
     * Maps files to TRUE while they are in use. Entries come from markBusy and leave only through
     * releaseFile, so a file that is never released stays out of later upload and key-merge passes
     * for the life of the process.
     */
    private static ConcurrentHashMap busyFiles = new ConcurrentHashMap();
    /**
     * True while cleanUp runs and reset in its finally block; scheduleCleanup returns early while
     * it is set.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Only builds the path: the session id and a separator are appended to the process directory,
     * and a random UUID becomes the file name. No file or directory is created here.
     */
    public static File createFile(Context context, String sessionId) {
        String eventDirPath = getProcessDir(context) + sessionId + File.separator;
        String fileName = UUID.randomUUID().toString();
        return new File(eventDirPath + fileName);
    }

    /**
     * With lock true, the file is marked busy before it is written, so uploadFiles and mergeByKey
     * skip it until releaseFile is called for it.
     */
    public static File writeNewFile(Context context, String sessionId, JSONObject params, boolean lock) {
        File file = createFile(context, sessionId);
        if (lock) {
            markBusy(file);
        }
        FileCache.writeAtomic(file, params.toString());
        return file;
    }

    /**
     * Rejects null. Otherwise it needs the same EntryFilter test that migrateFiles uses, plus a
     * non-empty result from getNameBeforeDash.
     */
    public static FileFilter getFileFilter() {
        return new FileFilter() {

           private final EntryFilter processFilter = new EntryFilter(false, true, Hbec65465._se_v1("").intern(), 1);

           public boolean accept(File dir) {
               return dir != null && this.processFilter.accept(dir) && !TextUtils.isEmpty(StringHelper.getNameBeforeDash(dir));
           }
        };
    }

    /**
     * Moves each matching entry of the files directory into a subdirectory named by
     * SessionHelper.getDeviceInfo, so filesDir/x becomes filesDir/<name>/x, after deleting one
     * fixed child inside it. A failure is logged and the loop goes on with the next entry; the
     * result of renameTo is not checked.
     */
    public static void migrateFiles(Context context) {
        EntryFilter filter = new EntryFilter(false,
            true, Hbec65465._se_v1("").intern(),
            1);
        String newName = SessionHelper.getDeviceInfo(context);
        File[] oldFiles = FileCache.listFilesMatching(context.getFilesDir(), filter, getFileFilter());
        if (oldFiles != null) {
            for (File oldFile : oldFiles) {
                try {
                    FileCache.deleteRecursively(new File(oldFile, Hbec65465._se_v1("").intern()));
                    File newFile = new File(oldFile.getParent() + File.separator + newName + File.separator + oldFile.getName());
                    // File.renameTo cannot move into a directory that does not exist, so the
                    // target parent is created first.
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    oldFile.renameTo(newFile);
                } catch (Throwable e) {
                    StringHelper.logThrowable(Hbec65465._se_v1("").intern(), e, Hbec65465._se_v1("").intern());
                }
            }
        }
    }

    /**
     * Does nothing while the stored interval setting is 0. Otherwise it sorts the non-busy plain
     * files with the FileCacheManager$4 comparator and reports them one by one. A file whose JSON
     * reads as null is deleted instead. A throwable is logged and the next file is tried.
     */
    private static void uploadFiles(Context context, File dir) {
        long interval = (Long) PrefsHelper.getValue(context, Setting.newZeroLongCached());
        String logTag = Hbec65465._se_v1("").intern();
        if (interval == 0L) {
            Logger2.debug(logTag, Hbec65465._se_v1("").intern());
            return;
        }
        File[] files = FileCache.listFilesMatching(dir, EntryFilter.FILES_ONLY);
        if (files == null || files.length == 0) {
            return;
        }
        LinkedList linkedList = new LinkedList();
        for (File file : files) {
            if (!Boolean.TRUE.equals(busyFiles.get(file))) {
                linkedList.add(file);
            }
        }
        if (linkedList.isEmpty()) {
            return;
        }
        Logger2.debug(logTag, StringHelper.newBuilder(Hbec65465._se_v1("").intern())
                .append(getRelativeName(dir)).append(Hbec65465._se_v1("").intern()).append(linkedList.size())
                .append(Hbec65465._se_v1("").intern()).toString());
        Collections.sort(linkedList, new FileCacheManager$4());
        Iterator it = linkedList.iterator();
        // The loop ends only when the files run out or when a report returns -2.
        while (true) {
            if (it.hasNext()) {
                File file2 = (File) it.next();
                try {
                    JSONObject json = JsonCacheFile.readJson(file2);
                    if (json == null) {
                        FileCache.deleteRecursively(file2);
                    } else {
                        // The busy mark keeps a file that is being reported out of later passes
                        // until it is released.
                        markBusy(file2);
                        Set tags = ReportSender.parseTags(json);
                        Logger2.debug(logTag, Hbec65465._se_v1("").intern() + tags);
                        // -2 stops the remaining uploads of this directory
                        if (ReportSender.report(context, tags, json, file2, null) == -2) {
                            return;
                        }
                    }
                } catch (Throwable e) {
                    StringHelper.logThrowableQuiet(Hbec65465._se_v1("").intern(), e, logTag);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Slot 0 always holds the base EntryFilter, and slots 1 and up hold one exactName filter per
     * kept name. For example, two names give an array of three. With null or empty names, only the
     * base filter is passed. Every file the listing returns is deleted.
     */
    public static void deleteFilesExcept(Context context, String... except) {
        FileFilter[] filters;
        if (except != null && except.length != 0) {
            filters = new FileFilter[(except.length + 1)];
            for (int i = 0; i < except.length; i++) {
                filters[i + 1] = EntryFilter.exactName(except[i]);
            }
        } else {
            filters = new FileFilter[1];
        }
        filters[0] = new EntryFilter(false, true, Hbec65465._se_v1("").intern(), 1);

        File[] files = FileCache.listFilesMatching(context.getFilesDir(), filters);
        if (files != null) {
            for (File file : files) {
                FileCache.deleteRecursively(file);
            }
        }
    }

    /**
     * Ignores null. After this call the file can be picked up again by uploadFiles and mergeByKey.
     */
    public static void releaseFile(File file) {
        if (file != null) {
            busyFiles.remove(file);
        }
    }

    /**
     * Built fresh on each call from five fixed keys plus every key that wrapSdkVersionInfo writes
     * into an empty JSONObject. mergeByKey hands the set to JsonCacheFile.load.
     */
    private static Set buildKnownKeys() {
        HashSet set = new HashSet();
        set.add(Hbec65465._se_v1("").intern());
        set.add(Hbec65465._se_v1("").intern());
        set.add(Hbec65465._se_v1("").intern());
        set.add(Hbec65465._se_v1("").intern());
        set.add(Hbec65465._se_v1("").intern());
        JSONObject json = new JSONObject();
        ActionManager.getInstance().wrapSdkVersionInfo(json);
        Iterator it = json.keys();
        while (it.hasNext()) {
            set.add(it.next());
        }
        return set;
    }

    /**
     * Both tasks get the same command and context. FileCacheManager$2 runs only when ProbeHelper
     * has a non-empty stored value and the current process name equals the package name; otherwise
     * FileCacheManager$3 runs.
     */
    public static void scheduleCleanup(Context context) {
        if (running.get()) {
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }
        boolean isMainProcessAlive = !TextUtils.isEmpty(ProbeHelper.getStoredValue(context));
        String command = Hbec65465._se_v1("").intern();
        if (isMainProcessAlive && context.getPackageName().equals(DeviceInfo.getProcessName(context))) {
            ExecutorManager.execute(Hbec65465._se_v1("").intern(), new FileCacheManager$2(command, context));
        } else {
            ExecutorManager.execute(Hbec65465._se_v1("").intern(), new FileCacheManager$3(command, context));
        }
    }

    /**
     * Stops when the common payload is empty. Files of a fixed subdirectory are folded pairwise
     * into cacheFile: the current accumulator tries to absorb the next file, and when merge
     * returns false, or there is no accumulator, the next file takes its place. For example, with
     * A, B and C, if A absorbs B and refuses C, C becomes the accumulator. The closing merge(null,
     * cacheFile) flushes whichever file is left.
     */
    private static void mergeFiles(Context context, File dir) {
        String logTag = Hbec65465._se_v1("").intern();
        try {
            JSONObject commonParams = ReportSender.buildPayload(context);
            if (JsonUtils.isEmpty(commonParams)) {
                return;
            }
            File[] files = FileCache.listFilesMatching(new File(dir, Hbec65465._se_v1("").intern()), EntryFilter.FILES_ONLY);
            if (files == null || files.length == 0) {
                return;
            }
            Logger2.debug(logTag, Hbec65465._se_v1("").intern() + getRelativeName(dir) + Hbec65465._se_v1("").intern() + files.length
                    + Hbec65465._se_v1("").intern());
            File cacheFile = new File(dir, Hbec65465._se_v1("").intern());
            JsonCacheFile first = JsonCacheFile.create(files[0], commonParams);
            for (int i = 1; i < files.length; i++) {
                JsonCacheFile second = JsonCacheFile.create(files[i], commonParams);
                if (second != null && (first == null || !first.merge(second, cacheFile))) {
                    first = second;
                }
            }
            if (first != null) first.merge(null, cacheFile);
        } catch (Throwable e) {
            StringHelper.logThrowableQuiet(Hbec65465._se_v1("").intern(), e, logTag);
        }
    }

    private static void markBusy(File file) {
        if (file != null) {
            busyFiles.put(file, Boolean.TRUE);
        }
    }

    /**
     * The merge passes write their output into dir, which is the directory that uploadFiles then
     * lists. trimFiles runs last, so it limits what stays on disk after uploading.
     */
    private static void processDirectory(Context context, File dir) {
        String tag = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(getRelativeName(dir)).toString();
        Logger2.debug(Hbec65465._se_v1("").intern(), tag);
        mergeFiles(context, dir);
        mergeByKey(dir);
        uploadFiles(context, dir);
        trimFiles(dir);
    }

    /**
     * Does nothing with fewer than two plain files. After sorting with FileCacheManager$5, it adds
     * up lengths, and once the total passes 1048576 each later file is deleted too, because the
     * total only grows. For example, with 600 KiB, 500 KiB and 10 KiB, the running total reaches
     * 1100 KiB at the second file, so the second and third files are deleted.
     */
    private static void trimFiles(File dir) {
        File[] files = FileCache.listFilesMatching(dir, EntryFilter.FILES_ONLY);
        if (files == null || files.length <= 1) {
            return;
        }
        List fileList = Arrays.asList(files);
        Collections.sort(fileList, new FileCacheManager$5());
        // files past 1 MiB of accumulated size in sort order are deleted
        int totalSize = 0;
        Iterator it = fileList.iterator();
        while (it.hasNext()) {
            File file = (File) it.next();
            totalSize = (int) (totalSize + file.length());
            if (totalSize > 1048576) {
                FileCache.deleteRecursively(file);
            }
        }
        if (fileList.size() < files.length) {
            String logMsg = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(getRelativeName(dir)).append(Hbec65465._se_v1("").intern()).append(files.length)
                    .append(Hbec65465._se_v1("").intern()).append(fileList.size()).toString();
            Logger2.debug(Hbec65465._se_v1("").intern(), logMsg);
        }
    }

    /**
     * Synchronized so that both static fields are resolved under the class lock. When the process
     * name is empty, processSuffix stays null and the other fixed name is used. When cacheFile
     * returns null, the fallback string is returned without caching, so the next call tries again.
     */
    private static synchronized String getCacheDir(Context context) {
        if (!TextUtils.isEmpty(cacheDirPath)) {
            return cacheDirPath;
        }
        if (processSuffix == null) {
            String currentProcessName = DeviceInfo.getProcessName(context);
            if (!TextUtils.isEmpty(currentProcessName)) {
                if (currentProcessName.equals(context.getPackageName())) {
                    processSuffix = "";
                } else {
                    processSuffix = currentProcessName.replaceFirst(context.getPackageName() + Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                }
            }
        }
        File file = FileCache.cacheFile(processSuffix != null ? Hbec65465._se_v1("").intern() + processSuffix : Hbec65465._se_v1("").intern());
        if (file != null) {
            cacheDirPath = file.getAbsolutePath();
            return cacheDirPath;
        }
        return Hbec65465._se_v1("").intern() + processSuffix;
    }

    /**
     * Groups non-busy files of a fixed subdirectory by String.valueOf of their payload. Each
     * loaded file merges into the entry with the same key, and replaces it when there is no entry
     * or merge refuses. Every remaining entry is then flushed with merge(null, dir); for example,
     * payloads P, P and Q end as two entries.
     */
    private static void mergeByKey(File dir) {
        String logTag = Hbec65465._se_v1("").intern();
        try {
            File[] files = FileCache.listFilesMatching(new File(dir, Hbec65465._se_v1("").intern()), EntryFilter.FILES_ONLY);
            if (files == null || files.length == 0) {
                return;
            }
            LinkedList linkedList = new LinkedList();
            for (File file : files) {
                if (!Boolean.TRUE.equals(busyFiles.get(file))) {
                    linkedList.add(file);
                }
            }
            if (linkedList.isEmpty()) {
                return;
            }
            Logger2.debug(logTag, Hbec65465._se_v1("").intern() + getRelativeName(dir) + Hbec65465._se_v1("").intern()
                    + linkedList.size() + Hbec65465._se_v1("").intern());
            Set currentKeys = buildKnownKeys();
            // one cache entry per payload value, seeded with the newest file of the directory
            HashMap cache = new HashMap();
            // The seed comes from the listing of dir itself, not the subdirectory, so new files
            // can merge into the newest file already kept there.
            JsonCacheFile newest = JsonCacheFile.load(FileCache.latestFile(FileCache.listFilesMatching(dir, EntryFilter.FILES_ONLY)), currentKeys);
            if (newest != null) {
                cache.put(String.valueOf(newest.payload), newest);
            }
            for (Object obj : linkedList) {
                JsonCacheFile file2 = JsonCacheFile.load((File) obj, currentKeys);
                if (file2 != null) {
                    String key = String.valueOf(file2.payload);
                    JsonCacheFile existing = (JsonCacheFile) cache.get(key);
                    if (existing == null || !existing.merge(file2, dir)) {
                        cache.put(key, file2);
                    }
                }
            }
            Iterator it = cache.values().iterator();
            while (it.hasNext()) {
                JsonCacheFile file3 = (JsonCacheFile) it.next();
                file3.merge(null, dir);
            }
        } catch (Throwable e) {
            StringHelper.logThrowableQuiet(Hbec65465._se_v1("").intern(), e, logTag);
        }
    }

    /**
     * Uses a fixed name when SessionHelper returns an empty one, then joins that name onto the
     * cache directory.
     */
    private static String getProcessDir(Context context) {
        String processName = SessionHelper.getDeviceInfo(context);
        if (TextUtils.isEmpty(processName)) {
            processName = Hbec65465._se_v1("").intern();
        }
        return StringHelper.join(new StringBuilder().append(getCacheDir(context)), File.separator, processName);
    }

    /**
     * Gives the last three path parts for log lines, so /a/b/c/d becomes b/c/d. Any throwable,
     * such as a missing grandparent, falls back to the absolute path.
     */
    private static String getRelativeName(File file) {
        try {
            File parent = file.getParentFile();
            return parent.getParentFile().getName() + File.separator + parent.getName() + File.separator + file.getName();
        } catch (Throwable e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * A throwable that escapes processDirectory ends the loop over the remaining directories. The
     * finally block still clears running, so the next scheduleCleanup call can proceed.
     */
    static void cleanUp(Context context) {
        String logTag = Hbec65465._se_v1("").intern();
        try {
            running.set(true);
            File[] files = FileCache.listFilesMatching(getProcessDir(context), EntryFilter.DIRECTORIES_ONLY);
            if (files != null) {
                for (File file : files) {
                    processDirectory(context, file);
                }
            } else {
                Logger2.debug(logTag, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            Logger2.error(logTag, Hbec65465._se_v1("").intern() + e);
        } finally {
            running.set(false);
        }
    }
}
