/*
 * Runs one connection session on a background thread. start marks the worker running and hands it
 * to ExecutorManager; runTask then calls initConnection, which obtains a connection from
 * ConnectionSelector and passes it through connectWithRetry for device registration and session
 * login, and afterwards loops reading packets and queuing each through pushData until stop is
 * called or a read throws ChannelException. Most failure paths call finish with a stage code (1,
 * 2, 3 or 4), which closes the connection, dispatches an action carrying the failed flag and
 * session id, and records the code in ReportCache. stop sets the volatile flag, closes the
 * connection and shuts down the named executor.
 */
package cn.jiguang.session;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action.ConfigStore;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.dispatch.ConnectionKeeper;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.statistics.ReportCache;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.socket.NioSocketConnection;
import cn.jiguang.socket.SocketConnection;
import cn.jiguang.socket.SslSocketClient;
import cn.jiguang.util.IoUtils;
import cn.jiguang.util.PackageInfoHelper;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A long running worker that connects to the server and keeps reading data from it until it is
 * stopped or the connection fails.
 */
public class SessionWorker extends SafeRunnable {
    /**
     * Counter shared by all workers in the process; each constructed worker takes the next value
     * starting at 1, which finish sends as the session id.
     */
    private static final AtomicInteger sessionIds = new AtomicInteger(0);

    /**
     * Written by stop from another thread and polled by the read loop and connectWithRetry;
     * volatile makes the write visible without locking.
     */
    public volatile boolean stopped;
    /**
     * Set when selecting a connection failed with an exception; passed on when finishing.
     */
    private boolean failed = false;
    /**
     * Mark if this worker has been started.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Current context.
     */
    private Context context;
    /**
     * Socket client, the connection to be handled.
     */
    private SocketConnection connection;
    /**
     * A unique session id to mark current session.
     */
    private final int sessionId;

    public SessionWorker(Context context) {
        this.context = context;
        sessionId = sessionIds.incrementAndGet();
        // Chooses an SSL or NIO connection by RegistrationClient.isEnabled; initConnection
        // replaces this instance with the one the selector returns.
        if (RegistrationClient.isEnabled(context)) {
            connection = new SslSocketClient(8128, 20);
        } else {
            connection = new NioSocketConnection(8128, 20);
        }
        taskName = Hbec65465._se_v1("").intern();
    }

    /**
     * Queues received data for processing.
     */
    private void pushData(SocketConnection client, ByteBuffer buffer) {
        // The buffer's backing array is wrapped in a ReportTask and posted to JReportHelper's
        // queue, so the read loop does not process it itself.
        JReportHelper.postQueuedTask(new ReportTask(client, context, buffer.array()));
    }

    /**
     * Selects a server and connects to it, then registers and starts the session.
     */
    private boolean initConnection(Context context) {
        final String TAG = Hbec65465._se_v1("").intern();
        Logger2.debug(TAG, Hbec65465._se_v1("").intern());

        DeviceInfo.getInstance(context);
        ProbeManager setting = new ProbeManager(context);
        ConnectionSelector selector = new ConnectionSelector(setting);
        try {
            // The selector receives this worker and returns the connection that replaces the one
            // made in the constructor.
            connection = selector.connect(this);
        } catch (Exception e) {
            // A ChannelException reports event 1400 with its code, any other exception event 1401
            // with its text; both set failed before finish so the finish bundle carries the
            // failure.
            if (e instanceof ChannelException) {
                String code = Hbec65465._se_v1("").intern() + ((ChannelException) e).getCode();
                Logger2.warnQuiet(TAG, code);
                EventReporter.reportEvent(this.context, 1400, Hbec65465._se_v1("").intern() + code);
            } else {
                EventReporter.reportEvent(this.context, 1401, Hbec65465._se_v1("").intern() + e);
            }
            failed = true;
            finish(1);
            String msg = Hbec65465._se_v1("").intern() + e;
            Logger2.warn(TAG, msg);
            return false;
        }

        // Two attempts are allowed; each status 108 response uses one of them.
        if (!connectWithRetry(2)) {
            String msg = Hbec65465._se_v1("").intern();
            Logger2.warn(TAG, msg);
            return false;
        }
        return true;
    }

    /**
     * Try to make connection to server, retry if failed.
     *
     * @param attempts remaining attempts; nothing is tried when it is zero or less
     * @return true if success, false if failed.
     */
    private boolean connectWithRetry(int attempts) {
        // A stop during retries ends here without calling finish.
        if (stopped) return false;

        final String TAG = Hbec65465._se_v1("").intern();
        int failCode;
        // Reached once every attempt is used, for example after two 108 responses in a row from
        // connectWithRetry(2).
        if (attempts <= 0) {
            Logger2.debugQuiet(TAG, Hbec65465._se_v1("").intern());
            cleanup();
            failCode = 4;
        } else {
            Logger2.debug(TAG, Hbec65465._se_v1("").intern() + attempts);
            // Registration must succeed before the session login; when checkEnvironment returns
            // false it has already called finish(3).
            if (!checkEnvironment()) {
                return false;
            }

            ReportCache reportCache = ReportCache.getInstance();
            // beginFail and endFail bracket the login so ReportCache can pair the returned status
            // with this connection's host, port and id.
            String key = reportCache.beginFail(connection.host, connection.port, connection.id);
            int sessionStatus = RegistrationClient.registerSession(context, connection);
            ReportCache.getInstance().endFail(key, sessionStatus);
            // A negative status ends with finish(2) below, without cleanup.
            if (sessionStatus < 0) {
                failCode = 2;

            } else if (sessionStatus > 0) {
                // A positive status: 108 retries with one attempt less, any other value goes to
                // reportStatus and returns false without finish, so runTask also skips finish.
                cleanup();
                // Status 108 retries with one attempt less
                if (sessionStatus == 108) {
                    JReportHelper.reportLaunch(context);
                    return connectWithRetry(attempts - 1);
                }
                reportStatus(sessionStatus);
                return false;

            } else {
                // Zero means the session was accepted; an action with no extras is dispatched and
                // the read loop may begin.
                ConnectionKeeper.getInstance().dispatchAction(context, Hbec65465._se_v1("").intern(), null);
                return true;
            }
        }

        finish(failCode);
        return false;
    }

    /** Dispatches a non-zero session status code. */
    private void reportStatus(int status) {
        // Only reached for positive statuses other than 108; the status is put in the bundle of
        // the dispatched action.
        String msg = Hbec65465._se_v1("").intern() + status;
        Logger2.info(Hbec65465._se_v1("").intern(), msg);

        Bundle b = new Bundle();
        b.putInt(Hbec65465._se_v1("").intern(), status);
        ConnectionKeeper.getInstance().dispatchAction(context, Hbec65465._se_v1("").intern(), b);
    }

    /**
     * Registers the device when it has no valid registration yet.
     */
    private boolean checkEnvironment() {
        // Runs on every attempt, before the registration check.
        ConfigStore.migrateIdentity(context);

        // Registration is needed when the stored registration is not valid or neither a
        // registration id nor its backup is present.
        if (!ServerTimeSync.isValidRegistered(context) || TextUtils.isEmpty(SessionHelper.getRegistrationIdOrBackup(context))) {
            ReportCache reportCache = ReportCache.getInstance();
            String key = reportCache.beginRetry(connection.host, connection.port, connection.id);

            int registerStatus = RegistrationClient.registerSession2(context, connection);
            ReportCache.getInstance().endRetry(key, registerStatus);
            // A non-zero registration status is dispatched in a bundle, then cleanup and finish(3)
            // end the session.
            if (registerStatus != 0) {
                Bundle b = new Bundle();
                b.putInt(Hbec65465._se_v1("").intern(), registerStatus);
                ConnectionKeeper.getInstance().dispatchAction(context, Hbec65465._se_v1("").intern(), b);

                cleanup();
                finish(3);
                return false;
            }
            // On successful registration the enabled state is reset and an action is dispatched
            // before the session login continues.
            ConfigStore.resetEnabledState(context);
            ConnectionKeeper.getInstance().dispatchAction(context, Hbec65465._se_v1("").intern(), null);
        }
        return true;
    }

    /** Cleans up after a failed or rejected session. */
    private void cleanup() {
        // Used on rejection and when attempts run out, but not on a negative login status.
        RegistrationClient.reportConfig(context);
    }

    @Override
    public void runTask() {
        final String errorMsgFooter = Hbec65465._se_v1("").intern();
        final String errorMsgHeader = Hbec65465._se_v1("").intern();
        final String threadMsg = new StringBuilder(Hbec65465._se_v1("").intern())
                .append(Thread.currentThread().getId()).toString();
        final String TAG = Hbec65465._se_v1("").intern();
        Logger2.infoQuiet(TAG, threadMsg);
        try {
            boolean init = initConnection(context);
            // running is cleared right after initialization, so isRunning is true only between
            // start and the end of initConnection, not during the read loop.
            running.set(false);
            if (!init) {
                Logger2.debugQuiet(TAG, Hbec65465._se_v1("").intern());
                return;
            }
            // The loop ends on stop or on a ChannelException from read, which is reported as event
            // 1200.
            while (!stopped) {
                Logger2.debugFormatted(TAG, Hbec65465._se_v1("").intern());
                ByteBuffer pack;
                try {
                    pack = this.connection.read();
                } catch (ChannelException cause) {
                    String msg = errorMsgHeader + cause + errorMsgFooter;
                    Logger2.warnFormatted(TAG, msg);
                    EventReporter.reportEvent(this.context, 1200, msg);
                    break;
                }
                pushData(this.connection, pack);
                Logger2.debugQuiet(TAG, Hbec65465._se_v1("").intern() + pack.array().length
                        + Hbec65465._se_v1("").intern() + PackageInfoHelper.getCachedPackageName(this.context));
            }
        } catch (Throwable e) {
            // Any other throwable is logged; execution then falls through to finish(1) like a
            // normal loop exit.
            running.set(false);
            Logger2.infoThrowable(TAG, Hbec65465._se_v1("").intern(), e);
        } finally {
            running.set(false);
        }

        if (stopped) {
            Logger2.debugQuiet(TAG, Hbec65465._se_v1("").intern());
        }
        // Runs after the read loop ends or a throwable is caught, but not after a failed
        // initConnection, which returned early.
        finish(1);
    }

    /**
     * type becomes the result code stored in ReportCache for this connection; failed and sessionId
     * go in the dispatched bundle.
     */
    public void finish(int type) {
        Logger2.debugQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        IoUtils.closeConnection(connection);
        Bundle b = new Bundle();
        b.putBoolean(Hbec65465._se_v1("").intern(), failed);
        b.putInt(Hbec65465._se_v1("").intern(), sessionId);
        ConnectionKeeper.getInstance().dispatchAction(context, Hbec65465._se_v1("").intern(), b);

        ReportCache.getInstance().fillResult(connection.host, connection.port, connection.id, type);
    }

    public synchronized void start() {
        try {
            // running is set before scheduling so isRunning reports true even before runTask
            // starts; a scheduling failure is only logged.
            running.set(true);
            ExecutorManager.execute(Hbec65465._se_v1("").intern(), this);
        } catch (Throwable e) {
            Logger2.warnQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e);
        }
    }

    public synchronized void stop() {
        Logger2.debugQuiet(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        // stopped is set before the connection is closed, so when the read loop ends the check in
        // runTask sees the stop.
        stopped = true;
        running.set(false);
        IoUtils.closeConnection(connection);
        ExecutorManager.shutdown(Hbec65465._se_v1("").intern());
    }

    public boolean isRunning() {
        return running.get();
    }

    public SocketConnection getConnection() {
        return connection;
    }

    public int getSessionId() {
        return sessionId;
    }
}
