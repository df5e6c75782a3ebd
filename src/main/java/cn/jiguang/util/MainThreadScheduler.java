/*
 * Runs Runnables on the main looper, either at once under a generated key or after a delay under a
 * caller key, where a newer post replaces the pending one. Each Runnable is wrapped in a
 * ScheduledTask and recorded in the static pendingTasks map. The wrapper removes its own entry
 * after running. The static handler is created in the constructor, so the getInstance singleton
 * must exist before the posting methods or createTask use it.
 */
package cn.jiguang.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

/**
 * 主线程调度器
 * 支持延迟执行，相同Key的任务会覆盖之前的任务
 */
public class MainThreadScheduler {

    /**
     * 待执行任务的映射
     */
    final static ConcurrentHashMap pendingTasks = new ConcurrentHashMap<String, ScheduledTask>(32);
    /**
     * Supplies the increasing suffix for keys made by post, so immediate tasks get distinct keys.
     */
    private static final AtomicInteger sequence = new AtomicInteger(0);
    private volatile static Handler handler;

    MainThreadScheduler() {
        // 始终使用主线环
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs inside compute, so removing the old callback and creating its replacement happen
     * atomically for the key. tag becomes the wrapper's key, which it uses to remove itself from
     * the map.
     */
    private static ScheduledTask createTask(Runnable newTask, String tag, String key, ScheduledTask oldTask) {
        // 如果存在旧任务，移除其callback
        if (oldTask != null) {
            handler.removeCallbacks(oldTask);
        }

        // 创建新的包装任务
        return new ScheduledTask(newTask, tag);
    }

    public static MainThreadScheduler getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 在主线程执行任务（无延迟）
     *
     * @param task 要执行的任务
     */
    public void post(Runnable task) {
        if (task != null) {
            // 使用固定格式生成key
            String key = StringHelper.newBuilder(StringDecoder._se_v1("").intern())
                    .append(sequence.getAndIncrement())
                    .toString();

            // Recorded under its key so that ScheduledTask can remove the entry after running.
            ScheduledTask scheduledTask = new ScheduledTask(task, key);
            pendingTasks.put(key, scheduledTask);
            handler.post(scheduledTask);
        }
    }

    /**
     * 延迟执行主线程任务
     * 相同key的任务会覆盖
     *
     * @param key      唯一标识符
     * @param task     要执行的任务
     * @param delayMs  延迟时间（毫秒）
     */
    public void postDelayed(String key, Runnable task, long delayMs) {
        if (task != null && key != null) {
            ScheduledTask newScheduledTask;

            // compute keeps the lookup of the old task, its removal from the handler and the map
            // replacement in one atomic step per key. The branch below does these as separate
            // calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7.0+，使用原子操作
                newScheduledTask = (ScheduledTask) pendingTasks.compute(key,
                        (BiFunction<String, ScheduledTask, ScheduledTask>) (k, oldTask) -> createTask(task, key, k, oldTask));
            } else {
                // Android 7.0以下，先取消旧任务再放入新任务
                ScheduledTask oldTask = (ScheduledTask) pendingTasks.get(key);
                if (oldTask != null) {
                    // 取消旧任务
                    handler.removeCallbacks(oldTask);
                }

                // 创建新任务并放入Map
                newScheduledTask = new ScheduledTask(task, key);
                // Replaces the map entry, so the old wrapper's remove(key, this) no longer matches
                // and cannot evict the new one.
                pendingTasks.put(key, newScheduledTask);
            }

            // 执行延迟post操作
            handler.postDelayed(newScheduledTask, delayMs);
        }
    }

}
