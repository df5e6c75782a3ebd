/*
 * Carries one pending call for ShareQueueManager: a method name, an argument and an extras Bundle.
 * The manager passes these to a ContentResolver call or an IDataShare service.
 */
package cn.jiguang.action;

import android.content.Context;
import android.os.Bundle;

public class ShareAction {
    private Context context;
    private Bundle extras;
    private String method;
    private String tag;
    private String arg;

    public ShareAction(Context context, String method, String arg, Bundle extras, String tag) {
        this.context = context;
        this.method = method;
        this.arg = arg;
        this.extras = extras;
        this.tag = tag;
    }

    public String getMethod() {
        return this.method;
    }

    public String getArg() {
        return this.arg;
    }

    public Bundle getExtras() {
        return this.extras;
    }
}
