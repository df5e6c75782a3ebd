/*
 * Static helpers for app file storage. They choose and create directories under external pictures
 * storage or the private files directory, prune a folder that holds too many entries, read and
 * write bytes, strings and serialized objects, and delete trees. By default, strings saved through
 * saveString get a 10-character marker prefix and are XOR-scrambled character by character with
 * 2000. readDecodedString reverses this only when the marker is found, so unmarked files come back
 * unchanged. Most methods catch failures and return null, an empty string or false instead of
 * throwing.
 */
package cn.jpush.android.validate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jpush.android.helper.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class FileUtils {

    /**
     * Builds a File under getFilesDir without creating it; logs and returns null when the context
     * or its files directory is null.
     */
    public static File getPrivateFile(Context context, String fileName) {
        if (context != null) {
            File filePath = context.getFilesDir();
            if (filePath != null) {
                return new File(filePath, fileName);
            }
        }
        Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + fileName);
        return null;
    }

    public static Object readObject(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = null;
        // A missing path or a directory yields null; IO and class-resolution errors from
        // readObject still propagate, after the stream is closed.
        if (file != null && file.exists() && !file.isDirectory()) {
            try {
                ois = new ObjectInputStream(new FileInputStream(file));
                return ois.readObject();
            } finally {
                AndroidUtils.closeQuietly(ois);
            }
        }
        return null;
    }

    public static String getDirectoryPath(Context context, String folderName, int maxCount) {
        return getDirectoryPath(context, folderName, maxCount, true);
    }

    public static String getDirectoryPath(Context context, String folderName, int maxCount, boolean isNeedTrim) {
        if (context == null) {
            return null;
        }
        try {
            File folderFile = null;
            String path = "";
            // The external branch keeps folderFile so trimOldFiles works on it; the private branch
            // leaves it null, and trimOldFiles then resolves folderName through getPrivateFile.
            if (PushUtils.isExternalStorageMounted()) {
                path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                path = path + File.separator + folderName + File.separator;
                folderFile = new File(path);
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                }
            } else {
                path = ensureDirPath(context, folderName + File.separator);
            }
            if (isNeedTrim) {
                trimOldFiles(context, folderName, maxCount, folderFile);
            }
            return path;
        } catch (Throwable e) {
        }

        // Any throwable, such as getExternalFilesDir returning null, ends here with an empty
        // string, unlike the null returned for a null context.
        return "";
    }

    public static String getFileName(String path, boolean isCreateNew) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String result = path;
        // The path is cut at the first occurrence of a token only when it appears after position
        // 0; at position 0 or when absent the whole path is kept.
        int sqmIndex = result.indexOf(Hbec65465._se_v1("").intern());
        if (sqmIndex > 0) {
            result = result.substring(0, sqmIndex);
            if (TextUtils.isEmpty(result)) {
                return "";
            }
        }
        if (!isCreateNew) {
            // If the token is absent, lastIndexOf gives -1 and substring(0) returns the whole
            // string.
            String tmpName = result.substring(result.lastIndexOf(Hbec65465._se_v1("").intern()) + 1);
            return tmpName;
        }
        // A new name is a fixed prefix plus the current time in milliseconds; the path is used
        // only for the emptiness check.
        StringBuilder sb = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    private static void trimOldFiles(Context context, String folderName, int maxCount, File folderFile) {
        if (folderFile == null) {
            folderFile = getPrivateFile(context, folderName);
        }
        if (folderFile == null) {
            return;
        }
        if (folderFile.exists() && folderFile.isDirectory()) {
            File[] fs = folderFile.listFiles();
            // Nothing is deleted while the entry count is at most maxCount. With maxCount 10 and
            // 11 entries, exactly one entry goes: the last one after sorting with
            // ModifiedTimeComparator. A single call never removes more than one entry.
            if (fs == null || fs.length <= maxCount) {
                return;
            }
            Arrays.sort(fs, new ModifiedTimeComparator());
            deleteRecursively(fs[fs.length - 1]);
        }
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Throwable ex) {
            StringHelper.logError(Hbec65465._se_v1("").intern(), ex, Hbec65465._se_v1("").intern());
        }
        return false;
    }

    public static boolean saveString(String filePath, String str) {
        return saveString(filePath, str, true);
    }

    public static boolean saveString(String filePath, String str, boolean needEncode) {
        try {
            byte[] bytes = null;
            if (needEncode) {
                // With needEncode, the text is marker-prefixed and scrambled before conversion to
                // bytes. A null str skips conversion, and writeBytes then writes an empty file.
                str = encodeString(str);
            }
            if (str != null) {
                bytes = str.getBytes(Hbec65465._se_v1("").intern());
            }
            return writeBytes(filePath, bytes);
        } catch (Exception e) {
            Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e);
            return false;
        }
    }

    public static boolean saveBytes(String filePath, byte[] bytes) {
        // Null or empty arrays are refused here, whereas saveString can still produce an empty
        // file.
        if (bytes == null || bytes.length <= 0) {
            return false;
        }
        return writeBytes(filePath, bytes);
    }

    public static String ensureDirPath(Context context, String path) {
        try {
            File file = getPrivateFile(context, path);
            if (file == null) {
                Logger.w(Hbec65465._se_v1("").intern(), path + Hbec65465._se_v1("").intern());
                return "";
            } else if (file.isFile()) {
                file.delete();
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath() + File.separator;
        } catch (Throwable e) {
        }
        return "";
    }

    public static void createFile(File file) {
        if (file != null) {
            if (!file.exists()) {
                // Missing parent directories are made first so createNewFile can succeed; errors
                // are ignored, and an existing file is left untouched.
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try {
                    file.createNewFile();
                } catch (Throwable e) {
                }
            }
        }
    }

    // Checks whether the first 10 characters, XOR-ed with 2000, match the marker prefix.
    public static boolean isObfuscated(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            char[] c = str.toCharArray();
            char[] result = new char[10];
            // Strings of 10 characters or fewer are rejected, so a value that is only the marker
            // is not treated as encoded.
            if (c.length <= 10) {
                return false;
            }
            for (int i = 0; i < 10; i++) {
                result[i] = (char) (c[i] ^ 2000);
            }
            String s = new String(result);
            if (Hbec65465._se_v1("").intern().equals(s)) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    public static boolean writeString(String path, String str) {
        Logger.v(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + path + Hbec65465._se_v1("").intern() + str);
        // Unlike the two-argument saveString, this writes the text unencoded and refuses null or
        // empty strings.
        if (!TextUtils.isEmpty(str)) {
            return saveString(path, str, false);
        }
        return false;
    }

    private static boolean writeBytes(String str, byte[] bytes) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        FileOutputStream fos = null;
        if (bytes == null) {
            // Null bytes become an empty array, so the file is still created and emptied.
            bytes = new byte[0];
        }
        try {
            File file = new File(str);
            createFile(file);
            // FileOutputStream opened without append truncates any existing content before
            // writing.
            fos = new FileOutputStream(file);
            fos.write(bytes);
            return true;
        } catch (Exception e) {
            Logger.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e + Hbec65465._se_v1("").intern() + str);
        } finally {
            AndroidUtils.closeQuietly(fos);
        }
        return false;
    }

    public static String getCacheDirPath(Context context, String subFolderName) {
        String folderPath = "";
        String factor = Hbec65465._se_v1("").intern();
        // Only the private-storage branch trims, and it trims the shared parent folder to 10
        // entries before ensuring the subfolder inside it. The external branch never trims.
        final int MaxFiles = 10;
        try {
            if (PushUtils.isExternalStorageMounted()) {
                String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                path = path + File.separator + subFolderName + File.separator;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                folderPath = path;
            } else {
                trimOldFiles(context, factor, MaxFiles, null);
                folderPath = ensureDirPath(context, factor + File.separator + subFolderName);
            }
        } catch (Throwable e) {
            folderPath = "";
        }
        return folderPath;
    }

    public static String readDecodedString(File file) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }
        try {
            // Bytes are turned into text with a fixed charset; decodeString then strips the marker
            // and unscrambles if it is present.
            return decodeString(new String(bytes, Hbec65465._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    // XOR-s every character with 2000; applying it twice gives back the input.
    public static String scrambleString(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            char[] tmpCh = str.toCharArray();
            for (int i = 0; i < tmpCh.length; i++) {
                // For example, 'A' (65) XOR 2000 is 1937, and 1937 XOR 2000 is 65 again.
                tmpCh[i] = (char) (tmpCh[i] ^ 2000);
            }
            str = new String(tmpCh);
            return str;
        } catch (Throwable e) {
        }
        return str;
    }

    private static String decodeString(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            if (isObfuscated(str)) {
                // substring(10) drops the scrambled marker, and scrambling the rest a second time
                // restores the original text written by encodeString.
                str = scrambleString(str.substring(10));
            }
        } catch (Throwable e) {
        }
        return str;
    }

    public static void removeDirectory(Context ctx, String name) {
        String folderPath = "";
        int maxCount = 0;
        String folderName = Hbec65465._se_v1("").intern();
        try {
            folderName = folderName + name;
            // Resolves the prefixed folder without trimming and deletes it with its contents; any
            // throwable is logged, not thrown.
            folderPath = getDirectoryPath(ctx, folderName, maxCount, false);
            deleteRecursively(new File(folderPath));
        } catch (Throwable throwable) {
            Logger.ee(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + throwable);
        }
    }

    public static byte[] readBytes(File file) {
        if (file == null) {
            return null;
        } else if (!file.exists() || file.isDirectory()) {
            return null;
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] buffer = AndroidUtils.readAvailableBytes(fis);
                // The stream is closed on both the success and the failure path; any failure
                // returns null.
                AndroidUtils.closeQuietly(fis);
                return buffer;
            } catch (Throwable ex) {
                AndroidUtils.closeQuietly(fis);
            }
        }
        return null;
    }

    public static String getExistingFilePath(Context context, String name) {
        String logTag = Hbec65465._se_v1("").intern();
        String path = "";
        try {
            // Only looks directly under the external pictures directory or the private files
            // directory and creates nothing. It returns an empty string when the file is missing
            // or on error.
            if (PushUtils.isExternalStorageMounted()) {
                File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                path = file.getAbsolutePath();
            } else {
                path = context.getFilesDir().getAbsolutePath();
            }
            path = path + File.separator + name;
            File file = new File(path);
            if (file.exists()) {
                return path;
            } else {
                Logger.ww(logTag, Hbec65465._se_v1("").intern());
                path = "";
            }
        } catch (Throwable ex) {
            Logger.ww(logTag, Hbec65465._se_v1("").intern() + ex);
            path = "";
        }
        return path;
    }

    // Prepends the marker prefix, then scrambles the whole string.
    private static String encodeString(String str) {
        try {
            StringBuilder obfuStr = new StringBuilder(str);
            obfuStr.insert(0, Hbec65465._se_v1("").intern());
            str = scrambleString(obfuStr.toString());
        } catch (Throwable e) {
        }
        return str;
    }

    public static boolean deleteRecursively(File path) {
        try {
            // A null path throws from exists, and that is caught below as false.
            if (!path.exists()) {
                return false;
            }
            if (path.isFile()) {
                return path.delete();
            }
            // Entries are removed depth-first so each directory is empty before its own delete;
            // the return value reflects only the final delete of the top path.
            String[] files = path.list();
            if (files != null) {
                for (String f : files) {
                    File file = new File(path, f);
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
            }
            return path.delete();
        } catch (Exception e) {
            Logger.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return false;
        }
    }
}
