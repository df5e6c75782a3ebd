/*
 * Drives one in-app message at a time from preparation to dismissal, as a process-wide singleton
 * that its BaseView calls back as ActionListener. dispatch builds the view from cached popup
 * params and either has MessageActionManager schedule it with code 1002 or, for kind 40, starts a
 * timer whose TimeoutCallback re-enters through handleResult; processMessage later attaches the
 * view to the current activity through TaskGuard, and showMessage reports it and records its id.
 * pendingTask and taskGuard are the shared state read by isBusy; a view is detached only on the
 * main thread, other threads route dismissal through code 1003. Failures go through
 * onMessageFailed, which reports, dismisses and may send a follow-up action through
 * reportIfNeeded.
 */
package cn.jpush.android.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jpush.android.activity.ActivityLifecycleTracker;
import cn.jpush.android.activity.TimeoutTimer;
import cn.jpush.android.cache2.MessageCache;
import cn.jpush.android.cache2.TimeStore;
import cn.jpush.android.popup.PopupParams;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.messaging.MessageActionManager;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.notification.NotiRecords;
import cn.jpush.android.notification.PushNotificationHelper;
import cn.jpush.android.popup.PopupLayoutCache;
import cn.jpush.android.popup.PopupParamsFactory;
import cn.jpush.android.popup.TaskGuard;
import cn.jpush.android.validate.MessageReporter;
import cn.jpush.android.validate.PushUtils;
import cn.jpush.android.ui.BaseView;
import cn.jpush.android.ui.BaseView.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class InAppMessageAction implements ActionListener {

    /**
     * startTimeout passes this to TimeoutTimer.schedule as the first delay, with 1000 ms after it;
     * handleResult, which the callback calls, begins by cancelling the timer.
     */
    private static final long TIMEOUT_MILLIS = 10000L;
    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a reference to a not yet fully constructed instance.
     */
    private static volatile InAppMessageAction instance;

    /**
     * Created once and never reassigned in this class, so the null checks on it elsewhere never
     * fail here; it attaches and detaches the view and answers isShowing and isAttached.
     */
    private TaskGuard taskGuard = new TaskGuard();
    /**
     * Raw list of msgIds of shown messages: showMessage appends one per show, reset clears it,
     * hasPending tests it for emptiness; the same id can appear more than once.
     */
    private List pendingIds = new ArrayList();
    /**
     * Set only by reset. processMessage skips a message whose non-empty inAppShowTarget differs
     * from it, so before the first reset every message carrying a target is skipped.
     */
    private String alias;
    /**
     * Single slot for the current message's view: dispatch fills it, dismissCurrent clears it on
     * the main thread. It is replaced only when isBusy is false.
     */
    private BaseView pendingTask;
    /**
     * Used only for kind 40 messages; cancelTimer stops it but leaves the field set.
     */
    private TimeoutTimer timer;

    public static InAppMessageAction getInstance() {
        if (instance == null) {
            synchronized (InAppMessageAction.class) {
                if (instance == null) {
                    instance = new InAppMessageAction();
                }
            }
        }
        return instance;
    }

    @Override
    public void onViewAttached(Context context, View view) {
    }

    /**
     * Runs when the view reports an event. Delayed action 1005, posted by showMessage or
     * onMessageDone, is cancelled before anything else so it cannot fire for a view being
     * dismissed.
     */
    @Override
    public void onViewEvent(Context context, View view, Object obj) {
        String TAG = Hbec65465._se_v1("").intern();
        Logger.dd(TAG, Hbec65465._se_v1("").intern());
        MessageActionManager.getInstance().cancelAction(1005);
        TimeStore.setLastTime(context, System.currentTimeMillis());
        dismissPending(context);
        reportIfNeeded(context);
    }

    /**
     * Prepares the view for a new message and schedules it for display.
     */
    public void dispatch(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        Logger.dd(TAG, Hbec65465._se_v1("").intern());
        // Invalid arguments only log and return, without the failure reports the later paths send.
        if (context == null || pushMessage == null) {
            Logger.w(TAG, Hbec65465._se_v1("").intern() + context);
            return;
        }
        try {
            // The layout cache is refreshed for this message's kind even when the call then
            // returns because a view is busy.
            PopupLayoutCache.refreshCache(context, pushMessage, pushMessage.msgKind);
            // While a view is showing the new message is not taken and no failure is reported for
            // it.
            if (isBusy()) {
                Logger.d(TAG, Hbec65465._se_v1("").intern());
                return;
            }
            PopupParams cachedParams = PopupLayoutCache.getCachedParams(context, pushMessage.msgKind);
            if (cachedParams == null) {
                onMessageFailed(context, pushMessage);
                Logger.w(TAG, Hbec65465._se_v1("").intern());
                return;
            }
            // Reached only when isBusy is false, so the replaced view is not one that is showing.
            this.pendingTask = BaseView.create(context, cachedParams, pushMessage, pushMessage.msgKind);
            if (this.pendingTask.canShow()) {
                this.pendingTask.setActionListener(this);
                // Kind 40 waits for the timer: after the delay TimeoutCallback builds params with
                // hasValidTarget and handleResult schedules 1002 only if they exist. Every other
                // kind, say 30, is scheduled with 1002 right away.
                if (40 != pushMessage.msgKind) {
                    Logger.dd(TAG, Hbec65465._se_v1("").intern());
                    MessageActionManager.getInstance().scheduleMessage(context, pushMessage, 1002);
                } else {
                    Logger.dd(TAG, Hbec65465._se_v1("").intern());
                    startTimeout(context, pushMessage);
                }
                Logger.dd(TAG, Hbec65465._se_v1("").intern());
                return;
            }
            onMessageFailed(context, pushMessage);
            Logger.ww(TAG, Hbec65465._se_v1("").intern());
        } catch (Throwable th) {
            // Any throwable in preparation, including from BaseView.create, ends in the same
            // failure path as a missing layout or a view that cannot show.
            onMessageFailed(context, pushMessage);
            StringHelper.logThrowableWithPrefix(th, new StringBuilder(Hbec65465._se_v1("").intern()), TAG);
        }
    }

    /**
     * Schedules the message when the result is positive, otherwise reports the failure.
     */
    public void handleResult(Context context, PushMessage pushMessage, boolean result) {
        // Cancelling first stops the timer on both outcomes, so the callback does not run again
        // after this result.
        cancelTimer();
        String TAG = Hbec65465._se_v1("").intern();
        // A null context, a null message or a false result all take the failure path.
        if (context != null && pushMessage != null && result) {
            Logger.dd(TAG, Hbec65465._se_v1("").intern());
            MessageActionManager.getInstance().scheduleMessage(context, pushMessage, 1002);
            return;
        }
        onMessageFailed(context, pushMessage);
        Logger.w(TAG, Hbec65465._se_v1("").intern());
        Logger.d(TAG, Hbec65465._se_v1("").intern() + context
                + Hbec65465._se_v1("").intern() + result
                + Hbec65465._se_v1("").intern() + pushMessage);
    }

    /**
     * Dismisses the pending view when the guard matches the given name and the view.
     */
    public void dismissIfMatches(Context context, String msgId) {
        // Both checks are needed: the guard must name this msgId as its target and must still hold
        // the current view attached.
        if (context != null && this.taskGuard != null && this.pendingTask != null
                && this.taskGuard.isTarget(msgId)) {
            if (this.taskGuard.isAttached(this.pendingTask)) {
                StringHelper.logConcat(Hbec65465._se_v1("").intern(), msgId, Hbec65465._se_v1("").intern());
                dismissPending(context);
            }
        }
    }

    /**
     * Sends the display flag to the dispatcher.
     */
    public void reportFlag(Context context, boolean flag) {
        // A bundle with one boolean: showMessage sends true, onMessageFailed sends false.
        Bundle bundle = new Bundle();
        bundle.putBoolean(Hbec65465._se_v1("").intern(), flag);
        MessageActionManager.getInstance().sendAction(context, bundle, Hbec65465._se_v1("").intern());
    }

    /**
     * Clears the shown ids, stores the alias, dismisses the pending view and notifies the dispatcher.
     */
    public void reset(Context context, boolean itemClicked, String strAlias) {
        String TAG = Hbec65465._se_v1("").intern();
        Logger.d(TAG, Hbec65465._se_v1("").intern() + itemClicked +
                Hbec65465._se_v1("").intern() + strAlias);
        // Emptying the ids makes hasPending false until the next showMessage.
        this.pendingIds.clear();
        // The alias is stored even when empty, which then fails the target match in processMessage
        // for every message with a target; only a non-empty alias is put in the bundle.
        this.alias = strAlias;
        // The last time is set to -1 here, where the dismissal paths store the current time.
        TimeStore.setLastTime(context, -1L);
        // Dismisses the current view and cancels action 1005 before the dispatcher is told.
        onFinish(context);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(strAlias)) {
            bundle.putString(Hbec65465._se_v1("").intern(), strAlias);
        }
        MessageActionManager.getInstance().sendAction(context, bundle,
                Hbec65465._se_v1("").intern());
        // A click sends a second action, with no bundle, after the first.
        if (itemClicked) {
            Logger.d(TAG, "");
            MessageActionManager.getInstance().sendAction(context, null,
                    Hbec65465._se_v1("").intern());
        }
    }

    /**
     * Shows the pending message on the current activity, or reports why it cannot be shown.
     */
    public void processMessage(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            // A missing argument counts as a failed message, unlike dispatch, which only logs.
            if (context == null || pushMessage == null) {
                Logger.w(TAG, Hbec65465._se_v1("").intern() + context);
                onMessageFailed(context, pushMessage);
                return;
            }
            // When isBackground is false the call returns with no report, and pendingTask stays in
            // place.
            if (!PushUtils.isBackground(context)) {
                Logger.ww(TAG, Hbec65465._se_v1("").intern());
                return;
            }
            // A message already recorded as cancelled is not shown; launchTarget only reports it,
            // code 1602 for kind 40 and 2000 otherwise.
            if (NotiRecords.checkCancelled(context, pushMessage.msgId, "", pushMessage.msgType)) {
                Logger.dd(TAG, Hbec65465._se_v1("").intern());
                launchTarget(context, pushMessage);
                return;
            }
            Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity(context);
            try {
                // Example: target set and alias null, the message is skipped; target empty, it
                // passes whatever the alias. Any throwable in the check is swallowed so it cannot
                // abort the show.
                if (!TextUtils.isEmpty(pushMessage.inAppShowTarget)
                        && !TextUtils.equals(pushMessage.inAppShowTarget, this.alias)) {
                    Logger.dd(TAG, Hbec65465._se_v1("").intern());
                    return;
                }
            } catch (Throwable th) {
                // ignored
            }
            // No current activity or a refused attach is a failure; only an attached view reaches
            // showMessage.
            if (currentActivity == null || !this.taskGuard.attachTo(currentActivity, this.pendingTask)) {
                Logger.ww(TAG, Hbec65465._se_v1("").intern());
                onMessageFailed(context, pushMessage);
                return;
            }
            Logger.dd(TAG, Hbec65465._se_v1("").intern());
            showMessage(context, pushMessage);
        } catch (Throwable th2) {
            onMessageFailed(context, pushMessage);
            StringHelper.reportThrowableWithPrefix(th2,
                    new StringBuilder(Hbec65465._se_v1("").intern()), TAG);
        }
    }

    /**
     * Handles a separator-joined list of message ids.
     */
    public void processTags(Context context, String data) {
        // A null context or empty data only logs.
        if (context == null || TextUtils.isEmpty(data)) {
            StringBuilder msg = new StringBuilder(Hbec65465._se_v1("").intern()).append(data);
            Logger.w(Hbec65465._se_v1("").intern(), msg.toString());
            return;
        }
        // Each non-empty id is handled on its own; empty pieces from adjacent separators are
        // skipped.
        String[] parts = data.split(Hbec65465._se_v1("").intern());
        for (String id : parts) {
            if (!TextUtils.isEmpty(id)) {
                // Looked up before removal so the kind is still readable after removeMessage drops
                // it.
                PushMessage msg2 = MessageCache.getInstance().findMessage(id);
                if (MessageCache.getInstance().removeMessage(id)) {
                    // With exactly two parts every report carries the second part: for parts m1
                    // and m2 both reports use m2. With one or three parts each report uses its own
                    // id.
                    String detail = parts.length == 2 ? parts[1] : id;
                    // An unknown message or kind 40 gets in-app code 1602; other kinds get code
                    // 4005 with type 4.
                    if (msg2 == null || 40 == msg2.msgKind) {
                        ReportHelper.reportInApp(detail, 1602L, context);
                    } else {
                        ReportHelper.report(context, detail, 4005L, 4);
                    }
                } else {
                    // An id not in the cache is dispatched as a new message holding only that id.
                    PushMessage synthetic = new PushMessage();
                    synthetic.msgId = id;
                    PushNotificationHelper.dispatchAction(
                            context, Hbec65465._se_v1("").intern(), synthetic, (Intent) null);
                }
            }
        }
    }

    /**
     * Check if there are pending messages.
     */
    public boolean hasPending() {
        // The log line carries the same boolean that is returned.
        StringBuilder sb = StringHelper.builderOf(Hbec65465._se_v1("").intern());
        sb.append(this.pendingIds.size() > 0);
        String msg = sb.toString();
        Logger.d(Hbec65465._se_v1("").intern(), msg);
        return this.pendingIds.size() > 0;
    }

    /**
     * Dismisses the showing view when it belongs to the given message.
     */
    public void onMessageOpened(Context context, PushMessage pushMessage) {
        if (context == null || pushMessage == null) {
            return;
        }
        String openedId = pushMessage.msgId;
        // Acts only while a view is showing and carries a message; an opened id that does not
        // match leaves it in place.
        if (isBusy() && this.pendingTask != null) {
            PushMessage pendingMsg = this.pendingTask.getMessage();
            if (pendingMsg == null) {
                return;
            }
            StringBuilder msg = StringHelper.concatBuilder(Hbec65465._se_v1("").intern(), openedId,
                    Hbec65465._se_v1("").intern());
            msg.append(pendingMsg.msgId);
            Logger.d(Hbec65465._se_v1("").intern(), msg.toString());
            if (TextUtils.equals(openedId, pendingMsg.msgId)) {
                // The matched view is removed through action 1003 and dismissPending, reported
                // with code 1602 and the time stamped.
                MessageActionManager.getInstance().scheduleMessage(context, pendingMsg, 1003);
                ReportHelper.reportInApp(openedId, 1602L, context);
                dismissPending(context);
                TimeStore.setLastTime(context, System.currentTimeMillis());
            }
        }
    }

    /**
     * Check if currently busy.
     */
    public boolean isBusy() {
        // True only while TaskGuard reports the current view showing; pendingTask may be null here
        // and is passed as is.
        return this.taskGuard != null && this.taskGuard.isShowing(this.pendingTask);
    }

    /**
     * The message is reported and the time stamped before dismissal; reportIfNeeded comes last so
     * its isBusy check runs after the dismissal has been started.
     */
    public void onMessageDismissed(Context context, PushMessage pushMessage) {
        Logger.dd(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        if (pushMessage != null) {
            MessageReporter.getInstance().report(context, pushMessage);
        }
        TimeStore.setLastTime(context, System.currentTimeMillis());
        dismissPending(context);
        reportIfNeeded(context);
    }

    /**
     * Sends the failure reports like onMessageFailed but neither sends the false flag nor
     * dismisses, so the view stays. A null message throws at its msgId and is caught below.
     */
    public void reportDisplayFailure(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            Logger.d(TAG, Hbec65465._se_v1("").intern() + pushMessage.msgId);
            reportStatus(context, pushMessage);
            scheduleRetry(context, pushMessage);
            reportIfNeeded(context);
        } catch (Throwable th) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), th, TAG);
        }
    }

    /**
     * Order: flag false, status, dismissal, kind-based failure report, then a possible follow-up
     * action once the view is being removed.
     */
    public void onMessageFailed(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            Logger.d(TAG, Hbec65465._se_v1("").intern() + pushMessage.msgId);
            reportFlag(context, false);
            reportStatus(context, pushMessage);
            dismissPending(context);
            scheduleRetry(context, pushMessage);
            reportIfNeeded(context);
        } catch (Throwable th) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), th, TAG);
        }
    }

    /**
     * Completion and the delayed 1005 action happen only while a view exists.
     */
    public void onMessageDone(Context context, PushMessage pushMessage) {
        try {
            if (this.pendingTask != null) {
                this.pendingTask.complete();
                MessageActionManager.getInstance().sendDelayedMessage(context, pushMessage, 1005);
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), th,
                    Hbec65465._se_v1("").intern());
        }
    }

    /**
     * Dismisses the current view and cancels the pending action.
     */
    public void onFinish(Context context) {
        // Action 1005 is cancelled even when the context is null and no view is dismissed.
        if (context != null) {
            dismissCurrent(context);
        }
        MessageActionManager.getInstance().cancelAction(1005);
    }

    /**
     * Starts the timeout timer for the pending message.
     */
    private void startTimeout(Context context, PushMessage msg) {
        Logger.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        // The previous timer is cancelled before a new one replaces it, so at most one callback
        // keeps running.
        cancelTimer();
        this.timer = new TimeoutTimer();
        this.timer.schedule(new TimeoutCallback(this, context, msg), TIMEOUT_MILLIS, 1000L);
    }

    private void cancelTimer() {
        if (this.timer != null) {
            Logger.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            this.timer.cancel();
        }
    }

    /**
     * Order: dispatch the show action, status, for non-40 kinds onShown and for kind 30 the
     * delayed 1005 action, then the display report, the recorded id, the true flag and the display
     * seconds as delay time. Kind 20 gets onShown only; kind 40 neither.
     */
    private void showMessage(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            Logger.d(TAG, Hbec65465._se_v1("").intern() + pushMessage.msgId);
            PushNotificationHelper.dispatchAction(
                    context, Hbec65465._se_v1("").intern(), pushMessage, (Intent) null);
            reportStatus(context, pushMessage);
            if (40 != pushMessage.msgKind) {
                this.pendingTask.onShown();
                if (30 == pushMessage.msgKind) {
                    MessageActionManager.getInstance().sendDelayedMessage(context, pushMessage, 1005);
                }
            }
            scheduleOpenCheck(context, pushMessage);
            this.pendingIds.add(pushMessage.msgId);
            reportFlag(context, true);
            PopupLayoutCache.saveDelayTime(context, (long) pushMessage.displaySeconds);
        } catch (Throwable th) {
            StringHelper.logThrowable("", th, TAG);
        }
    }

    private void dismissCurrent(Context context) {
        String TAG = Hbec65465._se_v1("").intern();
        if (this.taskGuard == null || this.pendingTask == null) {
            Logger.d(TAG, Hbec65465._se_v1("").intern());
            return;
        }
        try {
            // Views are detached only on the main thread; elsewhere the removal is scheduled with
            // 1003 and pendingTask is left set until that runs.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                this.taskGuard.detach(context, this.pendingTask);
                this.pendingTask.setActionListener(null);
                this.pendingTask = null;
            } else {
                MessageActionManager.getInstance().scheduleMessage(
                        context, this.pendingTask.getMessage(), 1003);
            }
            Logger.d(TAG, Hbec65465._se_v1("").intern());
        } catch (Throwable th) {
            StringHelper.logThrowableWithPrefix(th, StringHelper.builderOf(Hbec65465._se_v1("").intern()), TAG);
        }
    }

    private void launchTarget(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            Logger.d(TAG, Hbec65465._se_v1("").intern() + pushMessage.msgId);
            if (40 == pushMessage.msgKind) {
                ReportHelper.reportInApp(pushMessage.msgId, 1602L, context);
            } else {
                ReportHelper.report(context, pushMessage.msgId, 2000L, 4);
            }
        } catch (Throwable th) {
            StringHelper.logThrowable("", th, TAG);
        }
    }

    /**
     * Only reports the display: kind 40 sends in-app code 1600, other kinds code 3000 with type 4;
     * nothing is scheduled.
     */
    private void scheduleOpenCheck(Context context, PushMessage pushMessage) {
        int msgKind = pushMessage.msgKind;
        if (40 == msgKind) {
            ReportHelper.reportInApp(pushMessage.msgId, 1600L, context);
        } else {
            ReportHelper.report(context, pushMessage.msgId, 3000L, 4);
        }
    }

    /**
     * Only reports the failure: kind 40 sends in-app code 1604, other kinds code 3012 with type 4.
     */
    private void scheduleRetry(Context context, PushMessage pushMessage) {
        int msgKind = pushMessage.msgKind;
        if (40 == msgKind) {
            ReportHelper.reportInApp(pushMessage.msgId, 1604L, context);
        } else {
            ReportHelper.report(context, pushMessage.msgId, 3012L, 4);
        }
    }

    private void reportStatus(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            if (context == null || pushMessage == null) {
                Logger.w(TAG, Hbec65465._se_v1("").intern() + context);
            } else if (pushMessage.retryCount == 104) {
                Logger.d(TAG, Hbec65465._se_v1("").intern()
                        + pushMessage.retryCount
                        + Hbec65465._se_v1("").intern()
                        + PushUtils.getProcessName(context));
                Bundle bundle = new Bundle();
                bundle.putString(Hbec65465._se_v1("").intern(), pushMessage.toJson());
                MessageActionManager.getInstance().sendAction(context, bundle,
                        Hbec65465._se_v1("").intern());
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), th, TAG);
        }
    }

    /**
     * Called by TimeoutCallback; builds params with the factory for the message's kind and returns
     * whether that gave a non-null result, discarding it.
     */
    static boolean hasValidTarget(Context context, PushMessage pushMessage) {
        String TAG = Hbec65465._se_v1("").intern();
        if (context == null || pushMessage == null) {
            Logger.w(TAG, Hbec65465._se_v1("").intern());
            return false;
        }
        Object cachedParams = 40 == pushMessage.msgKind
                ? PopupParamsFactory.buildInAppParams(context, pushMessage)
                : PopupParamsFactory.buildDefaultParams(context, pushMessage);
        if (cachedParams != null) {
            return true;
        }
        Logger.ww(TAG, Hbec65465._se_v1("").intern());
        return false;
    }

    private void reportIfNeeded(Context context) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            if (context == null) {
                Logger.w(TAG, Hbec65465._se_v1("").intern() + context);
                return;
            }
            // The follow-up action, with no bundle, goes out only when isBackground holds and no
            // view is showing.
            if (PushUtils.isBackground(context) && !isBusy()) {
                MessageActionManager.getInstance().sendAction(
                        context, null, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), th, TAG);
        }
    }

    /**
     * Dismiss pending task: cancel timer, remove view on the main thread or schedule the removal.
     */
    private void dismissPending(Context context) {
        try {
            cancelTimer();
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                dismissCurrent(context);
            } else {
                MessageActionManager.getInstance().scheduleMessage(
                        context, this.pendingTask.getMessage(), 1003);
            }
        } catch (Throwable th) {
            StringBuilder msg = StringHelper.builderOf(Hbec65465._se_v1("").intern());
            StringHelper.logThrowableWithPrefix(th, msg, Hbec65465._se_v1("").intern());
        }
    }

}
