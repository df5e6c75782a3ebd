/*
 * Runs one queued action against the ConnectionKeeper it was built with, picking the work by
 * comparing the action string with a fixed set of action names. The send-type actions read
 * command, version, request id, payload and an extra string from the Bundle, then either store the
 * request in RequestCache or build a packet with PacketBuilder and write it to the live
 * connection. Other actions call methods on the keeper, such as start, retry handling, enabling or
 * disabling the service, resetting state, or removing and completing RequestCache entries. Most
 * branches return directly; a few leave the labelled block so the task ends by calling connect on
 * the keeper.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.device3.ActionDispatcher;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.protocol.PacketBuilder;
import cn.jiguang.session.EventReporter;
import cn.jiguang.session.RegistrationClient;
import cn.jiguang.session2.SessionHelper;

/**
 * Holds the keeper, context, action name and optional Bundle captured at construction; runTask
 * reads them once and does not change them.
 */
class ActionTask extends SafeRunnable {
    /**
     * Keeper whose fields mPowerWake, mLastRet and mConnState some branches below overwrite.
     */
    final ConnectionKeeper outer;
    private Context context;
    private String action;
    private Bundle data;

    public ActionTask(ConnectionKeeper outer, Context context, String action, Bundle data) {
        super();
        this.outer = outer;
        this.context = context;
        this.action = action;
        this.data = data;
        // taskName is inherited from SafeRunnable; every ActionTask gets the same value.
        this.taskName = Hbec65465._se_v1("").intern();
    }

    @Override
    public void runTask() {
        // These four values are read outside the branches because each is used in more than one
        // place below.
        String closeAction = Hbec65465._se_v1("").intern();
        String cacheAction = Hbec65465._se_v1("").intern();
        String forwardAction = Hbec65465._se_v1("").intern();
        String tag = Hbec65465._se_v1("").intern();
        // leaving this block with a break ends in a reconnect attempt
        reconnect:
        {
            boolean isCacheAction;
            try {
                // For this action the device3 dispatcher handles it first; if the connection is
                // down afterwards, the break leads to a reconnect, otherwise the task ends.
                if (this.action.equals(forwardAction)) {
                    ActionDispatcher.handleAction(this.context, forwardAction, null);
                    if (outer.isConnectionDown()) {
                        break reconnect;
                    }
                    return;
                }
                // The flag is computed inside this try so that a Throwable here is logged and
                // stops the task, and the next try block can test it.
                isCacheAction = this.action.equals(cacheAction);
            } catch (Throwable e) {
                Logger2.warnQuiet(tag, Hbec65465._se_v1("").intern() + e.getMessage());
                return;
            }
            String lengthLabel = Hbec65465._se_v1("").intern();
            String requestIdLabel = Hbec65465._se_v1("").intern();
            String versionLabel = Hbec65465._se_v1("").intern();
            String extraKey = Hbec65465._se_v1("").intern();
            String versionKey = Hbec65465._se_v1("").intern();
            String commandKey = Hbec65465._se_v1("").intern();
            String timedSendAction = Hbec65465._se_v1("").intern();
            String payloadKey = Hbec65465._se_v1("").intern();
            String requestIdKey = Hbec65465._se_v1("").intern();
            boolean isErrorCodeAction;
            try {
                // Three actions share the send path, and all of them need the connection up: when
                // it is down, the log at the end of this branch runs and the break leads to
                // connect instead.
                if (isCacheAction || this.action.equals(Hbec65465._se_v1("").intern())
                        || this.action.equals(timedSendAction)) {
                    if (!outer.isConnectionDown()) {
                        byte[] payload = this.data.getByteArray(payloadKey);
                        // Absent keys default to -1, which fails the check below, so nothing is
                        // cached or written; a Bundle with no command key gives command -1 and the
                        // task returns.
                        int command = this.data.getInt(commandKey, -1);
                        int version = this.data.getInt(versionKey, -1);
                        long requestId = this.data.getLong(requestIdKey, -1L);
                        String extra = this.data.getString(extraKey);
                        Logger2.debug(tag, Hbec65465._se_v1("").intern() + command + versionLabel + version
                                + requestIdLabel + requestId + lengthLabel + payload.length);
                        if (command >= 0 && version >= 0 && requestId >= 0L) {
                            // The cache action stores the request in RequestCache rather than
                            // writing it now.
                            if (this.action.equals(cacheAction)) {
                                RequestCache.getInstance().add(this.context, requestId, command, version, payload, extra);
                                return;
                            }
                            long timeout;
                            // The timed send needs a nonzero timeout from the Bundle; an absent
                            // key reads as 0, so the request is logged and dropped, while the
                            // other send action always uses a timeout of 0.
                            if (this.action.equals(timedSendAction)) {
                                timeout = this.data.getLong(Hbec65465._se_v1("").intern(), 0L);
                                if (timeout == 0L) {
                                    Logger2.warn(tag, Hbec65465._se_v1("").intern());
                                    return;
                                }
                            } else {
                                timeout = 0L;
                            }
                            byte[] packet = PacketBuilder.buildSendPacket(this.context, command, version, requestId, payload, timeout);
                            // The packet is written through the ConnectionKeeper singleton, not
                            // through outer; a nonzero write result is reported as event 1500 with
                            // the result appended.
                            int result = ConnectionKeeper.getInstance().getConnection().getConnection().write(packet);
                            if (result != 0) {
                                EventReporter.reportEvent(this.context, 1500, Hbec65465._se_v1("").intern() + result);
                            }
                            return;
                        }
                        return;
                    }
                    Logger2.debug(tag, Hbec65465._se_v1("").intern());
                    break reconnect;
                }
                // This caching variant also needs a non-null Bundle and a non-empty extra string;
                // the time value uses Bundle's default of 0 when its key is absent.
                if (this.action.equals(Hbec65465._se_v1("").intern())) {
                    Bundle bundle = this.data;
                    if (bundle != null) {
                        byte[] payload = bundle.getByteArray(payloadKey);
                        int command = this.data.getInt(commandKey, -1);
                        int version = this.data.getInt(versionKey, -1);
                        long requestId = this.data.getLong(requestIdKey, -1L);
                        String extra = this.data.getString(extraKey);
                        long time = this.data.getLong(Hbec65465._se_v1("").intern());
                        Logger2.debug(tag, Hbec65465._se_v1("").intern() + command + versionLabel + version
                                + requestIdLabel + requestId + lengthLabel + payload.length);
                        if (command >= 0 && version >= 0 && requestId >= 0L && !TextUtils.isEmpty(extra)) {
                            RequestCache.getInstance().addWithTimeout(this.context, requestId, command, version, payload, extra, time);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Retry takes mPowerWake and a retry code from the Bundle, keeping false and 0
                // when the Bundle is null, and calls handleRetry either way.
                boolean isRetryAction = this.action.equals(Hbec65465._se_v1("").intern());
                int retryCode = 0;
                if (isRetryAction) {
                    Bundle bundle = this.data;
                    if (bundle != null) {
                        outer.mPowerWake = bundle.getBoolean(Hbec65465._se_v1("").intern(), false);
                        retryCode = this.data.getInt(Hbec65465._se_v1("").intern(), 0);
                    }
                    outer.handleRetry(retryCode);
                    return;
                }
                if (this.action.equals(Hbec65465._se_v1("").intern())) {
                    Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern() + SessionHelper.getRegistrationId(this.context));
                    RegistrationClient.reportConfig(this.context);
                    // Written with its full package name because the imported ActionDispatcher is
                    // the device3 class used at the end of this branch.
                    cn.jiguang.dispatch.ActionDispatcher reporter = cn.jiguang.dispatch.ActionDispatcher.getInstance();
                    Context context = this.context;
                    reporter.dispatchEvent(context, 0, 0, SessionHelper.getRegistrationId(context));
                    ActionDispatcher.handleAction(this.context, Hbec65465._se_v1("").intern(), null);
                    return;
                }
                if (this.action.equals(Hbec65465._se_v1("").intern())) {
                    outer.start();
                    return;
                }
                if (this.action.equals(Hbec65465._se_v1("").intern())) {
                    outer.enableService(this.context);
                    return;
                }
                if (this.action.equals(Hbec65465._se_v1("").intern())) {
                    outer.stopService(this.context);
                    return;
                }
                if (this.action.equals(closeAction)) {
                    outer.closeConnection();
                    return;
                }
                // Disables the service first and then hands the same Bundle to scheduleReconnect.
                if (this.action.equals(Hbec65465._se_v1("").intern())) {
                    outer.disableService(this.context);
                    outer.scheduleReconnect(this.data);
                    return;
                }
                // The flag crosses into the third try block, which handles the remaining actions.
                isErrorCodeAction = this.action.equals(Hbec65465._se_v1("").intern());
            } catch (Throwable e) {
                Logger2.warnQuiet(tag, Hbec65465._se_v1("").intern() + e.getMessage());
                return;
            }
            // One key serves both the error-code and the stop-with-code branches.
            String codeKey = Hbec65465._se_v1("").intern();
            try {
                if (isErrorCodeAction) {
                    Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern());
                    Bundle bundle = this.data;
                    if (bundle != null) {
                        int code = bundle.getInt(codeKey, 0);
                        // The code is stored in mLastRet before it is reported; a null Bundle
                        // leaves mLastRet unchanged.
                        outer.mLastRet = code;
                        RegistrationClient.reportErrorCode(this.context, code);
                    }
                    return;
                }
                if (this.action.equals(Hbec65465._se_v1("").intern())) {
                    Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern());
                    Bundle bundle = this.data;
                    if (bundle != null) {
                        int code = bundle.getInt(codeKey, 0);
                        outer.onStopWithCode(code);
                    }
                    return;
                }
                // When the action equals this name, no branch in the if body runs, so control
                // leaves the labelled block normally and reaches connect.
                if (!this.action.equals(Hbec65465._se_v1("").intern())) {
                    if (this.action.equals(Hbec65465._se_v1("").intern())) {
                        outer.onAlarmRequest(this.data);
                        return;
                    }
                    if (this.action.equals(Hbec65465._se_v1("").intern())) {
                        outer.startReconnect(this.data);
                        return;
                    }
                    if (this.action.equals(Hbec65465._se_v1("").intern())) {
                        outer.resetState();
                        return;
                    }
                    if (this.action.equals(Hbec65465._se_v1("").intern())) {
                        Logger2.debug(tag, Hbec65465._se_v1("").intern());
                        outer.resetState();
                        return;
                    }
                    if (this.action.equals(Hbec65465._se_v1("").intern())) {
                        outer.requestRefresh();
                        return;
                    }
                    // This branch and the next act only on a request id above 0, so an id of 0 is
                    // ignored here even though the send path accepts it.
                    if (this.action.equals(Hbec65465._se_v1("").intern())) {
                        Bundle bundle = this.data;
                        if (bundle != null) {
                            long requestId = bundle.getLong(requestIdKey, -1L);
                            if (requestId > 0L) {
                                RequestCache.getInstance().remove(this.context, requestId);
                                return;
                            }
                        }
                        return;
                    }
                    if (this.action.equals(Hbec65465._se_v1("").intern())) {
                        Bundle bundle = this.data;
                        if (bundle != null) {
                            long requestId = bundle.getLong(requestIdKey, -1L);
                            if (requestId > 0L) {
                                RequestCache.getInstance().complete(this.context, requestId);
                                return;
                            }
                        }
                        return;
                    }
                    if (this.action.equals(Hbec65465._se_v1("").intern())) {
                        outer.onReconnectCallback();
                        return;
                    }
                    if (this.action.equals(Hbec65465._se_v1("").intern())) {
                        outer.increaseBackoff();
                        return;
                    }
                    if (this.action.equals(closeAction)) {
                        outer.disableService(this.context);
                        return;
                    }
                    // An action that matched none of the names above returns here without any
                    // effect.
                    if (!this.action.equals(Hbec65465._se_v1("").intern())
                            && !this.action.equals(Hbec65465._se_v1("").intern())) {
                        return;
                    }
                    // These two actions close the connection and zero mLastRet and mConnState,
                    // then fall out of the block into connect, so they reconnect from a reset
                    // state.
                    outer.closeConnection();
                    outer.mLastRet = 0;
                    outer.mConnState = 0;
                }
            } catch (Throwable e) {
                Logger2.warnQuiet(tag, Hbec65465._se_v1("").intern() + e.getMessage());
                return;
            }
        }
        // Reached by the breaks above when the connection is down, and by the actions that fall
        // through; a failing connect is logged and not rethrown.
        try {
            outer.connect();
        } catch (Throwable e) {
            Logger2.warnQuiet(tag, Hbec65465._se_v1("").intern() + e.getMessage());
        }
    }
}
