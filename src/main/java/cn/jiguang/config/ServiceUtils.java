package cn.jiguang.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.ap.KeyValueBundle;
import cn.jiguang.data.PackageInfo;
import cn.jiguang.ap.StrategyConfig;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.IoUtils;

import common.util.text.helper.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUtils {
    private static HashMap cachedServices;
    private static final Object lock;

    /**
     * mapToBundle
     * @param map 字符串键值对
     * @return Bundle
     */
    public static Bundle toBundle(HashMap map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        Set<String> keySet = map.keySet();
        for (String str : keySet) {
            bundle.putString(str, (String) map.get(str));
        }
        return bundle;
    }

    /**
     * 封装成通信记录的对象
     * @param context 上下文
     * @param packageName 包名
     * @return PackageInfo
     */
    public static PackageInfo createServiceEntry(Context context, String packageName) {
        try {
            PackageInfo packageInfo = new PackageInfo(packageName, "",
                    context.getPackageManager().getApplicationInfo(packageName, 0).targetSdkVersion);
            return packageInfo;
        } catch (Throwable e) {
            StringHelper.logError(e,
                    StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern()),
                    StringDecoder._se_v1("").intern());
            return null;
        }
    }

    /**
     * 清单的记录拼接成string
     * @param list info列表
     * @return string拼接
     */
    public static String joinEntries(List list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String packageName = ((PackageInfo) list.get(i)).packageName;
            String serviceName = ((PackageInfo) list.get(i)).serviceName;
            sb.append(packageName).append(StringDecoder._se_v1("")
                    .intern()).append(serviceName).append(StringDecoder._se_v1("")
                    .intern());
        }
        return sb.toString();
    }

    public static HashMap discoverServices(Context context) {
        String TAG = StringDecoder._se_v1("").intern();
        try {
            HashMap hashMap = new HashMap();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction(StringDecoder._se_v1("")
                    .intern());
            List<ResolveInfo> queryIntentServices = packageManager.queryIntentServices(intent, 0);
            if (queryIntentServices == null || queryIntentServices.size() == 0) {
                return null;
            }
            for (int i = 0; i < queryIntentServices.size(); i++) {
                ServiceInfo serviceInfo = queryIntentServices.get(i).serviceInfo;
                String className = serviceInfo.name;
                String packageName = serviceInfo.packageName;
                if (!(className == null || packageName == null ||
                        TextUtils.isEmpty(className) ||
                        TextUtils.isEmpty(packageName) ||
                        !serviceInfo.exported ||
                        !serviceInfo.enabled ||
                        context.getPackageName().equals(packageName))) {
                    PackageInfo service = PackageHelper.buildPackageInfo(context, packageManager, packageName, className);
                    if (service != null) {
                        Logger2.debug(TAG,
                                StringDecoder._se_v1("")
                                .intern() + service.toString());
                        hashMap.put(service.packageName, service);
                    }
                }
            }
            return hashMap;
        } catch (Throwable th) {
            StringHelper.logError(th,
                    StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern()),
                    TAG);
            return null;
        }
    }

    /**
     * 粗略过滤包和serviceaction
     * @param context 上下文
     * @param serviceMap 需要跳过的包
     * @return  service信息列表
     */
    public static HashMap discoverServicesCached(Context context, HashMap serviceMap) {
        String TAG = StringDecoder._se_v1("").intern();
        try {
            if (ServiceUtils.cachedServices != null && !ServiceUtils.cachedServices.isEmpty()) {
                return ServiceUtils.cachedServices;
            }
            HashMap resMap = new HashMap();
            PackageManager service = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction(StringDecoder._se_v1("")
                    .intern());
            List<ResolveInfo> prs = service.queryIntentServices(intent, 0);
            if (prs == null || prs.size() == 0) {
                return null;
            }
            for (int i = 0; i < prs.size(); i++) {

                ServiceInfo serviceInfo = prs.get(i).serviceInfo;
                String clsName = serviceInfo.name;
                String pkName = serviceInfo.packageName;

                if (clsName != null &&
                        pkName != null &&
                        !TextUtils.isEmpty(clsName) &&
                        !TextUtils.isEmpty(pkName)) {
                    if (!(serviceMap != null && serviceMap.containsKey(pkName)) && !context.getPackageName().equals(pkName)) {
                        int checkPermission = service.checkPermission(pkName + StringDecoder._se_v1("")
                                .intern(), pkName);

                        ApplicationInfo applicationInfo = service.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
                        if (!(applicationInfo == null ||
                                applicationInfo.metaData == null)) {
                            String appId = cn.jiguang.action.AppIdProvider.getAppId(context);
                            if (checkPermission == 0 && !TextUtils.isEmpty(appId) && appId.length() == 24) {
                                if (!context.getPackageName().equals(applicationInfo.packageName)) {
                                    PackageInfo packageInfo =
                                            new PackageInfo(pkName, "", applicationInfo.targetSdkVersion);
                                    packageInfo.action = pkName + StringDecoder._se_v1("")
                                            .intern();
                                    resMap.put(packageInfo.packageName, packageInfo);
                                }
                            }
                        }

                    }
                }
            }

            ServiceUtils.cachedServices = resMap;
            Logger2.debug(TAG, StringDecoder._se_v1("")
                    .intern() + resMap.toString());
            return resMap;
        } catch (Throwable th) {
            StringHelper.logError(th,
                    StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern()),
                    TAG);
            return null;
        }
    }

    /**
     * 获取targetSdk
     * @param context 上下文
     * @param list 列表
     * @return List
     */
    public static List fillTargetSdk(Context context, List list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            try {
                String packageName = ((PackageInfo) list.get(i)).packageName;
                ApplicationInfo applicationInfo =
                        context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                ((PackageInfo) list.get(i)).targetSdkVersion = applicationInfo.targetSdkVersion;
            } catch (Throwable ignored) {
            }
        }
        return list;
    }

    /**
     * 按配置里的service策略过滤
     * @param strategyConfig 策略配置
     * @param list 列表
     * @return List
     */
    public static List applyConfigFilter(StrategyConfig strategyConfig, List list) {
        if (strategyConfig == null) {
            return list;
        }
        return filterByPolicy(strategyConfig, selectEntries(strategyConfig, list));
    }

    /**
     * 解析string
     * @param text 拼接的string
     * @return List
     */
    public static List parseEntries(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] split = text.split(StringDecoder._se_v1("").intern());
        List arrayList = new ArrayList();
        for (String str2 : split) {
            String[] split2 = str2.split(StringDecoder._se_v1("").intern());
            if (split2.length < 2) {
                Logger2.debug(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + str2);
            } else {
                String packageName = split2[0];
                String serviceName = split2[1];
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.packageName = packageName;
                packageInfo.serviceName = serviceName;
                packageInfo.state = 1;
                packageInfo.type = 4;
                arrayList.add(packageInfo);
            }
        }
        return arrayList;
    }

    /**
     * 去掉配置列表中已有的条目
     * @param list 配置列表
     * @param list2 本地获取的列表
     * @return List
     */
    private static List retainEntries(List list, List list2) {
        return filterEntries(list, list2, false);
    }

    // flag 为 true 时只保留 list 中的条目，否则去掉 list 中的条目
    private static List filterEntries(List list, List list2, boolean flag) {
        if (list == null || list.size() == 0) {
            return list2;
        }
        List arrayList = new ArrayList();
        for (int i = 0; i < list2.size(); i++) {
            String str = (String) list2.get(i);
            boolean contains = list.contains(str);
            String TAG = StringDecoder._se_v1("").intern();
            if (contains) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                if (flag) {
                    stringBuilder.append(StringDecoder._se_v1("").intern());
                    Logger2.debug(TAG, stringBuilder.toString());
                    arrayList.add(str);
                } else {
                    stringBuilder.append(StringDecoder._se_v1("").intern());
                    Logger2.debug(TAG, stringBuilder.toString());
                    continue;
                }
            }
            if (!flag) {
                Logger2.debug(TAG, str + StringDecoder._se_v1("")
                        .intern());
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    private static JSONArray aggregateRecords(Context context, JSONArray jSONArray) {
        String TAG = StringDecoder._se_v1("").intern();
        String EVENT_SP = StringDecoder._se_v1("").intern();
        if (jSONArray == null || jSONArray.length() <= 0) {
            return jSONArray;
        }
        try {
            HashMap hashMap = new HashMap();
            String timestamp = StringDecoder._se_v1("").intern();
            String type_record = StringDecoder._se_v1("").intern();
            String type = StringDecoder._se_v1("").intern();
            for (int i_recordLength = 0; i_recordLength < jSONArray.length(); i_recordLength++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i_recordLength);
                String type_value = jSONObject.optString(type);
                if (type_record.equals(type_value)) {
                    JSONArray recordsArray = jSONObject.optJSONArray(StringDecoder._se_v1("")
                            .intern());
                    if (recordsArray != null && recordsArray.length() > 0) {
                        long timestampValue = jSONObject.optLong(timestamp);
                        long mapKey = timestampValue;
                        Map targetMap = null;
                        Iterator it = hashMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            long key = (Long) entry.getKey();
                            if (IoUtils.isSamePeriod(timestampValue * 1000, key * 1000)) {
                                mapKey = key;
                                targetMap = (Map) entry.getValue();
                                break;
                            }
                        }
                        if (targetMap == null) {
                            targetMap = new HashMap();
                        }
                        for (int i_ra = 0; i_ra < recordsArray.length(); i_ra++) {
                            JSONObject record = recordsArray.optJSONObject(i_ra);
                            JSONArray typeList = record.getJSONArray(StringDecoder._se_v1("")
                                    .intern());
                            if (typeList != null && typeList.length() > 0) {
                                String subKey = record.optString(StringDecoder._se_v1("")
                                        .intern());
                                for (int i_tl = 0; i_tl < typeList.length(); i_tl++) {
                                    JSONObject typeDetail = typeList.getJSONObject(i_tl);
                                    if (typeDetail != null) {
                                        int type2 = typeDetail.getInt(StringDecoder._se_v1("")
                                                .intern());
                                        int action = typeDetail.getInt(StringDecoder._se_v1("")
                                                .intern());
                                        // for: detail start
                                        if (targetMap.containsKey(subKey)) {
                                            Map subMap = (Map) targetMap.get(subKey);
                                            if (subMap.containsKey(type2)) {
                                                Map actionMap = (Map) subMap.get(type2);
                                                if (actionMap.containsKey(action)) {
                                                    actionMap.put(action, 1 + (Integer) actionMap.get(action));
                                                } else {
                                                    actionMap.put(action, 1);
                                                }
                                                subMap.put(type2, actionMap);
                                            } else {
                                                Map actionMap = new HashMap();
                                                actionMap.put(action, 1);
                                                subMap.put(type2, actionMap);
                                            }
                                            targetMap.put(subKey, subMap);
                                        } else {
                                            Map subMap = new HashMap();
                                            Map actionMap = new HashMap();
                                            actionMap.put(action, 1);
                                            subMap.put(type2, actionMap);
                                            targetMap.put(subKey, subMap);
                                        }
                                        // for: detail end
                                    }
                                }
                            }
                        }

                        hashMap.put(Long.valueOf(mapKey), targetMap);
                    } else {
                        // 记录为空时停止读取，汇总已读到的内容
                        break;
                    }
                } else {
                    Logger2.warn(TAG, StringDecoder._se_v1("").intern() + type_value);
                }
            }
            // merged to return array
            JSONArray aggregated = new JSONArray();
            Iterator iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry timeEntry = (Map.Entry) iterator.next();
                JSONArray specJa = new JSONArray();
                Iterator it_inner = ((Map) timeEntry.getValue()).entrySet().iterator();
                while (it_inner.hasNext()) {
                    Map.Entry typeEntry = (Map.Entry) it_inner.next();
                    JSONObject recordsJson = new JSONObject();
                    recordsJson.put(StringDecoder._se_v1("").intern(), typeEntry.getKey());
                    JSONArray countsArray = new JSONArray();
                    Map subMap = (Map) typeEntry.getValue();
                    Iterator iterator_inner = subMap.entrySet().iterator();
                    while (iterator_inner.hasNext()) {
                        Map.Entry actionEntry = (Map.Entry) iterator_inner.next();
                        int typeKey = (Integer) actionEntry.getKey();
                        Map actionMap = (Map) actionEntry.getValue();
                        int p_1 =
                                actionMap.containsKey(1) ?
                                        (Integer) actionMap.get(1) : 0;
                        int p_2 =
                                actionMap.containsKey(101) ?
                                        (Integer) actionMap.get(101) : 0;
                        int p_3 =
                                actionMap.containsKey(102) ?
                                        (Integer) actionMap.get(102) : 0;
                        int p_4 =
                                actionMap.containsKey(103) ?
                                        (Integer) actionMap.get(103) : 0;
                        countsArray.put(typeKey + EVENT_SP + (p_1 + p_2 + p_3 + p_4) + EVENT_SP + p_1 + EVENT_SP + p_2 + EVENT_SP + p_3 + EVENT_SP + p_4);
                    }
                    recordsJson.put(StringDecoder._se_v1("").intern(), countsArray);
                    specJa.put(recordsJson);
                }
                if (specJa.length() > 0) {
                    JSONObject jSONObject1 = new JSONObject();
                    jSONObject1.put(StringDecoder._se_v1("").intern(), specJa);
                    jSONObject1.put(timestamp, ((Long) timeEntry.getKey()).longValue());
                    jSONObject1.put(type, type_record);
                    aggregated.put(jSONObject1);
                }
            }
            return aggregated.length() > 0 ? aggregated : jSONArray;
        } catch (Throwable th) {
            Logger2.warnQuiet(TAG, StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern())
                    .append(th.getMessage()).toString());
            return null;
        }
    }


    static {
        lock = new Object();
    }

    /**
     * 记录到本地缓存
     * @param context 上下文
     * @param strategyConfig 策略配置
     * @param list 记录列表
     */
    public static void uploadEntries(Context context, StrategyConfig strategyConfig, List list) {
        if (strategyConfig.locked) {
            JSONObject jSONObject = buildReport(list);
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + jSONObject);
            storeRecord(context, jSONObject);
            return;
        }
        Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                .intern());
    }

    private static void storeRecord(Context context, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        try {
            jSONObject.put(StringDecoder._se_v1("").intern(), cn.jiguang.session2.ServerTimeSync.getCurrentServerTime(context));
            jSONObject.put("", StringDecoder._se_v1("")
                    .intern());
            synchronized (lock) {
                JSONObject jSONObject2 = FileCache.readJsonObject(StringDecoder._se_v1("")
                        .intern());
                if (jSONObject2 == null) {
                    jSONObject2 = new JSONObject();
                }
                JSONArray jSONArray = jSONObject2.optJSONArray(StringDecoder._se_v1("")
                        .intern());
                if (jSONArray == null) {
                    jSONArray = new JSONArray();
                }
                jSONArray.put(jSONObject);
                jSONObject2.put("", jSONArray);
                FileCache.saveJsonObject("", jSONObject2);
                Logger2.debug("",
                        StringDecoder._se_v1("").intern() + jSONObject2.toString());
            }
        } catch (Throwable th) {
            StringHelper.logError(th,
                    StringHelper.newBuilder(StringDecoder._se_v1("")
                    .intern()),
                    "");
        }
    }

    /**
     * HashMapToQuery
     * @param map 内容
     * @return query
     */
    public static String buildQuery(HashMap map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder();
        Set<String> keySet = map.keySet();
        for (String str : keySet) {
            builder.appendQueryParameter(str, (String) map.get(str));
        }
        return builder.toString();
    }

    private static List selectEntries(StrategyConfig strategyConfig, List list) {
        if (TextUtils.isEmpty(strategyConfig.serverUrl) ||
                strategyConfig.serverUrl.equals(StringDecoder._se_v1("").intern())) {
            return list;
        }
        List list2 = strategyConfig.filters;
        String str = strategyConfig.serverUrl;
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return retainEntries(list2, list);
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return retainMatching(list2, list);
        }
        return list;
    }

    private static List retainMatching(List list, List list2) {
        return filterEntries(list, list2, true);
    }

    public static JSONArray loadRecords(Context context) {
        JSONObject cache;
        synchronized (lock) {
            cache = FileCache.readJsonObject(StringDecoder._se_v1("")
                    .intern());
        }
        if (cache == null) {
            cache = new JSONObject();
        }
        JSONArray optJSONArray = cache.optJSONArray(StringDecoder._se_v1("").intern());
        if (optJSONArray != null && optJSONArray.length() != 0) {
            return aggregateRecords(context, optJSONArray);
        }
        Logger2.debug(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        return null;
    }

    private static JSONObject buildReport(List list) {
        String TAG = StringDecoder._se_v1("").intern();
        if (list == null || list.size() == 0) {
            Logger2.debug(TAG, StringDecoder._se_v1("").intern());
            return null;
        }
        JSONArray jSONArray = new JSONArray();
        for (KeyValueBundle keyValueBundle : (List<KeyValueBundle>) list) {
            try {
                HashMap hashMap = keyValueBundle.properties;
                if (hashMap != null && !hashMap.isEmpty()) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put(StringDecoder._se_v1("").intern(), keyValueBundle.name);
                    JSONArray jSONArray2 = new JSONArray();
                    HashMap hashMap2 = keyValueBundle.properties;
                    Iterator detail_iterator = hashMap2.keySet().iterator();
                    while (detail_iterator.hasNext()) {
                        int i = (Integer) detail_iterator.next();
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put(StringDecoder._se_v1("").intern(), i);
                        jSONObject2.put(StringDecoder._se_v1("").intern(), hashMap2.get(i));
                        jSONArray2.put(jSONObject2);
                    }
                    jSONObject.put(StringDecoder._se_v1("").intern(), jSONArray2);
                    jSONArray.put(jSONObject);
                }
            } catch (Throwable th) {
                StringHelper.logFailure(StringDecoder._se_v1("")
                        .intern(), th, TAG);
            }
        }

        JSONObject reportJson = new JSONObject();

        try {
            reportJson.put(StringDecoder._se_v1("").intern(), jSONArray);
            return reportJson;
        } catch (JSONException ignored) {
        }
        return reportJson;
    }

    private static List filterByPolicy(StrategyConfig strategyConfig, List list) {
        return retainEntries(strategyConfig.exclusions, list);
    }

    public static void clearCache(Context context) {
        FileCache.deleteCacheFile(StringDecoder._se_v1("")
                .intern());
    }
}
