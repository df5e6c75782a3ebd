package cn.jiguang.config;

import android.content.Context;

/** The settings WakeCache checks before it records a wake; wake reports are on unless a config turns them off. */
public class ConfigRequester {

    public static class Config {
        public boolean wakeReportEnabled = true;
    }

    private static final Config config = new Config();

    public static Config loadConfig(Context context) {
        return config;
    }
}
