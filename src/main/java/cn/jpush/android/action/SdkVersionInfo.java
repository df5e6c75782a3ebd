package cn.jpush.android.action;

import cn.jpush.android.config.PushSdkConfig;

/** The version numbers the push side reports to the core. */
class SdkVersionInfo {

    static int getVersionCode() {
        return PushSdkConfig.sdkVersionCode;
    }

    /** The build within the version; this build is the version's first. */
    static int getSubVersion() {
        return 0;
    }
}
