/*
 * Stores one Java-serialized object per file and reads it back. writeObject serializes into a
 * freshly named temp file in the cache directory and moves it onto the target only after a
 * complete write, so a failed write leaves an existing target untouched. readObject deserializes a
 * whole file. Both methods are static synchronized, so within the process a read and a write never
 * run at the same time.
 */
package com.umeng.message.proguard;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.common.UPLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

public final class ObjectFileStore {
    private static File cacheDir;

    public static File getStoreFile(Context context) {
        return new File(context.getFilesDir(), Hbec65465._se_v1("").intern());
    }

    /**
     * Returns null when the file is missing or when opening or deserializing fails; errors are
     * swallowed.
     */
    public static synchronized Object readObject(File inputFile) {
        ObjectInputStream ois = null;
        FileInputStream fileInputStream = null;
        Object obj = null;
        try {
            if (inputFile.exists()) {
                System.currentTimeMillis();
                fileInputStream = new FileInputStream(inputFile);
                ois = new ObjectInputStream(new BufferedInputStream(fileInputStream));
                obj = ois.readObject();
            }
        } catch (Throwable th) {
        } finally {
            CommonUtils.closeQuietly(ois);
            CommonUtils.closeQuietly(fileInputStream);
        }
        return obj;
    }

    // Writes to a temporary file in the cache directory first, then renames it onto the target.
    public static synchronized void writeObject(Serializable obj, File outFile) {
        boolean written = false;
        synchronized (ObjectFileStore.class) {
            // Null arguments are logged and nothing is written.
            if (obj == null || outFile == null) {
                UPLog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            } else {
                System.currentTimeMillis();
                FileOutputStream fileOutputStream = null;
                ObjectOutputStream oos = null;
                File file = null;
                try {
                    // A random UUID with a fixed substring removed gives each write attempt its
                    // own temp file name.
                    StringBuilder nameBuilder = new StringBuilder(Hbec65465._se_v1("").intern()).append(UUID.randomUUID().toString().replace(Hbec65465._se_v1("").intern(), ""));
                    if (cacheDir == null) {
                        // Resolved once from AppContext and kept for later writes.
                        cacheDir = AppContext.getContext().getCacheDir();
                    }
                    file = new File(cacheDir, nameBuilder.toString());
                    file.createNewFile();
                    file.setReadable(true);
                    fileOutputStream = new FileOutputStream(file);
                    oos = new ObjectOutputStream(new BufferedOutputStream(fileOutputStream));
                    oos.writeObject(obj);
                    oos.flush();
                    // Set only after writeObject and flush succeed; a failure leaves it false,
                    // which skips the rename.
                    written = true;
                } catch (Exception e) {
                } finally {
                    CommonUtils.closeQuietly(oos);
                    CommonUtils.closeQuietly(fileOutputStream);
                }
                System.currentTimeMillis();
                if (written) {
                    file.renameTo(outFile);
                }
                // After a successful rename the temp path no longer exists; otherwise this removes
                // the partial or unrenamed temp file.
                if (file != null) {
                    try {
                        file.delete();
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                }
            }
        }
    }
}
