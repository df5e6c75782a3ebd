/*
 * Stand-in for the traffic analysis SDK's A/B test buckets (outside code that cannot be had).
 * No experiment server is here, so no component is in a bucket.
 */
package com.taobao.analysis.abtest;

public class ABTestCenter {
    public static String getUTABTestBucketId(String component) {
        return null;
    }
}
