/*
 * Base for a module's hooks, each of which is given the module's sdk type. Only getSdkVersion must
 * be written; every other hook has a default. The message, timeout, action and event hooks do
 * nothing. The flags, priorities and user-control value default to 0, and the bundle and data
 * lookups default to null.
 */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;

import java.nio.ByteBuffer;

/**
 * A module joined to the core's dispatcher (cn.jiguang.dispatch.ActionDispatcher), keyed by its sdk type.
 * The defaults answer "nothing to add"; a module overrides what it handles.
 */
public abstract class JDispatchAction {

    public abstract String getSdkVersion(String sdkType);

    public void dispatchMessage(Context context, String sdkType, int cmd, int ver, long rid, long requestId, ByteBuffer body) {
    }

    public void dispatchTimeOutMessage(Context context, String sdkType, long rid, int cmd) {
    }

    public void onActionRun(Context context, String sdkType, String action, Bundle bundle) {
    }

    public void onEvent(Context context, String sdkType, int event, int code, String msg) {
    }

    /**
     * The default false claims no command, so a module that handles commands must override it.
     */
    public boolean isSupportedCMD(String sdkType, int cmd) {
        return false;
    }

    public boolean checkAction(String sdkType, int type) {
        // Unlike the other defaults, this lets every type through.
        return true;
    }

    public Object beforLogin(Context context, String sdkType, int type, String action) {
        return null;
    }

    public Object getDataByCmd(Context context, int type) {
        return null;
    }

    public short getRegFlag(String sdkType) {
        return 0;
    }

    public short getLoginFlag(String sdkType) {
        return 0;
    }

    public int getRegPriority(String sdkType) {
        return 0;
    }

    public int getLogPriority(String sdkType) {
        return 0;
    }

    public Bundle getPInfo(String sdkType) {
        return null;
    }

    public short getUserCtrlProperty(String sdkType) {
        return 0;
    }
}
