package com.umeng.message.proguard;

/**
 * Maps a channel type to its executor, FIRST to PushDisplayTask, SECOND to PushTask and THIRD to
 * InterstitialAdLoader, and gives it the dispatcher as listener. Any other type returns null, so
 * callers must check the result.
 */
public final class TaskFactory {
    public static TaskExecutor2 create(TaskConfig taskConfig, Dispatcher dispatcher) {
        TaskExecutor2 create;
        switch (taskConfig.type) {
            case SECOND:
                create = new PushTask(taskConfig);
                break;
            case THIRD:
                create = new InterstitialAdLoader(taskConfig);
                break;
            case FIRST:
                create = new PushDisplayTask(taskConfig);
                break;
            default:
                create = null;
                break;
        }
        if (create != null) {
            create.listener = dispatcher;
        }
        return create;
    }
}
