package com.umeng.message.proguard;

/** The push module's entry among the action infos that the common SDK keeps (UMConfigure.registerActionInfo). */
final class PushActionInfo {
}
