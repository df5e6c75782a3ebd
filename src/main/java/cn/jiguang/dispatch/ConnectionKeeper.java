/*
 * Keeps one TCP session alive through a lazily created singleton that holds the current
 * SessionWorker in an atomic reference. Every timer this class schedules on TaskScheduler reports
 * back to one callback, which turns ids 1004 and 1005 into heartbeat checks, 1006 and 1011 into
 * connect(), and 1022 into the missed-heartbeat handler. connect() builds a new worker only after
 * a chain of preference, network, error-code and state checks. handleRetry and repeated missed
 * heartbeats lead to scheduleNextAttempt, whose exponential delay is capped by the heartbeat
 * interval. The server-supplied interval and its doubling backoff, held in instance fields, drive
 * both heartbeat timing and that cap.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.action.ModuleProbe;
import cn.jiguang.action.SettingsCache;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.handler.TaskRunnable;
import cn.jiguang.handler.TaskScheduler;
import cn.jiguang.internal.JConstants;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.protocol.PacketBuilder;
import cn.jiguang.session.RegistrationClient;
import cn.jiguang.session.SessionWorker;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 连接保活管理器
 * 负责TCP连接的建立、保活、重连和心跳测试
 */
public class ConnectionKeeper {

    // ==================== 常量定义 ====================

    public static int retryLimitSeconds = 290;

    public static int shortRetryLimit = 30;

    /**
     * Default request retry count; it seeds mReqRetryTimes and is the fallback when
     * scheduleReconnect receives a bundle with the timeout key but not the retry key.
     */
    public static int maxCount = 2;

    /**
     * Default request timeout in milliseconds; it seeds mReqTimeoutMs and is the fallback when
     * scheduleReconnect receives a bundle with the retry key but not the timeout key.
     */
    public static long maxInterval = 10000L;

    // ==================== 静态字段 ====================

    private static AtomicReference<Long> mReqTimeoutMs = new AtomicReference<>(Long.valueOf(maxInterval));
    /**
     * Both request settings are static, so values set by scheduleReconnect persist for the whole
     * process, not per call.
     */
    private static AtomicReference<Integer> mReqRetryTimes = new AtomicReference<>(Integer.valueOf(maxCount));

    // ==================== 实例字段 ====================

    Context mContext;

    /** TCP会话连接 */
    private volatile AtomicReference<SessionWorker> mSessionConn = new AtomicReference<>();

    /** 连接状态码 */
    int mConnState;
    /** 最后错误码 */
    int mLastRet;
    /** 是否启用唤醒 */
    boolean mPowerWake = false;

    /** 重连尝试次数 */
    private int mConnectingRetryCount = 0;
    /** 心跳重试计数 */
    private int mRetryCount = 0;

    /** 是否已初始化 */
    private boolean mHasInit = false;

    /** 心跳已发送、等待回应的标志 */
    private final AtomicBoolean mReconnectFlag = new AtomicBoolean(false);

    /** 定时器回调 */
    private TaskRunnable mAlarmCallBack = new TaskRunnable() {
        @Override
        public void handleTimeout(int timerId) {
            // Routes timer ids to actions: 1004 and 1005 run startReconnect with no bundle, so any
            // force flag a caller passed is not carried over; 1006 and 1011 retry connect(); 1022
            // is the heartbeat reply timeout scheduled by sendHeartbeat.
            switch (timerId) {
                case 1004:
                case 1005:
                    startReconnect(null);
                    break;

                case 1006:
                case 1011:
                    connect();
                    break;

                case 1022:
                    onReconnectCallback();
                    break;
            }
        }
    };

    /** 服务端下发的心跳配置是否生效 */
    private boolean mHeartbeatEnabled = false;

    /** 服务端下发的心跳间隔（秒） */
    private int mHeartbeatInterval = 0;

    /** 退避后的心跳间隔（秒） */
    private int mBackoffInterval = 0;

    /** 是否允许建立连接 */
    private boolean mAlive = true;

    /**
     * 请求数据刷新
     */
    final void requestRefresh() {
        Logger2.debugQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        ActionDispatcher.getInstance().dispatchEvent(mContext, 19, 0, Hbec65465._se_v1("").intern());
    }

    /**
     * Set by start() and cleared by handleRetry; while true, startReconnect may send heartbeats
     * and stopService skips connect().
     */
    private boolean mStarted;

    /** 上次连接时间 */
    private long mLastConn;

    /**
     * Takes whatever context AppContextHolder has now; init() later replaces it with the
     * application context.
     */
    ConnectionKeeper() {
        mContext = AppContextHolder.getContext();
    }

    /**
     * The nested holder class is initialised on the first getInstance() call, and JVM class
     * initialisation makes that creation happen once even under concurrent callers.
     */
    private static class Holder {
        static final ConnectionKeeper INSTANCE = new ConnectionKeeper();
    }

    public static ConnectionKeeper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 停止保活（带状态码）
     */
    void onStopWithCode(int stateCode) {
        // Storing the code matters later: connect() refuses to build a session while mConnState is
        // 102.
        mConnState = stateCode;
        if (stateCode == 1012) {
            RegistrationClient.reportStatus(mContext);
        }
        closeConnection();
        // Records a false flag in SettingsCache; start() writes true under the same kind of key,
        // so the cache reflects the last start or stop.
        Bundle bundle = new Bundle();
        bundle.putBoolean(Hbec65465._se_v1("").intern(), false);
        SettingsCache.getInstance().putBundle(Hbec65465._se_v1("").intern(), bundle);
    }

    /**
     * 通知连接状态变化
     * @param enabled true=启用,false=禁用
     */
    private void notifyConnectionState(boolean enabled) {
        // The flag is inverted into the event argument: true sends 0 and false sends 1.
        // enableService passes true right after saving the stopped preference as TRUE, init passes
        // the current stopped value, and stopService passes false after clearing it.
        ActionDispatcher.getInstance().dispatchEvent(AppContextHolder.getContext(), 2011, !enabled ? 1 : 0, "");
    }

    /**
     * 处理连接失败重试
     * @param retryCount 重试次数
     */
    void handleRetry(int retryCount) {
        // Leaves the started state, dispatching event -1 only on the transition, then arranges
        // another connection attempt unless there is no session and the service is marked stopped.
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern());

        if (mStarted) {
            mStarted = false;
            ActionDispatcher.getInstance().dispatchEvent(mContext, -1, -1, Hbec65465._se_v1("").intern());
        }

        if (getConnection() == null && PrefsHelper.getValue(mContext, Setting.serviceStopped()).booleanValue()) {
            Logger2.d(tag, Hbec65465._se_v1("").intern());
            return;
        }

        // A reconnect cycle starts over for heartbeat misses, so onReconnectCallback counts from
        // zero on the new session.
        mRetryCount = 0;
        // A positive retryCount closes the connection only if it equals the current session id;
        // zero or negative closes it unconditionally.
        verifyAlarmCode(retryCount);
        scheduleNextAttempt();
        // Incremented after scheduling, so the first failure (count 0) connects at once and later
        // failures wait; see the delay worked in scheduleNextAttempt.
        mConnectingRetryCount++;
    }

    /**
     * 设置停止标记并关闭连接
     */
    void enableService(Context context) {
        // Despite the method name, this sets the stopped preference to TRUE, which makes
        // connect(), scheduleReconnect and onAlarmRequest bail out until stopService clears it.
        String tag = Hbec65465._se_v1("").intern();
        Logger2.d(tag, Hbec65465._se_v1("").intern());

        boolean isStopped = PrefsHelper.getValue(context, Setting.serviceStopped()).booleanValue();
        if (isStopped) {
            Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern());
            return;
        }

        // If ActionDispatcher reports that not all actions pass check 0, the preference is left
        // unchanged and the connection stays open.
        if (!ActionDispatcher.getInstance().checkAllActions(0)) {
            Logger2.d(tag, Hbec65465._se_v1("").intern());
            return;
        }

        PrefsHelper.saveValues(context, Setting.serviceStopped().setData(Boolean.TRUE));
        notifyConnectionState(true);
        closeConnection();
    }

    /**
     * 校验会话编号后关闭连接
     * @param serviceCode 会话编号
     */
    private synchronized void verifyAlarmCode(int serviceCode) {
        Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + serviceCode);

        // A stale timer or callback carrying an older session id must not tear down a newer
        // session, so a mismatch or missing session only logs and returns.
        if (serviceCode > 0) {
            SessionWorker sessionWorker = getConnection();
            if (sessionWorker == null || sessionWorker.getSessionId() != serviceCode) {
                Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern()
                        + ((sessionWorker != null) ? (Object) Integer.valueOf(sessionWorker.getSessionId())
                        : (Object) Hbec65465._se_v1("").intern()));
                return;
            }
        }
        closeConnection();
    }

    /**
     * 禁用服务
     */
    void disableService(Context context) {
        // Clears the connect-enabled preference; connect() returns early while it is false.
        // Already-disabled state and a failed action check both leave everything untouched.
        String tag = Hbec65465._se_v1("").intern();
        Logger2.d(tag, Hbec65465._se_v1("").intern());

        boolean isEnabled = PrefsHelper.getValue(context, Setting.connectEnabled()).booleanValue();
        if (!isEnabled) {
            Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern());
            return;
        }

        if (!ActionDispatcher.getInstance().checkAllActions(0)) {
            Logger2.d(tag, Hbec65465._se_v1("").intern());
            return;
        }

        PrefsHelper.saveValues(context, Setting.connectEnabled().setData(Boolean.FALSE));
        closeConnection();
    }

    /**
     * 在需要时发送心跳测试
     * @param bundle 参数包
     */
    void startReconnect(Bundle bundle) {
        // Skips if a heartbeat is already awaiting its reply, so at most one heartbeat is
        // outstanding.
        String tag = Hbec65465._se_v1("").intern();
        if (mReconnectFlag.get()) {
            Logger2.d(tag, Hbec65465._se_v1("").intern());
            return;
        }

        // A null bundle, or a bundle without the key, means no forced check; then a heartbeat goes
        // out only once isWithinTimeout reports the interval has passed.
        boolean checkConnection = bundle != null ? bundle.getBoolean(Hbec65465._se_v1("").intern(), false) : false;
        if (checkConnection || !isWithinTimeout()) {
            Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern());
            // Cancels the pending 1005 retry because the heartbeat about to be sent supersedes it;
            // if not started, nothing is sent even though the timer was cancelled.
            TaskScheduler.getInstance().cancelTask(1005);
            if (mStarted) {
                sendHeartbeat();
                return;
            }
            Logger2.d(tag, Hbec65465._se_v1("").intern());
            return;
        }

        Logger2.d(tag, Hbec65465._se_v1("").intern());
    }

    /**
     * 清除停止标记并尝试连接
     * @param context 上下文
     */
    final void stopService(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        Logger2.d(tag, Hbec65465._se_v1("").intern());

        // Clears the stopped flag first so the connect() guard that reads the preference lets the
        // attempt through.
        PrefsHelper.saveValues(context, Setting.serviceStopped().setData(Boolean.FALSE));
        notifyConnectionState(false);

        if (mStarted) {
            Logger2.d(tag, Hbec65465._se_v1("").intern());
            return;
        }

        connect();
    }

    /**
     * Marks the session started, resets heartbeat and retry state, and schedules the periodic
     * work; event 1 is dispatched only on the not-started to started transition.
     */
    final void start() {
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern());

        // 更新启动状态
        if (!mStarted) {
            mStarted = true;
            ActionDispatcher.getInstance().dispatchEvent(mContext, 1, 0, Hbec65465._se_v1("").intern());
        }

        // 重置状态
        resetState();
        // Both counters restart, so scheduleNextAttempt's next backoff begins at the
        // immediate-connect step.
        mConnectingRetryCount = 0;
        mRetryCount = 0;

        // 初始化PushManager
        PushManager.initComponents(mContext);

        Logger2.d(tag, Hbec65465._se_v1("").intern());
        PushManager.scheduleAlarm(mContext, true, 5000L);

        cn.jiguang.device3.ActionDispatcher.handleAction(mContext, Hbec65465._se_v1("").intern(), null);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Hbec65465._se_v1("").intern(), true);
        cn.jiguang.device3.ActionDispatcher.handleAction(mContext, Hbec65465._se_v1("").intern(), bundle);

        // 检查是否存在可用的连接模块
        if (!isNetworkReady()) {
            // Without a usable module, isNetworkReady has already cleared mAlive and closed the
            // connection, so timer 2000, request timeout checks and the SettingsCache start flag
            // are all skipped.
            return;
        }

        // 设置心跳检测定时任务
        TaskScheduler.getInstance().rescheduleTask(2000, 2000L, mAlarmCallBack);

        // 检查请求超时
        RequestCache.getInstance().checkTimeouts(mContext);
        AlarmHelper.getInstance().schedule(mContext, true);

        // 设置启动标记
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean(Hbec65465._se_v1("").intern(), true);
        SettingsCache.getInstance().putBundle(Hbec65465._se_v1("").intern(), bundle2);
    }

    /**
     * 检查是否存在可用的连接模块，没有时禁止连接并关闭当前连接
     * @return true=存在,false=不存在
     */
    final boolean isNetworkReady() {
        // Ready if either the module probe or the service bridge reports active; only when both
        // fail is connecting blocked. mAlive is only ever set false in this class, after which
        // connect() always returns early.
        if (!ModuleProbe.getInstance().isReady(mContext) && !cn.jiguang.bridge2.ServiceBridge.isActive(mContext)) {
            Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            mAlive = false;
            closeConnection();
            return false;
        }
        return true;
    }

    /**
     * 关闭连接
     */
    final synchronized void closeConnection() {
        // Synchronized with connect() and verifyAlarmCode so stopping and clearing the worker
        // cannot interleave with creating a new one.
        SessionWorker sessionWorker = getConnection();
        if (sessionWorker != null) {
            sessionWorker.stop();
            mSessionConn.set(null);
        } else {
            Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        }
    }

    /**
     * 安排下次连接尝试
     */
    private void scheduleNextAttempt() {
        String logMsg = StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(mConnectingRetryCount).toString();
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debugQuiet(tag, logMsg);

        // 检查网络连接
        if (!NetworkUtils.isConnected()) {
            Logger2.d(tag, Hbec65465._se_v1("").intern());
            return;
        }

        // 检查错误码
        if (mLastRet > 0) {
            Logger2.d(tag, StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(mLastRet).toString());
            return;
        }

        String countPrefix = Hbec65465._se_v1("").intern();
        Logger2.d(tag, StringHelper.builderOf(countPrefix).append(mConnectingRetryCount).toString());

        // 首次连接
        if (mConnectingRetryCount == 0) {
            connect();
            return;
        }

        // 计算等待时间
        int networkType = -1;
        try {
            // If reading the state throws, networkType stays -1 and the stricter limit of 5
            // attempts applies.
            networkType = DeviceInfo.readStickyIntentState(mContext.getApplicationContext());
        } catch (Throwable th) {
        }

        // Delay is 3 s times 2 to the retry count: count 1 gives 6000 ms, 3 gives 24000 ms.
        // Casting a huge double to int clamps at Integer.MAX_VALUE, so large counts do not wrap
        // negative before the cap.
        int delay = (int) (Math.pow(2.0d, mConnectingRetryCount) * 3.0d * 1000.0d);
        int maxConnectingRetry = getBackoffDelay();

        // 限制最大重连间隔为心跳间隔的1/2
        int maxDelay = maxConnectingRetry * 1000 / 2;
        if (delay > maxDelay) {
            delay = maxDelay;
        }

        Logger2.d(tag, StringHelper.builderOf(countPrefix).append(mConnectingRetryCount)
                .append(Hbec65465._se_v1("").intern()).append(networkType)
                .append(Hbec65465._se_v1("").intern()).append(maxConnectingRetry)
                .append(Hbec65465._se_v1("").intern()).append(delay).toString());

        // 网络类型为1时允许更多重试次数
        boolean shouldRetry = networkType == 1 ? mConnectingRetryCount < 30 : mConnectingRetryCount < 5;

        String resultMsg;
        if (shouldRetry) {
            // An already pending 1011 timer is kept rather than pushed back, so repeated failures
            // do not keep delaying the attempt.
            if (!TaskScheduler.getInstance().hasTask(1011)) {
                Logger2.d(tag, Hbec65465._se_v1("").intern());
                TaskScheduler.getInstance().rescheduleTask(1011, delay, mAlarmCallBack);
                return;
            }
            resultMsg = Hbec65465._se_v1("").intern();
        } else {
            // 超过最大重连次数，检查是否需要重置唤醒状态
            boolean needReset = RegistrationClient.isEnabled(mContext.getApplicationContext()) && mPowerWake;
            if (needReset) {
                Logger2.d(tag, Hbec65465._se_v1("").intern());
                RegistrationClient.setEnabled(false);
                mConnectingRetryCount = 0;
                TaskScheduler.getInstance().rescheduleTask(1011, delay, mAlarmCallBack);
                return;
            }
            resultMsg = Hbec65465._se_v1("").intern();
        }
        Logger2.d(tag, resultMsg);
    }

    /**
     * 建立TCP连接
     */
    final synchronized void connect() {
        // Each guard below returns without side effects except the error-code check, which also
        // dispatches event 2002; the order means a missing network is reported before preference
        // or state problems.
        Logger2.debugQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + android.os.Process.myPid());

        // 检查是否允许连接
        if (!mAlive) {
            Logger2.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        // 检查网络连接
        if (!NetworkUtils.isConnected()) {
            Logger2.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        // 检查服务开关
        if (PrefsHelper.getValue(mContext, Setting.serviceStopped()).booleanValue()) {
            Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        // 检查启动策略
        if (!DataStatistics.getInstance().checkSecondaryLimit(mContext)) {
            Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        // 检查启动标记
        if (!PrefsHelper.getValue(mContext, Setting.connectEnabled()).booleanValue()) {
            Logger2.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        // 检查错误码
        if (mLastRet == 1005 || mLastRet == 1006 || mLastRet == 1008 || mLastRet == 1009) {
            Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + mLastRet);
            ActionDispatcher.getInstance().dispatchEvent(mContext, 2002, mLastRet, "");
            return;
        }

        // 检查连接状态
        if (mConnState == 102) {
            Logger2.warnQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        // 检查连接是否断开
        if (!isConnectionDown()) {
            Logger2.debugQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        // 检查会话是否运行中
        SessionWorker sessionWorker = mSessionConn.get();
        // A worker that is still running but has no live connection is left to finish on its own
        // rather than replaced.
        if (sessionWorker != null && sessionWorker.isRunning()) {
            Logger2.debugQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        // Any Throwable while building is only logged; the old worker has already been cleared, so
        // the next attempt starts from an empty reference.
        try {
            // 销毁旧会话
            if (sessionWorker != null) {
                sessionWorker.stop();
                mSessionConn.set(null);
            }

            // 构建新会话
            Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            SessionWorker newSessionWorker = new SessionWorker(mContext.getApplicationContext());
            Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + newSessionWorker);
            newSessionWorker.start();
            // Published only after start() returns, so getConnection never exposes a worker whose
            // start threw.
            mSessionConn.set(newSessionWorker);

            // 设置连接超时任务
            TaskScheduler.getInstance().rescheduleTask(2001, 90000L, mAlarmCallBack);
        } catch (Throwable th) {
            Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + th);
        }
    }

    /**
     * 检查连接是否断开
     * @return true=连接断开,false=连接正常
     */
    final boolean isConnectionDown() {
        SessionWorker sessionWorker = mSessionConn.get();
        // Down means no worker, a worker without an underlying connection, or one whose connection
        // reports not connected.
        return sessionWorker == null || sessionWorker.getConnection() == null || !sessionWorker.getConnection().isConnected();
    }

    /**
     * 检查是否在超时时间内
     * @return true=在超时时间内,false=已超时
     */
    private boolean isWithinTimeout() {
        // With a 60 s server interval a heartbeat becomes due 56 s after mLastConn (4 s early);
        // with no interval the threshold is 18 s. mLastConn moves only in resetState.
        int heartbeatInterval = this.mHeartbeatInterval;
        boolean result = true;
        long diff = System.currentTimeMillis() - mLastConn;
        if (heartbeatInterval > 0) {
            if (diff >= (this.mHeartbeatInterval - 4) * 1000L) {
                result = false;
            }
            return result;
        }
        if (diff >= 18000L) {
            result = false;
        }
        return result;
    }

    /**
     * 心跳回应超时回调处理
     */
    final void onReconnectCallback() {
        // Runs when timer 1022 fires 10 s after a heartbeat. If the flag is already clear
        // (resetState clears it), the heartbeat is treated as answered and nothing happens.
        boolean hasFlag = mReconnectFlag.get();
        String logMsg2 = Hbec65465._se_v1("").intern() + hasFlag;
        String tag = Hbec65465._se_v1("").intern();
        Logger2.d(tag, logMsg2);

        if (!hasFlag) {
            return;
        }

        // 清除标志
        mReconnectFlag.set(false);

        // Counts consecutive unanswered heartbeats; resetState, start and handleRetry set it back
        // to 0.
        mRetryCount++;
        Logger2.debugQuiet(tag, StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(mRetryCount).toString());
        Logger2.vQuiet(tag, Hbec65465._se_v1("").intern());

        if (getConnection() != null && !mStarted) {
            Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern());
            return;
        }

        // First miss while started retries in 5 s through timer 1005; a second miss (count 2), or
        // any miss when not started and no session exists, closes the connection and enters the
        // reconnect backoff.
        if (!mStarted || mRetryCount > 1) {
            closeConnection();
            scheduleNextAttempt();
            return;
        }
        Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern());
        TaskScheduler.getInstance().rescheduleTask(1005, 5000L, mAlarmCallBack);
    }

    /**
     * 发送心跳包
     */
    private void sendHeartbeat() {
        // 标记等待心跳回应
        mReconnectFlag.set(true);

        // Removing the old timeout keeps a single 1022 pending, matching the single outstanding
        // heartbeat.
        TaskScheduler.getInstance().cancelTask(1022);

        Long seqId = RegistrationClient.nextSequenceId(mContext);
        long uid = SessionHelper.getUid(mContext);
        short testType = 1;
        int channelId = JReportHelper.mode;

        String logMsg = Hbec65465._se_v1("").intern() + uid + Hbec65465._se_v1("").intern() + ""
                + Hbec65465._se_v1("").intern() + channelId;
        String tag = Hbec65465._se_v1("").intern();
        Logger2.d(tag, logMsg);

        // 构建心跳测试包
        byte[] packet = PacketBuilder.buildBasicPacket(seqId.longValue(), JConstants.tcpSessionId, uid, testType, channelId,
                JConstants.DEFAULT_HEARTBEAT_INTERVAL);

        // If encryption returns null nothing is written, yet the flag and timeout stay set, so the
        // timeout path counts it as a missed heartbeat.
        byte[] encryptedPacket = PacketBuilder.encryptPacket(mContext, packet);
        if (encryptedPacket != null) {
            getConnection().getConnection().write(encryptedPacket);
        } else {
            Logger2.error(tag, Hbec65465._se_v1("").intern());
        }

        // Reply window of 10 s; onReconnectCallback checks the flag when it expires.
        TaskScheduler.getInstance().rescheduleTask(1022, 10000L, mAlarmCallBack);
    }

    /**
     * 初始化连接保活模块
     * @param context 上下文
     */
    public synchronized void init(Context context) {
        // Guarded and synchronized so repeated dispatchAction calls initialise the scheduler and
        // alarm only once.
        if (mHasInit) {
            return;
        }

        // getBackoffDelay is called here only to log the current interval; it changes no state.
        Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + getBackoffDelay()
                + Hbec65465._se_v1("").intern() + ""
                + Hbec65465._se_v1("").intern() + ""
                + Hbec65465._se_v1("").intern() + "");
        Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());

        // 初始化上下文
        mContext = AppContextHolder.getContext(context.getApplicationContext());

        // 启动任务调度器
        TaskScheduler.getInstance().start2(mContext);
        AlarmHelper.getInstance().schedule(context, true);

        // 通知当前服务状态
        boolean stopped = PrefsHelper.getValue(AppContextHolder.getContext(), Setting.serviceStopped()).booleanValue();
        // Announces the persisted stopped state at startup, using the same inverted argument as
        // notifyConnectionState.
        notifyConnectionState(stopped);

        mHasInit = true;
    }

    /**
     * 分发连接Action
     * @param context 上下文
     * @param action Action名称
     * @param params 参数包
     */
    public void dispatchAction(Context context, String action, Bundle params) {
        // init is a no-op after the first call, so every action is guaranteed an initialised
        // context before the ActionTask is posted to JReportHelper.postSerialTask.
        init(context);
        JReportHelper.postSerialTask(new ActionTask(this, context, action, params));
    }

    /**
     * 重连
     * @param params 参数包
     */
    public void scheduleReconnect(Bundle params) {
        // A stopped service ignores reconnect requests entirely, including any new request
        // settings in the bundle.
        boolean stopReconnect = PrefsHelper.getValue(mContext, Setting.serviceStopped()).booleanValue();
        String tag = Hbec65465._se_v1("").intern();
        if (stopReconnect) {
            // 服务停止，不重连
            Logger2.debugQuiet(tag, "");
            return;
        }

        long retryDelay;
        boolean cancelCurrentRetry = true;
        if (params != null) {
            cancelCurrentRetry = params.getBoolean(Hbec65465._se_v1("").intern(), true);
            retryDelay = params.getLong(Hbec65465._se_v1("").intern(), 0L);
            String keyTimeout = Hbec65465._se_v1("").intern();
            boolean hasTimeout = params.containsKey(keyTimeout);
            String keyRetry = Hbec65465._se_v1("").intern();
            // If either key is present both settings are replaced, and the missing one falls back
            // to its default: a bundle with only the timeout key also resets the retry count to
            // maxCount.
            if (hasTimeout || params.containsKey(keyRetry)) {
                // 更新请求配置参数
                mReqTimeoutMs.set(params.getLong(keyTimeout, maxInterval));
                mReqRetryTimes.set(params.getInt(keyRetry, maxCount));
                Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern() + mReqRetryTimes.get());
                Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern() + mReqTimeoutMs.get());
            }
        } else {
            retryDelay = 0L;
        }

        Logger2.debugQuiet(tag, StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(mReqRetryTimes.get()).toString());
        Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern() + mReqTimeoutMs.get());

        // A down connection reconnects at once regardless of the requested delay or cancel flag.
        if (isConnectionDown()) {
            // 连接已断开，立即重连
            Logger2.debugQuiet(tag, "");
            connect();
            return;
        }

        // A delay of 0 or less checks the heartbeat immediately with the caller's bundle; a
        // positive delay goes through timer 1004 or 1005, which both call startReconnect without
        // the bundle.
        if (retryDelay <= 0L) {
            startReconnect(params);
        } else {
            // With cancel set both pending ids are dropped before scheduling 1004; otherwise 1004
            // is kept and 1005 is scheduled.
            if (cancelCurrentRetry) {
                TaskScheduler.getInstance().cancelTask(1005);
                TaskScheduler.getInstance().cancelTask(1004);
            }

            int taskId = cancelCurrentRetry ? 1004 : 1005;
            TaskScheduler.getInstance().rescheduleTask(taskId, retryDelay, mAlarmCallBack);
        }

        Logger2.i(tag, Hbec65465._se_v1("").intern() + cancelCurrentRetry + Hbec65465._se_v1("").intern() + retryDelay);
    }

    /**
     * 应用心跳配置
     * @param config 配置数据
     */
    public void applyHeartbeatConfig(JSONObject config) {
        String tag = Hbec65465._se_v1("").intern();
        if (config != null) {
            try {
                // optBoolean defaults to false, so a config without the key disables the server
                // interval flag but leaves the previous mHeartbeatInterval value in place.
                mHeartbeatEnabled = config.optBoolean(Hbec65465._se_v1("").intern());
                if (mHeartbeatEnabled) {
                    int heartbeatInterval = config.optInt(Hbec65465._se_v1("").intern());
                    // Missing, zero or negative intervals become 15 s; a value at or above half of
                    // DEFAULT_HEARTBEAT_INTERVAL is replaced by the full default; smaller positive
                    // values are kept.
                    if (heartbeatInterval <= 0) {
                        // 默认心跳间隔
                        Logger2.warn(tag, Hbec65465._se_v1("").intern());
                        heartbeatInterval = 15;
                    } else {
                        if (heartbeatInterval >= JConstants.DEFAULT_HEARTBEAT_INTERVAL / 2) {
                            Logger2.warn(tag, Hbec65465._se_v1("").intern() + JConstants.DEFAULT_HEARTBEAT_INTERVAL
                                    + Hbec65465._se_v1("").intern() + JConstants.DEFAULT_HEARTBEAT_INTERVAL
                                    + Hbec65465._se_v1("").intern());
                            heartbeatInterval = JConstants.DEFAULT_HEARTBEAT_INTERVAL;
                        } else {
                            Logger2.warn(tag, Hbec65465._se_v1("").intern() + heartbeatInterval);
                        }
                    }
                    mHeartbeatInterval = heartbeatInterval;
                    if (mHeartbeatInterval > 0) {
                        // A new interval restarts backoff from the plain interval and resets
                        // AlarmHelper.
                        resetBackoff();
                    }
                }
            } catch (Throwable th) {
                StringHelper.logThrowable(Hbec65465._se_v1("").intern(), th, tag);
            }
        }
    }

    /**
     * 重置心跳状态
     */
    public void resetState() {
        // Cancelling 1022 and clearing the flag means a pending heartbeat timeout will find
        // nothing to count; updating mLastConn restarts the isWithinTimeout window.
        TaskScheduler.getInstance().cancelTask(1022);
        long currentTimeMillis = System.currentTimeMillis();
        mLastConn = currentTimeMillis;
        mRetryCount = 0;
        mReconnectFlag.set(false);
        Logger2.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
    }

    /**
     * 处理alarm请求
     * @param params 参数包
     */
    public void onAlarmRequest(Bundle params) {
        boolean stopService = PrefsHelper.getValue(mContext, Setting.serviceStopped()).booleanValue();
        String tag = Hbec65465._se_v1("").intern();
        if (stopService) {
            Logger2.warn(tag, "");
            return;
        }

        // Both pending 1006 and 1007 timers are dropped first so only the one chosen below
        // remains.
        TaskScheduler.getInstance().cancelTask(1006);
        TaskScheduler.getInstance().cancelTask(1007);
        boolean enabled = params.getBoolean(Hbec65465._se_v1("").intern(), false);
        if (enabled) {
            Logger2.d(tag, "");

            // A down connection connects now; a live one gets a connect() retry in 3 s, which
            // returns early if the connection is still up.
            if (isConnectionDown()) {
                // 连接已断开，立即重连
                connect();
            } else {
                TaskScheduler.getInstance().rescheduleTask(1006, 3000L, mAlarmCallBack);
            }
        } else {
            Logger2.d(tag, "");
            TaskScheduler.getInstance().rescheduleTask(1007, 3000L, mAlarmCallBack);
        }
    }

    /**
     * 获取TCP连接
     * @return TCP连接对象
     */
    public SessionWorker getConnection() {
        return mSessionConn.get();
    }

    /**
     * 检查启动标志
     * @return 是否已启动
     */
    public boolean isStarted() {
        return mStarted;
    }

    /**
     * 增加退避后的心跳间隔
     */
    public void increaseBackoff() {
        // The first step doubles the interval without a cap check: 20 s becomes 40 s. Later steps
        // double while the result stays below half of DEFAULT_HEARTBEAT_INTERVAL, otherwise jump
        // to the full default. Without a server interval nothing changes.
        String logMsg = StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(this.mBackoffInterval).toString();
        Logger2.d(Hbec65465._se_v1("").intern(), logMsg);

        int heartbeatInterval = this.mHeartbeatInterval;
        if (heartbeatInterval > 0) {
            // 更新退避间隔
            int backoffCount = this.mBackoffInterval;
            if (backoffCount == 0) {
                this.mBackoffInterval = heartbeatInterval * 2;
            } else {
                int maxInterval = JConstants.DEFAULT_HEARTBEAT_INTERVAL;
                if (backoffCount * 2 < maxInterval / 2) {
                    this.mBackoffInterval = backoffCount * 2;
                } else {
                    this.mBackoffInterval = maxInterval;
                }
            }
        }
    }

    /**
     * 获取当前心跳间隔
     * @return 间隔(秒)
     */
    public int getBackoffDelay() {
        // Current interval in seconds: the backoff value if one is set, else the server interval,
        // else the default. scheduleNextAttempt caps its reconnect delay at half of this.
        String logMsg = StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(this.mBackoffInterval).toString();
        Logger2.d(Hbec65465._se_v1("").intern(), logMsg);

        int heartbeatInterval = this.mHeartbeatInterval;
        if (heartbeatInterval > 0) {
            int backoffCount = this.mBackoffInterval;
            return backoffCount == 0 ? heartbeatInterval : backoffCount;
        }
        return JConstants.DEFAULT_HEARTBEAT_INTERVAL;
    }

    /**
     * 获取下一次退避的心跳间隔
     * @return 间隔(秒)
     */
    public int getNextBackoff() {
        // Predicts the next value without changing state. Unlike increaseBackoff it also applies
        // the half-default cap on the first step, so the two can differ there.
        String logMsg = StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(this.mBackoffInterval).toString();
        Logger2.d(Hbec65465._se_v1("").intern(), logMsg);

        int interval = this.mHeartbeatInterval;
        if (interval > 0) {
            int backoffCount = this.mBackoffInterval;
            if (backoffCount == 0) {
                int maxInterval = JConstants.DEFAULT_HEARTBEAT_INTERVAL;
                int nextValue = interval * 2;
                if (nextValue < maxInterval / 2) {
                    return nextValue;
                }
                return maxInterval;
            }
            int maxInterval = JConstants.DEFAULT_HEARTBEAT_INTERVAL;
            int nextValue = backoffCount * 2;
            if (nextValue < maxInterval / 2) {
                return nextValue;
            }
            return maxInterval;
        }
        return JConstants.DEFAULT_HEARTBEAT_INTERVAL;
    }

    /**
     * 获取重试间隔
     * @return 重试间隔(秒)
     */
    public int getRetryDelay() {
        // Adds 5 s to the current interval, e.g. a 20 s interval with no backoff gives 25; without
        // a server interval it returns DEFAULT_ALARM_DELAY unchanged.
        String logMsg = StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(this.mBackoffInterval).toString();
        Logger2.d(Hbec65465._se_v1("").intern(), logMsg);

        int interval = this.mHeartbeatInterval;
        if (interval > 0) {
            int backoffCount = this.mBackoffInterval;
            return backoffCount == 0 ? interval + 5 : backoffCount + 5;
        }
        return JConstants.DEFAULT_ALARM_DELAY;
    }

    /**
     * 重置退避间隔
     */
    public void resetBackoff() {
        // Clears the doubling so getBackoffDelay returns the plain server interval again, and
        // resets AlarmHelper alongside it.
        mBackoffInterval = 0;
        AlarmHelper.getInstance().reset();
    }
}
