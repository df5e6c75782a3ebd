/*
 * Holds the single SettingsCache, created once by class initialization on the first getInstance
 * call.
 */
package cn.jiguang.action;

final class Holder {
    static final SettingsCache INSTANCE = new SettingsCache();
}
