/*
 * Defines the shared flow for named background tasks, where subclasses supply the name through
 * getTag and may override the gate hooks. Each public entry point evaluates gates on the caller's
 * thread and records outcome codes with EventReporter, using the code mapped to the task name in
 * ActionPolicy.codeByName. When the gates pass, it posts one of the nested Runnables to
 * JReportHelper. That Runnable later calls a private step method, which re-checks hooks and
 * persists state through cleanup and clearData. Both of those write to PrefStore under the same
 * task name.
 */
package cn.jiguang.task;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;

import common.util.text.helper.StringHelper;

import cn.jiguang.action2.JReportHelper;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.event.EventReporter;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.session2.SessionHelper;

import org.json.JSONObject;

public abstract class ActionTask {

    /**
     * Runs from StartTask after startWithBundle has passed canStart. The canStop hook is the only
     * gate here, and when it holds, cleanup runs before clearData.
     */
    private void reportWithBundle(Context context, String taskName, Bundle data) {
        logBundle(taskName, data);
        boolean canStop = canStop();
        String message = taskName + StringDecoder._se_v1("").intern() + canStop;
        Logger2.debug(StringDecoder._se_v1("").intern(), message);

        if (canStop) {
            cleanup(context, taskName);
            clearData(context, taskName);
        }
    }

    /**
     * optInt yields 0 when the field is missing or not numeric, so a payload without it still goes
     * on to the canProceed check. Only a value of exactly 45 skips both the check and the two
     * store writes.
     */
    private void reportWithJson(Context context, String taskName, JSONObject payload) {
        logJson(taskName, payload);
        int requestId = payload.optInt(StringDecoder._se_v1("").intern());
        if (requestId != 45) {
            boolean canProceed = canProceed();
            String message = taskName + StringDecoder._se_v1("").intern() + canProceed;
            Logger2.debug(StringDecoder._se_v1("").intern(), message);
            if (canProceed) {
                cleanup(context, taskName);
                clearData(context, taskName);
            }
        }
    }

    /**
     * The two checks are independent, so both writes, either one, or neither may happen. Example:
     * enabled false and supported true leaves the policy unmarked and skips cleanup, but still
     * runs clearData. Both hooks are evaluated again here on the worker, so they can differ from
     * the values seen when the task was posted.
     */
    private void finishAction(Context context, String taskName) {
        boolean enabled = isEnabled(context, taskName);
        String message = taskName + StringDecoder._se_v1("").intern() + enabled;
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, message);

        if (enabled) {
            ActionPolicy policy = ActionPolicy.getInstance();
            policy.markReported(taskName);
            cleanup(context, taskName);
        }

        boolean supported = isSupported(context, taskName);
        Logger2.debug(tag, taskName + StringDecoder._se_v1("").intern() + supported);
        if (supported) {
            clearData(context, taskName);
        }
    }

    /**
     * Called by RefreshTask with no further checks; runIfValid has already required
     * checkConditions and isEnabled.
     */
    final void notifyResult(Context context, String taskName) {
        cleanup(context, taskName);
        clearData(context, taskName);
    }

    /**
     * All four gates are evaluated before combining, so every hook runs even after an earlier one
     * fails. The first three each record their own code on failure, while a failing interval check
     * only shows up in the final code. Example: canStart true, hasData false records 2021 and then
     * 2055. Exactly one of 2023 or 2055 is always recorded.
     */
    private boolean checkConditions(Context context, String taskName) {
        Integer actionCode = (Integer) ActionPolicy.codeByName.get(taskName);
        boolean canStart = canStart();
        boolean canProceed = canProceed();
        boolean hasData = hasStoredData(context);
        boolean intervalOk = isIntervalElapsed(context, taskName);
        boolean result = canStart & canProceed & hasData & intervalOk;

        if (!canStart) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2019);
        }
        if (!canProceed) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2020);
        }
        if (!hasData) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2021);
        }
        EventReporter.getInstance().recordMappedValue(actionCode, result ? 2023 : 2055);

        String message = taskName + StringDecoder._se_v1("").intern() + result
                + StringDecoder._se_v1("").intern() + canStart
                + StringDecoder._se_v1("").intern() + canProceed
                + StringDecoder._se_v1("").intern() + hasData
                + StringDecoder._se_v1("").intern() + intervalOk;
        Logger2.debug(StringDecoder._se_v1("").intern(), message);
        return result;
    }

    /**
     * The returned name is the key for codeByName, ActionPolicy durations and every PrefStore
     * call, so it must stay stable across calls.
     */
    protected abstract String getTag(Context context);

    /**
     * Posting needs checkConditions and at least one of isEnabled or isSupported. Example:
     * conditions met, enabled false, supported true records 2026, then 2028, then posts a
     * ProbeTask. A delay of zero or less posts right away instead of delaying.
     */
    public void schedule(Context context, int delaySeconds) {
        String taskName = getTag(context);
        String message = StringDecoder._se_v1("").intern() + taskName + StringDecoder._se_v1("").intern() + delaySeconds + StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, message);
        boolean conditionsMet = checkConditions(context, taskName);
        boolean enabled = isEnabled(context, taskName);
        boolean supported = isSupported(context, taskName);
        Logger2.debug(tag, taskName + StringDecoder._se_v1("").intern() + conditionsMet + StringDecoder._se_v1("").intern() + enabled + StringDecoder._se_v1("").intern() + supported);

        Integer actionCode = (Integer) ActionPolicy.codeByName.get(taskName);
        if (!enabled) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2026);
        }
        if (!supported) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2027);
        }

        if (conditionsMet && (enabled || supported)) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2028);
            if (delaySeconds > 0) {
                JReportHelper.runTaskDelayed(new ProbeTask(this, context, taskName), delaySeconds);
            } else {
                JReportHelper.postTask(new ProbeTask(this, context, taskName));
            }
        }
    }

    /**
     * Only canStart is consulted here; checkConditions, interval and uid are not checked on this
     * path.
     */
    public void startWithBundle(Context context, Bundle data) {
        String taskName = getTag(context);
        String message = StringDecoder._se_v1("").intern() + taskName + StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, message);
        boolean canStart = canStart();
        Logger2.debug(tag, taskName + StringDecoder._se_v1("").intern() + canStart);

        Integer actionCode = (Integer) ActionPolicy.codeByName.get(taskName);
        if (!canStart) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2019);
        }
        if (canStart) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2028);
            JReportHelper.postTask(new StartTask(this, context, taskName, data));
        }
    }

    /**
     * Same gate and codes as startWithBundle, but the JSON payload goes to a ReportTask, which
     * applies the 45 rule when it runs.
     */
    public void startWithJson(Context context, JSONObject payload) {
        String taskName = getTag(context);
        String message = StringDecoder._se_v1("").intern() + taskName + StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, message);
        boolean canStart = canStart();
        Logger2.debug(tag, taskName + StringDecoder._se_v1("").intern() + canStart);

        Integer actionCode = (Integer) ActionPolicy.codeByName.get(taskName);
        if (!canStart) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2019);
        }
        if (canStart) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2028);
            JReportHelper.postTask(new ReportTask(this, context, taskName, payload));
        }
    }

    /**
     * A null bundle produces no log line.
     */
    protected void logBundle(String action2, Bundle bundle) {
        if (bundle != null) {
            String message = StringHelper.newBuilderWith(action2, StringDecoder._se_v1("").intern()).append(bundle.toString()).toString();
            Logger2.debug(StringDecoder._se_v1("").intern(), message);
        }
    }

    /**
     * Empty by default; reportWithJson calls it first, before reading the payload.
     */
    protected void logJson(String action, JSONObject payload) {
    }

    /**
     * By default, enabled means PrefStore reports a timeout for this task name.
     */
    protected boolean isEnabled(Context context, String taskName) {
        return PrefStore.isTimeout(context, taskName);
    }

    protected boolean canProceed() {
        return true;
    }

    /**
     * Differs from startWithJson only in the success code, which is 2025 instead of 2028, and in
     * recording 2019 from the else branch.
     */
    public void dispatchJson(Context context, JSONObject payload) {
        String taskName = getTag(context);
        String message = StringDecoder._se_v1("").intern() + taskName + StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, message);
        boolean canStart = canStart();
        Logger2.debug(tag, taskName + StringDecoder._se_v1("").intern() + canStart);

        Integer actionCode = (Integer) ActionPolicy.codeByName.get(taskName);
        if (canStart) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2025);
            JReportHelper.postTask(new ReportTask(this, context, taskName, payload));
        } else {
            EventReporter.getInstance().recordMappedValue(actionCode, 2019);
        }
    }

    protected boolean isSupported(Context context, String taskName) {
        return PrefStore.isTimeoutWithInterval(context, taskName);
    }

    /**
     * Same gating as schedule without a delay. Any Throwable from hooks, lookups or posting is
     * caught and logged, so callers never see a failure here.
     */
    public void execute(Context context) {
        String logTag = StringDecoder._se_v1("").intern();
        try {
            String taskName = getTag(context);
            String message = StringDecoder._se_v1("").intern() + taskName + StringDecoder._se_v1("").intern();
            Logger2.debug(logTag, message);
            boolean conditionsMet = checkConditions(context, taskName);
            boolean enabled = isEnabled(context, taskName);
            boolean supported = isSupported(context, taskName);
            Logger2.debug(logTag, taskName + StringDecoder._se_v1("").intern() + conditionsMet + StringDecoder._se_v1("").intern() + enabled + StringDecoder._se_v1("").intern() + supported);

            Integer actionCode = (Integer) ActionPolicy.codeByName.get(taskName);
            if (!enabled) {
                EventReporter.getInstance().recordMappedValue(actionCode, 2026);
            }
            if (!supported) {
                EventReporter.getInstance().recordMappedValue(actionCode, 2027);
            }

            if (conditionsMet && (enabled || supported)) {
                EventReporter.getInstance().recordMappedValue(actionCode, 2028);
                JReportHelper.postTask(new ProbeTask(this, context, taskName));
            }
        } catch (Throwable e) {
            StringHelper.logError(StringDecoder._se_v1("").intern(), e, logTag);
        }
    }

    /**
     * Default write done on success paths; it runs before clearData wherever both are called.
     */
    protected void cleanup(Context context, String taskName) {
        PrefStore.saveAltString(context, taskName);
    }

    protected boolean canStart() {
        return true;
    }

    /**
     * Only checkConditions gates this path, so isEnabled and isSupported are not checked and codes
     * 2026 and 2027 are never recorded.
     */
    public void executeNow(Context context) {
        String taskName = getTag(context);
        String message = StringDecoder._se_v1("").intern() + taskName + StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, message);
        boolean conditionsMet = checkConditions(context, taskName);
        Logger2.debug(tag, taskName + StringDecoder._se_v1("").intern() + conditionsMet);

        Integer actionCode = (Integer) ActionPolicy.codeByName.get(taskName);
        if (conditionsMet) {
            EventReporter.getInstance().recordMappedValue(actionCode, 2028);
            JReportHelper.postTask(new ProbeTask(this, context, taskName));
        }
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Object getData(Context context) {
        return null;
    }

    protected void clearData(Context context, String taskName) {
        PrefStore.saveCachedName(context, taskName);
    }

    protected boolean canStop() {
        return true;
    }

    /**
     * Requires isEnabled, and isSupported is not consulted. No outcome code beyond those from
     * checkConditions is recorded.
     */
    public void runIfValid(Context context) {
        String taskName = getTag(context);
        String message = StringDecoder._se_v1("").intern() + taskName + StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, message);
        boolean conditionsMet = checkConditions(context, taskName);
        boolean enabled = isEnabled(context, taskName);
        Logger2.debug(tag, taskName + StringDecoder._se_v1("").intern() + conditionsMet + StringDecoder._se_v1("").intern() + enabled);

        if (conditionsMet && enabled) {
            JReportHelper.postTask(new RefreshTask(this, context, taskName));
        }
    }

    /**
     * Server time is scaled by 1000 to compare with the session start and the policy duration.
     * Math.abs measures distance either way, so a start time ahead of now still counts. Example:
     * now 1,000,000, start 400,000, interval 300,000 gives elapsed 600,000, which returns true;
     * equal values also return true.
     */
    protected boolean isIntervalElapsed(Context context, String taskName) {
        long now = ServerTimeSync.getCurrentServerTime(context) * 1000L;
        ActionPolicy policy = ActionPolicy.getInstance();
        long interval = policy.getDurationMillis(taskName);
        long elapsed = Math.abs(now - SessionHelper.getSessionStartTime(context));
        String tag = StringDecoder._se_v1("").intern();
        
        if (elapsed < interval) {
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        
        Logger2.debug(tag, StringDecoder._se_v1("").intern());
        return true;
    }

    /**
     * A uid of zero or below fails this gate, and checkConditions then records 2021.
     */
    protected boolean hasStoredData(Context context) {
        return SessionHelper.getUid(context) > 0;
    }

    // The runnables that the entry points above post: each runs the task's step on the worker.
    static final class ProbeTask implements Runnable {
        private final ActionTask task;
        private final Context context;
        private final String taskName;

        ProbeTask(ActionTask task, Context context, String taskName) {
            this.task = task;
            this.context = context;
            this.taskName = taskName;
        }

        @Override
        public void run() {
            task.finishAction(context, taskName);
        }
    }

    /**
     * Keeps the Bundle reference until run, so later changes to that Bundle are seen by
     * reportWithBundle.
     */
    static final class StartTask implements Runnable {
        private final ActionTask task;
        private final Context context;
        private final String taskName;
        private final Bundle data;

        StartTask(ActionTask task, Context context, String taskName, Bundle data) {
            this.task = task;
            this.context = context;
            this.taskName = taskName;
            this.data = data;
        }

        @Override
        public void run() {
            task.reportWithBundle(context, taskName, data);
        }
    }

    /**
     * Shared by startWithJson and dispatchJson; the payload is read only when run executes.
     */
    static final class ReportTask implements Runnable {
        private final ActionTask task;
        private final Context context;
        private final String taskName;
        private final JSONObject payload;

        ReportTask(ActionTask task, Context context, String taskName, JSONObject payload) {
            this.task = task;
            this.context = context;
            this.taskName = taskName;
            this.payload = payload;
        }

        @Override
        public void run() {
            task.reportWithJson(context, taskName, payload);
        }
    }

    /**
     * Posted only by runIfValid.
     */
    static final class RefreshTask implements Runnable {
        private final ActionTask task;
        private final Context context;
        private final String taskName;

        RefreshTask(ActionTask task, Context context, String taskName) {
            this.task = task;
            this.context = context;
            this.taskName = taskName;
        }

        @Override
        public void run() {
            task.notifyResult(context, taskName);
        }
    }
}
