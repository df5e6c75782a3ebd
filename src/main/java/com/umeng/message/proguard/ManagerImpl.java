package com.umeng.message.proguard;

/**
 * Manager singleton that holds three channel configurations read by ScheduledCheckTask. A null
 * config makes that channel get skipped. Building it registers ScreenState. initialize hooks
 * ActivityTaskScheduler into activity tracking once, and the initialized flag keeps repeat calls
 * from adding the callback again.
 */
public final class ManagerImpl implements ManagerInterface {
    public Message2 primaryConfig;
    public Message2 secondaryConfig;
    public Message2 tertiaryConfig;
    private boolean initialized = false;

    private final ModuleInterface module;

    private ManagerImpl() {
        this.module = AppModuleHolder.getInstance();
        ScreenState.register();
    }

    ManagerImpl(byte b) {
        this();
    }

    public final void initialize() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        ActivityTracker.getInstance().addCallback(ActivityTaskScheduler.getInstance());
    }
}
