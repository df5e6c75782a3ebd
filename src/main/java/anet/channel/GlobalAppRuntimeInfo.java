package anet.channel;

import android.app.Application;
import android.content.Context;
import android.os.Build;

// the application context the network layer works in, set by the program's start
public class GlobalAppRuntimeInfo {
    private static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    // the network settings are applied in the app's main process only (in every process before Android 9)
    public static boolean isTargetProcess() {
        return context != null && (Build.VERSION.SDK_INT < 28 || context.getPackageName().equals(Application.getProcessName()));
    }
}
