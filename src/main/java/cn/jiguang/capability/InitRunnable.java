/*
 * A task that, when run, initializes the CoreManager singleton with the application context held
 * by AppContextHolder.
 */
package cn.jiguang.capability;

import cn.jiguang.util.AppContextHolder;
import cn.jiguang.config3.CoreManager;

class InitRunnable implements Runnable {
    final ActionPolicy owner;

    InitRunnable(ActionPolicy actionPolicy) {
        this.owner = actionPolicy;
    }

    @Override
    public void run() {
        CoreManager.getInstance().init(AppContextHolder.getContext());
    }
}
