/*
 * Keeps two insertion-ordered maps of location entries keyed by id: a primary map for priority 1
 * and a secondary map for priority 2. Both are loaded from private files in initialize and written
 * back as JSON after changes. initialize must run first, because the public methods use context
 * and both maps without null checks. Adds, updates, bulk replacement and removals that find their
 * entry pick a map through mapFor and end in saveAndNotify, which writes that map's file and tells
 * the optional listener whether both maps are now empty. Entries whose expiration in seconds is
 * not after the current time are dropped on load, add and update.
 */
package cn.jpush.android.localcache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;
import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.config.PushSdkConfig;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.location.LocationEntry;
import cn.jpush.android.validate.AndroidUtils;
import cn.jpush.android.validate.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheManager {
    protected Context context;

    /**
     * Limit used by trimTo for the primary map. initialize replaces it with the value read through
     * CachePrefs (10 is passed as the fallback argument), and setCapacity replaces it too.
     */
    protected int capacity = 100;
    /**
     * Limits the secondary map: addEntry refuses new ids once the map holds this many, and
     * replaceAll reads at most this many array elements.
     */
    public static int maxEntries = 200;

    /**
     * Priority-1 entries, id to LocationEntry. volatile covers only reassignment of the reference,
     * as in loadAll.
     */
    private volatile LinkedHashMap primaryEntries;
    /**
     * Priority-2 entries; replaceAll swaps in a whole new map.
     */
    private volatile LinkedHashMap secondaryEntries;

    private CacheListener listener;

    /**
     * Returns the one shared instance held by InstanceHolder. It is unusable until initialize has
     * been given a non-null context.
     */
    public static CacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null context is ignored. Otherwise this stores the application context, reads capacity,
     * loads both maps, then trims. trimTo must come after loadAll, which guarantees primaryEntries
     * is non-null.
     */
    public synchronized void initialize(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        // 初始化
        capacity = CachePrefs.loadIntWithFallbackE(context, 10);
        loadAll(context);
        trimTo(capacity);
    }

    /**
     * Reads one JSON cache file into a new map: cacheType 2 selects the secondary file, any other
     * value the primary. Entries are keyed by each rebuilt entry's id, not by the JSON key.
     * Returns null only for a null context. A missing or empty file gives an empty map; a parse
     * error is logged, and the entries put before it are kept.
     */
    private LinkedHashMap loadEntries(Context context, int cacheType) {
        String TAG = StringDecoder._se_v1("").intern();
        if (context == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return null;
        }
        LinkedHashMap entries = new LinkedHashMap();
        try {
            File entriesFile = FileUtils.getPrivateFile(context,
                    cacheType == 2 ?  StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
            boolean isFileExist = entriesFile.exists();
            if (isFileExist) {
                String content = FileUtils.readDecodedString(entriesFile);
                if (!TextUtils.isEmpty(content)) {
                    // 把原有数据加入
                    JSONObject jsonObject = new JSONObject(content);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject entry = jsonObject.getJSONObject(key);
                        LocationEntry newEntry = LocationEntry.fromStoredJson(context,entry);
                        // A null result from fromStoredJson skips just that record; an exception
                        // instead ends the whole loop.
                        if (null != newEntry == true) {
                            entries.put(newEntry.id, newEntry);
                        }
                    }
                }
            }
        } catch (Throwable e1) {
            Logger.w(TAG, StringDecoder._se_v1("").intern() + e1.getMessage());
        } finally {
            AndroidUtils.closeQuietly((Closeable) null);
        }
        return entries;
    }


    /**
     * 更新缓存
     *
     * @param geofenceId 地理围栏点Id
     * @param updateLoc 更新的数据
     * @param priority 1 高级别 2 低级别
     * @param notifyAlarm 是否通知定位变化
     */
    private void updateEntry(String geofenceId, JSONObject updateLoc, int priority,
            boolean notifyAlarm) {

        // Any priority other than 2 selects the primary map.
        LinkedHashMap entries = mapFor(priority);

        String TAG = StringDecoder._se_v1("").intern();
        Logger.dd(TAG, StringDecoder._se_v1("").intern()
                + entries.size() + StringDecoder._se_v1("").intern() + priority);

        // An id absent from the chosen map ends the call with no save and no notification.
        LocationEntry foundEntry = (LocationEntry) entries.get(geofenceId);
        if (null == foundEntry) {
            Logger.ww(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // The expiry check runs after update, so it sees the updated expiration. Expiration is in
        // seconds, hence the *1000 against milliseconds: expiration 100 counts as expired from
        // 100000 ms onward.
        foundEntry.update(updateLoc);
        if (foundEntry.expiration * 1000L <= System.currentTimeMillis()) {
            // 数据过期，移除
            this.removeEntry(foundEntry);
        } else if (notifyAlarm) {
            if (null != listener) {
                // The same object is passed as both the old and the new value, because it was
                // changed in place.
                listener.onEntryUpdated(foundEntry, foundEntry);
            }
        }

        // Saves the map for the requested priority whether or not the entry expired.
        saveAndNotify(priority);
    }

    /**
     * 通过data目录 同步数据
     */

    private void loadAll(Context context) {
        String TAG = StringDecoder._se_v1("").intern();
        boolean isPrimaryChanged = false;
        boolean isSecondaryChanged = false;

        // Secondary entries come from their JSON file when it exists. Primary entries come from
        // their JSON file, or otherwise from an object file picked by the stored version code.
        // Codes 318 to 330 inclusive hold PushMessage values converted by toEntry; codes 331 to
        // 349 hold LocationEntry values directly. Either migration sets isPrimaryChanged, so the
        // data is rewritten as JSON below.
        try {
            // 普通级别
            File cacheFile = FileUtils.getPrivateFile(context,
                    StringDecoder._se_v1("").intern());
            if (null != cacheFile && cacheFile.exists() == true) {
                secondaryEntries = loadEntries(context, 2);
            }

            // 高级别
            File cacheHfile = FileUtils.getPrivateFile(context,
                    StringDecoder._se_v1("").intern());
            if (null != cacheHfile && cacheHfile.exists() == true) {
                primaryEntries = loadEntries(context, 1);
            } else {
                // Sp.get must yield an Integer. A null throws on unboxing and is caught below,
                // which leaves the primary map to be created empty and skips storing the version
                // code.
                int vercode = (Integer) Sp.get(context, Key.PushVerCode());
                if (vercode >= 318 && vercode <= 330) {
                    HashMap<String, PushMessage> localCache = (LinkedHashMap<String, PushMessage>) FileUtils.readObject(FileUtils.getPrivateFile(context,
                            StringDecoder._se_v1("").intern()));
                    if (null != localCache && localCache.isEmpty() == false) {
                        Logger.d(TAG, StringDecoder._se_v1("").intern() + localCache);
                        LinkedHashMap<String, LocationEntry> tmp = new LinkedHashMap<>();
                        for (Map.Entry<String, PushMessage> map : localCache.entrySet()) {
                            tmp.put(map.getKey(), toEntry(map.getValue()));
                        }
                        if (!tmp.isEmpty()) {
                            primaryEntries = tmp;
                            isPrimaryChanged = true;
                        }
                    }
                } else if (vercode > 330 && vercode < 350) {
                    primaryEntries = (LinkedHashMap<String, LocationEntry>) FileUtils.readObject(FileUtils.getPrivateFile(context,
                            StringDecoder._se_v1("").intern()));
                    if (null != primaryEntries && primaryEntries.isEmpty() == false) {
                        isPrimaryChanged = true;
                    }
                }

            }

            // Stores the current version code; this is reached only if nothing above threw.
            Sp.set(context, Key.PushVerCode().set(PushSdkConfig.sdkVersionCode));

        } catch (Throwable e1) {
            Logger.dd(TAG, StringDecoder._se_v1("").intern() + e1);
        }

        // From here on both maps are non-null, whatever happened above; the rest of the class
        // depends on that.
        if (secondaryEntries == null) {
            secondaryEntries = new LinkedHashMap();
        }
        if (primaryEntries == null) {
            primaryEntries = new LinkedHashMap();
        } else {
            // Primary entries whose own priority field is 2 move to the secondary map under
            // entry.id, and this marks the secondary map for saving. Removing through the iterator
            // keeps the iteration valid.
            Iterator iterator = primaryEntries.entrySet().iterator();
            LocationEntry entry;
            while (iterator.hasNext()) {
                Map.Entry<String, LocationEntry> temp = (Map.Entry<String, LocationEntry>) iterator.next();
                entry = temp.getValue();
                if (null == entry) {
                    continue;
                }

                if (entry.priority == 2) {
                    isSecondaryChanged = true;

                    Logger.dd(TAG, StringDecoder._se_v1("").intern()
                            + entry.id + StringDecoder._se_v1("").intern());

                    secondaryEntries.put(entry.id, entry);

                    iterator.remove();
                }

            }
        }

        // removeExpired is written first so it always runs; with the flag first, || would skip it
        // once the flag is already true.
        isSecondaryChanged = removeExpired(2) || isSecondaryChanged;
        isPrimaryChanged = removeExpired(1) || isPrimaryChanged;
        // Only changed maps are rewritten. A plain load of both JSON files with nothing expired or
        // moved writes nothing.
        if (isPrimaryChanged) {
            save(1);
        }
        if (isSecondaryChanged) {
            save(2);
        }

        Logger.dd(TAG, StringDecoder._se_v1("").intern()
                + primaryEntries.size() + StringDecoder._se_v1("").intern()
                + secondaryEntries.size());

    }

    /**
     * Copies the geofence fields of a PushMessage into a new LocationEntry. priority is not set
     * here, so it keeps LocationEntry's default.
     */
    private static LocationEntry toEntry(PushMessage pushMessage) {
        LocationEntry locationEntry = new LocationEntry();
        locationEntry.id = pushMessage.geofenceId;
        locationEntry.radius = pushMessage.geofenceRadius;
        locationEntry.status = pushMessage.geofenceStatus;
        locationEntry.repeat = pushMessage.geofenceRepeat;
        locationEntry.expiration = pushMessage.geofenceExpiration;
        locationEntry.longitude = pushMessage.geofenceLongitude;
        locationEntry.latitude = pushMessage.geofenceLatitude;
        locationEntry.type = pushMessage.geofenceType;
        return locationEntry;
    }

    /**
     * 移除过期的数据
     * 
     * @param priority 1 高级别 缓存数据 2 低级别 缓存数据
     * @return 是否有数据被移除
     */
    private boolean removeExpired(int priority) {
        boolean isRemove = false;
        // Priority 2 selects the secondary map; any other value selects the primary map.
        final LinkedHashMap entries = priority == 2 ? secondaryEntries : primaryEntries;
        if (null == entries || entries.isEmpty() == true) {
            return isRemove;
        }
        Iterator iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, LocationEntry> temp = (Map.Entry<String, LocationEntry>) iterator.next();
            final LocationEntry oldEntry = temp.getValue();
            // Null values are skipped and stay in the map.
            if (null == oldEntry) {
                continue;
            }

            // Equality counts as expired: expiration 1000 is removed at exactly 1000000 ms.
            if (oldEntry.expiration * 1000L <= System.currentTimeMillis()) {
                isRemove = true;
                Logger.dd(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + oldEntry.id
                        + StringDecoder._se_v1("").intern());
                iterator.remove();
            }
        }
        return isRemove;
    }

    /**
     * 
     * 把缓存数据 保存在本地
     */

    private void save(int priority) {
        // Priority 0 writes both files, secondary first.
        if (priority == 0) {
            save(2);
            save(1);
        } else {
            final String TAG = StringDecoder._se_v1("").intern();
            String cacheFile = "";
            LinkedHashMap entries;
            // Any priority other than 0 and 2 writes the primary file.
            if (priority == 2) {
                Logger.dd(TAG, StringDecoder._se_v1("").intern());

                cacheFile = StringDecoder._se_v1("").intern();
                entries = secondaryEntries;
            } else {
            	Logger.dd(TAG, StringDecoder._se_v1("").intern());
            	
                cacheFile = StringDecoder._se_v1("").intern();
                entries = primaryEntries;
            }
            if (null == entries) {
                return;
            }
            try {
                File file = FileUtils.getPrivateFile(context, cacheFile);
                // The whole map is rewritten as one JSON object, keyed by map key, with each value
                // from toJson. Any exception, including a null value reaching toJson, is logged
                // and that file is not written.
                JSONObject jsonObject = new JSONObject();
                Iterator<?> iterator = entries.entrySet().iterator();
                while (iterator.hasNext()) {
                    final Map.Entry<String, LocationEntry> temp = (Map.Entry<String, LocationEntry>) iterator.next();
                    final LocationEntry entry = temp.getValue();
                    jsonObject.put(temp.getKey(), entry.toJson());
                }
                FileUtils.saveString(file.getAbsolutePath(), jsonObject.toString());
            } catch (Throwable e) {
                StringHelper.logError(e, new StringBuilder(StringDecoder._se_v1("").intern()), TAG);
            }
        }

    }

    /**
     * 验证地理位置点的经纬度范围
     */

    private boolean isValid(LocationEntry entry) {
        // Rejects a null entry, an empty id, radius -1, latitude outside -90..90 or longitude
        // outside -180..180. The bounds are inclusive: latitude 90.0 passes and 90.1 fails.
        boolean ret = false;
        if (null == entry) {
            ret = false;
        } else if (TextUtils.isEmpty(entry.id)) {
            ret = false;
        } else {
            if (entry.radius == -1L) {
                ret = false;
            } else {
                ret = !(entry.latitude < -90.0) && !(entry.latitude > 90.0)
                        && !(entry.longitude < -180.0) && !(entry.longitude > 180.0);
            }
        }
        if (ret == false) {
            Logger.ww("", StringDecoder._se_v1("").intern());
        }
        return ret;
    }

    /**
     * 移除一条数据
     * 
     * @param removeLoc 地理围栏点
     */
    public void removeEntry(LocationEntry removeLoc) {

        // A null entry or an empty id is ignored without logging.
        if (null == removeLoc || TextUtils.isEmpty(removeLoc.id) == true) {
            return;
        }

        final int priority = removeLoc.priority;

        final String geofenceId = removeLoc.id;
        // The map is chosen by the entry's own priority field, not by where the entry was found.
        final LinkedHashMap entries = mapFor(priority);

        Logger.dd(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                + entries.size() + StringDecoder._se_v1("").intern() + priority);

        // Save and notification happen only when something was actually removed. onEntryRemoved
        // receives the object passed in, not the stored one.
        LocationEntry foundEntry = (LocationEntry) entries.remove(geofenceId);
        if (null == foundEntry) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                    + removeLoc.id + StringDecoder._se_v1("").intern());
        } else {
            // 数据移除成功
            saveAndNotify(priority);
            if (null != listener) {
                listener.onEntryRemoved(removeLoc);
            }
        }

    }

    /**
     * Priority 2 gives the secondary map; every other value, including 0 or negative ones, gives
     * the primary map.
     */
    private LinkedHashMap mapFor(int priority) {
        return priority == 2 ? secondaryEntries : primaryEntries;
    }

    /**
     * 提供缓存数据发生变化的通知的时机
     * 
     * @param priority 高级别／ 1 低级别 2
     */
    private void saveAndNotify(int priority) {
        this.save(priority);
        // onCacheChanged gets true only when both maps are empty after the save.
        if (null != listener) {
            // 数据改变后,外部可以做一些封装操作
            listener.onCacheChanged(primaryEntries.isEmpty() && secondaryEntries.isEmpty());
        }
    }

    /**
     * 以指定容量修剪历史列表，如果超过指定容量则舍弃超出的部分
     */
    private void trimTo(int historyCapacity) {
        // Only the primary map is counted and trimmed here; the secondary map is limited instead
        // by maxEntries in addEntry.
        int historyCount = primaryEntries.size();
        if (historyCount > historyCapacity) {
            Logger.dd(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                    + historyCount + StringDecoder._se_v1("").intern()
                    + historyCapacity + StringDecoder._se_v1("").intern());

            // 从最早加入的数据开始移除
            Iterator<LocationEntry> iterator = primaryEntries.values().iterator();
            // Entries are visited from the oldest inserted onward.
            while (iterator.hasNext() && historyCount > historyCapacity) {
                LocationEntry oldEntry = iterator.next();
                if (null != oldEntry) {
                    removeEntry(oldEntry);
                }

                iterator.remove();
                historyCount--;
            }
        }
    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns notifications off.
     */
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Persists the new capacity before applying it, then trims at once. This needs initialize
     * first, for context and primaryEntries.
     */
    public void setCapacity(int historyCapacity) {
        CachePrefs.saveIntValueD(context, historyCapacity);
        capacity = historyCapacity;
        trimTo(capacity);
    }

    /**
     * 从缓存中移除geofenceId 这条数据
     * removeByKey
     * 
     * @param geofenceId 地理围栏点Id
     */

    public void removeByKey(String geofenceId) {
        final String TAG = StringDecoder._se_v1("").intern();

        Logger.d(TAG, StringDecoder._se_v1("").intern()
                + geofenceId);

        // The id is logged even when empty; null or empty stops here.
        if (TextUtils.isEmpty(geofenceId)) {
            return;
        }
        // Looks the id up in both maps and passes each hit to removeEntry. The final log runs only
        // when neither map holds the id.
        LocationEntry removeNear = (LocationEntry) primaryEntries.get(geofenceId);
        LocationEntry removeLong = (LocationEntry) secondaryEntries.get(geofenceId);
        if (null != removeNear) {
            this.removeEntry(removeNear);
        }
        if (null != removeLong) {
            this.removeEntry(removeLong);
        }
        if (null == removeNear && null == removeLong) {
            Logger.d(
                    TAG,
                    StringDecoder._se_v1("").intern()
                            + geofenceId + StringDecoder._se_v1("").intern());
        }
    }

    public void update(String geofenceId, JSONObject newEntry, boolean notifyAlarm) {
        // A null or empty id, a null JSON object or an empty JSON object is ignored.
        if (TextUtils.isEmpty(geofenceId) || null == newEntry || newEntry.length() == 0) {
            return;
        }

        // With the priority key present, only that map is updated; optInt gives 1 when the value
        // is not a number. Without the key, the primary map is updated first, then the secondary.
        String priorityKey = StringDecoder._se_v1("").intern();
        int priority = 1;
        if (newEntry.has(priorityKey)) {
            priority = newEntry.optInt(priorityKey, 1);
        } else {
            // 如果优先级为null 两个都更新
            updateEntry(geofenceId, newEntry, 1, notifyAlarm);
            priority = 2;
        }
        updateEntry(geofenceId, newEntry, priority, notifyAlarm);
    }

    /**
     * replaceAll
     * 用传入的数据替换低级别缓存数据，最多保留 maxEntries 条
     */

    public void replaceAll(JSONArray jsonArray) {
        if (null == jsonArray) {
            return;
        }

        // The replacement is built in full before the swap, so a parse error leaves the old
        // secondary map and its file unchanged. Only the first maxEntries elements are read: 250
        // elements with maxEntries 200 keeps elements 0 to 199. A repeated id keeps the later
        // value at the earlier position.
        LinkedHashMap alllocations = new LinkedHashMap();
        try {
            for (int i = 0; i < (jsonArray.length() > maxEntries ? maxEntries : jsonArray.length()); ++i) {
                LocationEntry currentEntry = LocationEntry.fromJson(jsonArray.getJSONObject(i));
                alllocations.put(currentEntry.id, currentEntry);
            }
        } catch (Throwable t) {
            Logger.dd(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + t.getMessage());
            return;
        }

        // These entries do not pass through isValid or the expiry check.
        secondaryEntries = alllocations;

        saveAndNotify(2);
        if (null != listener) {
            // Listeners must accept null for both arguments in this call.
            listener.onEntryUpdated(null, null);
        }
    }

    /**
     * 获取所有缓存的地理围栏点 包括高级级别和 低级别
     * getAll
     *
     * @return 高级级别和 低级别 的所有缓存的地理围栏点
     */
    public LinkedHashMap getAll() {
        // Returns a new map, though the entry objects are shared. Primary entries are added last,
        // so for an id in both maps the primary value wins while keeping the secondary's position.
        LinkedHashMap entries = new LinkedHashMap();
        entries.putAll(secondaryEntries);
        entries.putAll(primaryEntries);
        return entries;
    }

    /**
     * 增加一条地理围栏信息到围栏列表
     */

    public void addEntry(LocationEntry newLoc) {
        // Invalid entries are dropped with no save and no notification.
        if (!isValid(newLoc)) {
            return;
        }

        final int priorityLevel = newLoc.priority;
        final LinkedHashMap entries = mapFor(priorityLevel);

        final String TAG = StringDecoder._se_v1("").intern();
        Logger.dd(TAG, StringDecoder._se_v1("").intern()
                + entries.size() + StringDecoder._se_v1("").intern() + priorityLevel);

        // A new id is refused when the secondary map is already at maxEntries, and a new entry
        // that has already expired is refused too; neither case saves.
        LocationEntry exist = (LocationEntry) entries.get(newLoc.id);
        if (null == exist) {
            if (priorityLevel == 2 && entries.size() >= maxEntries) {

                Logger.dd(TAG, StringDecoder._se_v1("").intern() + maxEntries
                        + StringDecoder._se_v1("").intern() + newLoc.id);
                return;
            }

            if (newLoc.expiration * 1000L <= System.currentTimeMillis()) {
                Logger.dd(TAG, StringDecoder._se_v1("").intern() + newLoc.id
                        + StringDecoder._se_v1("").intern());
                return;
            }

            // Trims the primary map to capacity - 1 whichever map receives the entry. For example,
            // capacity 10 with 10 primary entries trims to 9 before the put.
            this.trimTo(capacity - 1);

            entries.put(newLoc.id, newLoc);

            if (null != listener) {
                listener.onEntryAdded(newLoc);
            }

        } else {
            // For an existing id, an expired replacement deletes the stored entry. Otherwise the
            // new object takes its place after mergeFrom(exist), and the id keeps its position in
            // the map.
            if (newLoc.expiration * 1000L <= System.currentTimeMillis()) {
                this.removeEntry(exist);
            } else {
                newLoc.mergeFrom(exist);
                entries.put(newLoc.id, newLoc);
                if (null != listener) {
                    listener.onEntryUpdated(exist, newLoc);
                }
            }

        }
        // Runs on every path that gets this far, including the one through removeEntry, which
        // already saves on its own.
        saveAndNotify(priorityLevel);
    }

    /**
     * An id present in both maps is counted twice here, while getAll holds it once.
     */
    public int size() {
        return primaryEntries.size() + secondaryEntries.size();
    }

    /**
     * Package-private: code outside this package goes through getInstance.
     */
    CacheManager() {
    }

}
