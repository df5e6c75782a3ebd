/*
 * Downloads the web content and media a push message refers to, keeps local copies, and rewrites
 * the message's fields to point at those copies. cacheResources reuses or fetches the banner body
 * text under a key and records it in a JSON index kept in a private file. loadCacheIndex reads
 * that index, and saveCacheIndex writes it back capped at 20 entries, deleting the files of
 * entries past the cap. Listed resource tags are downloaded next, and their local paths are added
 * to the bannerColor JSON. cacheJsonResources swaps URLs in rawJson for downloaded files. A null
 * result from either public method means the message should not be shown; some failure paths also
 * report it and remove it from MessageCache.
 */
package cn.jpush.android.popup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.cache.RankedItem;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.cache2.MessageCache;
import cn.jpush.android.network.HttpFetcher;
import cn.jpush.android.validate.AndroidUtils;
import cn.jpush.android.validate.BitmapCompressor;
import cn.jpush.android.validate.FileUtils;
import cn.jpush.android.validate.PushUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MessageResourceCache {

    /**
     * Returns null only when the body text cannot be fetched or a listed resource fails to cache.
     * Any exception ends in the outer catch, which returns the message with whatever fields were
     * already set before the throw.
     */
    public static PushMessage cacheResources(Context context, PushMessage pushMessage) {
        try {
            String bannerTitle = pushMessage.bannerTitle;
            String bannerBody = pushMessage.bannerText;
            // The index key is the banner title when present, otherwise a hex digest of the body
            // string. Two messages with the same title therefore share one cached file, even when
            // their bodies differ.
            String key = TextUtils.isEmpty(bannerTitle) ? PushUtils.digestStringToHex(bannerBody) : bannerTitle;
            String msgId = pushMessage.msgId;
            LinkedHashMap<String, RankedItem> exCache = loadCacheIndex(context);
            RankedItem exRank = exCache.get(key);
            String pathPrefix = Hbec65465._se_v1("").intern();
            String tag = Hbec65465._se_v1("").intern();
            String exPath = "";
            // An index hit is reused only if its file still exists on disk. Either way the index
            // is saved right away, so a stale entry is dropped even if the fetch below fails.
            if (exRank != null) {
                String savePath = exRank.path;
                if (FileUtils.fileExists(savePath)) {
                    exPath = savePath;
                    pushMessage.fontFamily = pathPrefix + savePath;
                    exRank.timestamp = System.currentTimeMillis();
                    // Both the index timestamp and the file's modification time are refreshed on
                    // reuse, so the entry ranks as recently used.
                    boolean ok = new File(savePath).setLastModified(exRank.timestamp);
                    Logger.d(tag, Hbec65465._se_v1("").intern() + key
                            + Hbec65465._se_v1("").intern() + savePath
                            + Hbec65465._se_v1("").intern() + exCache.values().size()
                            + Hbec65465._se_v1("").intern() + ok);
                } else {
                    exCache.remove(key);
                    Logger.d(tag, Hbec65465._se_v1("").intern());
                }
                saveCacheIndex(context, exCache);
            }

            // An empty exPath means there was no usable cached copy, so the body string is treated
            // as a location and fetched as text.
            if (TextUtils.isEmpty(exPath)) {
                Logger.d(tag, Hbec65465._se_v1("").intern() + bannerBody);
                boolean valid = false;
                String msg = "";
                if (!TextUtils.isEmpty(bannerBody)) {
                    msg = HttpFetcher.fetchString(context, bannerBody, Hbec65465._se_v1("").intern(), 5, 5000L);
                    valid = !TextUtils.isEmpty(msg);
                } else {
                    Logger.w(tag, Hbec65465._se_v1("").intern());
                }

                // A missing body or an empty fetch result makes the whole message fail with null.
                if (!valid) {
                    Logger.w(tag, Hbec65465._se_v1("").intern());
                    return null;
                } else {
                    // save cached resource files
                    String rootPath = FileUtils.getDirectoryPath(context, Hbec65465._se_v1("").intern(), 20);
                    String keyPath = rootPath + key + Hbec65465._se_v1("").intern();
                    Logger.d(tag, Hbec65465._se_v1("").intern() + keyPath);
                    // The containment check runs before the write, so a key such as a title
                    // containing path segments cannot place the file outside rootPath. If the
                    // check or the write fails, fontFamily falls back to the raw banner text and
                    // no index entry is added.
                    boolean saved = isWithinDirectory(rootPath, keyPath) && FileUtils.writeString(keyPath, msg);
                    if (saved) {
                        pushMessage.fontFamily = pathPrefix + keyPath;
                        Logger.d(tag, Hbec65465._se_v1("").intern() + key
                                + Hbec65465._se_v1("").intern() + pushMessage.fontFamily);
                        RankedItem rankedItem = RankedItem.create(key, keyPath, System.currentTimeMillis());
                        // Putting a new key appends it at the end of the LinkedHashMap, which is
                        // the order saveCacheIndex keeps when there are 20 entries or fewer.
                        exCache.put(key, rankedItem);
                        // save cache index
                        saveCacheIndex(context, exCache);
                    } else {
                        // save failed
                        pushMessage.fontFamily = pushMessage.bannerText;
                    }
                }
            }

            if (pushMessage.showResourceTags.size() > 0) {
                Logger.d(tag, Hbec65465._se_v1("").intern() + pushMessage.showResourceTags.toString());
                // The root is the body string up to and including the last occurrence of a fixed
                // separator. If the separator is absent, lastIndexOf gives -1 and the root is
                // empty. A null body with tags present throws here and reaches the outer catch.
                String bannerRootPath = bannerBody.substring(0, bannerBody.lastIndexOf(Hbec65465._se_v1("").intern()) + 1);
                ArrayList<String> mediaPaths = cacheResourceList(pushMessage.showResourceTags, context, bannerRootPath, msgId);
                // Null means at least one resource was not cached, and the message is then
                // dropped.
                if (mediaPaths == null) {
                    Logger.w(tag, Hbec65465._se_v1("").intern());
                    return null;
                } else {
                    Logger.d(tag, Hbec65465._se_v1("").intern());
                }

                String originJs = pushMessage.bannerColor;
                try {
                    JSONObject jsObject  = new JSONObject(originJs);
                    // Paths are added under a fixed name plus a 1-based index, so two paths give
                    // keys ending in 1 and 2, in the order the tags were listed. Any JSON error
                    // restores the original bannerColor string.
                    for (int i = 0; i < mediaPaths.size(); i++) {
                        String tagName = Hbec65465._se_v1("").intern();
                        jsObject.put(tagName + (i + 1), mediaPaths.get(i));
                    }
                    pushMessage.bannerColor = jsObject.toString();
                    Logger.d(tag, Hbec65465._se_v1("").intern() + pushMessage.bannerColor);
                } catch (Throwable th) {
                    pushMessage.bannerColor = originJs;
                    Logger.w(tag, Hbec65465._se_v1("").intern() + th.getMessage());
                }
            } else {
                Logger.d(tag, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable th) {
            // on any failure the message is returned as it is
        }

        return pushMessage;
    }

    /**
     * Returns the local file path, or null when the fetch, the containment check or the write
     * fails. Exceptions are logged or reported, never thrown.
     */
    private static String saveResourceFile(Context context, String resUrl, String folderName) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            byte[] bytes = HttpFetcher.fetchBytesAttempts(context, resUrl, Hbec65465._se_v1("").intern(), 3, 3145728, true);
            if (bytes != null) {
                try {
                    Logger.d(tag, Hbec65465._se_v1("").intern() + resUrl);
                    String decodeUrl = resUrl;
                    String urlPrefix = Hbec65465._se_v1("").intern();
                    String altUrlPrefix = Hbec65465._se_v1("").intern();
                    // Only URLs with one of the two fixed prefixes are reduced to a file name. Any
                    // other string is used as a relative name, and the containment check then
                    // decides whether it may be written.
                    if (resUrl.startsWith(urlPrefix) || resUrl.startsWith(altUrlPrefix)) {
                        decodeUrl = FileUtils.getFileName(resUrl, true);
                    }
                    // Each message gets its own folder, named after the folder argument; callers
                    // pass the message id.
                    String persistPath = Hbec65465._se_v1("").intern() + folderName;
                    String dirPath = FileUtils.getDirectoryPath(context, persistPath, 0, true);
                    String filePath = dirPath + decodeUrl;

                    boolean saved = isWithinDirectory(dirPath, filePath) && FileUtils.saveBytes(filePath, bytes);
                    if (saved) {
                        Logger.d(tag, Hbec65465._se_v1("").intern() + filePath);

                        // The Uri is built from the bare name, not filePath, and is only logged.
                        File file = new File(decodeUrl);
                        Uri filePathUrl = Uri.fromFile(file);
                        Logger.d(tag, Hbec65465._se_v1("").intern() + filePathUrl);

                        // Compression runs on the file only after it has been saved.
                        BitmapCompressor.compressImageFile(filePath, resUrl);
                    } else {
                        Logger.v(tag, Hbec65465._se_v1("").intern() + filePath
                                + Hbec65465._se_v1("").intern() + saved);
                        filePath = null;
                    }
                    return filePath;
                } catch (Throwable th) {
                    Logger.ww(tag, Hbec65465._se_v1("").intern(), th);
                }
            } else {
                Logger.w(tag, Hbec65465._se_v1("").intern() + resUrl);
            }
        } catch (Throwable th) {
            common.util.text.helper.StringHelper.reportException(th, common.util.text.helper.StringHelper.formatTag(Hbec65465._se_v1("").intern()), tag);
        }

        return null;
    }

    /**
     * Both paths are canonicalized, which resolves ".." segments and, where present, symlinks,
     * before the prefix test. A separator is appended so that a base of /data/a does not accept
     * /data/ab/x. For the same reason, a target equal to the base itself is rejected. A null
     * dirPath becomes "", which canonicalizes to the process's working directory.
     */
    private static boolean isWithinDirectory(String dirPath, String filePath) throws IOException {
        String base = new File(dirPath == null ? "" : dirPath).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Always strips parameters when building the directory path, by passing true to the internal
     * variant.
     */
    private static ArrayList<String> cacheResourceList(ArrayList<String> resourceUris, Context context, String rootUri, String msgId) {
        return cacheResourceListInternal(resourceUris, context, rootUri, msgId, true);
    }

    /**
     * Returns every saved path in input order, an empty list when the preconditions fail, or null
     * on a counted failure or an exception.
     */
    private static ArrayList<String> cacheResourceListInternal(ArrayList<String> resourceUris, Context context, String rootUri, String msgId, boolean removeParams) {
        ArrayList<String>  mediaPaths = new ArrayList<String>();
        String rootPath = Hbec65465._se_v1("").intern() + rootUri;
        String tag = Hbec65465._se_v1("").intern();

        Logger.v(tag, rootPath);
        // null is returned after an exception or when any resource could not be cached
        boolean success = false;
        try {
            // Failing any check (root pattern, non-null context, non-empty list, non-empty msgId)
            // is treated as success with an empty list, not as a failure.
            boolean valid = PushUtils.matchesPattern(rootUri);
            valid = valid && (context != null);
            valid = valid && (resourceUris.size() > 0);
            valid = valid && (!TextUtils.isEmpty(msgId));
            if (valid) {
                boolean allCached = true;
                for (String res : resourceUris) {
                    boolean empty = TextUtils.isEmpty(res);
                    String urlPrefix = Hbec65465._se_v1("").intern();
                    String altUrlPrefix = Hbec65465._se_v1("").intern();
                    // Entries without either URL prefix are resolved against rootUri. For example,
                    // root ".../a/" and "img.png" give ".../a/img.png". An empty entry stays empty
                    // and then fails the content check.
                    boolean isRelative = (!empty) && !res.startsWith(altUrlPrefix) && !res.startsWith(urlPrefix);
                    String imageUrl = isRelative ? rootUri + res : res;

                    if (PushUtils.isAcceptedContentUrl(imageUrl, false)) {
                        byte[] bytes = HttpFetcher.fetchBytes(context, imageUrl, Hbec65465._se_v1("").intern(), 3, 1048576);
                        if (bytes != null) {
                            try {
                                Logger.d(tag, Hbec65465._se_v1("").intern() + res);
                                String decodeUrl = res;
                                if (res.startsWith(altUrlPrefix) || res.startsWith(urlPrefix)) {
                                    decodeUrl = FileUtils.getFileName(res, false);
                                }
                                String dirPath = FileUtils.getDirectoryPath(context, Hbec65465._se_v1("").intern(), 0, removeParams);
                                String filePath = dirPath + decodeUrl;

                                boolean saved = isWithinDirectory(dirPath, filePath) && FileUtils.saveBytes(filePath, bytes);
                                if (saved) {
                                    mediaPaths.add(filePath);
                                    Logger.d(tag, Hbec65465._se_v1("").intern() + filePath);
                                }
                                Logger.v(tag, Hbec65465._se_v1("").intern() + filePath
                                        + Hbec65465._se_v1("").intern() + saved);
                                // The continue runs whether or not the save succeeded. So
                                // allCached is cleared only by a failed content check, a null
                                // fetch or an exception while saving.
                                continue;
                            } catch (Throwable th) {
                                Logger.ww(tag, Hbec65465._se_v1("").intern(), th);
                            }
                        } else {
                            Logger.w(tag, Hbec65465._se_v1("").intern() + imageUrl);
                        }
                    } else {
                        Logger.w(tag, Hbec65465._se_v1("").intern() + imageUrl
                                + Hbec65465._se_v1("").intern());
                    }
                    allCached = false;
                }

                Logger.i(tag, Hbec65465._se_v1("").intern() + mediaPaths.toString());
                success = allCached;
            } else {
                success = true;
            }
        } catch (Throwable th) {
            common.util.text.helper.StringHelper.reportException(th, common.util.text.helper.StringHelper.formatTag(Hbec65465._se_v1("").intern()), tag);
        }
        return success ? mediaPaths : null;
    }


    /**
     * Returns an empty map for a null context, a missing or empty file, or a parse error. A parse
     * error keeps the entries read before it.
     */
    private static LinkedHashMap<String, RankedItem> loadCacheIndex(Context context){
        LinkedHashMap<String, RankedItem> items = new LinkedHashMap<String, RankedItem>();
        String tag = Hbec65465._se_v1("").intern();


        if (context == null) {
            Logger.w(tag, Hbec65465._se_v1("").intern());
            return items;
        }

        Closeable closeable = null;
        try {
            File file = FileUtils.getPrivateFile(context, Hbec65465._se_v1("").intern());
            if (file != null && file.exists()) {
                String json = FileUtils.readDecodedString(file);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsObj = new JSONObject(json);
                    Iterator it = jsObj.keys();
                    while (it.hasNext()) {
                        // Entries are keyed by the RankedItem's own key rather than the JSON
                        // property name. Items that create rejects with null are skipped.
                        RankedItem rankItem = RankedItem.create(jsObj.getJSONObject((String) it.next()));
                        if (rankItem != null) {
                            items.put(rankItem.key, rankItem);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            Logger.w(tag, Hbec65465._se_v1("").intern() + th.getMessage());
        } finally {
            AndroidUtils.closeQuietly(closeable);
        }

        return items;
    }

    /**
     * Builds a new map whose iteration order follows EntryRankComparator. The input map is left
     * untouched. On an exception it returns the entries copied so far, possibly none.
     */
    public static LinkedHashMap<String, RankedItem> sortCacheIndex(LinkedHashMap<String, RankedItem> cacheIndex) {

        LinkedHashMap<String, RankedItem> newCacheIndex = new LinkedHashMap<String, RankedItem>();

        try {
            Set<Map.Entry<String, RankedItem>> entries = cacheIndex.entrySet();
            ArrayList<Map.Entry<String, RankedItem>> list = new ArrayList<Map.Entry<String, RankedItem>>(entries);

            Collections.sort(list, new EntryRankComparator());
            for (Map.Entry<String, RankedItem> tmpEntry : list) {
                newCacheIndex.put(tmpEntry.getKey(), tmpEntry.getValue());
            }
        } catch (Throwable th) {
            common.util.text.helper.StringHelper.reportException(th, common.util.text.helper.StringHelper.formatTag(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }

        return newCacheIndex;
    }

    private static void saveCacheIndex(Context context, LinkedHashMap<String, RankedItem> cacheIndex) {
        String tag = Hbec65465._se_v1("").intern();
        // Entries from position 21 onward in iteration order are dropped from the index and their
        // files deleted.
        int maxCountLimit = 20; // max cache count, set 20
        try {
            File file = FileUtils.getPrivateFile(context, Hbec65465._se_v1("").intern());

            if (file == null) {
                Logger.w(tag, Hbec65465._se_v1("").intern());
                return;
            }

            JSONObject jsObj = new JSONObject();
            int counter = 0;

            LinkedHashMap<String, RankedItem> newCacheIndex = cacheIndex;
            // Sorting happens only above the limit. For example, with 23 entries the map is
            // sorted, the first 20 are written, and the files of the last 3 are deleted. With 20
            // or fewer, insertion order is written as is.
            if (cacheIndex.size() > maxCountLimit) {
                // exceed count limit, sort before dropping the entries past the limit
                newCacheIndex = sortCacheIndex(cacheIndex);
            }

            Set<Map.Entry<String, RankedItem>> entries = newCacheIndex.entrySet();
            for (Map.Entry<String, RankedItem> tmpEntry : entries) {
                RankedItem rankItem = tmpEntry.getValue();
                if (counter < maxCountLimit) {
                    jsObj.put(tmpEntry.getKey(), rankItem.toJson());
                } else {
                    // delete resource files
                    String savePath = rankItem.path;
                    File tmpFile = new File(savePath);
                    // Only regular files are deleted. A path that is missing or is a directory is
                    // skipped silently, but the entry is still left out of the index.
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        tmpFile.delete();
                        Logger.d(tag, Hbec65465._se_v1("").intern() + savePath
                                + Hbec65465._se_v1("").intern() + "");
                    }
                }
                counter++;
            }

            Logger.d(tag, Hbec65465._se_v1("").intern() + jsObj.toString()
                    + Hbec65465._se_v1("").intern() + newCacheIndex.values().size());
            // The whole index is rewritten each time from jsObj, so entries past the limit vanish
            // from the file.
            FileUtils.saveString(file.getAbsolutePath(), jsObj.toString());

        } catch (Throwable th) {
            common.util.text.helper.StringHelper.reportException(th, common.util.text.helper.StringHelper.formatTag(Hbec65465._se_v1("").intern()), tag);
        }
    }

    /**
     * Works on a parsed copy of rawJson, and writes it back only after every replacement
     * succeeded. So an exception leaves rawJson unchanged and the message is still returned.
     */
    public static PushMessage cacheJsonResources(Context context, PushMessage pushMessage) {
        String nestedKey = Hbec65465._se_v1("").intern();
        String nestedUrlKey = Hbec65465._se_v1("").intern();
        String urlKey = Hbec65465._se_v1("").intern();
        String tag = Hbec65465._se_v1("").intern();

        try {
            JSONObject jsonObject = new JSONObject(pushMessage.rawJson);
            boolean changed = false;
            String urlPrefix = Hbec65465._se_v1("").intern();
            if (jsonObject.has(urlKey)) {
                String resource_uri = jsonObject.optString(urlKey);
                if (!TextUtils.isEmpty(resource_uri)) {
                    Logger.d(tag, Hbec65465._se_v1("").intern() + resource_uri);

                    // Only URIs starting with the fixed prefix are downloaded. Others are left as
                    // they are.
                    if (resource_uri.startsWith(urlPrefix)) {
                        if (PushUtils.isAcceptedContentUrl(resource_uri, true)) {
                            // start cache resources
                            String path = saveResourceFile(context, resource_uri, pushMessage.msgId);
                            Logger.d(tag, Hbec65465._se_v1("").intern() + path);
                            if (!TextUtils.isEmpty(path)) {
                                jsonObject.put(urlKey, path);
                                changed = true;
                            } else {
                                // A failed download drops the message even if discardResource only
                                // clears the fetcher's cached copy.
                                discardResource(context, resource_uri, pushMessage.msgId);
                                return null;
                            }
                        } else if (10 != pushMessage.msgKind) {
                            // only msgKind 10 keeps a uri that fails the type check
                            Logger.d(tag, Hbec65465._se_v1("").intern());
                            ReportHelper.report(context, pushMessage.msgId, 3008L, 4);
                            MessageCache.getInstance().removeMessage(pushMessage.msgId);
                            return null;
                        }
                    }
                }
            }

            // The nested object is handled only for msgKind 10. Unlike the top-level URI, an
            // unaccepted nested URI drops the message for that kind too.
            boolean useNested = (10 == pushMessage.msgKind) && (jsonObject.has(nestedKey));
            if (useNested) {
                JSONObject spJsObj = jsonObject.getJSONObject(nestedKey);

                if (spJsObj.has(nestedUrlKey)) {
                    String resource_uri = spJsObj.optString(nestedUrlKey);
                    if (!TextUtils.isEmpty(resource_uri)) {
                        Logger.d(tag, Hbec65465._se_v1("").intern() + resource_uri);
                        if (resource_uri.startsWith(urlPrefix)) {
                            if (!PushUtils.isAcceptedContentUrl(resource_uri, true)) {
                                ReportHelper.report(context, pushMessage.msgId, 3008L, 4);
                                Logger.d(tag, "");
                                MessageCache.getInstance().removeMessage(pushMessage.msgId);
                                return null;
                            }
                            // start cache resources
                            String path = saveResourceFile(context, resource_uri, pushMessage.msgId);
                            Logger.d(tag, Hbec65465._se_v1("").intern() + path);

                            if (TextUtils.isEmpty(path)) {
                                discardResource(context, resource_uri, pushMessage.msgId);
                                return null;
                            }
                            // Replacing the value inside spJsObj also changes jsonObject, since
                            // the nested object was fetched by reference from it.
                            spJsObj.put(nestedUrlKey, path);
                            changed = true;
                        }
                    }
                }
            }

            if (changed) {
                pushMessage.rawJson = jsonObject.toString();
            }
        } catch (Throwable th) {
            common.util.text.helper.StringHelper.reportException(th, common.util.text.helper.StringHelper.formatTag(Hbec65465._se_v1("").intern()), tag);
        }

        return pushMessage;
    }

    /**
     * If the fetcher holds a cached copy for the URI, only that copy is removed. Otherwise the
     * failure is reported and the message is removed from MessageCache.
     */
    private static void discardResource(Context context, String uri, String msgId) {
        String tag = Hbec65465._se_v1("").intern();
        Logger.d(tag, Hbec65465._se_v1("").intern());
        String cachePath = HttpFetcher.getCached(uri);
        Logger.d(tag, Hbec65465._se_v1("").intern() + cachePath);
        if(!TextUtils.isEmpty(cachePath)){
            // drop the fetcher's cached copy; otherwise report the failure and drop the message
            Logger.d(tag, Hbec65465._se_v1("").intern());
            HttpFetcher.removeCached(uri);
        } else {
            Logger.d(tag, Hbec65465._se_v1("").intern());
            ReportHelper.report(context, msgId, 3008L, 4);
            MessageCache.getInstance().removeMessage(msgId);
        }
    }
}
