/*
 * Maps a URL to a cache file in a subdirectory of the app's external files directory, named by the
 * URL's lowercase MD5, so the same URL always gives the same file, creating that directory first
 * if absent.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.utils.UMUtils;

import java.io.File;

/*
   文件缓存帮助类，按 MD5 生成缓存文件路径
 */
public final class CacheFileHelper {


    public static File getHashedFile(String url) {
        String name = UMUtils.MD5(url).toLowerCase();
        File dir = AppContextHolder.getContext().getExternalFilesDir(null);
        //缓存文件目录
        File cacheDir = new File(dir, Hbec65465._se_v1("").intern());
        ensureDirectory(cacheDir);
        // Only the path is built; the file itself is not created here.
        return new File(cacheDir, name);
    }

    private static void ensureDirectory(File dir) {
        if (dir.exists()) return;
        dir.mkdirs();
    }
}
