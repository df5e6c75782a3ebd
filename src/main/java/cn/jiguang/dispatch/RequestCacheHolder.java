/*
 * Holds the shared RequestCache instance that getInstance returns, created on first use.
 */
package cn.jiguang.dispatch;

final class RequestCacheHolder {

    final static RequestCache instance = new RequestCache();
}
