package cn.jiguang.task;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
