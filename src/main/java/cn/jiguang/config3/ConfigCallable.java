/*
 * Runs a config update on whatever thread executes it and returns the manager's result, so a
 * Future for it completes only after updateConfig has returned.
 */
package cn.jiguang.config3;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * A config fetch that the caller waits for (CoreManager.fetchConfigAndWait).
 */
class ConfigCallable implements Callable<Integer> {
    private final CoreManager manager;
    private final Context context;

    ConfigCallable(CoreManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public Integer call() {
        manager.updateConfig(context);
        // The result is read only after updateConfig returns on this same thread.
        return manager.getResult();
    }
}
