package cn.jiguang.job;

import android.content.Context;

/**
 * Holds the context for the core's scheduled jobs. The code declares no job service, so init schedules
 * nothing; it keeps the application context.
 */
public class JobHelper {
    private static final JobHelper instance = new JobHelper();
    private Context context;

    public static JobHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
