package cn.jiguang.config3;

import android.content.Context;

import cn.jiguang.executor.SafeRunnable;

/**
 * A config fetch in the background (CoreManager.fetchConfig), then the caller's action if any.
 */
class ConfigRunnable extends SafeRunnable {
    private final CoreManager manager;
    private final Context context;
    private final Action action;

    ConfigRunnable(CoreManager manager, Context context, Action action) {
        this.manager = manager;
        this.context = context;
        this.action = action;
    }

    @Override
    public void runTask() {
        manager.updateConfig(context);
        if (action != null) {
            action.run(context);
        }
    }
}
