/*
 * Keeps pending in-app messages in a LinkedList sorted newest first by message time, capped at the
 * configured frequency, and mirrors it to a file. Each method that changes the list does so while
 * holding the list's lock and then calls reschedulePersist. reschedulePersist copies the list,
 * sets ready when the copy is empty, and one second later writes the copy or deletes the file.
 * pollMessage drops expired or already-superseded heads and reports each one to the handler.
 * loadMessages restores the list from the file at startup.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.api.UPushInAppMessageHandler;
import com.umeng.message.common.UPLog;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: MessageQueue
 * @Description: 应用内消息队列
 * reschedulePersist() -> 重新定时持久化
 * pollMessage() -> 1.校验获取 2.重新定时持久化
 * findMessage() -> 通过msgid唯一性 找到消息
 * addMessage() -> 添加队列,有序;3.存储持久化
 * loadMessages() -> 取出
 * removeMessage() -> 队中移除 && 存储持久化
 */
public final class MessageQueue {

    /**
     * 消息队列
     */
    private final LinkedList messages = new LinkedList();
    /**
     * The delayed write that is still pending. It is replaced on every reschedule and set to null
     * when the write starts.
     */
    Future persistFuture;

    /**
     * True means the queue is empty. It starts true and stays so until loadMessages restores
     * entries or reschedulePersist sees a non-empty list. InAppManager reads it to skip
     * scheduling.
     */
    transient boolean ready = true;

    //desct：重新定时持久化
    private void reschedulePersist() {
        Future current = persistFuture;
        if (current != null && !current.isDone() && !current.isCancelled()) {
            // cancel(false) drops only a write that has not started. A write already running
            // finishes with its older copy, and the new write one second later replaces the file.
            boolean cancelled = current.cancel(false);
            String tag = Hbec65465._se_v1("").intern();
            String format = Hbec65465._se_v1("").intern();
            Object[] args = new Object[1];
            args[0] = Boolean.valueOf(cancelled);
            UPLog.i(tag, format, args);
        }

        // The copy is taken under the lock so the delayed writer uses a fixed snapshot while the
        // live list keeps changing.
        LinkedList copy = new LinkedList();
        // CASE1：存在消息，则拷贝一份
        synchronized (messages) {
            if (!messages.isEmpty()) {
                copy.addAll(messages);
            }
        }

        // CASE2：消息为空时标记
        this.ready = copy.isEmpty();

        Object[] logArgs = new Object[3];
        logArgs[0] = Hbec65465._se_v1("").intern();
        logArgs[1] = Hbec65465._se_v1("").intern();
        logArgs[2] = Integer.valueOf(copy.size());
        // 输出临时变量
        UPLog.i(logArgs[0].toString(), logArgs[1].toString(), logArgs[2]);

        /**
         * 延时1秒持久化队列副本
         */
        persistFuture = TaskExecutor.schedule(new Runnable() {
            @Override
            public final void run() {
                //任务已开始执行，清空引用
                persistFuture = null;
                Context context = AppContext.get();

                //存储文件
                File file = ObjectFileStore.getStoreFile(context);
                // A non-empty copy is written. An empty copy deletes the file, so loadMessages
                // will not bring back messages that were already removed.
                if (!copy.isEmpty()) {
                    //写
                    ObjectFileStore.writeObject(copy, file);
                    Object[] writeArgs = new Object[2];
                    writeArgs[0] = Hbec65465._se_v1("").intern();
                    writeArgs[1] = Hbec65465._se_v1("").intern();
                    UPLog.i(writeArgs[0].toString(), writeArgs[1].toString(), copy);
                    return;
                }

                //删
                else if (file.exists()) {
                    file.delete();
                    String format2 = Hbec65465._se_v1("").intern();
                    UPLog.i(format2, Hbec65465._se_v1("").intern());
                }
            }
        }, 1L, TimeUnit.SECONDS);

    }

    /**
     * 取出队首可展示的消息，过期或不可展示的消息会被移除
     */
    public final MessageEntry pollMessage() {
        boolean listModified = false;
        MessageEntry entry = null;

        synchronized (messages) {
            while (true) {
                // 空
                if (messages.isEmpty()) {
                    entry = null;
                    break;
                }

                MessageEntry messageEntry = (MessageEntry) messages.getFirst();
                entry = messageEntry;
                // With maxIntervalMillis of zero or less every head counts as expired, so one poll
                // drains the whole queue and returns null.
                long maxIntervalMillis = InAppManager.getInstance().getConfig().maxIntervalMillis;

                //校验是否超过最长缓存时间
                boolean isWithinInterval = false;
                if (maxIntervalMillis <= 0) {
                    isWithinInterval = false;
                } else {
                    // Age of the entry. For example, a limit of 600000 and an entry 700000 ms old
                    // means it is dropped and logged with a limit of 10 minutes.
                    long currentTimeMillis = System.currentTimeMillis() - messageEntry.timestamp;
                    isWithinInterval = currentTimeMillis <= maxIntervalMillis;
                    if (!isWithinInterval) {
                        String sfFormat = Hbec65465._se_v1("").intern();
                        SimpleDateFormat sf = new SimpleDateFormat(sfFormat, Locale.getDefault());
                        String s2 = Hbec65465._se_v1("").intern();
                        String format3 = Hbec65465._se_v1("").intern();
                        Object[] logArgs = new Object[5];
                        logArgs[0] = messageEntry.message.getMsgId();
                        logArgs[1] = Hbec65465._se_v1("").intern();
                        logArgs[2] = sf.format(Long.valueOf(messageEntry.timestamp));
                        logArgs[3] = Hbec65465._se_v1("").intern();
                        logArgs[4] = Long.valueOf((maxIntervalMillis / 1000) / 60);
                        UPLog.i(s2, format3, logArgs);
                    }
                }

                //只展示最新消息时，不晚于已记录时间的消息不再展示
                if (isWithinInterval) {
                    UPushInAppMessageHandler handler = PushHandlers.getInstance().getInAppMessageHandler();
                    if (handler != null && handler.isOnlyShowLatestMessage()) {
                        String prefsKey = Hbec65465._se_v1("").intern();
                        // The default of -1 means that when no time is stored, any message with a
                        // non-negative time passes.
                        long prefsValue = MessageSharedPrefs.getInstance(AppContext.get()).store.getLong(prefsKey, -1L);

                        if (messageEntry.message.getMsgTime() <= prefsValue) {
                            isWithinInterval = false;
                        }
                    }
                }
                //没过期
                if (isWithinInterval) {
                    // The head that passes is returned and stays in the list.
                    break;
                }

                //过期 or 不可以展示的
                messages.remove(messageEntry);
                listModified = true;

                String tag = Hbec65465._se_v1("").intern();
                String format = Hbec65465._se_v1("").intern();
                String messageId = messageEntry.message.getMsgId();
                Object[] idArgs = {messageId};
                UPLog.i(tag, format, idArgs);

                //消息不可展示时，可回调
                try {
                    UPushInAppMessageHandler handler = PushHandlers.getInstance().getInAppMessageHandler();
                    if (handler != null) {
                        handler.onMessageIgnored(AppContext.get(), messageEntry.message);
                    }
                } catch (Throwable error) {
                    String tag16 = Hbec65465._se_v1("").intern();
                    UPLog.e(tag16, error);
                }
            }

            // 集合变化，重新定时持久化
            if (listModified) {
                // Persists once after all drops, still holding the lock.
                reschedulePersist();
            }
        }
        //返回取到的消息
        return entry;
    }

    /**
     * Linear scan that returns the first entry with a matching msgId. Entries whose message is
     * null are skipped, and TextUtils.equals lets a null id match only a null msgId.
     */
    final MessageEntry findMessage(String messageId) {
        synchronized (messages) {
            Iterator iterator = messages.iterator();
            while (true) {
                //遍历
                if (!iterator.hasNext()) return null;

                MessageEntry messageEntry = (MessageEntry) iterator.next();
                UMessage message = messageEntry.message;
                if (message == null) continue;

                //按 msgId 匹配
                boolean equals = TextUtils.equals(messageId, message.getMsgId());
                if (equals) {
                    return messageEntry;
                }

            }
        }
    }

    /**
     * 添加消息，按消息时间有序整理，超出上限的移除，再定时持久化存储
     *
     * @param messageEntry
     */
    public final void addMessage(MessageEntry messageEntry) {
        synchronized (messages) {
            //添加到首位
            messages.addFirst(messageEntry);
            int size = messages.size();


            if (size > 1) {
                // Sorts by message time, largest first; signum avoids int overflow of the long
                // difference. For example, times 5, 9, 7 become 9, 7, 5.
                Collections.sort(messages, new Comparator() {
                    @Override
                    public final int compare(Object obj1, Object obj2) {
                        MessageEntry msg1 = (MessageEntry) obj1;
                        MessageEntry msg2 = (MessageEntry) obj2;
                        //按消息时间降序
                        return (int) Long.signum(msg1.message.getMsgTime() - msg2.message.getMsgTime()) * -1;
                    }
                });
            }


            InAppConfig config = InAppManager.getInstance().getConfig();
            // The list is trimmed from the end, dropping the oldest messages, and the handler is
            // told about each one. For example, a frequency of 3 with 4 entries drops the oldest;
            // a frequency of 0 drops every entry, including the new one.
            int configFrequency = config.frequency;

            //超出的就砍
            while (messages.size() > configFrequency) {
                MessageEntry poll = (MessageEntry) messages.removeLast();

                try {
                    String tag = Hbec65465._se_v1("").intern();
                    String format = Hbec65465._se_v1("").intern();
                    String messageId = poll.message.getMsgId();
                    Object[] idArgs = new Object[]{messageId};
                    UPLog.i(tag, format, idArgs);

                    UPushInAppMessageHandler handler = PushHandlers.getInstance().getInAppMessageHandler();
                    if (handler != null) {
                        handler.onMessageIgnored(AppContext.get(), poll.message);
                    }
                } catch (Throwable error) {
                    UPLog.e(Hbec65465._se_v1("").intern(), error);
                }
            }


            //重新定时持久化
            reschedulePersist();
        }
    }

    //读取队列消息
    public final void loadMessages() {
        Context context = AppContext.get();
        //File
        File file = ObjectFileStore.getStoreFile(context);
        //直接进行文件读取
        Object obj = ObjectFileStore.readObject(file);
        // The cast expects the file to hold the LinkedList written by reschedulePersist. A null or
        // empty result leaves the queue and ready unchanged.
        LinkedList list = (LinkedList) obj;

        //不为空
        if (list != null && !list.isEmpty()) {
            synchronized (messages) {
                // Replaces the list contents under the lock and then clears ready so InAppManager
                // will schedule checks.
                messages.clear();
                messages.addAll(list);
            }
            ready = false;
        }

        if (!ready) {
            String format = Hbec65465._se_v1("").intern();
            UPLog.i(format, Hbec65465._se_v1("").intern(), list);
        }
    }

    /**
     * 从队列移除消息，移除成功则重新定时持久化
     *
     * @param entry
     * @return 是否移除成功
     */
    public final boolean removeMessage(MessageEntry entry) {
        boolean removed;
        synchronized (messages) {
            // Removal uses equals. Only a successful removal triggers persistence and an update of
            // ready.
            removed = messages.remove(entry);
        }
        if (removed) {
            reschedulePersist();
        }
        return removed;
    }

}
