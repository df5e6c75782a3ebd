/*
 * Holds the shared TagAliasDispatcher instance that getInstance returns, created on first use.
 */
package cn.jiguang.dispatch;

final class DispatcherHolder {

    final static TagAliasDispatcher instance = new TagAliasDispatcher();
}
