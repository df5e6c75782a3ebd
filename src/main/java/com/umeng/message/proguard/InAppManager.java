/*
 * Coordinates in-app popup messages through one shared instance that owns the config and the
 * message queue. init loads the stored config and the saved queue on a worker thread, and
 * onMessageReceived stores and applies new config. Adding a message, finishing a popup and
 * ignoring a popup all call scheduleCheck, which waits at least 500 ms and then calls
 * scheduleDisplay while the app is in the foreground with a current activity. scheduleDisplay arms
 * one delayed check. That check takes the queue head and gates it by the daily count, the minimum
 * gap since the last show, an excluded-activity list and the handler's canShowMessage, then passes
 * it to PopupController. A newer scheduleCheck cancels an older one that has not started, and
 * scheduleDisplay refuses to run while its own check is still pending.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.api.UPushInAppMessageHandler;
import com.umeng.message.common.UPLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 应用内消息管理实现类(开关+频率+间隔+延时+有序队列+触发弹窗)
 */
public final class InAppManager extends InAppManagerBase {

    /**
     * Created eagerly when the class loads. The private constructor below makes this the only
     * instance, so config and queue are shared process-wide.
     */
    private static final InAppManager sInstance = new InAppManager();

    /**
     * 控制参数;如 开关 / 间隔 / 频率
     */
    final InAppConfig config = new InAppConfig();

    /**
     * 消息队列
     */
    final MessageQueue queue = new MessageQueue();

    /**
     * 延迟兜底;执行下一条
     */
    private Future scheduledFuture;

    /**
     * 展示下一条消息的延时任务
     */
    private Future checkFuture;

    private InAppManager() {

    }

    /**
     * 获取管理工具类单例
     *
     * @return 单例 InAppManagerBase 实例
     */
    public static InAppManagerBase getInstance() {
        // Returned as the base type. MessageQueue reaches the config through this accessor and
        // getConfig.
        return sInstance;
    }

    @Override
    public final InAppConfig getConfig() {
        return config;
    }

    /**
     * 添加消息、popup消失后、或一些触发条件时，延时（至少500毫秒）唤醒下一次展示检查
     *
     * @param delay 延时毫秒数
     */
    private void scheduleCheck(long delay) {
        // Sets a floor on the delay, so zero or negative inputs wait 500 ms. For example, a
        // remaining interval of -200 computed in the display check becomes 500.
        if (delay < 500) {
            delay = 500;
        }

        // Copied to a local so the done/cancelled test and the cancel act on the same future.
        Future current = scheduledFuture;
        //如果还未执行结束，先取消 不进行排队执行
        if (current != null && !current.isDone() && !current.isCancelled()) {
            // cancel(false) does not interrupt a task that is already running. Only a check that
            // has not started is dropped, so the latest call decides when the next check runs.
            current.cancel(false);
        }

        /**
         * 子线程发起display()
         */
        Runnable scheduledTask = new Runnable() {
            @Override
            public final void run() {
                //必须要在前台
                if (!ActivityTracker.getInstance().foreground) {
                    // Ends quietly when the app is in the background, and nothing in this task
                    // schedules a retry.
                    return;
                }

                if (ActivityTracker.getInstance().getCurrentActivity() != null) {
                    // scheduleDisplay makes its own checks: it returns if the config is not
                    // loaded, the queue is marked ready (empty), or a display check is still
                    // pending.
                    scheduleDisplay();
                }
            }
        };

        //延时的子线程
        scheduledFuture = TaskExecutor.schedule(scheduledTask, delay, TimeUnit.MILLISECONDS);

        Object[] args = new Object[2];
        args[0] = Hbec65465._se_v1("").intern();
        args[1] = Long.valueOf(delay);
        UPLog.i(Hbec65465._se_v1("").intern(), args);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        PopupController.dismiss(activity);
    }

    /**
     * 初始化方法，异步加载已保存的配置与持久化的消息队列
     *
     * @param context
     */
    @Override
    public final void init(final Context context) {
        // All work runs on the executor, and every failure is swallowed by the catch below, so
        // init never throws to its caller.
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Reads the stored config only when none is loaded yet, because
                    // onMessageReceived may already have applied fresher data.
                    if (config.isNotLoaded()) {
                        KeyValueStore store = MessageSharedPrefs.getInstance(context).store;
                        String encoded = store.getString(Hbec65465._se_v1("").intern(), null);
                        // The stored value is Base64 of the config JSON text written by
                        // onMessageReceived. It is decoded only when it is non-empty.
                        if (encoded != null && encoded.length() > 0) {
                            encoded = new String(Base64Codec.decode(encoded));
                        }

                        if (encoded != null && encoded.length() > 0) {
                            UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), encoded);

                            JSONObject root = new JSONObject(encoded);
                            config.load(root);

                            // Copies the limits into prefs because the display check reads
                            // frequency and interval from prefs, not from the config object.
                            MessageSharedPrefs prefs = MessageSharedPrefs.getInstance(AppContext.get());
                            prefs.setInAppFrequency(config.frequency);
                            prefs.setInAppInterval(config.minIntervalMillis);
                        }
                    }


                    //加载队列
                    queue.loadMessages();
                } catch (Throwable error) {
                }
            }
        });
    }

    /**
     * 添加消息
     *
     * @param messageEntry
     */
    @Override
    public final void addMessage(MessageEntry messageEntry) {
        try {
            // Before the config loads, the message is queued but no check is scheduled, so it
            // waits for a later trigger.
            if (config.isNotLoaded()) {
                queue.addMessage(messageEntry);
                UPLog.i(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                return;
            }
            queue.addMessage(messageEntry);

            // Asks for the minimum wait, so a burst of adds collapses into one check about 500 ms
            // after the last add.
            scheduleCheck(500);
        } catch (Throwable error) {
        }
    }

    @Override
    public final void dismissMessage(String messageId) {
        // Closes the popup first and then drops the entry from the queue. A successful removal
        // makes the queue reschedule its persistence.
        PopupController.dismissMessage(messageId);
        //从队列中移出本来的消息
        boolean isRemoved = false;
        // Looks the entry up by msgId. An unknown id leaves isRemoved false and changes nothing in
        // the queue.
        MessageEntry foundEntry = queue.findMessage(messageId);
        if (foundEntry != null) {
            isRemoved = queue.removeMessage(foundEntry);
        }

        Object[] args = new Object[3];
        args[0] = Hbec65465._se_v1("").intern();
        args[1] = messageId;
        args[2] = isRemoved ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern();
        UPLog.i(Hbec65465._se_v1("").intern(), args);
    }

    /**
     * 解析收到的配置数据，保存并应用
     *
     * @param source
     * @param data
     */
    @Override
    public final void onMessageReceived(final String source, final Object data) {
        // Parses on a worker thread. The expected shape is a root object holding an object, which
        // holds an object, which holds an array whose first element is the config. Non-JSON data,
        // an empty root or any missing level ends without changes.
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                String tag = Hbec65465._se_v1("").intern();
                Context context = AppContext.get();
                MessageSharedPrefs prefs = MessageSharedPrefs.getInstance(context);
                try {
                    if (!(data instanceof JSONObject)) {
                        return;
                    }

                    JSONObject root = (JSONObject) data;
                    if (root.length() == 0) {
                        return;
                    }

                    JSONObject body = root.optJSONObject(Hbec65465._se_v1("").intern());
                    if (body == null) {
                        return;
                    }

                    UPLog.i(tag, Hbec65465._se_v1("").intern(), source);
                    JSONObject policy = body.optJSONObject(Hbec65465._se_v1("").intern());
                    if (policy == null) {
                        return;
                    }

                    JSONArray configArray = policy.optJSONArray(Hbec65465._se_v1("").intern());
                    // An absent or empty array keeps the current config and the stored copy as
                    // they are.
                    if (configArray != null && configArray.length() != 0) {
                        JSONObject configItem = configArray.optJSONObject(0);
                        if (configItem == null) {
                            return;
                        }

                        UPLog.i(tag, Hbec65465._se_v1("").intern(), configItem);

                        String encoded = configItem.toString();
                        if (encoded != null && encoded.length() > 0) {
                            // Base64-encodes the config text (default charset bytes), matching the
                            // decode that init performs.
                            encoded = Base64Codec.encode(encoded.getBytes());
                        } else if (encoded == null) {
                            encoded = "";
                        }
                        // Saved before it is applied, so the next init can restore this config
                        // even if this process ends.
                        prefs.store.putString(Hbec65465._se_v1("").intern(), encoded);

                        // Applies the config in memory and copies frequency and interval into
                        // prefs, where the display gate reads them.
                        config.load(configItem);
                        prefs.setInAppFrequency(config.frequency);
                        prefs.setInAppInterval(config.minIntervalMillis);
                    }
                } catch (Throwable error) {
                }
            }
        });
    }

    //下一个逻辑的触发
    @Override
    public final void scheduleDisplay() {
        InAppConfig currentConfig = config;
        if (currentConfig.isNotLoaded()) {
            return;
        }

        MessageQueue currentQueue = queue;
        // ready is true when the queue was last seen empty, so no check is armed for an empty
        // queue.
        if (currentQueue.ready) {
            return;
        }

        Future current = checkFuture;
        // Allows only one pending display check. Calls made while one is waiting are ignored, not
        // queued.
        if (current != null && !current.isDone() && !current.isCancelled()) {
            return;
        }

        // If less than cacheMillis of the tracker's elapsed time has passed, waits for the
        // remainder, with a floor of 500. For example, cacheMillis 3000 and elapsed 1000 give
        // 2000; elapsed 2800 gives 200, raised to 500; elapsed 3000 or more keeps 500.
        long delay = 500;
        long elapsedMillis = ActivityTracker.getInstance().getElapsedMillis();
        long holdMillis = currentConfig.cacheMillis;
        if (elapsedMillis < holdMillis && (delay = holdMillis - elapsedMillis) < 500) {
            delay = 500;
        }

        final MessageQueue capturedQueue = queue;
        final InAppConfig capturedConfig = config;
        Runnable next = new Runnable() {
            @Override
            public final void run() {
                String tag = Hbec65465._se_v1("").intern();
                Context context = AppContext.get();
                MessageEntry msg;
                MessageSharedPrefs prefs;
                boolean frequencyBlocked = false;

                //大前提是消息不能为空
                try {
                    // pollMessage first removes expired heads, then returns the current head
                    // without removing it. The entry leaves the queue only after it is shown or
                    // declined.
                    msg = capturedQueue.pollMessage();
                    if (msg == null) {
                        return;
                    }

                    //在前台才可以展示
                    if (!ActivityTracker.getInstance().foreground) {
                        // Returns when the app is in the background without rescheduling, and the
                        // message stays queued.
                        return;
                    }

                    prefs = MessageSharedPrefs.getInstance(context);

                    //1.不能达到展示频率上限
                    //从 MessageSharedPrefs 配置项中读取频率上限
                    int maxFrequency = prefs.getInAppFrequency();
                    //说明是频率超了
                    if (prefs.getInAppTodayCount() >= maxFrequency) {
                        // When today's count has reached the limit stored in prefs, the message
                        // stays queued and no further check is scheduled from this task.
                        frequencyBlocked = true;
                    }
                } catch (Throwable error) {
                    // Any failure while polling or reading prefs ends this check without
                    // rescheduling.
                    return;
                }

                String tag2 = Hbec65465._se_v1("").intern();
                try {
                    if (frequencyBlocked) {
                        UPLog.i(tag2, Hbec65465._se_v1("").intern());
                        return;
                    }

                    //获取间隔
                    long intervalMillis = prefs.getInAppInterval();
                    KeyValueStore store = prefs.store;
                    //存储的时间,无则 0
                    long lastShown = prefs.getInAppLastShown();

                    /**
                     * 2.必须符合最小间隔要求
                     */
                    boolean biggerThanInterval = Math.abs(System.currentTimeMillis() - lastShown) < intervalMillis;

                    if (biggerThanInterval) {
                        UPLog.i(tag2, Hbec65465._se_v1("").intern());
                        long minIntervalMillis2 = prefs.getInAppInterval();
                        long lastShownTime2 = prefs.getInAppLastShown();
                        long nextDelay = minIntervalMillis2 - Math.abs(System.currentTimeMillis() - lastShownTime2);
                        // Reschedules only while the queue still holds messages. The message stays
                        // at the head for the next check.
                        if (!capturedQueue.ready) {
                            scheduleCheck(nextDelay);
                        }
                        return;
                    }

                    Activity topActivity = ActivityTracker.getInstance().getCurrentActivity();
                    // Without a live activity there is nothing to attach the popup to, so the
                    // check ends without rescheduling.
                    if (topActivity == null || topActivity.isFinishing()) {
                        UPLog.i(tag2, Hbec65465._se_v1("").intern());
                        return;
                    }

                    /**
                     * 3.必须不能是指定排除的Activity
                     */
                    boolean isExcluded = false;

                    // targetActivities is used here as an exclusion list, matched by exact class
                    // name. A null list excludes nothing.
                    String[] excludedActivities = capturedConfig.targetActivities;

                    //当前Activity的类名
                    String activityName = topActivity.getClass().getName();

                    if (excludedActivities != null) {
                        int excludedLen = excludedActivities.length;
                        int index = 0;
                        while (true) {
                            if (index >= excludedLen) {
                                break;
                            }
                            // 检查当前索引位置的元素是否与 activityName 相等
                            if (TextUtils.equals(excludedActivities[index], activityName)) {
                                isExcluded = true;
                                break;
                            }

                            index = index + 1;
                        }
                    }

                    if (isExcluded) {
                        String format = Hbec65465._se_v1("").intern();
                        // 打印日志信息，指示当前 Activity 在排除列表中
                        UPLog.i(tag2, format, topActivity.getClass().getName());
                        return;
                    }


                    // 4.必须能显示消息框
                    boolean canShow = true;
                    //拿到外面设置的回调
                    UPushInAppMessageHandler handler = PushHandlers.getInstance().getInAppMessageHandler();
                    // When no handler is registered, every message passes this gate.
                    if (handler != null) {
                        canShow = handler.canShowMessage(AppContext.get(), msg.message);
                    }

                    if (canShow) {
                        // The callback reports whether the popup succeeded. Both outcomes schedule
                        // another check, so the queue keeps draining.
                        PopupController.show(topActivity, msg, new Callback() {
                            @Override
                            public final void onResult(MessageEntry finishMsg, boolean success) {
                                long delay;
                                long interval;
                                if (success) {
                                    // On success the entry is removed (which persists the queue),
                                    // and the shown message's time is stored.
                                    capturedQueue.removeMessage(finishMsg);

                                    long msgTime = finishMsg.message.getMsgTime();
                                    KeyValueStore store = prefs.store;
                                    String key = Hbec65465._se_v1("").intern();
                                    store.putLong(key, msgTime);

                                    long timestamp = System.currentTimeMillis();
                                    store = prefs.store;

                                    String key2 = Hbec65465._se_v1("").intern();
                                    // This timestamp is what the interval gate compares against on
                                    // the next check.
                                    prefs.setInAppLastShown(timestamp);

                                    // Increments the day's count and stores it through
                                    // setInAppTodayCount, formatted together with the current year
                                    // and day of year.
                                    int todayFreq = prefs.getInAppTodayCount();

                                    int currentFreq = todayFreq + 1;


                                    Calendar calendar = Calendar.getInstance();
                                    int currentYear = calendar.get(Calendar.YEAR);
                                    int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

                                    Locale locale = Locale.getDefault();
                                    String formatString = Hbec65465._se_v1("").intern();

                                    Object[] formatArgs = new Object[3];
                                    formatArgs[0] = Integer.valueOf(currentYear);
                                    formatArgs[1] = Integer.valueOf(currentDayOfYear);
                                    formatArgs[2] = Integer.valueOf(currentFreq);
                                    String key3 = String.format(locale, formatString, formatArgs);
                                    KeyValueStore store2 = prefs.store;
                                    String key4 = Hbec65465._se_v1("").intern();
                                    prefs.setInAppTodayCount(key3);

                                    if (!capturedQueue.ready) {
                                        // After a show, the next check waits the larger of the two
                                        // settings. For example, minIntervalMillis 30000 and
                                        // displayDelayMillis 5000 give 30000.
                                        long minInterval = Math.max(capturedConfig.minIntervalMillis, capturedConfig.displayDelayMillis);
                                        scheduleCheck(minInterval);
                                    }
                                    return;
                                }

                                String format2 = Hbec65465._se_v1("").intern();
                                String tag6 = Hbec65465._se_v1("").intern();
                                Object[] args = new Object[2];
                                args[0] = tag6;
                                args[1] = finishMsg.message.getMsgId();
                                UPLog.i(format2, args);
                                // On failure the entry stays queued and is retried. The wait is
                                // max(minInterval, displayDelay) minus the time since the last
                                // show when that time is under displayDelay, otherwise minus 0.
                                // For example, 30000 and 5000 with the last show 2000 ms ago give
                                // 28000.
                                long currentTime = System.currentTimeMillis();
                                long lastShown = prefs.getInAppLastShown();
                                long timeSinceLastShow = currentTime - lastShown;

                                if (timeSinceLastShow < capturedConfig.displayDelayMillis) {
                                    delay = timeSinceLastShow;
                                } else {
                                    delay = 0;
                                }
                                interval = Math.max(capturedConfig.minIntervalMillis, capturedConfig.displayDelayMillis) - delay;

                                scheduleCheck(interval);
                                return;
                            }
                        });
                        return;
                    } else {
                        // The handler declined, so the message is dropped for good and the handler
                        // is told. The next check uses the same delay formula as the failure path.
                        capturedQueue.removeMessage(msg);

                        String format3 = Hbec65465._se_v1("").intern();
                        UPLog.i(tag2, format3, msg.message.getMsgId());

                        handler.onMessageIgnored(AppContext.get(), msg.message);

                        // 计算自上次显示消息以来的时间
                        long currentTime2 = System.currentTimeMillis();
                        long lastShownTime = prefs.getInAppLastShown();
                        long timeSinceLastShow = currentTime2 - lastShownTime;


                        // 计算下一次显示消息前的延迟时间
                        long timeSinceLastShow2;
                        if (timeSinceLastShow < capturedConfig.displayDelayMillis) {
                            timeSinceLastShow2 = timeSinceLastShow;
                        } else {
                            timeSinceLastShow2 = 0;
                        }
                        long minInterval = Math.max(capturedConfig.minIntervalMillis, capturedConfig.displayDelayMillis);
                        long displayDelay = minInterval - timeSinceLastShow2;

                        scheduleCheck(displayDelay);
                        return;
                    }
                } catch (Throwable error2) {
                    // Any failure here stops the chain until a later add, dismiss or popup result
                    // schedules a new check.
                    return;
                }
            }
        };

        // Kept so the guard at the top of this method can tell that a check is still pending.
        Future _checkFuture = TaskExecutor.schedule(next, delay, TimeUnit.MILLISECONDS);
        checkFuture = _checkFuture;

        Object[] args = new Object[2];
        args[0] = Hbec65465._se_v1("").intern();
        args[1] = Long.valueOf(delay);
        UPLog.i(Hbec65465._se_v1("").intern(), args);
    }
}
