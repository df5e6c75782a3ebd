/*
 * Collects selected SDK events in a static in-memory map and uploads them in one batch, once per
 * install. report filters by action, length, process and two preference flags, then calls
 * cacheEvent; cacheEvent uses classify and normalize to pick a sub-category and drops events that
 * get none. Kept events become small JSON objects keyed by a hash of their inputs, so repeats
 * collapse into one entry. flush calls uploadCache, which snapshots the map, splits it into
 * numbered parts and sends each one. After a full pass it persists the uploaded flag, so later
 * report and flush calls, including in new instances, return early.
 */
package cn.jiguang.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The instance comes from getInstance; the constructor is package-private, so code outside this
 * package cannot create one directly.
 */
public class EventReporter2 {
    /**
     * Taken from AppContextHolder when the instance is built; used for preference reads and
     * writes, the process check and every upload.
     */
    private Context context;
    /**
     * Passed to Logger2 and StringHelper.logError as the log tag. It is empty and is never
     * reassigned in this class.
     */
    private static String logTag = "";
    /**
     * Once true, report and flush both return before doing any work. It starts from the persisted
     * preference and is set again after uploadCache sends every part. It is volatile because
     * report and flush may read it on other threads, or inside a task run by
     * JReportHelper.runTask.
     */
    private volatile boolean uploaded;
    /**
     * Static, so every instance shares one cache. Keys are the boxed int hashes built in
     * cacheEvent and values are the event JSONObjects. Nothing in this class removes entries;
     * uploadCache reads a copy of the map.
     */
    private static ConcurrentHashMap events = new ConcurrentHashMap();

    /**
     * The persisted value is cast straight to boolean, so the stored setting must be a non-null
     * Boolean, or construction throws.
     */
    EventReporter2() {
        this.context = AppContextHolder.getContext();
        // This reads the same setting that uploadCache later sets to TRUE. As a result, a process
        // started after a successful upload builds an instance that is already marked uploaded.
        this.uploaded = (boolean) PrefsHelper.getValue(this.context, Setting.newFalseFlag());
    }

    /**
     * Returns the instance held in EventReporter2Holder.instance.
     */
    public static EventReporter2 getInstance() {
        return EventReporter2Holder.instance;
    }

    // Maps a raw sub-category to the name that gets reported; unknown ones become empty.
    private String normalize(String category) {
        // The chain compares the input against a fixed list of names and returns the name paired
        // with the first match. Because classify passes its result through here, a sub-category
        // that is missing from this list becomes empty and cacheEvent drops the event.
        return StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : StringDecoder._se_v1("").intern().equals(category) ? StringDecoder._se_v1("").intern()
                : "";
    }

    /**
     * Runs either on the caller's thread or inside the task that report hands to
     * JReportHelper.runTask. Any exception is logged and the event is lost; nothing is rethrown.
     */
    final void cacheEvent(String action, int whatLength, String eventType, Bundle param, Object[] parameters) {
        try {
            // classify is called first. A null parameters array makes its Arrays.asList call
            // throw, so such an event goes straight to the catch below.
            String subCategory = this.classify(action, whatLength, eventType, param, parameters);
            // Events that classify and normalize leave untracked stop here and never reach the
            // map.
            if (TextUtils.isEmpty(subCategory)) {
                return;
            }

            // The parameters and the bundle are turned into text only so they can be hashed into
            // the key below. Neither is stored in the event.
            String parametersString = Arrays.toString(parameters);
            JSONObject paramBundle = CommonUtils.bundleToJson(param);

            // Each stored event has just two fields: the sub-category and the time it was first
            // seen.
            JSONObject event = new JSONObject();
            event.put(StringDecoder._se_v1("").intern(), subCategory);
            // Milliseconds at the moment of caching. Because of the duplicate check below, a
            // repeated event keeps the timestamp of its first occurrence.
            event.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            // The five inputs are joined as text and hashed. For example, two calls with the same
            // action, length 3, the same type, an equal bundle and equal parameters build the same
            // string, get the same int key and so count as one event.
            int eventStringHashCode = (action + whatLength + eventType + paramBundle + parametersString).hashCode();

            // The first event stored under a key wins. Later events with the same key are ignored
            // rather than overwriting its timestamp.
            if (!events.containsKey(eventStringHashCode)) {
                events.put(eventStringHashCode, event);
            }
        } catch (Throwable e) {
            // All failures end here, including exceptions thrown inside classify; the event is
            // simply not cached.
            StringHelper.logError("", e, logTag);
        }
    }

    // Derives the sub-category of an event; empty when the event is not tracked.
    private String classify(String action, int whatLength, String which, Bundle param, Object... parameters) {
        // Starts empty. If no branch below assigns a value, normalize receives an empty string,
        // which leads cacheEvent to drop the event.
        String subCategory = "";
        // This copy is used only by the length-14 branch, which reads its first element.
        ArrayList<Object> paramList = new ArrayList(Arrays.asList(parameters));
        // Most branches test this map, either for the presence of keys or for the values stored
        // under them.
        HashMap paramMap = CommonUtils.bundleToMap(param);
        // The branches are tried from top to bottom, and the first whose whole condition holds
        // decides the result, so order matters. A later branch with the same action, length and
        // type is reached only when an earlier one fails on one of its extra checks. The Integer
        // casts on map values throw on a missing key or a non-Integer value. classify has no catch
        // of its own, so those exceptions reach cacheEvent.
        if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 111 == whatLength
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 111 == whatLength
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 111 == whatLength
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 111 == whatLength
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 9 == whatLength) {
            // This branch and the ones for lengths 70, 71, 75 and 76 below ignore the type and the
            // bundle entirely; only the action and the length are checked.
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (8 == whatLength) {
            // This run of branches tests only the length (8, 73, 96, 109 or 119). Any action or
            // type with one of these lengths is classified here, unless an earlier branch already
            // matched.
            subCategory = StringDecoder._se_v1("").intern();
        } else if (73 == whatLength) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (96 == whatLength) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (109 == whatLength) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (119 == whatLength) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())
                && 0 == (Integer) paramMap.get(StringDecoder._se_v1("").intern())) {
            // Reached only after the value under the checked key unboxed to 0. A non-zero value
            // falls through to the next branch.
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 14 == whatLength) {
            // Everything in this branch that could fail is caught locally. An empty parameter
            // array, or a first element that is not a JSONObject, leaves the sub-category empty.
            try {
                // Only the first parameter is examined; any other parameters do not affect the
                // result.
                JSONObject json = (JSONObject) paramList.get(0);
                // optString and optInt do not throw on a missing key. A missing number reads as 0,
                // so it cannot equal 1028, and no match is made.
                if (StringDecoder._se_v1("").intern().equals(json.optString(StringDecoder._se_v1("").intern()))
                        && 1028 == json.optInt(StringDecoder._se_v1("").intern())) {
                    subCategory = StringDecoder._se_v1("").intern();
                } else if (StringDecoder._se_v1("").intern().equals(json.optString(StringDecoder._se_v1("").intern()))
                        && 1028 == json.optInt(StringDecoder._se_v1("").intern())) {
                    subCategory = StringDecoder._se_v1("").intern();
                }
            } catch (Throwable e) {
                // Once this branch has been entered, no later branch is tried, even when neither
                // inner test matches. The event then ends up with an empty sub-category.
                subCategory = "";
            }
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 56 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 56 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 56 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 56 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 56 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 70 == whatLength) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 71 == whatLength) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && 5 == (Integer) paramMap.get(StringDecoder._se_v1("").intern())) {
            // The map value read in the condition is unboxed with no key check. A missing key
            // therefore throws a NullPointerException, which ends classify for this event instead
            // of moving on to the branches below.
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (74 == whatLength
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            // Like the length-only branches above, this one ignores the action. It adds only a
            // check that the bundle has a given key.
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && paramMap.containsKey(StringDecoder._se_v1("").intern())) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 75 == whatLength) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 76 == whatLength) {
            subCategory = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(action)
                && 3 == whatLength
                && StringDecoder._se_v1("").intern().equals(which)
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))
                && StringDecoder._se_v1("").intern().equals(paramMap.get(StringDecoder._se_v1("").intern()))) {
            subCategory = StringDecoder._se_v1("").intern();
        }

        // The chosen value goes through one more mapping. A branch result that normalize does not
        // list still makes the event untracked.
        return this.normalize(subCategory);
    }

    /**
     * Reached only through flush. It sends the whole cache and, only if every part is sent without
     * an exception, marks the upload as done.
     */
    private void uploadCache() {
        try {
            // Working on a copy means events cached while this runs are left out of the upload,
            // and the loop below cannot be disturbed by concurrent puts.
            ConcurrentHashMap<Object, Object> copy = new ConcurrentHashMap<>(events);
            // With nothing cached, the method returns before the flag is set, so a later flush can
            // try again.
            if (copy.isEmpty()) {
                return;
            }

            // This local array hides the static map of the same name for the rest of the method.
            // The map's values go into it in whatever order the map iterates them.
            JSONArray events = new JSONArray();
            Collection<Object> eventList = copy.values();
            Iterator<Object> iterator = eventList.iterator();

            while (iterator.hasNext()) {
                Object event = iterator.next();
                events.put(event);
            }

            // EventReporter.access$1800 returns the parts to send. A null or empty list ends the
            // upload without setting the flag.
            ArrayList<JSONArray> split = EventReporter.access$1800(events);
            if (split == null || split.isEmpty()) {
                return;
            }

            // The number of parts is recorded in every payload, so each part carries its own
            // position and the total. For example, three parts are sent as 1 of 3, 2 of 3 and 3 of
            // 3.
            int count = split.size();

            // Each part is built and sent separately, in list order. If sendJson throws partway
            // through, the earlier parts have already gone, the flag stays false, and the next
            // flush sends every part again.
            for (int i = 0; i < count; ++i) {
                JSONObject json = new JSONObject();
                JSONArray array = split.get(i);

                JSONObject eventsJson = new JSONObject();
                eventsJson.put(StringDecoder._se_v1("").intern(), array);

                JSONObject customJson = new JSONObject();
                customJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                customJson.put(StringDecoder._se_v1("").intern(), array);

                JSONArray timestampJson = new JSONArray();
                // A single-element array holding the time the payload was built, not the time of
                // any event; the event times are inside the array.
                timestampJson.put(System.currentTimeMillis());
                customJson.put(StringDecoder._se_v1("").intern(), timestampJson);
                customJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                JSONArray realValue = new JSONArray();
                realValue.put(customJson);

                // The 1-based part index and the part count come first, followed by the wrapped
                // part.
                json.put(StringDecoder._se_v1("").intern(), i + 1);
                json.put(StringDecoder._se_v1("").intern(), count);
                json.put(StringDecoder._se_v1("").intern(), realValue);
                Logger2.debug(logTag, StringDecoder._se_v1("").intern() + json);

                // JReportHelper.sendJson is called once per part, with the same fixed type string
                // each time.
                JReportHelper.sendJson(this.context, json, StringDecoder._se_v1("").intern());
            }

            // Set only after the loop has finished, so a run that fails does not block another
            // attempt.
            this.uploaded = true;
            // Persisting the flag makes the next constructor start out uploaded. This is what
            // limits the batch to one per install, not just one per process.
            PrefsHelper.saveValues(this.context, new Setting[]{Setting.newFalseFlag().setData(Boolean.TRUE)});
            Logger2.debug(logTag, StringDecoder._se_v1("").intern() + this.uploaded);
        } catch (Throwable e) {
            // Failures here are logged and swallowed. The flag stays unset, so a later flush will
            // try again.
            StringHelper.logError(StringDecoder._se_v1("").intern(), e, logTag);
        }
    }

    /**
     * Public entry point for events. Filtering happens cheaply first: a fixed length and an action
     * check, then the process and preference gates, and only then classification and caching.
     */
    public void report(String action, int whatLength, String eventType, Bundle param, Object[] parameters) {
        // Events with length 18 are dropped before any other check runs.
        if (18 == whatLength) {
            return;
        }

        // For this one action, only lengths 70 and 71 go on. Every other length for it returns
        // immediately.
        if (StringDecoder._se_v1("").intern().equals(action)
                && 70 != whatLength
                && 71 != whatLength) {
            return;
        }

        try {
            // Only the main process caches events. This check comes before the preference reads,
            // so other processes stop with no further work.
            if (!DeviceInfo.isMainProcess(this.context)) {
                return;
            }

            // The stored value is unboxed by the test below. If it is null, that unboxing throws
            // and the catch logs it, so the event is not cached.
            Boolean now = (Boolean) PrefsHelper.getValue(this.context, Setting.newFalseFlagPlain());
            Logger2.debug(logTag, StringDecoder._se_v1("").intern() + this.uploaded);
            Logger2.debug(logTag, StringDecoder._se_v1("").intern() + now);

            // Events are only collected until the first upload has been done.
            if (this.uploaded || !now) {
                return;
            }

            // Off the main thread, caching happens on the caller's thread right away. On the main
            // thread, the same call is wrapped in a Runnable and handed to JReportHelper.runTask.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                this.cacheEvent(action, whatLength, eventType, param, parameters);
            } else {
                // The task runs cacheEvent at whatever time runTask chooses, so it may finish
                // after report has returned.
                JReportHelper.runTask(new Runnable() {
                    @Override
                    public void run() {
                        cacheEvent(action, whatLength, eventType, param, parameters);
                    }
                });
            }
        } catch (Throwable e) {
            // Anything thrown by the gates above, including the null unboxing, is logged and the
            // event is dropped.
            StringHelper.logError(StringDecoder._se_v1("").intern(), e, logTag);
        }
    }

    /**
     * Uses the same flag gate as report but not the main-process check. Every exception is
     * swallowed without being logged.
     */
    public void flush() {
        try {
            // This is the same preference report reads. If it is false, nothing is uploaded and
            // the cache stays in place.
            Boolean now = (Boolean) PrefsHelper.getValue(this.context, Setting.newFalseFlagPlain());
            Logger2.debug(logTag, StringDecoder._se_v1("").intern() + this.uploaded);
            Logger2.debug(logTag, StringDecoder._se_v1("").intern() + now);

            // After a successful upload, or while collection is off, repeated calls do nothing.
            if (this.uploaded || !now) {
                return;
            }

            // Mirrors report's thread handling: uploadCache runs directly off the main thread, and
            // is given to JReportHelper.runTask when called on the main thread.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                this.uploadCache();
            } else {
                JReportHelper.runTask(new Runnable() {
                    @Override
                    public void run() {
                        uploadCache();
                    }
                });
            }
        } catch (Throwable e) {
        }
    }
}
