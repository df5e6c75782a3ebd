package cn.jiguang.setup;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.report.ReportTask;

/**
 * The service's setup: logs the platform and mode and hands the init parameters (app key and
 * version) to the version report.
 */
public class SetupHelper {

    public static void setup(Context context, String tag, int platform, int mode, Bundle initParams) {
        Logger2.debug(tag, "setup platform " + platform + " mode " + mode);
        if (initParams != null) {
            new ReportTask().startWithBundle(context, initParams);
        }
    }
}
