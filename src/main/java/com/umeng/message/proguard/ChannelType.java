package com.umeng.message.proguard;

/** The three ad channels: top banner, interstitial dialog, floating image. */
public enum ChannelType {
    FIRST,
    SECOND,
    THIRD
}
