package anet.channel;

import android.app.Application;
import android.content.Context;

// the application context the network layer works in, set by the program's start
public class GlobalAppRuntimeInfo {
    private static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    // the network settings are applied in the app's main process only
    public static boolean isTargetProcess() {
        return context != null && context.getPackageName().equals(Application.getProcessName());
    }
}
