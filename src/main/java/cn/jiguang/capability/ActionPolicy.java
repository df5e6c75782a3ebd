package cn.jiguang.capability;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.config3.ConfigEntry;
import cn.jiguang.event.EventReporter;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.task.PrefStore;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.SwitchConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 根据下发的配置项判断各动作码是否允许执行，并记录检查结果
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ActionPolicy {
    private Map entries = new ArrayMap<>();
    public static Map<String, Integer> codeByName = new ArrayMap<>();
    private Context context = AppContextHolder.getContext();
    private static Map reportedCodes = new ArrayMap();

    public ArrayList timeRanges = new ArrayList();

    private boolean initialized = false;

    /**
     * 这些分组码不自动补充默认配置
     */
    private static ArrayList codeList = new ArrayList();

    /**
     * 有配置时直接允许的动作码
     */
    private static ArrayList singleCodes = new ArrayList();

    /**
     * 动作码 -> 可代替它通过检查的动作码
     */
    private static Map fallbackCodes = new ArrayMap();

    /**
     * 没有配置时状态为 -1 的动作码
     */
    private static ArrayList noPermissionCodes = new ArrayList() {
    };

    /**
     * 没有配置时直接允许的动作码
     */
    private static ArrayList pausedCodes = new ArrayList();

    static {
        codeByName.put(Hbec65465._se_v1("").intern(), 1000);
        codeByName.put(Hbec65465._se_v1("").intern(), 2900);
        codeList.add(1100);
        codeList.add(1900);
        codeByName.put(Hbec65465._se_v1("").intern(), 1500);
        codeByName.put(Hbec65465._se_v1("").intern(), 1100);
        codeByName.put(Hbec65465._se_v1("").intern(), 1101);
        codeByName.put(Hbec65465._se_v1("").intern(), 1300);
        codeByName.put(Hbec65465._se_v1("").intern(), 1102);
        codeByName.put(Hbec65465._se_v1("").intern(), 1103);
        codeByName.put(Hbec65465._se_v1("").intern(), 1200);
        codeByName.put(Hbec65465._se_v1("").intern(), 1500);
        codeByName.put(Hbec65465._se_v1("").intern(), 1900);
        codeByName.put(Hbec65465._se_v1("").intern(), 2300);
        codeByName.put(Hbec65465._se_v1("").intern(), 1104);
        codeByName.put(Hbec65465._se_v1("").intern(), 1112);
        codeByName.put(Hbec65465._se_v1("").intern(), 2600);
        codeByName.put(Hbec65465._se_v1("").intern(), 1106);
        codeByName.put(Hbec65465._se_v1("").intern(), 2700);
        codeByName.put(Hbec65465._se_v1("").intern(), 2800);
        codeByName.put(Hbec65465._se_v1("").intern(), 1030);
        codeByName.put(Hbec65465._se_v1("").intern(), 1600);

        singleCodes.add(1800);

        fallbackCodes.put(1022, new Integer[]{1023, 1024, 1025});

        pausedCodes.add(1015);
        pausedCodes.add(1014);
        pausedCodes.add(1009);
    }

    ActionPolicy() {
        scheduleInit();
    }

    private long timeOfDayMillis(Date date) {
        if (date == null) {
            return 0l;
        }
        try {
            Date date1 = new Date();
            date1.setHours(date.getHours());
            date1.setMinutes(date.getMinutes());
            date1.setSeconds(date.getSeconds());
            return date1.getTime() / ((long) 1000) * ((long) 1000);
        } catch (Exception e) {
            return 0l;
        }
    }

    public static ActionPolicy getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ActionPolicy INSTANCE = new ActionPolicy();
    }

    public static void loadFromBundle(Bundle bundle) {
        Bundle bundle1 = bundle.getBundle(Hbec65465._se_v1("").intern());
        if (bundle1 != null) {
            for (String k : bundle1.keySet()) {
                setConfig(k, bundle1.getLong(k));
            }
        }
    }

    private static synchronized void setConfig(String key, long value) {
    }

    private boolean isReportable(int code) {
        return code >= 2000 && code < 2300 && code != 2004 && code != 2005 && code != 2007;
    }

    public void putEntry(ConfigEntry entry) {
        if (entry == null) {
            return;
        }
        try {
            if (entries == null) {
                entries = new ArrayMap();
            }

            int code = entry.getCode();
            if (!entries.containsKey(code)) {
                entries.put(code, entry);
            }
            if (code < 2000) {
                // 一级权限默认生效
                code = (code/100)*100;
                if (codeList.contains(code)) {
                    return;
                }
                if (!entries.containsKey(code)) {
                    ConfigEntry entry1 = new ConfigEntry();
                    entry1.setCode(code);
                    entry1.setRestricted(true);
                    entry1.setInterval(entry.getInterval());
                    entry1.setTtl(entry.getTtl());
                    entry1.setLimit(entry.getLimit());
                    entry1.setPeriod(entry.getPeriod());
                    entry1.setStatus(entry.getStatus());
                    entry1.setWaitMinutes(entry.getWaitMinutes());
                    entry1.setDuration(entry.getDuration());
                    entries.put(code, entry1);
                }

            }
        } catch (Throwable ex) {
            StringHelper
                    .e(Hbec65465._se_v1("").intern(), ex, Hbec65465._se_v1("").intern());
        }
    }

    /**
     * 记录上报了具体的type
     *
     * @param name 上报类型name
     */
    public synchronized void markReported(String name) {
        try {
            if (codeByName != null) {
                Integer i = (Integer) codeByName.get(name);
                if (reportedCodes != null && i != null && !reportedCodes.containsKey(i)) {
                    Logger2.debug(Hbec65465._se_v1("").intern(),
                            Hbec65465._se_v1("").intern() + name + Hbec65465._se_v1("").intern() + i);
                    reportedCodes.put(i, true);

                }
            }
        } catch (Throwable t) {
            Logger2.warn(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern() + t);
        }
    }

    public boolean isAllowed(int code) {
        return checkAllowed(code, true);
    }

    /**
     * 执行对应type动作，当前行为是否被允许
     *
     * @return boolean
     */
    public boolean checkAllowed(int code, boolean first) {
        String sij = Hbec65465._se_v1("").intern();
        try {

            boolean supported = CapabilityRegistry.getInstance().isSupported(code);
            boolean enabled = CapabilityRegistry.getInstance().isEnabled(code);

            boolean result = false;
            boolean skip = false;
            if (entries == null || entries.size() == 0) {
                if (first) {

                    if (supported) {
                        EventReporter.getInstance().recordCodeValue(code, 2003);
                        return true;
                    }

                    if (enabled) {
                        EventReporter.getInstance().recordCodeValue(code, 2010);
                        return false;
                    }
                }
                skip = pausedCodes.contains(code);
                String suffix = Hbec65465._se_v1("").intern();
                if (skip) {
                    EventReporter.getInstance()
                            .recordCodeValue(code, 2011);
                    Logger2.logOnce(code, sij,
                            Hbec65465._se_v1("").intern() + code
                                    + suffix);
                    return true;
                }
                Logger2.logOnce(code, sij,
                        Hbec65465._se_v1("").intern() + code
                                + (code < 2000 ? Hbec65465._se_v1("").intern() : suffix));
                boolean isReportable = isReportable(code);
                if (isReportable) {
                    EventReporter.getInstance().recordCodeValue(code, 2008);
                } else {
                    EventReporter.getInstance().recordCodeValue(code, 2009);
                }
                return isReportable;
            }
            if (singleCodes.contains(code)) {
                EventReporter.getInstance().recordCodeValue(code, 2005);
                return true;
            }
            Integer[] codes = (Integer[]) fallbackCodes.get(code);
            if (codes != null && codes.length > 0) {
                for (int k:
                     codes) {
                    if (isAllowed(k)) {
                        ConfigEntry entry = (ConfigEntry) entries.get(k);
                        if (entry != null) {
                            entry.setCode(code);
                            if (!entries.containsKey(code)) {
                                entries.put(code, entry);
                            }
                        }
                        EventReporter.getInstance().recordCodeValue(code, 2012);
                        return true;
                    }
                }
            }
            skip = false;

            ConfigEntry entry = (ConfigEntry) entries.get(code);
            if (entry != null) {
                skip = entry.isRestricted();
            }

            long now = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat(Hbec65465._se_v1("").intern());
            boolean find = false;
            for (int i = 0; i < timeRanges.size(); i++) {
                String[] strings = (String[]) timeRanges.get(i);
                if (timeOfDayMillis(format.parse(strings[1])) > now
                        && now > timeOfDayMillis(format.parse(strings[0]))) {
                    find = true;
                    break;
                }
            }
            result = find;

            String resultLabel = Hbec65465._se_v1("").intern();
            String head = Hbec65465._se_v1("").intern();
            if (entry != null) {
                try {
                    int interval = entry.getDuration() * 1000;
                    long ttl = ServerTimeSync.getCurrentServerTime(context) * 1000L;
                    // 距离上次session 开始时间间隔
                    long current = SessionHelper.getSessionStartTime(context);
                    if (0 == current) {
                        result =
                        isReportable(code)
                        ;
                    } else {
                        result = !(Math.abs(ttl - current) < interval);
                    }
                    Logger2.logOnce(code, sij,
                            head + code + Hbec65465._se_v1("").intern() + interval + Hbec65465._se_v1("").intern() + current + Hbec65465._se_v1("").intern() + ttl
                                    + resultLabel + result);
                } catch (Throwable xx) {
                    Logger2.warn(sij, Hbec65465._se_v1("").intern() + xx);
                }
            }

            String skipLabel = Hbec65465._se_v1("").intern();
            if (!first) {
                Logger2.logOnce(code, sij,
                        head + code + skipLabel + skip + resultLabel + result);
                if (skip) {
                    EventReporter.getInstance().recordCodeValue(code, 2013);
                    if (result) {
                        EventReporter.getInstance().recordCodeValue(code, 2015);
                    } else  {
                        EventReporter.getInstance().recordCodeValue(code, 2016);
                    }
                    return result;
                }
            } else {
                Logger2.logOnce(code, sij,
                        head + code + skipLabel + skip + Hbec65465._se_v1("").intern() + supported + Hbec65465._se_v1("").intern() + enabled + resultLabel + result);
                if (skip) {
                    EventReporter.getInstance().recordCodeValue(code, 2013);

                    if (supported) {
                        EventReporter.getInstance().recordCodeValue(code, 2017);
                    }

                    if (enabled) {
                        EventReporter.getInstance().recordCodeValue(code, 2004);
                    }

                    if ((supported || !enabled)) {
                        if (result) {
                            EventReporter.getInstance().recordCodeValue(code, 2015);
                        } else  {
                            EventReporter.getInstance().recordCodeValue(code, 2016);
                        }
                        return result;
                    }
                    EventReporter.getInstance().recordCodeValue(code, 2018);
                    return false;
                }
            }

            EventReporter.getInstance().recordCodeValue(code, 2014);

        } catch (Throwable t) {
            StringHelper.e(Hbec65465._se_v1("").intern(), t, sij);
        }
        EventReporter.getInstance().recordCodeValue(code, 2018);
        return false;
    }

    /**
     * 返回时间间隔
     *
     * @param code 应用包含action的类型
     * @return 间隔毫秒数
     */
    public synchronized int getIntervalMillis(int code) {
        ConfigEntry entry;
        try {
            if (reportedCodes != null && reportedCodes.containsKey(code)) {
                return 0;
            }
            if (entries != null && entries.containsKey(code) && ((entry = (ConfigEntry) entries.get(code)) != null)) {
                return entry.getInterval() * 1000;
            }
        } catch (Throwable t) {
            Logger2.warn(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern() + t);
        }
        return 0;
    }

    public long getTtlMillis(String x) {
        try {
            if (codeByName != null) {
                Integer code = (Integer) codeByName.get(x);
                if (entries != null && code != null && entries.containsKey(code)) {
                    ConfigEntry entry = (ConfigEntry) entries.get(code);
                    if (entry != null) {
                        return entry.getTtl() * 1000L;
                    }

                }

            }
        } catch (Throwable xx) {
            StringHelper.e(Hbec65465._se_v1("").intern(), xx, Hbec65465._se_v1("").intern());
        }
        return 24 * 3600 * 1000;
    }

    public void scheduleInit() {
        if (initialized) {
            return;
        }
        JReportHelper.postSerialTask(new Runnable() {
            @Override
            public void run() {

            }
        });
        initialized = true;
    }

    public boolean checkAndRecord(int code, boolean unique) {
        String sij = Hbec65465._se_v1("").intern();
        boolean result3 = false;
        String message = "";
        if (!SwitchConfig.isSdkEnabled()) {
            message = Hbec65465._se_v1("").intern() + SwitchConfig.isSdkEnabled();
        } else {
            boolean sample = ActionPolicy.getInstance().checkAllowed(code,
                    unique);
            if (sample && !PrefStore.isAllowed(code)) {
                result3 = true;
            }
            message = Hbec65465._se_v1("").intern() + code + Hbec65465._se_v1("").intern() + result3;
        }
        Logger2.logOnce(code, sij, message);
        return result3;
    }

    public int getStatus(int code) {
        try {
            if (entries != null) {
                if (entries.containsKey(code)) {
                    ConfigEntry entry = (ConfigEntry) entries.get(code);
                    if (entry != null) {
                        return entry.getStatus();
                    }
                }
            }
        } catch (Throwable t) {
            StringHelper.e(Hbec65465._se_v1("").intern(), t, Hbec65465._se_v1("").intern());
        }
        return noPermissionCodes.contains(code) ? -1 : 0;
    }

    public long getDurationMillis(String x) {
        try {
            if (codeByName != null) {
                Integer code = (Integer) codeByName.get(x);
                if (entries != null && code != null && entries.containsKey(code)) {
                    ConfigEntry entry = (ConfigEntry) entries.get(code);
                    if (entry != null) {
                        return entry.getDuration() * 1000;
                    }

                }

            }
        } catch (Throwable t) {
        }
        return 0;
    }

    public void reset() {
        this.timeRanges = new ArrayList();
        entries = new ArrayMap();
    }

    public int getWaitMillis(int code) {
        String sij = Hbec65465._se_v1("").intern();
        int millis = 0;
        try {
            if (entries != null && code > 0 && entries.containsKey(code)) {
                ConfigEntry entry = (ConfigEntry) entries.get(code);
                if (entry != null) {
                    millis = entry.getWaitMinutes();
                    if (millis > 0) {
                        millis = millis * 60 * 1000;
                    }
                }
            }
        } catch (Throwable t) {
            StringHelper.e(Hbec65465._se_v1("").intern(), t,
                    sij);
        }

        Logger2.logOnce(code, sij,
                Hbec65465._se_v1("").intern() + code + Hbec65465._se_v1("").intern() + millis);
        return millis;
    }

    public long getPeriodMillis(String x) {
        try {
            if (codeByName != null) {
                Integer code = (Integer) codeByName.get(x);
                if (entries != null && code != null && entries.containsKey(code)) {
                    ConfigEntry entry = (ConfigEntry) entries.get(code);
                    if (entry != null) {
                        return entry.getPeriod() * 1000L;
                    }

                }

            }
        } catch (Throwable xx) {
            StringHelper.e(Hbec65465._se_v1("").intern(), xx, Hbec65465._se_v1("").intern());
        }
        return 24 * 3600 * 1000;
    }

    public boolean checkLimit(int code) {
        String message = null;
        String sij = Hbec65465._se_v1("").intern();
        boolean result3 = false;
        if (!SwitchConfig.isSdkEnabled()) {
            message = Hbec65465._se_v1("").intern() + SwitchConfig.isSdkEnabled();
            Logger2.logOnce(code, sij, message);
            EventReporter.getInstance().recordCodeValue(code, 2030);
            return false;
        } else {
            boolean limited = PrefStore.isAllowed(code);
            result3 = ActionPolicy.getInstance().isAllowed(code);
            if (result3 && limited) {
                result3 = false;
            }

            if (limited) {
                EventReporter.getInstance().recordCodeValue(code, 2029);
            } else {
                EventReporter.getInstance().recordCodeValue(code, 2065);
            }

            if (result3) {
                EventReporter.getInstance().recordCodeValue(code, 2031);
            } else {
                EventReporter.getInstance().recordCodeValue(code, 2032);
            }


            message = Hbec65465._se_v1("").intern() + code + Hbec65465._se_v1("").intern() + result3;

        }

        Logger2.logOnce(code, sij, message);

        return result3;
    }

    public boolean isValid(int code) {
        String message = null;
        String sij = Hbec65465._se_v1("").intern();
        boolean result = false;
        if (!SwitchConfig.isSdkEnabled()) {
            message = Hbec65465._se_v1("").intern() + SwitchConfig.isSdkEnabled();
            Logger2.logOnce(code, sij, message);
            return result;
        } else {
            result = ActionPolicy.getInstance().isAllowed(code);

            message = Hbec65465._se_v1("").intern() + code + Hbec65465._se_v1("").intern() + result;
            Logger2.logOnce(code, sij, message);
        }

        return result;
    }

    public boolean checkPermitted(int code) {
        String message = null;
        String sij = Hbec65465._se_v1("").intern();
        boolean result3 = true;
        if (!SwitchConfig.isSdkEnabled()) {
            message = Hbec65465._se_v1("").intern() + SwitchConfig.isSdkEnabled();
        } else {
            boolean sample = ActionPolicy.getInstance().isAllowed(code);
            if (sample && !PrefStore.isAllowed(code)) {
                result3 = false;

            } else {
                result3 = true;
            }
            message = Hbec65465._se_v1("").intern() + code + Hbec65465._se_v1("").intern() + result3;
        }
        Logger2.logOnce(code, sij, message);

        return result3;
    }

    public boolean isBlocked(int type) {
        boolean supported = CapabilityRegistry.getInstance().isSupported(type);
        boolean enabled = CapabilityRegistry.getInstance().isEnabled(type);

        String content = Hbec65465._se_v1("").intern() + type + Hbec65465._se_v1("").intern() + supported + Hbec65465._se_v1("").intern() + enabled;
        Logger2.logOnce(type, Hbec65465._se_v1("").intern(), content);

        if (supported) {
            return true;
        } else {
            return !enabled;
        }
    }
}
