/*
 * Tracks request counts and byte totals for the current session in two buckets and stops traffic
 * when a bucket goes over its ceiling. recordTraffic adds to the counters and saves each one to
 * preferences. It also calls checkLimits, at most once per flush interval, which cancels or
 * dispatches work on a breach. resetIfSessionChanged zeroes every counter whenever the session id
 * from IoUtils moves, and each entry point calls it before reading counters. Separately, the
 * record and report methods build TimingReport objects that sendReport routes through PushManager
 * or reportJsonAsync. A dated JSON cache file is kept under the files directory, and persist
 * writes a ten-value snapshot that restoreFromJson reads back.
 */
package cn.jiguang.statistics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.dispatch.ConnectionKeeper;
import cn.jiguang.dispatch.PacketSender;
import cn.jiguang.session.EventReporter;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.report3.BaseReport;
import cn.jiguang.reportdata.TimingReport;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.IoUtils;

import common.util.text.helper.StringHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class DataStatistics {
    /**
     * Default ceiling of 300 MiB (314,572,800 bytes) on primaryBytes plus secondaryBytes. Like the
     * other three limits it is static, so every instance shares it, and loadConfig and
     * restoreFromJson replace it only with positive values.
     */
    public static long maxPrimaryBytes = 300L * 1024 * 1024;
    public static long maxPrimaryCount = 7000L;
    public static long maxSecondaryBytes = 100L * 1024 * 1024;
    public static long maxSecondaryCount = 3000L;
    /**
     * Key under which persist hands the snapshot text to FileCache.writeCacheText.
     */
    public static String cacheFileKey = "";
    /**
     * Stays null until loadConfig gets past its enabled check; after that, non-forced loadConfig
     * calls return at once.
     */
    private Boolean initialized;
    /**
     * Today's cache file, parsed lazily by getCachedJson and dropped on a session change so the
     * next read re-parses it.
     */
    JSONObject cachedJson;
    /**
     * primaryBytes and secondaryBytes both belong to the primary bucket: recordTraffic adds to
     * them on the non-marker branch, and checkLimits compares their sum with maxPrimaryBytes.
     */
    private long primaryBytes;
    private long secondaryBytes;
    private long primaryCount;
    /**
     * dataBytes and otherBytes form the secondary byte total that checkLimits and
     * checkSecondaryLimit compare with maxSecondaryBytes.
     */
    private long dataBytes;
    private long otherBytes;
    private long secondaryCount;
    /**
     * Zero until the first reset; once positive it is used instead of the stored session id, which
     * spares a preferences read on every call.
     */
    private long cachedSessionId;
    /**
     * Starting at 0 makes the first recordTraffic call always log and check limits; after that
     * these run at most once per 3000 ms window.
     */
    private long lastFlushTime = 0;
    private long flushInterval = 3000;
    Context context = AppContextHolder.getContext();

    /**
     * Runs loadConfig once without force, so counters saved by an earlier process are restored
     * before any recording.
     */
    DataStatistics() {
        loadConfig(false);
    }

    /**
     * Parses both strings with the same date pattern and returns the whole days between them,
     * truncated toward zero. DateFormat.parse(String) reads from the start of the text and need
     * not use all of it, so a file name with a suffix after the date can still parse. Any parse
     * failure returns Long.MAX_VALUE, which writeCacheFile treats as older than its 15-day cutoff.
     */
    private long daysBetween(String dateStr1, String dateStr2) {
        try {
            long days;
            SimpleDateFormat sdf = new SimpleDateFormat(Hbec65465._se_v1("").intern());
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(sdf.parse(dateStr1));
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(sdf.parse(dateStr2));
            long millis1 = cal1.getTimeInMillis();
            long millis2 = cal2.getTimeInMillis();
            // Truncating division: a 36 h gap gives 1, and a 23 h gap across a daylight-saving
            // change gives 0.
            days = (millis1 - millis2) / (24 * 60 * 60 * 1000);
            return days;
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    public static DataStatistics getInstance() {
        return StatisticsCacheHolder.INSTANCE;
    }

    /**
     * Picks today's or yesterday's file, depending on isYesterday, under a subdirectory of the app
     * files directory, and returns its text. Any failure is logged and yields empty text, which
     * the JSONObject constructors in getCachedJson and getPreviousJson reject, so they return
     * null.
     */
    private String readCacheFile(Context c, boolean isYesterday) {
        try {
            Calendar cal = Calendar.getInstance();
            if (isYesterday) {
                cal.add(Calendar.DATE, -1);
            }
            SimpleDateFormat sdf = new SimpleDateFormat(Hbec65465._se_v1("").intern());
            String today = sdf.format(cal.getTime());
            File path = new File(c.getFilesDir() + Hbec65465._se_v1("").intern());
            File file = new File(path, today + Hbec65465._se_v1("").intern());
            return FileCache.readText(file);
        } catch (Throwable e) {
            StringHelper.logError(Hbec65465._se_v1("").intern(), e, Hbec65465._se_v1("").intern());
            return "";
        }
    }

    /**
     * Adds one batch of traffic to either the secondary or the primary bucket and saves each
     * changed counter at once, so a restarted process gets the totals back through loadConfig. The
     * session check runs first so that a new session starts from zero instead of adding to old
     * totals.
     */
    final void recordTraffic(long dataSize, long kwSize, long count, String kwName) {
        resetIfSessionChanged();
        final String TAG = Hbec65465._se_v1("").intern();
        long now = System.currentTimeMillis();
        // Computed once before either branch so that logging and the limit check below follow the
        // same decision. For example, with lastFlushTime at t, a call at t+1000 skips both, while
        // a call at t+3000 runs them.
        boolean shouldLog = (now - lastFlushTime >= flushInterval);

        // A null or empty kwName always goes to the primary bucket; only a name containing the
        // marker goes to the secondary one.
        if (!TextUtils.isEmpty(kwName) && kwName.contains(Hbec65465._se_v1("").intern())) {
            secondaryCount += count;
            dataBytes += dataSize;
            otherBytes += kwSize;
            PrefsHelper.saveValues(context, Setting.newSecondaryCount().setData(secondaryCount));
            PrefsHelper.saveValues(context, Setting.newOtherBytes().setData(otherBytes));
            PrefsHelper.saveValues(context, Setting.newDataBytes().setData(dataBytes));

            if (shouldLog) {
                Logger2.warn(TAG, StringHelper.newBuilder("").append(dataBytes).toString());
                Logger2.warn(TAG, "" + otherBytes);
                Logger2.warn(TAG, "" + secondaryCount);
            }
        } else {
            primaryCount += count;
            secondaryBytes += kwSize;
            primaryBytes += dataSize;
            PrefsHelper.saveValues(context, Setting.newPrimaryCount().setData(primaryCount));
            PrefsHelper.saveValues(context, Setting.newSecondaryBytes().setData(secondaryBytes));
            PrefsHelper.saveValues(context, Setting.newPrimaryBytes().setData(primaryBytes));

            if (shouldLog) {
                Logger2.warn(TAG, StringHelper.newBuilder("").append(primaryBytes).toString());
                Logger2.warn(TAG, "" + secondaryBytes);
                Logger2.warn(TAG, "" + primaryCount);
            }
        }

        // The limit check is throttled along with logging, so counters can go past a ceiling for
        // up to one interval before any action is taken.
        if (shouldLog) {
            lastFlushTime = System.currentTimeMillis();
            checkLimits();
        }
    }

    /**
     * Writes obj as JSON, or empty text when obj is null, to today's dated file through an atomic
     * write. It then prunes the directory. Only IOException is caught; other exceptions reach the
     * caller.
     */
    void writeCacheFile(Context c, JSONObject obj) {
        try {
            File file = new File(c.getFilesDir() + "");
            if (!file.exists()) {
                file.mkdirs();
            }
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Hbec65465._se_v1("").intern());
            String timeToday = simpleDateFormat.format(calendar.getTime());
            File logFile = new File(file, timeToday + Hbec65465._se_v1("").intern());
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            String content = obj != null ? obj.toString() : "";
            FileCache.writeAtomic(logFile, content);
            File[] files = file.listFiles();
            // Pruning runs only when the directory holds more than 15 entries. Each entry then
            // goes if it is dated more than 15 days before today or has a name that does not
            // parse. With 15 entries or fewer, nothing is deleted, whatever its age.
            if (files != null && files.length > 15) {
                for (File f : files) {
                    long between = daysBetween(timeToday, f.getName());
                    if (between > 15) {
                        f.delete();
                    }
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Outside the main process the report JSON goes to PushManager.sendAction inside a Bundle; in
     * the main process it goes to the singleton's reportJsonAsync. Any error is swallowed and the
     * report is dropped without notice.
     */
    private void sendReport(BaseReport obj) {
        try {
            Bundle messageBundle = new Bundle();
            JSONObject obj_json = obj.toJson();
            if (!DeviceInfo.isMainProcess(context)) {
                messageBundle.putString(Hbec65465._se_v1("").intern(), obj_json.toString());
                PushManager.sendAction(context, Hbec65465._se_v1("").intern(), messageBundle);
            } else {
                getInstance().reportJsonAsync(obj_json.toString());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Maps a URL to a label by checking substrings in a fixed order and stopping at the first
     * match, so reordering the checks changes which label a URL that matches several of them gets.
     * A null url throws NullPointerException, which recordRequest and recordFromBundle swallow and
     * recordResponse passes on.
     */
    private String classifyUrl(String url) {
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }
        if (url.contains(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }

        // This prefix test runs only after every substring test has failed; when it fails too, the
        // URL is returned unchanged.
        if (url.startsWith(Hbec65465._se_v1("").intern())) {
            return Hbec65465._se_v1("").intern();
        }

        return url;
    }

    /**
     * Hands a CacheTask for this instance to ExecutorManager under a named key; rotateIfExpired is
     * the caller.
     */
    private void scheduleUpload() {
        CacheTask task = new CacheTask(this);
        ExecutorManager.execute(Hbec65465._se_v1("").intern(), task);
    }

    /**
     * Memoises the first good parse of today's file. A failure returns null and leaves the field
     * null, so the next call reads the file again.
     */
    final JSONObject getCachedJson() {
        try {
            if (cachedJson == null) {
                cachedJson = new JSONObject(readCacheFile(context, false));
            }
            return cachedJson;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Not memoised: it reads and parses yesterday's file on every call.
     */
    final JSONObject getPreviousJson() {
        try {
            return new JSONObject(readCacheFile(context, true));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Checks the two buckets one after the other; both can trip in one call, and then persist runs
     * twice. The comparisons are strict, so a count of exactly 7000 passes the default and 7001
     * trips it. A primary breach persists, then cancels pending sends through PacketSender. A
     * secondary breach persists, then dispatches an action through ConnectionKeeper.
     */
    private void checkLimits() {
        String TAG = Hbec65465._se_v1("").intern();
        if (primaryCount > maxPrimaryCount || (primaryBytes + secondaryBytes) > maxPrimaryBytes) {
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + (primaryCount > maxPrimaryCount));
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + ((primaryBytes + secondaryBytes) > maxPrimaryBytes));
            persist();
            PacketSender.getInstance().cancelAll(context);
        }
        if (secondaryCount > maxSecondaryCount || dataBytes + otherBytes > maxSecondaryBytes) {
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + (secondaryCount > maxSecondaryCount));
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + ((dataBytes + otherBytes) > maxSecondaryBytes));
            persist();
            ConnectionKeeper.getInstance().dispatchAction(context, Hbec65465._se_v1("").intern(), null);
        }
    }

    /**
     * Synchronized, so concurrent recorders cannot both see a stale session and reset twice. A
     * stored id of 0 means none was ever saved, and it always forces a reset. On a reset all six
     * counters are zeroed, the new id is saved and cached, and the zeros are written to
     * preferences.
     */
    private synchronized void resetIfSessionChanged() {
        long savedSessionId = (Long) PrefsHelper.getValue(context, Setting.newSessionId());
        if (this.cachedSessionId > 0) {
            savedSessionId = cachedSessionId;
        }
        long currentSessionId = IoUtils.currentSessionId();

        if (savedSessionId == 0 || savedSessionId != currentSessionId) {
            Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + savedSessionId);
            Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + currentSessionId);
            Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            primaryCount = 0;
            primaryBytes = 0;
            secondaryBytes = 0;
            secondaryCount = 0;
            dataBytes = 0;
            otherBytes = 0;

            PrefsHelper.saveValues(context, Setting.newSessionId().setData(currentSessionId));
            cachedSessionId = currentSessionId;
            PrefsHelper.saveValues(context, Setting.newPrimaryCount().setData(primaryCount));
            PrefsHelper.saveValues(context, Setting.newSecondaryBytes().setData(secondaryBytes));
            PrefsHelper.saveValues(context, Setting.newPrimaryBytes().setData(primaryBytes));
            PrefsHelper.saveValues(context, Setting.newSecondaryCount().setData(secondaryCount));
            PrefsHelper.saveValues(context, Setting.newOtherBytes().setData(otherBytes));
            PrefsHelper.saveValues(context, Setting.newDataBytes().setData(dataBytes));

            // Clearing the field first makes getCachedJson read the file again instead of
            // returning the earlier session's parse.
            cachedJson = null;
            cachedJson = getCachedJson();
        }
    }

    /**
     * Builds a timing report from a Bundle holding the URL, request time, response time and
     * method, and sets the total to 1. A missing long key reads as 0 through Bundle.getLong. A
     * missing URL makes classifyUrl throw, which the catch swallows, so nothing is sent.
     */
    public void recordFromBundle(Bundle b) {
        try {
            String url = b.getString(Hbec65465._se_v1("").intern());
            long requestTime = b.getLong(Hbec65465._se_v1("").intern());
            long responseTime = b.getLong(Hbec65465._se_v1("").intern());
            String method = b.getString(Hbec65465._se_v1("").intern());
            TimingReport timingReport = new TimingReport(context);
            timingReport.setAction(classifyUrl(url));
            timingReport.setAction2(method);
            timingReport.setSendTime(requestTime);
            timingReport.setConnectTime(responseTime);
            timingReport.setTotalTime(1);
            sendReport(timingReport);
        } catch (Throwable e) {
        }
    }

    /**
     * When flag is true, the full URL is kept and the length of the params array is the size.
     * Otherwise the URL is split on a separator: the first piece is the URL and the byte length of
     * the second piece, in the default charset, is the size. For example, a URL with no separator
     * keeps size at -1.
     */
    public void recordRequest(HttpRequest request, boolean flag) {
        try {
            String url;
            long size = -1L;
            if (flag) {
                url = request.getUrl();
                size = request.getParas().length;
            } else {
                String[] paths = request.getUrl().split(Hbec65465._se_v1("").intern());
                url = paths[0];
                if (paths.length > 1) {
                    size = paths[1].getBytes().length;
                }
            }
            reportCount(classifyUrl(url), request.getType(), size);
        } catch (Throwable e) {
        }
    }

    /**
     * Reports response size using the same URL rule as recordRequest; an empty or null body counts
     * as 0 bytes. Unlike recordRequest, it has no try block, so exceptions reach the caller.
     */
    public void recordResponse(HttpRequest request, boolean flag, HttpResponse respone) {
        String url = flag ? request.getUrl() : request.getUrl().split(Hbec65465._se_v1("").intern())[0];
        long size = !TextUtils.isEmpty(respone.getResponseBody()) ? respone.getResponseBody().getBytes().length : 0;
        reportWithoutCount(classifyUrl(url), request.getType(), size);
    }

    /**
     * Does nothing while the statistics flag is off; otherwise it queues a JsonTask for this
     * instance. It is synchronized on the instance, like resetIfSessionChanged.
     */
    public synchronized void reportJsonAsync(String json) {
        if (!(Boolean) PrefsHelper.getValue(context, Setting.newStatsEnabledFlag())) return;
        ExecutorManager.execute(Hbec65465._se_v1("").intern(), new JsonTask(this, json));
    }

    /**
     * The event time goes into the connect-time field and the total is fixed at 1, the same layout
     * recordFromBundle uses.
     */
    public void reportEvent(String event, String name, long eventTime) {
        TimingReport eventReport = new TimingReport(context);
        eventReport.setAction(event);
        eventReport.setAction2(name);
        eventReport.setConnectTime(eventTime);
        eventReport.setTotalTime(1);
        sendReport(eventReport);
    }

    /**
     * When statistics are disabled it returns without setting initialized, so a later call can
     * still load. Stored limits replace the defaults only when positive, so a stored 0 keeps the
     * default. Counters are loaded before resetIfSessionChanged, so a stale session zeroes them
     * before persist writes the snapshot.
     */
    public void loadConfig(boolean force) {
        if (!(Boolean) PrefsHelper.getValue(context, Setting.newStatsEnabledFlag())) return;
        if (!force && initialized != null) return;
        initialized = true;
        long maxCount = (Long) PrefsHelper.getValue(context, Setting.newMaxPrimaryCount());
        if (maxCount > 0) maxPrimaryCount = maxCount;
        long maxBytes = (Long) PrefsHelper.getValue(context, Setting.newMaxPrimaryBytes());
        if (maxBytes > 0) maxPrimaryBytes = maxBytes;
        long otherMaxCount = (Long) PrefsHelper.getValue(context, Setting.newMaxSecondaryCount());
        if (otherMaxCount > 0) maxSecondaryCount = otherMaxCount;
        long otherMaxBytes = (Long) PrefsHelper.getValue(context, Setting.newMaxSecondaryBytes());
        if (otherMaxBytes > 0) maxSecondaryBytes = otherMaxBytes;
        String TAG = Hbec65465._se_v1("").intern();
        Logger2.debug(TAG, "" + maxPrimaryCount + Hbec65465._se_v1("").intern() + maxPrimaryBytes);
        Logger2.debug(TAG, Hbec65465._se_v1("").intern() + maxSecondaryCount + Hbec65465._se_v1("").intern() + maxSecondaryBytes);
        primaryCount = (Long) PrefsHelper.getValue(context, Setting.newPrimaryCount());
        primaryBytes = (Long) PrefsHelper.getValue(context, Setting.newPrimaryBytes());
        secondaryBytes = (Long) PrefsHelper.getValue(context, Setting.newSecondaryBytes());
        secondaryCount =  (Long) PrefsHelper.getValue(context, Setting.newSecondaryCount());
        dataBytes =  (Long) PrefsHelper.getValue(context, Setting.newDataBytes());
        otherBytes =  (Long) PrefsHelper.getValue(context, Setting.newOtherBytes());
        Logger2.debug(TAG, "" + primaryCount + Hbec65465._se_v1("").intern() + primaryBytes + Hbec65465._se_v1("").intern() + secondaryBytes);
        Logger2.debug(TAG, Hbec65465._se_v1("").intern() + secondaryCount + Hbec65465._se_v1("").intern() + dataBytes + Hbec65465._se_v1("").intern() + otherBytes);
        resetIfSessionChanged();
        persist();
    }

    /**
     * Checks only the primary bucket and returns true whenever statistics are disabled. For
     * example, 200 MiB plus 101 MiB gives 301 MiB, which is above the 300 MiB default, so it
     * returns false.
     */
    public boolean isWithinLimit(Context ctx) {
        if (!(Boolean) PrefsHelper.getValue(context, Setting.newStatsEnabledFlag())) return true;
        resetIfSessionChanged();
        if (primaryCount > DataStatistics.maxPrimaryCount) {
            Logger2.warn(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern() + DataStatistics.maxPrimaryCount + Hbec65465._se_v1("").intern());
            return false;
        }

        if (primaryBytes + secondaryBytes > DataStatistics.maxPrimaryBytes) {
            Logger2.warn(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern() + DataStatistics.maxPrimaryBytes + Hbec65465._se_v1("").intern());
            return false;
        }
        return true;
    }

    /**
     * Stores the current time the first time it runs, then returns early until 24 hours have
     * passed since that time. This method never moves the stored time afterwards, so every later
     * call schedules the upload task.
     */
    public void rotateIfExpired() {
        long firstMs = (Long) PrefsHelper.getValue(context, Setting.newFirstRecordTime());
        if (0 == firstMs) {
            firstMs = System.currentTimeMillis();
            PrefsHelper.saveValues(context, Setting.newFirstRecordTime().setData(firstMs));
        }

        String TAG = Hbec65465._se_v1("").intern();
        Logger2.debug(TAG, Hbec65465._se_v1("").intern() + firstMs + Hbec65465._se_v1("").intern() + "");
        long nowMs = System.currentTimeMillis();
        Logger2.debug(TAG, Hbec65465._se_v1("").intern() + nowMs);
        // For example, with a first time of 10:00 and a call at 09:59 the next day, the gap is
        // 86,340,000 ms, below 86,400,000, so it returns without scheduling.
        if (nowMs - firstMs < 24 * 60 * 60 * 1000L) {
            Logger2.debug(TAG, Hbec65465._se_v1("").intern());
            return;
        }
        Logger2.debug(TAG, Hbec65465._se_v1("").intern());
        scheduleUpload();
    }

    /**
     * Reads back the ten values persist writes. optLong gives 0 for absent keys, and only positive
     * values overwrite, so missing or zero entries keep the current counters and the static
     * limits. Nothing is saved to preferences here, and invalid JSON is ignored.
     */
    public void restoreFromJson(String cached) {
        try {
            JSONObject json = new JSONObject(cached);
            final String TAG = Hbec65465._se_v1("").intern();
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + json);
            long primaryCNT = json.optLong(Hbec65465._se_v1("").intern());
            long secondaryBNT = json.optLong(Hbec65465._se_v1("").intern());
            long primaryBNT = json.optLong(Hbec65465._se_v1("").intern());
            long maxPrimaryCNT = json.optLong(Hbec65465._se_v1("").intern());
            long maxPrimaryBNT = json.optLong(Hbec65465._se_v1("").intern());
            long secondaryCNT = json.optLong(Hbec65465._se_v1("").intern());
            long otherBNT = json.optLong(Hbec65465._se_v1("").intern());
            long dataBNT = json.optLong(Hbec65465._se_v1("").intern());
            long maxSecondaryCNT = json.optLong(Hbec65465._se_v1("").intern());
            long maxSecondaryBNT = json.optLong(Hbec65465._se_v1("").intern());
            if (primaryCNT > 0) primaryCount = primaryCNT;
            if (secondaryBNT > 0) secondaryBytes = secondaryBNT;
            if (primaryBNT > 0) primaryBytes = primaryBNT;
            if (maxPrimaryCNT > 0) maxPrimaryCount = maxPrimaryCNT;
            if (maxPrimaryBNT > 0) maxPrimaryBytes = maxPrimaryBNT;
            if (secondaryCNT > 0) secondaryCount = secondaryCNT;
            if (otherBNT > 0) otherBytes = otherBNT;
            if (dataBNT > 0) dataBytes = dataBNT;
            if (maxSecondaryCNT > 0) maxSecondaryCount = maxSecondaryCNT;
            if (maxSecondaryBNT > 0) maxSecondaryBytes = maxSecondaryBNT;
        } catch (Throwable e) {
        }
    }

    /**
     * Puts the byte size in the send-time field and sets the total to 1; reportWithoutCount uses a
     * different layout.
     */
    public void reportCount(String url, String method, long bytes) {
        TimingReport countReport = new TimingReport(context);
        countReport.setAction(url);
        countReport.setAction2(method);
        countReport.setSendTime(bytes);
        countReport.setTotalTime(1);
        sendReport(countReport);

    }

    /**
     * Mirrors isWithinLimit for the secondary bucket and also reports event 1409 for the count or
     * 1410 for the bytes. The count is checked first, so when both are over only 1409 is reported.
     */
    public boolean checkSecondaryLimit(Context ctx) {
        if (!(Boolean) PrefsHelper.getValue(context, Setting.newStatsEnabledFlag())) return true;
        resetIfSessionChanged();

        if (secondaryCount > DataStatistics.maxSecondaryCount) {
            String msg = Hbec65465._se_v1("").intern() + DataStatistics.maxSecondaryCount + Hbec65465._se_v1("").intern();
            Logger2.warn(Hbec65465._se_v1("").intern(), msg);
            EventReporter.reportEvent(ctx, 1409, msg);
            return false;
        }

        if (dataBytes + otherBytes > DataStatistics.maxSecondaryBytes) {
            String msg = Hbec65465._se_v1("").intern() + DataStatistics.maxSecondaryBytes + Hbec65465._se_v1("").intern();
            Logger2.warn(Hbec65465._se_v1("").intern(), msg);
            EventReporter.reportEvent(ctx, 1410, msg);
            return false;
        }


        return true;
    }

    /**
     * Returns early when the package name equals the process name DeviceInfo reports, so it writes
     * nothing in that process. Otherwise it writes the six counters and four limits as JSON under
     * cacheFileKey.
     */
    public void persist() {
        try {
            if (context.getPackageName().equals(DeviceInfo.getProcessName(context))) return;
            JSONObject cached = new JSONObject();
            cached.put(Hbec65465._se_v1("").intern(), primaryCount);
            cached.put(Hbec65465._se_v1("").intern(), secondaryBytes);
            cached.put(Hbec65465._se_v1("").intern(), primaryBytes);
            cached.put(Hbec65465._se_v1("").intern(), maxPrimaryCount);
            cached.put(Hbec65465._se_v1("").intern(), maxPrimaryBytes);
            cached.put(Hbec65465._se_v1("").intern(), secondaryCount);
            cached.put(Hbec65465._se_v1("").intern(), otherBytes);
            cached.put(Hbec65465._se_v1("").intern(), dataBytes);
            cached.put(Hbec65465._se_v1("").intern(), maxSecondaryCount);
            cached.put(Hbec65465._se_v1("").intern(), maxSecondaryBytes);

            String TAG = Hbec65465._se_v1("").intern();
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + cached);

            FileCache.writeCacheText(cacheFileKey, cached.toString());
        } catch (Throwable e) {
        }
    }

    /**
     * Unlike reportCount, it puts the byte size in the connect-time field and leaves the total
     * time unset.
     */
    public void reportWithoutCount(String url, String method, long bytes) {
        TimingReport timingReport = new TimingReport(context);
        timingReport.setAction(url);
        timingReport.setAction2(method);
        timingReport.setConnectTime(bytes);
        sendReport(timingReport);
    }

}
