/*
 * Stand-in for the file-cache SDK's module settings (outside code that cannot be had).
 */
package com.taobao.alivfssdk.cache;

public class AVFSCacheConfig {
    public long limitSize;
    public long fileMemMaxSize;
}
