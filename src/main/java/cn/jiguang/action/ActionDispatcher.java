package cn.jiguang.action;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.filelog.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionDispatcher {
    // Parses a range with two optional bounds; returns null for empty or malformed text.
    private static ActionRange parseRange(String rangeStr) {
        String tag = Hbec65465._se_v1("").intern();
        String suffix = Hbec65465._se_v1("").intern();
        String prefix = Hbec65465._se_v1("").intern();
        if (TextUtils.isEmpty(rangeStr)) {
            return null;
        }
        try {
            String trimmed = rangeStr.trim();
            if (!trimmed.startsWith(prefix) || !trimmed.endsWith(suffix)) {
                Logger2.debug(tag, Hbec65465._se_v1("").intern());
                return null;
            }
            String[] range = trimmed.split(Hbec65465._se_v1("").intern());
            if (range.length != 2) {
                Logger2.debug(tag, Hbec65465._se_v1("").intern() + trimmed);
                return null;
            }

            Integer min = null;
            String minStr = range[0].trim();
            if (minStr.startsWith(prefix)) {
                minStr = minStr.substring(1).trim();
            }
            if (!minStr.isEmpty()) {
                min = Integer.parseInt(minStr);
            }

            Integer max = null;
            String maxStr = range[1].trim();
            if (maxStr.endsWith(suffix)) {
                maxStr = maxStr.substring(0, maxStr.length() - 1).trim();
            }
            if (!maxStr.isEmpty()) {
                max = Integer.parseInt(maxStr);
            }

            return new ActionRange(min, max);
        } catch (Exception e) {
            Logger2.error(tag, new StringBuilder()
                    .append(Hbec65465._se_v1("").intern())
                    .append(e.getMessage())
                    .append(Hbec65465._se_v1("").intern())
                    .append(rangeStr).toString());
            return null;
        }
    }

    public static void handleActions(Context context, JSONObject cmd) {
        String tag = Hbec65465._se_v1("").intern();
        if (context == null || cmd == null) {
            Logger2.warn(tag, Hbec65465._se_v1("").intern());
            return;
        }

        try {
            JSONArray cmdActions = cmd.optJSONArray(Hbec65465._se_v1("").intern());
            if (cmdActions == null || cmdActions.length() == 0) {
                Logger2.warn(tag, Hbec65465._se_v1("").intern());
                return;
            }
            for (int i = 0; i < cmdActions.length(); i++) {
                try {
                    JSONObject actionConfig = cmdActions.getJSONObject(i);
                    String name = actionConfig.optString(Hbec65465._se_v1("").intern());
                    if (TextUtils.isEmpty(name)) {
                        Logger2.warn(tag, Hbec65465._se_v1("").intern());
                        continue;
                    }
                    Logger2.debug(tag, Hbec65465._se_v1("").intern() + actionConfig);
                    ActionRange actionRange = parseRange(actionConfig.optString(Hbec65465._se_v1("").intern()));
                    ActionRange protocolRange = parseRange(actionConfig.optString(Hbec65465._se_v1("").intern()));
                    boolean hasReport = actionConfig.optBoolean(Hbec65465._se_v1("").intern(), false);
                    Logger2.debug(tag, Hbec65465._se_v1("").intern() + actionRange);
                    Logger2.debug(tag, Hbec65465._se_v1("").intern() + protocolRange);
                    Logger2.debug(tag, Hbec65465._se_v1("").intern() + hasReport);
                    if (protocolRange == null || protocolRange.contains(PushManager.pushFlags)) {
                        ActionHandler handler = ActionRegistry.getHandler(name);
                        if (handler == null) {
                            Logger2.warn(tag, Hbec65465._se_v1("").intern() + name);
                            continue;
                        }
                        executeAction(context, actionConfig, actionRange, hasReport, handler, name);
                    } else {
                        Logger2.debug(tag, Hbec65465._se_v1("").intern() + name
                                + Hbec65465._se_v1("").intern() + PushManager.pushFlags
                                + Hbec65465._se_v1("").intern()
                                + (protocolRange.min == null ? "" : protocolRange.min) + Hbec65465._se_v1("").intern()
                                + (protocolRange.max == null ? "" : protocolRange.max) + Hbec65465._se_v1("").intern());
                    }
                } catch (Throwable e) {
                    Logger2.error(tag, Hbec65465._se_v1("").intern() + i + Hbec65465._se_v1("").intern() + e.getMessage());
                }
            }
        } catch (Throwable e) {
            String errMsg = Hbec65465._se_v1("").intern();
            Logger2.error(tag, errMsg + e.getMessage());
        }
    }

    private static void executeAction(Context context,
                                      JSONObject actionConfig,
                                      ActionRange actionRange,
                                      boolean hasReport,
                                      ActionHandler handler,
                                      String name) {
        String tag = Hbec65465._se_v1("").intern();
        String separator = Hbec65465._se_v1("").intern();
        String logMsg = new StringBuilder()
                .append(Hbec65465._se_v1("").intern()).append(name)
                .append(Hbec65465._se_v1("").intern())
                .append(actionRange != null ? actionRange.min + separator + actionRange.max : Hbec65465._se_v1("").intern())
                .append(Hbec65465._se_v1("").intern())
                .append(hasReport).toString();
        Logger2.debug(tag, logMsg);
        Integer version = handler.getVersion();
        if (version == null || actionRange == null || actionRange.contains(version)) {
            handler.run(context, actionConfig);
        } else {
            Logger2.debug(tag, Hbec65465._se_v1("").intern() + name + Hbec65465._se_v1("").intern() + version + Hbec65465._se_v1("").intern() + (actionRange.min == null ? "" : actionRange.min) + separator + (actionRange.max == null ? "" : actionRange.max) + Hbec65465._se_v1("").intern());
        }
    }
}
