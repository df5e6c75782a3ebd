/*
 * Looks up up to three identifier values, numbered 0 to 2, from a content provider, with support
 * checked once up front. The first getInstance call keeps the context, starts a background looper
 * thread, builds the provider reader and runs checkProvider. fetchValue posts a request to that
 * thread and blocks on the shared lock for at most 2 seconds. The thread runs the query, stores
 * the answer in pendingResult and wakes the caller, which copies it into the static cache field
 * for that type. getValue serves type 0 from cache or fetches it on demand.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;

public class IdentityFetcher {

    /**
     * Set only by checkProvider, so it stays false until that runs and is false whenever the
     * provider is absent or its query fails.
     */
    private static boolean supported; //是否支持
    private static final int MSG_NEW_REQUEST = 11;
    private static Context appContext; //context

    /**
     * These cache fields are filled by fetchValue and kept for the life of the process; getValue
     * reads only the type 0 field.
     */
    private static String cachedValue; //类型0的结果
    private static String cachedAltValue; //类型1的结果
    private static String cachedLastValue; //类型2的结果

    /**
     * Written on the handler thread and read then cleared by fetchValue, with the hand-off ordered
     * through lock.
     */
    static String pendingResult; //等待返回结果
    private static Handler handler; //子线程Handler
    private static HandlerThread handlerThread; //子线程

    static Object lock = new Object(); //锁
    static ContentProviderReader providerReader; //contentprovider读取工具类

    private static IdentityFetcher instance = null;

    private IdentityFetcher() {
    }

    /**
     * Only the first call does the setup, and later calls ignore their context. The looper thread
     * and reader exist before any request can be posted.
     */
    public static IdentityFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new IdentityFetcher();
            appContext = context;
            startHandlerThread();
            providerReader = new ContentProviderReader(appContext);
            checkProvider(context);
        }
        return instance;
    }

    /**
     * 向子线程Handler发送请求
     */
    private void sendRequest(int type) {
        // Puts the restored query argument for the type under a single bundle key; a type outside
        // 0 to 2 posts an empty bundle, so the handler reads null.
        Message msg = handler.obtainMessage();
        msg.what = MSG_NEW_REQUEST;
        Bundle bundle = new Bundle();
        String KEY_RESULT = Hbec65465._se_v1("").intern();

        if (type == 0) {
            String RESULT_OAID = Hbec65465._se_v1("").intern();
            bundle.putString(KEY_RESULT,
                    SessionHelper.restoreString(RESULT_OAID));
        } else if (type == 1) {
            String RESULT_VAID = Hbec65465._se_v1("").intern();
            bundle.putString(KEY_RESULT,
                    SessionHelper.restoreString(RESULT_VAID));
        } else if (type == 2) {
            String RESULT_AAID = Hbec65465._se_v1("").intern();
            bundle.putString(KEY_RESULT,
                    SessionHelper.restoreString(RESULT_AAID));
        }
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /**
     * Sets supported to true only when the provider resolves, its cursor has the expected column,
     * and that column's value equals the expected string; every other outcome logs and leaves it
     * false.
     */
    public static void checkProvider(Context context) {
        final String TAG = Hbec65465._se_v1("").intern();
        if (context != null) {
            String authority = Hbec65465._se_v1("").intern();
            PackageManager packageManager = context.getPackageManager();
            String AUTHORITY_APP = SessionHelper.restoreString(authority);
            // Resolving the authority first skips the query entirely when no such provider is
            // installed.
            if (packageManager != null
                    && packageManager.resolveContentProvider(AUTHORITY_APP, 0) != null) {
                String URI_APP = Hbec65465._se_v1("").intern();
                Uri uri = Uri
                        .parse(SessionHelper.restoreString(URI_APP));
                try {
                    String RESULT_QUERY_APP = Hbec65465._se_v1("").intern();
                    Cursor cursor = context
                            .getContentResolver()
                            .query(uri, null, null,
                                    new String[] { RESULT_QUERY_APP }, null);
                    // A null cursor leaves supported at its previous value.
                    if (cursor != null) {
                        // The return value is ignored; on an empty cursor getString throws, and
                        // the catch below turns that into false.
                        cursor.moveToFirst();
                        String SUPPORTED_QUERY_APP = Hbec65465._se_v1("").intern();
                        int index = cursor.getColumnIndex(SUPPORTED_QUERY_APP);
                        if (index >= 0) {
                            String result = cursor.getString(index);
                            String SUPPORTED_RESULT_APP = Hbec65465._se_v1("").intern();
                            supported = SUPPORTED_RESULT_APP.equals(result);
                        } else {
                            supported = false;
                        }
                        cursor.close();
                    }
                } catch (Throwable tr) {
                    // Any failure during the query, including the empty-cursor case, ends as
                    // unsupported.
                    String EXCEPTION = Hbec65465._se_v1("").intern();
                    Logger2.d(TAG, EXCEPTION);
                    supported = false;
                }
            } else {
                supported = false;
            }
        } else {
            supported = false;
        }
        String DEBUG_SUPPORTED = Hbec65465._se_v1("").intern();
        Logger2.d(TAG, new StringBuilder(DEBUG_SUPPORTED)
                .append(supported).toString());
    }

    /**
     * The blocking provider query runs on this looper thread instead of the caller's thread. Each
     * message is handled in turn.
     */
    private static void startHandlerThread() {
        String HANDLER_THREAD = Hbec65465._se_v1("").intern();
        handlerThread = new HandlerThread(HANDLER_THREAD);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_NEW_REQUEST) {
                    Bundle bundle = msg.getData();
                    String KEY_RESULT = Hbec65465._se_v1("").intern();
                    String value = bundle.getString(KEY_RESULT);
                    // The result is stored before notifyAll, so a waiter that wakes and reacquires
                    // lock sees it.
                    pendingResult = providerReader.queryValue(value);
                    // 唤醒等待结果的线程
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }
        };
    }

    /**
     * Blocks the calling thread for up to 2 seconds and leaves the outcome in the cache field for
     * the type rather than returning it.
     */
    public void fetchValue(int type) {

        // The request is posted while holding lock, and the handler cannot notify until wait
        // releases it, so a fast answer cannot be missed.
        synchronized (lock) {
            sendRequest(type);
            long start = SystemClock.uptimeMillis();
            String TIMEOUT = Hbec65465._se_v1("").intern();
            try {
                lock.wait(2000L); //最多等待2秒
            } catch (InterruptedException e) {
                String EXCEPTION = Hbec65465._se_v1("").intern();
                Logger2.w(TIMEOUT, new StringBuilder(EXCEPTION).append(
                        e.getMessage()).toString());
            }
            // This separates wake-up from timeout: for example, a notify after 300 ms gives 300
            // and the result is taken, while an unanswered wait gives about 2000 and takes the
            // timeout branch.
            long interval = SystemClock.uptimeMillis() - start;
            String NORMAL_CALLBACK = Hbec65465._se_v1("").intern();
            String TIMEOUT_METHOD = Hbec65465._se_v1("").intern();
            final String TAG = Hbec65465._se_v1("").intern();
            if (interval < 2000L) {
                // Type 0 is stored even when null, but types 1 and 2 overwrite their cache only
                // with a non-null answer.
                if (type == 0) {
                    cachedValue = pendingResult;
                    pendingResult = null;
                    Logger2.d(TAG, NORMAL_CALLBACK + cachedValue);
                } else if (type == 1) {
                    if (pendingResult == null) {
                        Logger2.d(TAG, TIMEOUT_METHOD);
                    } else {
                        cachedAltValue = pendingResult;
                        pendingResult = null;
                        Logger2.d(TAG, NORMAL_CALLBACK + cachedAltValue);
                    }
                } else if (type == 2) {
                    if (pendingResult == null) {
                        Logger2.d(TAG, TIMEOUT_METHOD);
                    } else {
                        cachedLastValue = pendingResult;
                        pendingResult = null;
                        Logger2.d(TAG, NORMAL_CALLBACK + cachedLastValue);
                    }
                }
            } else {
                // pendingResult is left untouched here, so an answer that arrives late stays in
                // it.
                Logger2.d(TAG, TIMEOUT_METHOD);
            }

        }

    }

    /**
     * 是否支持
     */
    public boolean isSupported() {
        return supported;
    }

    /**
     * 返回类型0的结果，无缓存时先请求
     */
    public String getValue() {
        // Returns null without a query when unsupported. The first call may block for up to 2
        // seconds and can still return null on timeout.
        if (!isSupported()) {
            return null;
        }
        if (cachedValue != null) {
            return cachedValue;
        }
        fetchValue(0);
        return cachedValue;
    }
}
