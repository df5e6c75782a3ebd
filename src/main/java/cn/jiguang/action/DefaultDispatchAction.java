package cn.jiguang.action;

import cn.jiguang.api.JDispatchAction;
import cn.jiguang.internal.JConstants;

/**
 * The core's own entry in the dispatcher (dispatch/ActionDispatcher registers it by class name):
 * it answers with the core's version and handles no command of its own.
 */
public class DefaultDispatchAction extends JDispatchAction {

    @Override
    public String getSdkVersion(String sdkType) {
        return String.valueOf(JConstants.SDK_VERSION_INT);
    }
}
