/*
 * Holds the single NetworkStateDetector, built when this class initializes.
 */
package com.alibaba.sdk.android.httpdns.network;

final class InstanceHolder {
    static final NetworkStateDetector INSTANCE = new NetworkStateDetector();
}
