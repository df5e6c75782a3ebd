/*
 * Lazily creates a singleton that fetches provider values on a dedicated HandlerThread and caches
 * them in static fields. requestValue posts a message to the worker, whose handler runs
 * ProviderReader.queryProvider, stores the answer in pendingResult and notifies lock. The caller
 * waits on lock for at most two seconds, then copies the result into the field for the requested
 * type. getInstance must run first, since it starts the worker, creates the reader and sets the
 * ready flag that gates getPrimaryValue.
 */
package cn.jiguang.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.CommonUtils;

public class RemoteQueryClient {
    private static Context appContext;
    private static RemoteQueryClient instance;
    /**
     * The requester and the worker share this monitor. The requester holds it while posting, so
     * the worker's notify cannot run until wait releases it, and the wakeup is not lost.
     */
    static Object lock = new Object();
    static ProviderReader provider;
    private static boolean ready;
    /**
     * Hand-off slot that the worker writes and requestValue reads under lock. It is reset to null
     * after a successful copy.
     */
    static String pendingResult;
    private static String primaryValue;
    private static String secondaryValue;
    private static String tertiaryValue;
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    private RemoteQueryClient() {

    }

    /**
     * Only the first call's context is kept. Later calls return the existing instance unchanged.
     */
    public static RemoteQueryClient getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteQueryClient();
            appContext = context;
            startWorker();
            provider = new ProviderReader(appContext);
            checkEnabled();

        }
        return instance;
    }

    /**
     * ready becomes true only when the reflective call's result equals the expected string. A null
     * result gives false.
     */
    public static void checkEnabled() {
        String s = CommonUtils.reflectCall(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        ready = StringDecoder._se_v1("").intern().equals(s);
    }

    private void sendRequest(int i, String s) {

        Message msg = workerHandler.obtainMessage();
        // What-code 11 is the only one the worker acts on. Any other message is only logged.
        msg.what = 11;
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder._se_v1("").intern(), i);
        // Only types 1 and 2 carry the extra string, matching the URI suffix that ProviderReader
        // appends for those types.
        if (i == 1 || i == 2) {
            bundle.putString(StringDecoder._se_v1("").intern(), s);
        }
        msg.setData(bundle);
        workerHandler.sendMessage(msg);
    }

    private static void startWorker() {
        workerThread = new HandlerThread(StringDecoder._se_v1("").intern());
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {

            public void handleMessage(Message msg) {
                if (msg.what == 11) {
                    try {
                        pendingResult = provider.queryProvider(msg.getData()
                                .getInt(StringDecoder._se_v1("").intern()), msg.getData()
                                .getString(StringDecoder._se_v1("").intern()));
                    } catch (Throwable th) {
                        // On failure the result becomes the empty string rather than null, so
                        // requestValue still caches it for any type.
                        pendingResult = "";
                        StringHelper.logThrowable(th,
                                StringHelper.newBuilder(StringDecoder._se_v1("").intern())
                                , StringDecoder._se_v1("").intern());
                    }
                    // The notify runs for every handled request, including failed ones, so the
                    // waiting caller wakes at once instead of sleeping the full timeout.
                    synchronized (lock) {
                        lock.notify();
                    }
                    return;
                }
                Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        };
    }

    public void requestValue(int i, String s) {
        String tag;
        String msg;

        synchronized (lock) {
            sendRequest(i, s);
            long uptime = SystemClock.uptimeMillis();
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
                String tag0=StringDecoder._se_v1("").intern();
                StringBuilder msg0=new StringBuilder(StringDecoder._se_v1("").intern());
                msg0.append(e.getMessage());
                Logger2.warn(tag0,msg0.toString());
            }

            // Elapsed time decides whether a reply came: waking within 2000 ms counts as success.
            // A result that arrives later stays in pendingResult until a later request overwrites
            // it.
            if (SystemClock.uptimeMillis() - uptime < 2000L)

            {
                switch (i) {
                    case 0:
                        // Type 0 accepts a null result, so primaryValue can stay null and the next
                        // getPrimaryValue call queries again.
                        primaryValue = pendingResult;
                        pendingResult = null;
                        break;

                    case 1:
                        // For types 1 and 2, a null result is logged and the method returns
                        // without touching the cached value.
                        if (pendingResult == null) {
                            tag = StringDecoder._se_v1("").intern();

                            msg = StringDecoder._se_v1("").intern();

                            Logger2.debug(tag, msg);
                            return;
                        }
                        secondaryValue = pendingResult;

                        pendingResult = null;
                        break;


                    case 2:
                        if (pendingResult == null) {
                            tag = StringDecoder._se_v1("").intern();

                            msg = StringDecoder._se_v1("").intern();

                            Logger2.debug(tag, msg);
                            return;
                        }
                        tertiaryValue = pendingResult;


                        pendingResult = null;
                        break;
                }
            } else {
                tag = StringDecoder._se_v1("").intern();

                msg = StringDecoder._se_v1("").intern();

                Logger2.debug(tag, msg);

            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public String getPrimaryValue() {
        // Returns null while the enabled check is false. Otherwise a cached value is reused, and
        // only a null cache triggers a blocking request of up to two seconds.
        if (!isReady()) {
            return null;
        } else if (primaryValue != null) {
            return primaryValue;
        } else {
            requestValue(0, null);
            return primaryValue;
        }
    }




}
