/*
 * Downloads a list of resource URLs into a per-module directory, in either the files area or the
 * cache area. Relative entries are resolved against resourceDomain, and each target path is
 * checked to stay inside that directory. The result is true only if every entry was fetched and
 * saved. When the preconditions fail, nothing is downloaded and true is returned.
 */
package cn.jpush.android.notification;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.network.HttpFetcher;
import cn.jpush.android.validate.FileUtils;
import cn.jpush.android.validate.PushUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ResourceDownloader {

    public static boolean downloadResources(ArrayList resourceList, Context context, String resourceDomain, String module, boolean isCache) {
        String tag = Hbec65465._se_v1("").intern();
        Logger.v(tag, Hbec65465._se_v1("").intern() + resourceDomain);
        boolean result;
        // Requires a domain accepted by PushUtils.matchesPattern, a context, a non-empty list and
        // a module name. Otherwise the call is a no-op reported as success.
        if (PushUtils.matchesPattern(resourceDomain) && context != null && resourceList.size() > 0 && !TextUtils.isEmpty(module)) {
            String absolutePrefix = Hbec65465._se_v1("").intern();
            String otherAbsolutePrefix = Hbec65465._se_v1("").intern();
            Iterator iterator = resourceList.iterator();
            result = true;
            while (iterator.hasNext()) {
                String resourceUrl = (String) iterator.next();
                // Relative entries are resolved against the resource domain
                String fullUrl = resourceUrl != null
                    && !resourceUrl.startsWith(otherAbsolutePrefix)
                    && !resourceUrl.startsWith(absolutePrefix)
                    ? StringHelper.joinPath(resourceDomain, resourceUrl) : resourceUrl;
                // Any entry whose URL is not accepted counts as a failure and is never fetched.
                // The loop still goes on to the remaining entries.
                if (PushUtils.isAcceptedContentUrl(fullUrl, false)) {
                    byte[] bytes = HttpFetcher.fetchBytesFromUrl(context, fullUrl,
                            Hbec65465._se_v1("").intern(), 5, 5000L);
                    if (bytes != null) {
                        try {
                            String path = "";
                            String name = resourceUrl;
                            // Absolute entries keep their remote directory in path and their bare
                            // file name in name. Relative entries use the whole entry, subfolders
                            // included, as the name.
                            if (resourceUrl.startsWith(otherAbsolutePrefix) || resourceUrl.startsWith(absolutePrefix)) {
                                path = resourceUrl.substring(0, resourceUrl.lastIndexOf(Hbec65465._se_v1("").intern()) + 1);
                                name = FileUtils.getFileName(resourceUrl, false);
                            }
                            String baseDir = !isCache ? FileUtils.ensureDirPath(context, module) : FileUtils.getCacheDirPath(context, module);
                            String dirPath = baseDir;
                            if (!TextUtils.isEmpty(path)) {
                                // replaceAll treats resourceDomain as a regular expression and
                                // swaps it for the local directory. Example: a path of the domain
                                // followed by "img/" becomes baseDir followed by "img/". A path
                                // without the domain stays remote-looking and is rejected by the
                                // check below.
                                dirPath = path.replaceAll(resourceDomain, dirPath);
                            }
                            String fullPath = dirPath + name;
                            if (!isWithinDir(baseDir, fullPath)) {
                                Logger.ww(tag, "resource path outside module directory: " + fullPath);
                                result = false;
                                continue;
                            }
                            FileUtils.saveBytes(fullPath, bytes);
                            Logger.v(tag, Hbec65465._se_v1("").intern() + fullPath);
                        } catch (Exception e) {
                            Logger.ww(tag, Hbec65465._se_v1("").intern(), e);
                            result = false;
                        }
                    } else {
                        // A null fetch result sends a failure report for this module and marks the
                        // whole call as failed.
                        ReportHelper.report(module, 1020L, null, context);
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Canonical forms resolve ".." segments and symbolic links before comparing. Only a strict
     * ancestor matches, so a path equal to dir returns false. An IOException here is caught by the
     * caller and counts as a failure.
     */
    private static boolean isWithinDir(String dir, String path) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        for (File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()) {
            if (parent.equals(base)) {
                return true;
            }
        }
        return false;
    }
}
