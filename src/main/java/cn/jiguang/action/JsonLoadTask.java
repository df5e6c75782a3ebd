/*
 * Background half of SettingsCache.loadJson: on a cache miss it runs refresh for the key, which
 * fetches a Bundle from the target process and stores it as JSON under the given Setting.
 */
package cn.jiguang.action;

import cn.jiguang.params.Setting;

class JsonLoadTask implements Runnable {
    final Setting callback;
    final String key;
    final SettingsCache owner;

    JsonLoadTask(SettingsCache settingsCache, String str, Setting setting) {
        this.owner = settingsCache;
        this.key = str;
        this.callback = setting;
    }

    @Override
    public void run() {
        this.owner.refresh(this.key, this.callback);
    }
}
