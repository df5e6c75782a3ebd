/*
 * Stand-in for the file-cache SDK's module cache (outside code that cannot be had).
 * Objects are serialized one file a key; past the module's size limit the oldest files go first.
 */
package com.taobao.alivfssdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class AVFSCache {
    private final File dir;
    private volatile long limitSize = Long.MAX_VALUE;
    private final IAVFSCache fileCache = new FileCache();

    AVFSCache(File dir) {
        this.dir = dir;
    }

    public IAVFSCache getFileCache() {
        return fileCache;
    }

    public void moduleConfig(AVFSCacheConfig config) {
        limitSize = config.limitSize;
    }

    private class FileCache implements IAVFSCache {
        @Override
        public synchronized Object objectForKey(String key) {
            File file = new File(dir, key);
            if (!file.isFile()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return in.readObject();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public synchronized void setObjectForKey(String key, Object value, OnObjectSetCallback callback) {
            boolean ok;
            dir.mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
                out.writeObject(value);
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            trim();
            if (callback != null) {
                callback.onObjectSetCallback(key, ok);
            }
        }

        @Override
        public synchronized void removeObjectForKey(String key, OnObjectRemoveCallback callback) {
            boolean ok = new File(dir, key).delete();
            if (callback != null) {
                callback.onObjectRemoveCallback(key, ok);
            }
        }

        @Override
        public synchronized void removeAllObject(OnAllObjectRemoveCallback callback) {
            File[] files = dir.listFiles();
            boolean ok = true;
            if (files != null) {
                for (File file : files) {
                    ok &= file.delete();
                }
            }
            if (callback != null) {
                callback.onAllObjectRemoveCallback(ok);
            }
        }

        private void trim() {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            long total = 0;
            for (File file : files) {
                total += file.length();
            }
            for (int i = 0; total > limitSize && i < files.length; i++) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}
